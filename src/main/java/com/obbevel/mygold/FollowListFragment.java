/*
 * Shows two paged lists of users for one user id: a follow list fetched with src 1 and a like list
 * fetched with src 0, each in its own RecyclerView, switched by a TabLayout. onCreateView must run
 * first, because it inflates rootView and builds both adapters; onParamsChanged then stores the
 * user id and nickname and calls resetLists, which refreshes both lists from offset 0. Each loader
 * requests ten users at a time, copies the results into a cache field for its list and pushes them
 * into its adapter; reaching the end of a list calls the loader again in load-more mode. Tapping a
 * row's follow button toggles the follow state through the backend, and tapping the avatar,
 * nickname or id posts a GotoPageMessage on EventBus.
 */
package com.obbevel.mygold;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.google.android.material.tabs.TabLayout;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.comment.CircleImageView;
import com.obbevel.mygold.message.GotoPageMessage;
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
 * Fields are public and shared between the two loaders, the click listeners, the tab listener and
 * resetLists.
 */
public class FollowListFragment extends BaseFragment {

    /**
     * Both adapters are created in onCreateView and stay null before it, so neither loader may run
     * before the view exists.
     */
    public QuickAdapter likeAdapter, followAdapter;

    public View rootView;
    public TabLayout tabLayout;
    public RecyclerView likeRecycler, followRecycler;

    /**
     * Set only by onParamsChanged and sent with every list request; null until then.
     */
    public String userId;
    public String nickname;

    /**
     * Caches of the rows received since the last refresh, kept as separate LinkedLists from the
     * adapter data. The tab listener treats a null or empty cache as a reason to refresh, which is
     * why the navigation and back handlers clear them.
     */
    public List<UgcVideoServiceBackend.SearchRes> likeUsers, followUsers;
    /**
     * A load-more call sets its flag, and a refresh or resetLists clears it; loadFollowUsers reads
     * followLoadingMore inside its callbacks.
     */
    public boolean likeLoadingMore = false, followLoadingMore = false;

    public FollowListFragment() {
    }

