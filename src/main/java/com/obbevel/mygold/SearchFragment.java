/*
 * Runs a search screen with two tabs: videos in a two-column grid at tab 0 and users in a list at
 * tab 1, each backed by a paging adapter that backend calls fill. When its view is created it
 * first fills both lists with hot videos and hot users. A submitted search stores the keyword and
 * loads the first page for the selected tab at once. It marks the other tab stale through
 * videoLoaded and userLoaded, so that tab loads only when it is next selected. Scrolling to the
 * end requests ten more rows, using the current result count as the offset, and a short page stops
 * paging.
 */
package com.obbevel.mygold;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import format.CountFormatter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Strings;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.comment.CircleImageView;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.FeedVideoItem;
import com.obbevel.mygold.service.UgcVideoServiceBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.ToastUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseFragment for the onParamsChanged and saveState hooks and for goBack, which the
 * back button calls.
 */
public class SearchFragment extends BaseFragment {

    /**
     * Set once in onCreateView, and findView reads it, so findView must not be called before the
     * layout is inflated.
     */
    public View rootView;
    public EditText searchInput;
    public RecyclerView userRecycler;
    public QuickAdapter userAdapter;
    /**
     * Holds the user rows from keyword searches only, across all pages; its size is the offset for
     * the next user page. Stays null until the first successful search response.
     */
    private List<UgcVideoServiceBackend.SearchRes> userResults;
    public boolean loadingUsers = false;

    public RecyclerView videoRecycler;
    public VideoQuickAdapter videoAdapter;
    private List<FeedVideoItem> videoResults;

    /**
     * True means the tab's list matches the current keyword, or no search has run yet. A search
     * sets both to false, then sets the selected tab's flag back to true. Both start true, so
     * switching tabs before any search keeps the hot lists.
     */
    boolean videoLoaded = true;
    boolean userLoaded = true;

    /**
     * Empty until the first submitted search; both loadUsers and loadVideos send it as the query.
     */
    private String keyword = "";

    /**
     * The return type is inferred from the assignment target, so a view of a different class fails
     * with ClassCastException where the result is assigned.
     */
    private final <T extends View> T findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    public SearchFragment() {
    }
    public TabLayout tabLayout;
    /**
     * Both uid and isSelf are written only by onParamsChanged; saveState writes uid back out.
     */
    public String uid;
    public boolean isSelf = false;

    /**
     * The offset is 0 for a fresh search and userResults.size() when paging. For example, after
     * two full pages it is 20, and the request asks for 10 rows from there.
     */
    private void loadUsers(final int start, final boolean loadMore) {
        if (loadMore && !loadingUsers) {
            loadingUsers = true;
        }
        if (!loadMore) {
            loadingUsers = false;
        }
        int user_start = 0;
        if (!loadMore) {
            user_start = 0;
        } else if (userResults != null) {
            user_start = userResults.size();
        }
        // The query is the keyword saved at the last submitted search, so later loads use the
        // same text as the first page.
        Call<List<UgcVideoServiceBackend.SearchRes>> c = NetworkClients.getApiRetrofit()
                .create(UgcVideoServiceBackend.class)
                .searchList(DeviceInfo.getDeviceId(getContext()), keyword, user_start, 10, 0);
        // With no call object nothing is sent, and neither the adapter nor its load-more state is
        // touched.
        if (c == null)
            return;

        // LifecycleSafeCallback is built with the current activity, and its handleFailure and
        // handleResponse hooks receive the outcome.
        c.enqueue(new LifecycleSafeCallback<List<UgcVideoServiceBackend.SearchRes>>(getActivity()) {
            @Override
            public void handleFailure(Call<List<UgcVideoServiceBackend.SearchRes>> call, Throwable t) {
                // The load-more failure is reported before the cancel check, so the footer leaves
                // its loading state even when the call was canceled.
                if (loadMore) {
                    userAdapter.getLoadMoreModule().loadMoreFail();
                }
                // An IOException with the message "Canceled" is how OkHttp reports a canceled
                // call; it returns without a toast.
                if (t instanceof IOException) {
                    if ("Canceled".equals(t.getMessage())) {
                        return;
                    }
                }
                ToastUtils.showToast(getActivity(), "网络异常：" + t.getMessage());
            }

            @Override
            public void handleResponse(Call<List<UgcVideoServiceBackend.SearchRes>> call, Response<List<UgcVideoServiceBackend.SearchRes>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A fresh search starts a new list. Paging appends to the existing list and
                    // creates one if none exists yet, for example when paging follows the hot
                    // list.
                    if (!loadMore) {
                        userResults = new LinkedList<>();
                    } else if (userResults == null) {
                        userResults = new LinkedList<>();
                    }

                    userResults.addAll(response.body());
                    if (!loadMore) {
                        // setNewData replaces everything the adapter shows, including hot users;
                        // addData appends the page below the current rows.
                        userAdapter.setNewData(response.body());
                    } else {
                        userAdapter.addData(response.body());
                    }

                    if (loadMore) {
                        // Only a full page of 10 lets the footer ask for more; a page of 7 or 0
                        // rows calls loadMoreEnd, so no further request is made. For a first page
                        // the load-more state is not changed here.
                        if (!response.body().isEmpty() && response.body().size() >= 10) {
                            userAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            userAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                    }

                    // Hides the soft keyboard once results arrive. peekDecorView returns null if
                    // the window has no decor view yet, and the null check skips hiding in that
                    // case.
                    InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                    View w = getActivity().getWindow().peekDecorView();
                    if (w != null) {
                        imm.hideSoftInputFromWindow(w.getWindowToken(), 0);
                    }

                    // The empty view depends on the whole accumulated list, so it appears only
                    // when the search returned no users at all.
                    if (userResults.isEmpty()) {
                        userAdapter.setEmptyView(R.layout.user_item_empty);
                    }
                } else {
                    if (loadMore) {
                        userAdapter.getLoadMoreModule().loadMoreFail();
                    }
                    ToastUtils.showToast(getActivity(), "网络异常：" + response.message());
                }
            }
        });
    }

