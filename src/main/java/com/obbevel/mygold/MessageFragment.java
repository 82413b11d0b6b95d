package com.obbevel.mygold;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.comment.CircleImageView;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.service.FeedVideoItem;
import com.obbevel.mygold.service.MessageServiceBackend;
import com.obbevel.mygold.service.UgcVideoServiceBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.NetworkClients;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Message page with an overview of four categories (likes, follows, comments, system) with count
 * badges, plus one paged list for the selected category.
 */
public class MessageFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public com.obbevel.mygold.MessageFragment.QuickAdapter adapter;
    public int tabType;
    public boolean loadingMore = false;
    public List<MessageServiceBackend.MessageRes> messages;
    public LinearLayout buttonList; //标题栏按钮
    public TextView titleView; //标题文案

    public TextView likeCountView; //点赞的数量
    public TextView followCountView; //关注的数量
    public TextView commentCountView; //评论的数量
    public TextView systemCountView; //系统的数量

    public View rootView;
    public String tag;

    /**
     * Unchecked cast: a view whose type differs from the variable it is assigned to throws
     * ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    private void refreshCountsIfActive() { // 请求获取各类消息的数量
        Activity a = getActivity();
        // Activity 不存在或已销毁时不发请求
        if (a == null || a.isFinishing() || a.isDestroyed()) {
            return;
        }
        fetchCounts();
    }

    private void fetchCounts() {
        // Fetches the unread count of each category for the overview badges.
        Call<MessageServiceBackend.info> historyCall = NetworkClients.getApiRetrofit().create(MessageServiceBackend.class).getall();
        if (historyCall != null) {
            historyCall.enqueue(new LifecycleSafeCallback<MessageServiceBackend.info>(getActivity()) {
                @Override
                public void handleResponse(  // 回调请求返回的信息确保将数量显示在对应的位置
                        @NonNull Call<MessageServiceBackend.info> call,
                        @NonNull Response<MessageServiceBackend.info> response
                ) {
                    if (response.isSuccessful() && response.body() != null) {
                        MessageServiceBackend.info info = response.body();
                        // A badge is only made visible for a positive count. A zero never hides a
                        // badge already shown. Badges are hidden when their category is opened.
                        if (info.likecount > 0) {
                            likeCountView.setText("" + info.likecount);
                            likeCountView.setVisibility(View.VISIBLE);
                        }
                        if (info.followcount > 0) {
                            followCountView.setText("" + info.followcount);
                            followCountView.setVisibility(View.VISIBLE);
                        }
                        if (info.commentcount > 0) {
                            commentCountView.setText("" + info.commentcount);
                            commentCountView.setVisibility(View.VISIBLE);
                        }
                        if (info.systemcount > 0) {
                            systemCountView.setText("" + info.systemcount);
                            systemCountView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "网络异常：" + response.message());
                    }
                }
                @Override
                public void handleFailure(
                        @NonNull Call<MessageServiceBackend.info> call,
                        @NonNull Throwable t
                ) {
                    // A cancelled call reports an IOException with the message "Canceled". It is
                    // not shown as a network error.
                    if (t instanceof IOException && "Canceled".equals(t.getMessage())) {
                        return;
                    }
                    ToastUtils.showToast(getActivity(), "网络异常：" + t.getMessage());
                }
            });
        }
    }

    // 显示状态栏
    public void showStatusBar() {
        // A hidden fragment must not change the status bar of whatever page is currently shown.
        if (isHidden()) { //只有显示出来才设置
            return;
        }
        StatusBarUtils.setStatusBarDark(getActivity(), true);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onParamsChanged(Object newTag, Object extra1, Object extra2) {
        // newTag must be a String or null, otherwise this cast throws ClassCastException.
        tag = (String) newTag;
        refreshCountsIfActive();
    }

    @Override
    public FragmentState saveState() { // 保存当前页面信息
        FragmentState state = new FragmentState();
        state.param0 = tag;
        return state;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Show and hide do not call onResume, so the status bar is applied again here as well
            // as in onResume.
            showStatusBar();
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        showStatusBar();
    }

    @Nullable
    @Override
    public View onCreateView( // 布局文件的加载
                              @NonNull LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        recyclerView = findView(R.id.messagelist);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new QuickAdapter();
        adapter.addChildClickViewIds(R.id.iv_head); //头像
        adapter.addChildClickViewIds(R.id.tv_nickname); // 作者
        adapter.addChildClickViewIds(R.id.tv_desc); // 消息内容
        adapter.addChildClickViewIds(R.id.tv_date); // 日期
        adapter.addChildClickViewIds(R.id.addFollow); // 加关注
        adapter.addChildClickViewIds(R.id.iv_video); // 作品封面
        recyclerView.setAdapter(adapter);
        // Load-more stays off while the first batch does not fill the screen. Header and footer
        // remain visible together with the empty view.
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.setHeaderWithEmptyEnable(true);
        adapter.setFooterWithEmptyEnable(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        // The list stays hidden until a category is chosen. The overview buttons are shown first.
        recyclerView.setVisibility(View.GONE); //消息列表 - 设置为隐藏

        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() { // 传入当前的 tabtype 继续加载
                // Uses the field tabType, so load-more follows whichever category was opened last.
                requestPage(true, tabType);
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MessageServiceBackend.MessageRes message = (MessageServiceBackend.MessageRes) adapter.getItem(position);
                // System messages are handled whatever child view was tapped. Only state 1 leads
                // anywhere, and that row is then removed from the adapter.
                if (message.type == 4) { // 系统消息
                    if (message.state == 1) {
                        EventBus.getDefault().post(new GotoPageMessage("my", "true",message.date));
                        adapter.remove(position);
                    }
                } else if (view.getId() == R.id.addFollow) {
                    TextView addFollow = (TextView) view.findViewById(R.id.addFollow);
                    // An empty uid does nothing. The button stays disabled while the request runs
                    // so repeated taps cannot send duplicate follow requests. Both failure paths
                    // enable it again.
                    if (!message.uid.isEmpty()) {
                        addFollow.setEnabled(false);
                        NetworkClients.getApiRetrofit()
                                .create(UgcVideoServiceBackend.class)
                                .follow(message.uid, "", "", 0L)
                                .enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                        if (response.isSuccessful()) {
                                            message.follow = 1;
                                            addFollow.setBackgroundResource(R.drawable.list_item_task_normal_button_disable);
                                            addFollow.setText("已关注");
                                            // Same look as an already followed row in convert.
                                            addFollow.setTextColor(Color.rgb(0x80, 0x80, 0x80));
                                        } else {
                                            ToastUtils.showLongToast(
                                                    getContext(),
                                                    "网络异常，请稍后再试"
                                            );
                                            addFollow.setEnabled(true);
                                        }
                                    }
                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {
                                        ToastUtils.showLongToast(
                                                getContext(),
                                                "网络异常，请稍后再试"
                                        );
                                        addFollow.setEnabled(true);
                                    }
                                });
                    }
                } else if (view.getId() == R.id.iv_video) {
                    List<FeedVideoItem> feed_videos = new LinkedList<>();
                    FeedVideoItem feedVideoItem = new FeedVideoItem();
                    feedVideoItem.author = message.toauthor;
                    feedVideoItem.avatar = message.toavatar;
                    feedVideoItem.comment = message.comment;
                    feedVideoItem.duration = message.duration;
                    feedVideoItem.key = message.key;
                    feedVideoItem.uid = message.touid;
                    feedVideoItem.rid = message.rid;
                    feedVideoItem.img = message.img;
                    feedVideoItem.sImg = message.sImg;
                    feedVideoItem.stars = message.stars;
                    feedVideoItem.follow = message.follow;
                    feedVideoItem.like = message.like;
                    feedVideoItem.video = message.video;
                    feedVideoItem.title = message.title;
                    feed_videos.add(feedVideoItem);
                    EventBus.getDefault().post(new GotoPageMessage("userVideos"));
                } else { //进入个人主页
                    EventBus.getDefault().post(new GotoPageMessage("profile", message.uid));
                }
            }
        });


        ImageButton back = (ImageButton) findView(R.id.back);

        buttonList = findView(R.id.buttonlist);
        titleView = findView(com.obbevel.miaokan.R.id.title);

        RelativeLayout likeLayout = findView(R.id.likelayout);
        RelativeLayout followLayout = findView(R.id.followlayout);
        RelativeLayout commentLayout = findView(R.id.commentlayout);
        RelativeLayout systemLayout = findView(R.id.messagelayout);

        likeCountView = findView(R.id.like);
        followCountView = findView(R.id.follow);
        commentCountView = findView(R.id.comment);
        systemCountView = findView(R.id.system);

        back.setOnClickListener(new View.OnClickListener() { // 消息子页面返回按钮
            @Override
            public void onClick(View view) {
                // A hidden button list means a category list is open, so back returns to the
                // overview instead of leaving. Clearing messages makes the next category start
                // again at offset 0 rather than at the size of the list just left.
                if (buttonList.getVisibility() == View.GONE) {
                    titleView.setText("消息");
                    buttonList.setVisibility(View.VISIBLE);
                    loadingMore = false;
                    if (messages != null) {
                        messages.clear();
                    }
                    adapter.setNewData(messages);
                } else {
                    goBack();
                }
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("点赞");
                buttonList.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // tabType must be set before requesting, because the load-more listener reads this
                // field to choose which list to continue.
                tabType = 1;
                likeCountView.setVisibility(View.GONE);
                requestPage(true, tabType);
            }
        });

        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("关注");
                buttonList.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                tabType = 2;
                followCountView.setVisibility(View.GONE);
                requestPage(true, tabType);
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("评论");
                buttonList.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                tabType = 3;
                commentCountView.setVisibility(View.GONE);
                requestPage(true, tabType);
            }
        });

        systemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("系统通知");
                buttonList.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                tabType = 4;
                systemCountView.setVisibility(View.GONE);
                requestPage(true, tabType);
            }
        });

        return rootView;
    }

    // 调用请求接口，进行数据加载
    private void requestPage(boolean loadmore, int tabType) { // 根据 tabtype 请求不同的消息列表
        if (loadmore && !loadingMore) {
            loadingMore = true;
        }
        if (!loadmore) {
            loadingMore = false;
        }

        // pageNo is an offset, not a page index: it equals the number of messages already held.
        // After 20 loaded rows the next request asks for offset 20 with size 10. A fresh load, or
        // a list that was never created, starts at 0.
        int pageNo = !loadmore ? 0 : messages == null ? 0 : messages.size();
        Call<List<MessageServiceBackend.MessageRes>> historyCall = null;
        if (tabType == 1) {
            historyCall = NetworkClients.getApiRetrofit().create(MessageServiceBackend.class).getlikelist(pageNo, 10);
        } else if (tabType == 2) {
            historyCall = NetworkClients.getApiRetrofit().create(MessageServiceBackend.class).getfollowlist(pageNo, 10);
        } else if (tabType == 3) {
            historyCall = NetworkClients.getApiRetrofit().create(MessageServiceBackend.class).getcommentlist(pageNo, 10);
        } else if (tabType == 4) {
            historyCall = NetworkClients.getApiRetrofit().create(MessageServiceBackend.class).getsystemlist(pageNo, 10);
        }
        if (historyCall != null) {
            historyCall.enqueue(new LifecycleSafeCallback<List<MessageServiceBackend.MessageRes>>(getActivity()) {
                @Override
                public void handleResponse(  // 将返回的列表信息填充到列表中
                        @NonNull Call<List<MessageServiceBackend.MessageRes>> call,
                        @NonNull Response<List<MessageServiceBackend.MessageRes>> response
                ) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (messages == null) {
                            messages = new LinkedList<>();
                        }
                        // An empty local list means this is the first batch for the current tab,
                        // so it replaces the adapter data. Later batches are appended. The
                        // messages list is what the next offset is computed from.
                        if (messages.size() == 0) {
                            adapter.setNewData(response.body());
                        } else {
                            adapter.addData(response.body());
                        }
                        messages.addAll(response.body());
                        if (loadmore) {
                            // A batch shorter than the requested 10 means the server has nothing
                            // more, so further load-more triggers stop. The 10 here must stay
                            // equal to the size passed in the requests above.
                            if (response.body().isEmpty() || response.body().size() < 10) {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }
                        // The empty view is set only when no message has been received for this
                        // category at all.
                        if (messages.isEmpty()) {
                            adapter.setEmptyView(R.layout.user_item_empty);
                        }
                    } else {
                        // Marking the load as failed lets the footer offer a retry instead of
                        // staying in the loading state.
                        if (loadmore) {
                            adapter.getLoadMoreModule().loadMoreFail();
                        }
                        ToastUtils.showToast(getActivity(), "网络异常：" + response.message());
                    }
                }
                @Override
                public void handleFailure(
                        @NonNull Call<List<MessageServiceBackend.MessageRes>> call,
                        @NonNull Throwable t
                ) {
                    // The load-more footer is told of the failure before the cancel check, so it
                    // leaves the loading state even for a cancelled call.
                    if (loadmore) {
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                    // A cancelled call reports an IOException with the message "Canceled". It is
                    // dropped quietly instead of being shown as a network error.
                    if (t instanceof IOException && "Canceled".equals(t.getMessage())) {
                        return;
                    }
                    ToastUtils.showToast(getActivity(), "网络异常：" + t.getMessage());
                }
            });
        }
    }

    public static final class QuickAdapter extends BaseQuickAdapter<MessageServiceBackend.MessageRes, BaseViewHolder>
            implements LoadMoreModule {
        public QuickAdapter() {
            super(R.layout.list_message_item);
        }

        @Override
        public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @Override
        public void convert(BaseViewHolder holder, MessageServiceBackend.MessageRes item) {
            CircleImageView video_head = (CircleImageView) holder.getViewOrNull(R.id.iv_head); // 头像
            CircleImageView video_img = (CircleImageView) holder.getViewOrNull(R.id.iv_video); //消息对象
            TextView addFollow = (TextView) holder.getViewOrNull(R.id.addFollow);

            // Images are only loaded for non-empty URLs.
            if (!item.avatar.isEmpty()) {
                Glide.with(video_head).load(item.avatar).into(video_head);
            } else {
                Glide.with(video_head).clear(video_head);
            }

            if (!item.sImg.isEmpty()) {
                Glide.with(video_head).load(item.sImg).into(video_img);
            }
            holder.setText(R.id.tv_nickname, item.author); // 用户名
            if (item.type == 1) { // 点赞
                video_img.setVisibility(View.VISIBLE);
                addFollow.setVisibility(View.GONE);
                holder.setText(R.id.tv_desc, "点赞了你的作品");
            } else if (item.type == 2) { // 关注
                video_img.setVisibility(View.GONE);
                addFollow.setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_desc, "关注了你");
                // A follow value of 0 shows an active "+ 关注" button. Any other value shows the
                // disabled followed state, the same look the click handler sets after a successful
                // follow.
                if (item.follow == 0) {
                    addFollow.setBackgroundResource(R.drawable.list_item_task_normal_button_enable);
                    addFollow.setText("+ 关注");
                    addFollow.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                    addFollow.setEnabled(true);
                } else {
                    addFollow.setBackgroundResource(R.drawable.list_item_task_normal_button_disable);
                    addFollow.setText("已关注");
                    addFollow.setTextColor(Color.rgb(0x80, 0x80, 0x80));
                    addFollow.setEnabled(false);
                }
            } else if (item.type == 3) { // 评论
                video_img.setVisibility(View.VISIBLE);
                addFollow.setVisibility(View.GONE);
                holder.setText(R.id.tv_desc, "评论了你的作品");
            } else if (item.type == 4) { // 系统通知
                video_img.setVisibility(View.GONE);
                addFollow.setVisibility(View.GONE);
                holder.setText(R.id.tv_desc, item.content);
            }
            holder.setText(R.id.tv_date, item.date); // 日期
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Builds holders from the same row layout as the constructor, so every row uses
            // list_message_item.
            return createBaseViewHolder(parent, R.layout.list_message_item);
        }
    }
}