    /**
     * Returns early while the fragment is hidden, so a fragment in the background does not change
     * the window. Otherwise it calls StatusBarUtils.setStatusBarDark with true and clears
     * FLAG_FULLSCREEN on the activity window.
     */
    public void applyStatusBar() {
        if (isHidden()) {
            return;
        }
        StatusBarUtils.setStatusBarDark(getActivity(), true);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Fetches one page of up to ten like-list users; every caller here passes src 0. With loadMore
     * false it refreshes: offset 0, and on success the cache and adapter are replaced. With
     * loadMore true it appends from the current adapter size. The request is asynchronous, so the
     * cache and adapter change only in the callback.
     */
    public final void loadLikeUsers(boolean loadMore, int src) {
        if(loadMore && !likeLoadingMore){
            likeLoadingMore = true;
        }
        // Final so the anonymous callback can capture it; it is always the inverse of loadMore.
        final boolean isRefresh;
        if(!loadMore){
            isRefresh = true;
            likeLoadingMore = false;
        }else{
            isRefresh = false;
        }
        UgcVideoServiceBackend ugcVideoServiceBackend = NetworkClients.getApiRetrofit().create(UgcVideoServiceBackend.class);
        // The offset is the number of users the adapter already shows. For example, after two full
        // pages it holds 20, so the next request asks from offset 20.
        int offset = likeAdapter.getData().size();
        if(isRefresh) {
            offset = 0;
        }
        // The page size of 10 must match the 10 checked in the callback, where a shorter page
        // marks the end of the list.
        Call<List<UgcVideoServiceBackend.SearchRes>> call = ugcVideoServiceBackend.getUserList(userId, offset, 10, src);
        // When the service returns a null Call, nothing is sent and nothing is reported to the
        // load-more module.
        if(call != null) {
            call.enqueue(new LifecycleSafeCallback<List<UgcVideoServiceBackend.SearchRes>>(getActivity()) {
                @Override
                public void handleResponse(Call<List<UgcVideoServiceBackend.SearchRes>> call, Response<List<UgcVideoServiceBackend.SearchRes>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // A refresh starts a new cache; a load-more keeps the existing one and
                        // creates it only if no earlier response has arrived.
                        if (isRefresh) {
                            likeUsers = new LinkedList<>();
                        } else {
                            if (likeUsers == null) {
                                likeUsers = new LinkedList<>();
                            }
                        }
                        // The cache is its own LinkedList filled by addAll, so clearing it later
                        // leaves the adapter's rows in place.
                        likeUsers.addAll(response.body());
                        if (isRefresh) {
                            likeAdapter.setNewData(response.body());
                        } else {
                            likeAdapter.addData(response.body());
                        }
                        // Only load-more calls report to the module. For example, a load-more that
                        // returns 10 rows calls loadMoreComplete so another page can be requested,
                        // while one that returns 7 or 0 rows calls loadMoreEnd.
                        if (loadMore) {
                            if (response.body().isEmpty() || response.body().size() < 10) {
                                likeAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                likeAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }
                        // The empty view is set only when the cache holds nothing after this
                        // response, for example a refresh that returns no users.
                        if(likeUsers.isEmpty()) {
                            likeAdapter.setEmptyView(R.layout.user_item_empty);
                        }
                    } else {
                        // A non-2xx status or a null body marks the load-more as failed and shows
                        // the HTTP message; the cache and adapter are left unchanged.
                        if (loadMore) {
                            likeAdapter.getLoadMoreModule().loadMoreFail();
                        }
                        ToastUtils.showToast(getActivity(), "网络异常：" + response.message());
                    }
                }

                @Override
                public void handleFailure(Call<List<UgcVideoServiceBackend.SearchRes>> call, Throwable t) {
                    if (loadMore) {
                        likeAdapter.getLoadMoreModule().loadMoreFail();
                    }
                    // A canceled call arrives as an IOException with the message "Canceled" and
                    // gets no toast, although the load-more has already been marked failed above.
                    if (t instanceof IOException && "Canceled".equals(t.getMessage())) {
                        return;
                    }
                    ToastUtils.showToast(getActivity(), "网络异常：" + t.getMessage());
                }
            });
        }
    }

    /**
     * Uses the same paging as loadLikeUsers for the follow list; callers pass src 1. The callbacks
     * here test the followLoadingMore field rather than the loadMore argument.
     */
    public final void loadFollowUsers(boolean loadMore, int src) {
        if(loadMore && !followLoadingMore){
            followLoadingMore = true;
        }
        final boolean isRefresh;
        if(!loadMore){
            isRefresh = true;
            followLoadingMore = false;
        }else{
            isRefresh = false;
        }
        UgcVideoServiceBackend ugcVideoServiceBackend = NetworkClients.getApiRetrofit().create(UgcVideoServiceBackend.class);
        // The offset is the follow adapter's row count, for example 10 after one full page, and is
        // reset to 0 on a refresh.
        int offset = followAdapter.getData().size();
        if(isRefresh) {
            offset = 0;
        }
        Call<List<UgcVideoServiceBackend.SearchRes>> call = ugcVideoServiceBackend.getUserList(userId, offset, 10, src);
        if(call != null) {
            call.enqueue(new LifecycleSafeCallback<List<UgcVideoServiceBackend.SearchRes>>(getActivity()) {
                @Override
                public void handleResponse(Call<List<UgcVideoServiceBackend.SearchRes>> call, Response<List<UgcVideoServiceBackend.SearchRes>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (isRefresh) {
                            followUsers = new LinkedList<>();
                        } else {
                            if (followUsers == null) {
                                followUsers = new LinkedList<>();
                            }
                        }
                        followUsers.addAll(response.body());
                        if (isRefresh) {
                            followAdapter.setNewData(response.body());
                        } else {
                            followAdapter.addData(response.body());
                        }
                        // The field is read when the response arrives, and it is true once any
                        // load-more call has run since the last refresh or resetLists.
                        if(followLoadingMore) {
                            if (response.body().isEmpty() || response.body().size() < 10) {
                                followAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                followAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }

                        if(followUsers.isEmpty()) {
                            followAdapter.setEmptyView(R.layout.user_item_empty);
                        }
                    } else {
                        // The same field decides whether an HTTP error is reported to the
                        // load-more module.
                        if(followLoadingMore) {
                            followAdapter.getLoadMoreModule().loadMoreFail();
                        }
                        ToastUtils.showToast(getActivity(), "网络异常：" + response.message());
                    }
                }

                @Override
                public void handleFailure(Call<List<UgcVideoServiceBackend.SearchRes>> call, Throwable t) {
                    // As in the like loader, the load-more is marked failed before the cancel
                    // check, so a canceled call still fails it silently.
                    if (followLoadingMore) {
                        followAdapter.getLoadMoreModule().loadMoreFail();
                    }
                    if (t instanceof IOException && "Canceled".equals(t.getMessage())) {
                        return;
                    }
                    ToastUtils.showToast(getActivity(), "网络异常：" + t.getMessage());
                }
            });
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView must be set before any findView call, both here and in onParamsChanged.
        rootView = inflater.inflate(R.layout.activity_follows, container, false);
        likeRecycler = findView(R.id.likerecv);
        likeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        likeAdapter = new QuickAdapter();
        // Registering these four child ids routes taps on those views to the child-click listener
        // set below; no other taps in a row are handled.
        likeAdapter.addChildClickViewIds(R.id.iv_head);
        likeAdapter.addChildClickViewIds(R.id.tv_nickname);
        likeAdapter.addChildClickViewIds(R.id.tv_uid);
        likeAdapter.addChildClickViewIds(R.id.addFollow);
        likeRecycler.setAdapter(likeAdapter);

        // Load-more is enabled, while setEnableLoadMoreIfNotFullPage(false) keeps a first page
        // that does not fill the screen from asking for more; the header and footer settings let
        // them show alongside the empty view.
        likeAdapter.getLoadMoreModule().setEnableLoadMore(true);
        likeAdapter.setFooterWithEmptyEnable(true);
        likeAdapter.setHeaderWithEmptyEnable(true);
        likeAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        // Starts hidden because tab 0, the follow list, is the one selected first.
        likeRecycler.setVisibility(View.GONE);

        followRecycler = findView(R.id.followrecv);
        followRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        followAdapter = new QuickAdapter();
        followAdapter.addChildClickViewIds(R.id.iv_head);
        followAdapter.addChildClickViewIds(R.id.tv_nickname);
        followAdapter.addChildClickViewIds(R.id.tv_uid);
        followAdapter.addChildClickViewIds(R.id.addFollow);
        followRecycler.setAdapter(followAdapter);

        followAdapter.getLoadMoreModule().setEnableLoadMore(true);;
        followAdapter.setHeaderWithEmptyEnable(true);
        followAdapter.setFooterWithEmptyEnable(true);
        followAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

        // Shows a nickname if one is already stored; otherwise onParamsChanged sets it later.
        TextView userNickName = (TextView) findView(R.id.nickname);
        if (nickname != null)
            userNickName.setText(nickname);

        likeAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The follow button toggles the follow state; any other registered child (avatar,
                // nickname or id) opens that user's home page.
                if(view.getId() == R.id.addFollow) {

                    UgcVideoServiceBackend.SearchRes item = (UgcVideoServiceBackend.SearchRes)adapter.getItem(position);
                    final TextView button = view.findViewById(R.id.addFollow);
                    // A row with an empty uid is ignored. The button stays disabled until the
                    // request finishes, so a second tap cannot send a duplicate request, and every
                    // callback path enables it again.
                    if(!item.uid.isEmpty()) {
                        button.setEnabled(false);
                        // The current state is read from the button's label, not from item.follow;
                        // the callbacks and convert keep the two in step.
                        if (button.getText().toString().equals("已关注")) {
                            // 发起取消关注请求
                            NetworkClients.getApiRetrofit().create(UgcVideoServiceBackend.class).unFollow(item.uid, "", "", 0L).enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if(response.isSuccessful()) {
                                        // Updating item.follow keeps the row correct when convert
                                        // binds it again after scrolling; the styling matches
                                        // convert's follow == 0 branch.
                                        item.follow = 0;
                                        button.setBackgroundResource(R.drawable.follow_bt_bg);
                                        button.setText("+ 关注");
                                        button.setTextColor(Color.rgb(255, 255, 255));
                                    } else {
                                        // On an HTTP error the label and item.follow stay as they
                                        // were, and only the toast is shown.
                                        ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                                    }
                                    button.setEnabled(true);
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                                    button.setEnabled(true);
                                }
                            });
                        } else {
                            // 发起关注请求
                            NetworkClients.getApiRetrofit().create(UgcVideoServiceBackend.class).follow(item.uid, "", "", 0L).enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if(response.isSuccessful()) {
                                        // Setting item.follow to 1 matches convert's non-zero
                                        // branch, so a rebound row keeps the followed style.
                                        item.follow = 1;
                                        button.setBackgroundResource(R.drawable.followed_bt_bg);
                                        button.setText("已关注");
                                        button.setTextColor(Color.parseColor("#FFBBBBBB"));
                                    } else {
                                        ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                                    }
                                    button.setEnabled(true);
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                                    button.setEnabled(true);
                                }
                            });
                        }
                    }
                } else {

                    // Clearing both caches means the next time either tab is selected, its list is
                    // refreshed from offset 0.
                    if (likeUsers != null) {
                        likeUsers.clear();
                    }

                    if(followUsers != null) {
                        followUsers.clear();
                    }

                    UgcVideoServiceBackend.SearchRes item = (UgcVideoServiceBackend.SearchRes)adapter.getItem(position);
                    // Only the page name "user_home" and the row's uid are sent in the message;
                    // the fragment does not navigate by itself.
                    EventBus.getDefault().post(new GotoPageMessage("user_home", item.uid));
                }
            }
        });

        // Load-more passes src 0, the same source the like tab refreshes with.
        likeAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadLikeUsers(true, 0);
            }
        });

        followAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Handles follow-list rows the same way the like list's listener handles its rows,
                // including clearing both caches before navigating.
                if(view.getId() == R.id.addFollow) {

                    UgcVideoServiceBackend.SearchRes item = (UgcVideoServiceBackend.SearchRes)adapter.getItem(position);
                    final TextView button = view.findViewById(R.id.addFollow);
                    if(!item.uid.isEmpty()) {
                        button.setEnabled(false);
                        if (button.getText().toString().equals("已关注")) {
                            // 发起取消关注请求
                            NetworkClients.getApiRetrofit().create(UgcVideoServiceBackend.class).unFollow(item.uid, "", "", 0L).enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if(response.isSuccessful()) {
                                        item.follow = 0;
                                        button.setBackgroundResource(R.drawable.follow_bt_bg);
                                        button.setText("+ 关注");
                                        button.setTextColor(Color.rgb(255, 255, 255));
                                    } else {
                                        ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                                    }
                                    button.setEnabled(true);
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                                    button.setEnabled(true);
                                }
                            });
                        } else {
                            // 发起关注请求
                            NetworkClients.getApiRetrofit().create(UgcVideoServiceBackend.class).follow(item.uid, "", "", 0L).enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if(response.isSuccessful()) {
                                        item.follow = 1;
                                        button.setBackgroundResource(R.drawable.followed_bt_bg);
                                        button.setText("已关注");
                                        button.setTextColor(Color.parseColor("#FFBBBBBB"));
                                    } else {
                                        ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                                    }
                                    button.setEnabled(true);
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                                    button.setEnabled(true);
                                }
                            });
                        }
                    }
                } else {

                    if (likeUsers != null) {
                        likeUsers.clear();
                    }

                    if(followUsers != null) {
                        followUsers.clear();
                    }

                    UgcVideoServiceBackend.SearchRes item = (UgcVideoServiceBackend.SearchRes)adapter.getItem(position);
                    EventBus.getDefault().post(new GotoPageMessage("user_home", item.uid));
                }
            }
        });

        // Load-more passes src 1, matching the follow tab's refresh.
        followAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFollowUsers(true, 1);
            }
        });

        ImageView imageView = (ImageView) findView(R.id.back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears both caches, as row navigation does, before leaving through goBack.
                if (likeUsers != null) {
                    likeUsers.clear();
                }

                if(followUsers != null) {
                    followUsers.clear();
                }

                goBack();
            }
        });


        tabLayout = findView(R.id.item_group);
        // Tab 0 is selected before the listener is attached, so this does not trigger a load. The
        // first data comes from onParamsChanged through resetLists.
        tabLayout.getTabAt(0).select();
        tabLayout.setTabRippleColorResource(R.color.trans);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tab 0 shows the follow list (src 1) and tab 1 the like list (src 0). A load
                // happens only when that cache is null or empty, and then as a refresh from
                // offset 0.
                switch (position) {
                    case 0:
                        likeRecycler.setVisibility(View.GONE);
                        followRecycler.setVisibility(View.VISIBLE);
                        if(followUsers == null || followUsers.isEmpty())
                            loadFollowUsers(false, 1);
                        break;
                    case 1:
                        likeRecycler.setVisibility(View.VISIBLE);
                        followRecycler.setVisibility(View.GONE);
                        if(likeUsers == null || likeUsers.isEmpty())
                            loadLikeUsers(false, 0);
                        break;
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        return rootView;
    }

    /**
     * The cast is unchecked: the caller's declared type decides T, so a wrong type fails with
     * ClassCastException at the assignment. It works only after onCreateView has set rootView.
     */
    private final <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Returns early without touching any state when there is no activity or when it is finishing
     * or destroyed. Otherwise it empties both caches, clears both load-more flags and refreshes
     * both lists, so both requests are sent whichever tab is showing.
     */
    private void resetLists() {

        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (getActivity().isDestroyed()) {
            return;
        }

        if(likeUsers != null) {
            likeUsers.clear();
        }
        if(followUsers != null) {
            followUsers.clear();
        }

        likeLoadingMore = false;
        followLoadingMore = false;

        loadFollowUsers(false, 1);
        loadLikeUsers(false, 0);
    }

    /**
     * Both values are cast to String, so a non-String argument throws ClassCastException. Because
     * findView reads rootView, this call has to come after onCreateView.
     */
    @Override
    public void onParamsChanged(Object userId, Object nickname, Object extras) {
        this.userId = (String) userId;
        this.nickname = (String) nickname;

        TextView userNickName = (TextView) findView(R.id.nickname);
        if (this.nickname != null)
            userNickName.setText(this.nickname);

        resetLists();
    }

    /**
     * Keeps only the user id and nickname, in param0 and param1; the list caches and load-more
     * flags are not saved.
     */
    @Override
    public FragmentState saveState() {
        FragmentState state = new FragmentState();
        state.param0 = userId;
        state.param1 = nickname;
        return state;
    }


    /**
     * Applies the status bar again when the fragment is shown, because hiding and showing a
     * fragment does not call onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyStatusBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyStatusBar();
    }


    /**
     * Binds SearchRes rows to list_item_follows. Implementing LoadMoreModule, together with
     * addLoadMoreModule returning a BaseLoadMoreModule, is what gives getLoadMoreModule() a module
     * to return for the loaders and listeners.
     */
    public static final class QuickAdapter extends BaseQuickAdapter<UgcVideoServiceBackend.SearchRes, BaseViewHolder> implements LoadMoreModule {

        /**
         * Layout id 0 is passed because onCreateDefViewHolder below inflates the row layout
         * itself.
         */
        public QuickAdapter() {
            super(0);
        }

        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createBaseViewHolder(parent, R.layout.list_item_follows);
        }

        /**
         * Runs for every bound row, including recycled views, so each field is set on every call
         * rather than only when it changes.
         */
        @Override
        public void convert(@NonNull BaseViewHolder helper, UgcVideoServiceBackend.SearchRes item) {
            CircleImageView userAvatar = helper.getViewOrNull(R.id.iv_head);
            TextView follow = helper.getViewOrNull(R.id.addFollow);
            // An empty avatar URL skips the Glide load and clears the recycled view instead.
            if (!item.avatar.isEmpty())
                Glide.with(getContext()).load(item.avatar).into(userAvatar);
            else
                Glide.with(getContext()).clear(userAvatar);

            // The id label is prefixed to the uid, and the nickname view shows item.author.
            helper.setText(R.id.tv_uid, "用户ID:" + item.uid);
            helper.setText(R.id.tv_nickname, item.author);

            // Any follow value other than 0 shows the followed style, and 0 shows the follow
            // prompt; the same styles are applied by the button callbacks in the fragment.
            if(item.follow == 0) {
                follow.setBackgroundResource(R.drawable.follow_bt_bg);
                follow.setText("+ 关注");
                follow.setTextColor(Color.rgb(255, 255, 255));
            } else {
                follow.setBackgroundResource(R.drawable.followed_bt_bg);
                follow.setText("已关注");
                follow.setTextColor(Color.parseColor("#FFBBBBBB"));
            }
        }
    }
}