    /**
     * Follows the same paging and offset rules as loadUsers, but for videos, with 1 as the last
     * request argument. It does not hide the keyboard, and it does not touch loadingUsers.
     */
    public final void loadVideos(final int start, final boolean loadMore) {
        int user_start = 0;
        if (!loadMore) {
            user_start = 0;
        } else if (videoResults != null) {
            user_start = videoResults.size();
        }
        Call<List<FeedVideoItem>> c = NetworkClients.getApiRetrofit()
                .create(UgcVideoServiceBackend.class)
                .searchvideoList(DeviceInfo.getDeviceId(getContext()), keyword, user_start, 10, 1);
        if (c == null)
            return;

        c.enqueue(new LifecycleSafeCallback<List<FeedVideoItem>>(getActivity()) {
            @Override
            public void handleFailure(Call<List<FeedVideoItem>> call, Throwable t) {
                if (loadMore) {
                    videoAdapter.getLoadMoreModule().loadMoreFail();
                }
                if (t instanceof IOException) {
                    if ("Canceled".equals(t.getMessage())) {
                        return;
                    }
                }
                ToastUtils.showToast(getActivity(), "网络异常：" + t.getMessage());
            }

            @Override
            public void handleResponse(Call<List<FeedVideoItem>> call, Response<List<FeedVideoItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (!loadMore) {
                        videoResults = new LinkedList<>();
                    } else if (videoResults == null) {
                        videoResults = new LinkedList<>();
                    }

                    videoResults.addAll(response.body());
                    if (!loadMore) {
                        videoAdapter.setNewData(response.body());
                    } else {
                        videoAdapter.addData(response.body());
                    }

                    if (loadMore) {
                        if (!response.body().isEmpty() && response.body().size() >= 10) {
                            videoAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            videoAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                    }

                    // Reuses the same empty layout as the user list.
                    if (videoResults.isEmpty()) {
                        videoAdapter.setEmptyView(R.layout.user_item_empty);
                    }
                } else {
                    if (loadMore) {
                        videoAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    ToastUtils.showToast(getActivity(), "网络异常：" + response.message());
                }
            }
        });
    }

    @Override
    public void onParamsChanged(Object uidParam, Object param1, Object param2) {
        uid = (String) uidParam;
        if (Strings.isNullOrEmpty(uid)) {
            uid = AppServer.getUid();
        }

        if (uid.equals(AppServer.getUid()))
            isSelf = true;
        else
            isSelf = false;

        checkDestroyed();
    }

    @Override
    public FragmentState saveState() {
        FragmentState fs = new FragmentState();
        fs.param0 = uid;
        return fs;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    private void checkDestroyed() {
        if (getActivity() == null) {
            return;
        }
        if (!getActivity().isFinishing()) {
            boolean isDestroyed = getActivity().isDestroyed();
            if (!isDestroyed) {
                return;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.search_view, container, false);
        searchInput = findView(R.id.searchTextView);
        userRecycler = findView(R.id.recyclerview);
        userRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        userAdapter = new QuickAdapter();
        // Clicks on the avatar, nickname, uid and follower views open the profile; a click on
        // addFollow runs the follow request instead.
        userAdapter.addChildClickViewIds(R.id.iv_head);
        userAdapter.addChildClickViewIds(R.id.tv_nickname);
        userAdapter.addChildClickViewIds(R.id.tv_uid);
        userAdapter.addChildClickViewIds(R.id.tv_followers);
        userAdapter.addChildClickViewIds(R.id.addFollow);
        userRecycler.setAdapter(userAdapter);
        // Paging is on, but setEnableLoadMoreIfNotFullPage(false) keeps a short first page that
        // does not fill the screen from triggering an extra load straight away.
        userAdapter.getLoadMoreModule().setEnableLoadMore(true);
        userAdapter.setFooterWithEmptyEnable(true);
        userAdapter.setHeaderWithEmptyEnable(true);
        userAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        // Starts hidden because tab 0, the video grid, is shown first.
        userRecycler.setVisibility(View.GONE);

        //视频列表
        videoRecycler = findView(R.id.videorecylervidew);
        // Two columns, so each video cell takes half the width.
        videoRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        videoAdapter = new VideoQuickAdapter();
        videoRecycler.setAdapter(videoAdapter);
        videoAdapter.getLoadMoreModule().setEnableLoadMore(true);
        videoAdapter.setFooterWithEmptyEnable(true);
        videoAdapter.setHeaderWithEmptyEnable(true);
        videoAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

        //tab
        tabLayout = findView(R.id.item_group);
        // Tab 0 is selected before the listener is attached, so this first selection does not run
        // onTabSelected and does not start a load. The layout must define at least one tab, or
        // getTabAt(0) returns null.
        tabLayout.getTabAt(0).select();
        tabLayout.setTabRippleColorResource(R.color.trans);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows videos and position 1 shows users. Switching only reloads when
                // that tab's flag is false, after clearing stale rows, and the flag is set first
                // so a repeat switch does not load again.
                switch (tab.getPosition()) {
                    case 0:
                        userRecycler.setVisibility(View.GONE);
                        videoRecycler.setVisibility(View.VISIBLE);
                        if (!videoLoaded) {
                            videoLoaded = true;
                            if (videoResults != null) {
                                videoResults.clear();
                            }
                            loadVideos(0, false);
                        }
                        break;
                    case 1:
                        videoRecycler.setVisibility(View.GONE);
                        userRecycler.setVisibility(View.VISIBLE);
                        if (!userLoaded) {
                            userLoaded = true;
                            if (userResults != null) {
                                userResults.clear();
                            }
                            loadUsers(0, false);
                        }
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

        // Every video cell posts the same "userVideos" navigation message, whatever its position.
        videoAdapter.setOnItemClickListener((adp, view, position) -> openUserVideos(adp, view, position));
        videoAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The paging offset is taken from videoResults.size() inside loadVideos.
                loadVideos(0, true);
            }
        });

        userAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // addFollow sends a follow request for that row; every other registered child view
                // opens the row's profile.
                if (view.getId() == R.id.addFollow) {
                    UgcVideoServiceBackend.SearchRes item = (UgcVideoServiceBackend.SearchRes) baseQuickAdapter.getItem(position);
                    final TextView followButton = view.findViewById(R.id.addFollow);
                    // A row with an empty uid is ignored, and the button stays enabled.
                    if (item.uid.isEmpty())
                        return;
                    // Disabled while the request runs so repeated taps cannot send duplicate
                    // follows; it is enabled again only on failure.
                    followButton.setEnabled(false);
                    Call<Void> call = NetworkClients.getApiRetrofit()
                            .create(UgcVideoServiceBackend.class)
                            .follow(item.uid, "", "", 0L);
                    // A plain Retrofit Callback, so it updates the captured button view directly
                    // in onResponse and onFailure.
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                // Setting follow to 1 makes later rebinding through convert draw
                                // the followed state, which uses followed_bt_bg rather than the
                                // drawable set here. The button stays disabled after success.
                                item.follow = 1;
                                followButton.setBackgroundResource(R.drawable.list_item_task_normal_button_disable);
                                followButton.setText("已关注");
                                followButton.setTextColor(Color.rgb(128, 128, 128));
                            } else {
                                ToastUtils.showLongToast(getContext(), "网络异常，请稍后再试");
                                followButton.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            ToastUtils.showLongToast(getContext(), "网络异常，请稍后再试");
                            followButton.setEnabled(true);
                        }
                    });
                } else {
                    UgcVideoServiceBackend.SearchRes item = (UgcVideoServiceBackend.SearchRes) baseQuickAdapter.getItem(position);
                    // Navigation is done by posting GotoPageMessage with the row's uid on the
                    // default EventBus.
                    EventBus.getDefault().post(new GotoPageMessage("profile", item.uid));
                }
            }
        });
        userAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The offset comes from userResults.size() inside loadUsers, so the next page
                // continues after the rows already loaded.
                loadUsers(0, true);
            }
        });

        TextView searchBtn = findView(com.obbevel.miaokan.R.id.search_go_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored and the previous keyword stays. Text made of spaces
                // counts as input.
                if (searchInput.getText().length() > 0) {
                    keyword = searchInput.getText().toString();
                    // For example, while on tab 0 the videos load now and userLoaded stays false,
                    // so a later switch to tab 1 calls loadUsers(0, false) with this keyword.
                    videoLoaded = false;
                    userLoaded = false;

                    switch (tabLayout.getSelectedTabPosition()) {
                        case 0:
                            videoLoaded = true;
                            if (videoResults != null) {
                                videoResults.clear();
                            }
                            loadVideos(0, false);
                            break;
                        default:
                            userLoaded = true;
                            if (userResults != null) {
                                userResults.clear();
                            }
                            loadUsers(0, false);
                            break;
                    }
                }
            }
        });

        // Clears the keyboard, the cached result lists and the input, then calls goBack. The
        // adapters' rows and the keyword are left as they are.
        findView(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                View w = getActivity().getWindow().peekDecorView();
                if (w != null) {
                    imm.hideSoftInputFromWindow(w.getWindowToken(), 0);
                }
                if (userResults != null) {
                    userResults.clear();
                }
                if (videoResults != null) {
                    videoResults.clear();
                }

                searchInput.setText("");
                goBack();
            }
        });
        // The keyboard's search action repeats the search button's logic. It returns true for
        // every search action, even with empty text, so that action is consumed; other actions
        // return false.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchInput.getText().length() > 0) {
                        keyword = searchInput.getText().toString();
                        videoLoaded = false;
                        userLoaded = false;

                        switch (tabLayout.getSelectedTabPosition()) {
                            case 0:
                                videoLoaded = true;
                                if (videoResults != null) {
                                    videoResults.clear();
                                }
                                loadVideos(0, false);
                                break;
                            default:
                                userLoaded = true;
                                if (userResults != null) {
                                    userResults.clear();
                                }
                                loadUsers(0, false);
                                break;
                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Runs on every view creation. These responses fill the adapters directly and do not add
        // rows to userResults or videoResults.
        loadHotVideos();
        loadHotUsers();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * When the fragment is visible it sets a dark status bar and clears FLAG_FULLSCREEN. It runs
     * from onResume and when the fragment is shown again, so a fullscreen flag left by another
     * screen does not stay on this one.
     */
    public void restoreWindowFlags() {
        if (isHidden()) {
            return;
        }
        StatusBarUtils.setStatusBarDark(getActivity(), true);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            restoreWindowFlags();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreWindowFlags();
    }

    /**
     * Replaces the user adapter's rows with the hot list and calls loadMoreEnd, so the hot list
     * never pages. Failures other than a cancel show a toast.
     */
    public final void loadHotUsers() {
        Call<List<UgcVideoServiceBackend.SearchRes>> call = NetworkClients.getApiRetrofit().create(UgcVideoServiceBackend.class)
                .hotList();
        if (call == null) {
            return;
        }
        call.enqueue(new LifecycleSafeCallback<List<UgcVideoServiceBackend.SearchRes>>(getActivity()) {
            @Override
            public void handleFailure(Call<List<UgcVideoServiceBackend.SearchRes>> call, Throwable t) {
                if (t instanceof IOException) {
                    if ("Canceled".equals(t.getMessage())) {
                        return;
                    }
                }
                ToastUtils.showToast(getActivity(), "网络异常：" + t.getMessage());

            }

            @Override
            public void handleResponse(Call<List<UgcVideoServiceBackend.SearchRes>> call, Response<List<UgcVideoServiceBackend.SearchRes>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    userAdapter.setNewData(response.body());
                    userAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    ToastUtils.showToast(getActivity(), "网络异常：" + response.message());
                }
            }
        });
    }

    /**
     * Same flow as loadHotUsers for the video grid: the hot list replaces the rows and paging is
     * ended.
     */
    public final void loadHotVideos() {
        Call<List<FeedVideoItem>> call = NetworkClients.getApiRetrofit().create(UgcVideoServiceBackend.class)
                .hotVideoList();
        if (call == null) {
            return;
        }
        call.enqueue(new LifecycleSafeCallback<List<FeedVideoItem>>(getActivity()) {
            @Override
            public void handleFailure(Call<List<FeedVideoItem>> call, Throwable t) {
                if (t instanceof IOException) {
                    if ("Canceled".equals(t.getMessage())) {
                        return;
                    }
                }
                ToastUtils.showToast(getActivity(), "网络异常：" + t.getMessage());

            }

            @Override
            public void handleResponse(Call<List<FeedVideoItem>> call, Response<List<FeedVideoItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    videoAdapter.setNewData(response.body());
                    videoAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    ToastUtils.showToast(getActivity(), "网络异常：" + response.message());
                }
            }
        });
    }

    /**
     * Ignores its arguments and always posts a "userVideos" GotoPageMessage.
     */
    private static void openUserVideos(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        EventBus.getDefault().post(new GotoPageMessage("userVideos"));
    }

    /**
     * Implementing LoadMoreModule is what gives this adapter a load-more module; addLoadMoreModule
     * builds that module for the adapter.
     */
    public static final class QuickAdapter extends BaseQuickAdapter<UgcVideoServiceBackend.SearchRes, BaseViewHolder> implements LoadMoreModule {
        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, UgcVideoServiceBackend.SearchRes item) {
            CircleImageView image23 = helper.getViewOrNull(R.id.iv_head);
            TextView followButton = helper.getViewOrNull(R.id.addFollow);
            // An empty avatar clears any pending Glide request and the drawable, because a
            // recycled row would otherwise keep the previous user's picture.
            if (!item.avatar.isEmpty()) {
                Glide.with(getContext()).load(item.avatar).into(image23);
            } else {
                Glide.with(getContext()).clear(image23);
                image23.setImageDrawable(null);
            }

            helper.setText(R.id.tv_uid, "用户ID:" + item.uid);
            helper.setText(R.id.tv_nickname, item.author);
            helper.setText(R.id.tv_followers, "粉丝数:" + item.followers);
            // follow equal to 0 shows an enabled follow button. Any other value shows the
            // disabled, already-followed style.
            if (item.follow == 0) {
                followButton.setBackgroundResource(R.drawable.follow_bt_bg);
                followButton.setText("+ 关注");
                followButton.setTextColor(Color.rgb(255, 255, 255));
                followButton.setEnabled(true);
            } else {
                followButton.setBackgroundResource(R.drawable.followed_bt_bg);
                followButton.setText("已关注");
                followButton.setTextColor(Color.parseColor("#FFBBBBBB"));
                followButton.setEnabled(false);
            }
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createBaseViewHolder(parent, R.layout.suggest_item);
        }

        /**
         * The layout id 0 passed to super is not used to build rows, because onCreateDefViewHolder
         * supplies suggest_item.
         */
        public QuickAdapter() {
            super(0);
        }
    }

    /**
     * Shares the paging setup of QuickAdapter, but binds FeedVideoItem rows into
     * list_item_search_video.
     */
    public static final class VideoQuickAdapter extends BaseQuickAdapter<FeedVideoItem, BaseViewHolder> implements LoadMoreModule {
        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, FeedVideoItem item) {
            // Images load only for non-empty URLs. Glide.with(view) ties each load to that view's
            // host.
            if (!Strings.isNullOrEmpty(item.img)) {
                ImageView image1 = helper.getViewOrNull(com.obbevel.miaokan.R.id.image);
                Glide.with(image1).load(item.img).into(image1);
            }
            if (!Strings.isNullOrEmpty(item.avatar)) {
                ImageView image2 = helper.getViewOrNull(R.id.avatar);
                Glide.with(image2).load(item.avatar).into(image2);
            }

            // A value of item.stars that is not a decimal integer string counts as zero. A value of
            // zero or below shows a fixed count instead of the formatted one.
            int stars = 0;
            try {
                // Integer.valueOf also throws NumberFormatException for a null string, so a
                // missing value lands in the catch. For example, "15" gives 15, which is passed to
                // CountFormatter.format.
                stars = Integer.valueOf(item.stars);
            } catch (NumberFormatException e) {
                stars = 0;
            }
            if (stars > 0) {
                helper.setText(R.id.count, CountFormatter.format(stars));
            } else {
                helper.setText(R.id.count, "666");
            }

        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createBaseViewHolder(parent, R.layout.list_item_search_video);
        }

        /**
         * As in QuickAdapter, the layout id 0 is not used, because onCreateDefViewHolder supplies
         * list_item_search_video.
         */
        public VideoQuickAdapter() {
            super(0);
        }
    }
}
