/*
 * Shows a user's profile screen: a header with avatar, name, description, counts and follow or
 * edit controls, above a three-column grid of that user's videos or liked videos. onParamsChanged
 * picks the user id, falling back to the logged-in uid, and calls refreshData. refreshData clears
 * both list caches, fetches the profile through loadProfile and the first video page through
 * selectTab and loadPage. Each tab caches its own list, and loadPage adds pages of 10 to it.
 * Follow state lives in profile.state, flipped after a successful follow or unfollow call and
 * drawn by updateFollowButton on both follow buttons.
 */
package com.obbevel.mygold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.FeedVideoItem;
import com.obbevel.mygold.service.UgcVideoServiceBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.SafeClickListener;
import com.obbevel.mygold.view.imageview.view.LoadImageView;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.event.LoginRequiredEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment {
    /**
     * Id of the profile being shown; after onParamsChanged it is never empty, since an empty value
     * is replaced by AppServer.getUid().
     */
    public String userId;
    /**
     * Filled from the loaded profile and passed along when the counts row opens the follow list,
     * so it stays null until loadProfile succeeds.
     */
    public String nickname;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public QuickAdapter adapter;
    /**
     * Set when a load-more page is requested and cleared by a refresh.
     */
    public boolean isLoadingMore = false;
    /**
     * Cache of the videos tab; its size is the offset of the next load-more request, and
     * refreshData resets it to an empty list.
     */
    public List<FeedVideoItem> videos;
    /**
     * Cache of the likes tab, kept exactly like videos.
     */
    public List<FeedVideoItem> likes;
    /**
     * Selected tab: 0 for videos, 1 for likes. Responses for any other tab only fill their cache
     * and leave the adapter alone.
     */
    public int currentTab = 0;
    /**
     * Last loaded profile; it stays null until loadProfile succeeds, and follow clicks are ignored
     * while it is null.
     */
    public UgcVideoServiceBackend.GetProfileRes profile;
    public boolean loaded = false;
    public View headerView;
    public TextView followButton;
    public TextView headerFollowButton;
    /**
     * True when userId equals the logged-in uid; refreshData uses it to show either the follow
     * buttons or the edit and message controls.
     */
    public boolean isSelf = false;
    public LinearLayout countsLayout;
    public TextView messageButton;
    public View editBackground;
    public TextView profileEditButton;
    public View rootView;
    /**
     * Follow source values sent with follow and unfollow calls; onParamsChanged turns null into an
     * empty string so isEmpty can be called on them without a null check.
     */
    public String followRefer = "";
    public String followScene = "";

    /**
     * Grid adapter for both tabs; BaseLoadMoreModule gives the load-more footer used by loadPage.
     */
    public static final class QuickAdapter extends BaseQuickAdapter<FeedVideoItem, BaseViewHolder> implements LoadMoreModule {
        public QuickAdapter() {
            // Layout id 0 is passed here because onCreateDefViewHolder supplies the real item
            // layout.
            super(0);
        }

        @Override
        public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @Override
        public void convert(BaseViewHolder helper, FeedVideoItem item) {
            // The thumbnail is only requested when the item has an image URL.
            if (!Strings.isNullOrEmpty(item.img)) {
                ImageView imageView = helper.getViewOrNull(com.obbevel.miaokan.R.id.image);
                Glide.with(getContext()).load(item.img)
                        .into(imageView);
            }

            // Shows the item's stars value in the count view.
            helper.setText(R.id.count, item.stars);
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createBaseViewHolder(parent, R.layout.list_item_profile_video);
        }
    }

    @Override
    public FragmentState saveState() {
        // Saves only the user id in param0.
        FragmentState state = new FragmentState();
        state.param0 = userId;
        return state;
    }

    @Override
    public void onParamsChanged(Object userIdParam, Object referParam, Object sceneParam) {
        final String oldId = this.userId;
        this.userId = (String) userIdParam;
        this.followRefer = (String) referParam;
        this.followScene = (String) sceneParam;
        // Null or empty refer and scene values both become "", which onFollowButtonClick uses to
        // decide whether to send a timestamp.
        if (Strings.isNullOrEmpty(followRefer)) {
            this.followRefer = "";
        }
        if (Strings.isNullOrEmpty(followScene)) {
            this.followScene = "";
        }

        if (Strings.isNullOrEmpty(userId)) {
            userId = AppServer.getUid();
        }

        // A viewer opening their own profile, whether by explicit id or by passing none, gets the
        // self layout.
        if (userId.equals(AppServer.getUid())) {
            // self profile
            isSelf = true;
        } else {
            isSelf = false;
        }
        // A login is only asked for when nobody is logged in and there is still no id to show;
        // otherwise the profile is loaded normally.
        if (!AppServer.hasBaseLogged() && Strings.isNullOrEmpty(userId)) {
            // not logged in: request a login first
            EventBus.getDefault().post(new LoginRequiredEvent(false));
        } else {
            // Data is reloaded only when the user id actually changed, so repeating onParamsChanged
            // with the same id sends no requests.
            if (!Strings.nullToEmpty(oldId).equals(userId)) {
                refreshData();
            }
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupStatusBar();
    }

    /**
     * Does nothing while the fragment is hidden. Otherwise it sets the status bar style through
     * StatusBarUtils and clears FLAG_FULLSCREEN so the status bar is shown.
     */
    public void setupStatusBar() {
        if (isHidden()) {
            return;
        }
        StatusBarUtils.setStatusBarDark(getActivity(), true);
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reapplies the status bar, because onResume does not run on a
        // hide/show switch.
        if (!hidden) {
            setupStatusBar();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set first: the private findViewById helper and every lookup below
        // depend on it.
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        recyclerView = findViewById(R.id.recycler_view);
        // Three-column grid of video thumbnails under a full-width header.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        adapter = new QuickAdapter();
        // The header is a list item, so it scrolls away with the grid; the scroll listener below
        // watches this to switch status bar overlays.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_header, recyclerView, false);
        adapter.addHeaderView(headerView);

        profileEditButton = headerView.findViewById(R.id.profile_edit);
        messageButton = headerView.findViewById(R.id.imessage);
        editBackground = headerView.findViewById(R.id.edit_background);
        countsLayout = headerView.findViewById(R.id.counts);

        View settingsButton = headerView.findViewById(R.id.settings);
        if (settingsButton != null) {
            settingsButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(getContext(), HelpActivity.class);
                    startActivity(intent);
                }
            });
        }
        countsLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                EventBus.getDefault().post(new GotoPageMessage("followlist", userId, nickname));
            }
        });
        messageButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                EventBus.getDefault().post(new GotoPageMessage("imessage", userId));
            }
        });
        profileEditButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onEditProfileClick();
            }
        });
        editBackground.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onEditProfileClick();
            }
        });

        // Two follow buttons share one id: one in the header and one looked up in the root layout.
        // Both run the same click handler and are both updated by updateFollowButton.
        headerFollowButton = headerView.findViewById(R.id.addFollow);
        followButton = findViewById(R.id.addFollow);
        headerFollowButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onFollowButtonClick();
            }
        });

        followButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onFollowButtonClick();
            }
        });

        findViewById(R.id.img_back1).setOnClickListener(this::onBackButton1Click);
        findViewById(R.id.img_back2).setOnClickListener(this::onBackButton2Click);

        final View statusBar1 = findViewById(R.id.head_statusbar1);
        final View statusBar2 = findViewById(R.id.head_statusbar2);

        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        // The header and footer stay visible when the list is empty and the empty view is shown.
        adapter.setFooterWithEmptyEnable(true);
        adapter.setHeaderWithEmptyEnable(true);
        // Load-more is not triggered when a page does not fill the screen, so a short first page
        // does not at once request a second one.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        adapter.setEmptyView(R.layout.list_item_empty);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Fades in statusBar1 while the header is attached and statusBar2 once it has scrolled out
        // of the window, over 200 ms. The check runs only when attachment changes, so scrolling in
        // place starts no new animations.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean attached = true;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (attached != headerView.isAttachedToWindow()) {
                    attached = headerView.isAttachedToWindow();
                    if (attached) {
                        statusBar1.setVisibility(View.VISIBLE);
                        statusBar1.animate().alpha(1f).setDuration(200).start();
                        statusBar2.setVisibility(View.INVISIBLE);
                        statusBar2.setAlpha(0f);
                    } else {
                        statusBar2.setVisibility(View.VISIBLE);
                        statusBar2.animate().alpha(1f).setDuration(200).start();
                        statusBar1.setVisibility(View.INVISIBLE);
                        statusBar1.setAlpha(0f);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Every grid item posts the same page message; the clicked position is not passed on.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            EventBus.getDefault().post(new GotoPageMessage("userVideos"));
        });

        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more always follows the tab that is selected when the footer fires.
                loadPage(currentTab, true);
            }
        });

        View videoTab = headerView.findViewById(R.id.videos);
        View likeTab = headerView.findViewById(R.id.likes);
        // The videos tab starts selected, matching the currentTab default of 0.
        videoTab.setSelected(true);
        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                likeTab.setSelected(false);
                // Selection is changed before selectTab runs, so the highlight moves at once even
                // if a network load follows.
                selectTab(0);
            }
        });
        likeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                videoTab.setSelected(false);
                selectTab(1);
            }
        });

        return rootView;
    }

    /**
     * Reselecting the current tab or opening a tab with an empty cache starts a fresh first page.
     * Switching to a tab that has cached items shows a new LinkedList copy of that cache without
     * any request. For example, with 12 cached likes and currentTab 0, selecting tab 1 shows the
     * 12 likes at once.
     */
    private void selectTab(int tab) {
        List<FeedVideoItem> items = null;
        if (tab == 0) {
            items = videos;
        } else if (tab == 1) {
            items = likes;
        }
        if (items == null) {
            items = new LinkedList<>();
        }

        if ((currentTab == tab || items.isEmpty())) {
            loadPage(tab, false);
        } else {
            adapter.setNewData(new LinkedList<>(items));
        }
        // currentTab is set after loadPage only enqueues its call, so the response, which arrives
        // later, is checked against the new tab.
        currentTab = tab;
    }

    /**
     * Returns early while there is no live activity. Views may not exist yet when this runs from
     * onParamsChanged, which is why each view is null-checked.
     */
    private void refreshData() {
        if ((getActivity() == null) || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        // Both caches are emptied first, so selectTab(0) below always finds an empty list and
        // loads page one of the videos tab.
        videos = new LinkedList<>();
        likes = new LinkedList<>();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        loadProfile();
        selectTab(0);
        if (headerFollowButton != null) {
            headerFollowButton.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);
        }
        if (followButton != null) {
            followButton.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);
        }
        if (profileEditButton != null) {
            profileEditButton.setVisibility(isSelf ? View.VISIBLE : View.INVISIBLE);
        }
        if (messageButton != null) {
            messageButton.setVisibility(isSelf ? View.VISIBLE : View.INVISIBLE);
        }
        if (editBackground != null) {
            editBackground.setVisibility(isSelf ? View.VISIBLE : View.INVISIBLE);
        }
        if (headerView != null) {
            View videoTab = headerView.findViewById(R.id.videos);
            View likeTab = headerView.findViewById(R.id.likes);
            // selectTab(0) has just set currentTab to 0, so the videos tab is highlighted here.
            if (currentTab == 0) {
                videoTab.setSelected(true);
                likeTab.setSelected(false);
            } else if (currentTab == 1) {
                likeTab.setSelected(true);
                videoTab.setSelected(false);
            }
        }
    }

    /**
     * Builds a 10-item request for the tab's list. A refresh starts at offset 0, and load-more
     * starts at the current cache size. For example, 23 cached videos give getUserVideos(userId,
     * 23, 10).
     */
    public final void loadPage(int tab, boolean loadMore) {
        if (loadMore) {
            if (!isLoadingMore) {
                isLoadingMore = true;
            }
        }

        boolean refresh = !loadMore;
        if (refresh) {
            isLoadingMore = false;
        }

        Call<List<FeedVideoItem>> videoCall = null;
        if (tab == 0) {
            // videos
            int offset = (videos == null) ? 0 : videos.size();
            if (refresh) {
                offset = 0;
            }
            videoCall = NetworkClients.getApiRetrofit()
                    .create(UgcVideoServiceBackend.class)
                    .getUserVideos(userId, offset, 10);
        } else if (tab == 1) {
            // likes
            int offset = (likes == null) ? 0 : likes.size();
            if (refresh) {
                offset = 0;
            }
            videoCall = NetworkClients.getApiRetrofit()
                    .create(UgcVideoServiceBackend.class)
                    .getUserLikes(userId, offset, 10);
        }
        if (videoCall != null) {
            videoCall.enqueue(new LifecycleSafeCallback<List<FeedVideoItem>>(getActivity()) {
                @Override
                public void handleResponse(Call<List<FeedVideoItem>> call, Response<List<FeedVideoItem>> response) {
                    // The refresh spinner is stopped before any early return, so it also stops for
                    // responses that belong to a tab no longer shown.
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful() && response.body() != null) {
                        if (tab == 0) {
                            // A refresh replaces the tab's cache and load-more adds to it;
                            // load-more also covers a null cache by creating one.
                            if (refresh) {
                                videos = new LinkedList<>();
                            } else {
                                if (videos == null) {
                                    videos = new LinkedList<>();
                                }
                            }
                            videos.addAll(response.body());
                        } else if (tab == 1) {
                            if (refresh) {
                                likes = new LinkedList<>();
                            } else {
                                if (likes == null) {
                                    likes = new LinkedList<>();
                                }
                            }
                            likes.addAll(response.body());
                        }
                        // A page for a tab that is no longer selected only updates that tab's
                        // cache.
                        if (tab != currentTab) {
                            return;
                        }
                        // A refresh resets the grid to this page and load-more adds the page to
                        // the end of it.
                        if (refresh) {
                            adapter.setNewData(response.body());
                        } else {
                            adapter.addData(response.body());
                        }
                        if (loadMore) {
                            // A page shorter than the page size of 10 marks the end of the list.
                            // For example, 10 items keep load-more open, while 4 or 0 items end
                            // it.
                            if (response.body().isEmpty() || response.body().size() < 10) {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }
                    } else {
                        // A failed load-more is reported to the load-more module before the error
                        // toast.
                        if (loadMore) {
                            adapter.getLoadMoreModule().loadMoreFail();
                        }
                        ToastUtils.show(getActivity(), "网络异常：" + response.message());
                    }
                }

                @Override
                public void handleFailure(Call<List<FeedVideoItem>> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    // A network failure also fails a pending load-more; only the toast is skipped
                    // for a canceled call.
                    if (loadMore) {
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                    if ((t instanceof IOException) && "Canceled".equals(t.getMessage())) {
                        // a canceled call is not reported
                    } else {
                        ToastUtils.show(getActivity(), "网络异常：" + t.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Requests the profile for userId and fills the header from it. On success it also stores
     * profile and nickname, which the follow and follow-list actions depend on.
     */
    public final void loadProfile() {
        NetworkClients.getApiRetrofit()
                .create(UgcVideoServiceBackend.class)
                .getProfile(userId)
                .enqueue(new LifecycleSafeCallback<UgcVideoServiceBackend.GetProfileRes>(getActivity()) {
                    @Override
                    public void handleFailure(Call<UgcVideoServiceBackend.GetProfileRes> call, Throwable t) {
                        ToastUtils.show(getActivity(), "网络异常：" + t.getLocalizedMessage());
                    }

                    @Override
                    public void handleResponse(Call<UgcVideoServiceBackend.GetProfileRes> call, Response<UgcVideoServiceBackend.GetProfileRes> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            profile = response.body();
                            // With an avatar URL, the avatar view gets it through Glide and the
                            // header image gets it through LoadImageView.setImage. Without one,
                            // both show the default portrait.
                            if (!Strings.isNullOrEmpty(profile.avatar)) {
                                ImageView imageView = headerView.findViewById(R.id.avatar);
                                Glide.with(ProfileFragment.this)
                                        .load(profile.avatar)
                                        .into(imageView);
                                LoadImageView loadImageView = (LoadImageView) headerView.findViewById(R.id.header);
                                loadImageView.setImage(ProfileFragment.this.profile.avatar);
                            } else {
                                ImageView image = headerView.findViewById(R.id.avatar);
                                image.setImageResource(R.drawable.profile_portrait_default);

                                ImageView header = headerView.findViewById(R.id.header);
                                header.setImageResource(R.drawable.profile_portrait_default);
                            }
                            ((TextView) headerView.findViewById(R.id.nickname)).setText(profile.nickname);
                            nickname = profile.nickname;

                            TextView userdesc = (TextView) headerView.findViewById(R.id.userdesc);
                            // An empty description hides the view with GONE so it takes no space
                            // in the header.
                            if (!Strings.isNullOrEmpty(profile.desc)) {
                                userdesc.setVisibility(View.VISIBLE);
                                userdesc.setText(profile.desc);
                            } else {
                                userdesc.setVisibility(View.GONE);
                                userdesc.setText("");
                            }

                            ((TextView) findViewById(R.id.nickname1)).setText(profile.nickname);
                            ((TextView) headerView.findViewById(R.id.userId)).setText("编号:" + userId);
                            ((TextView) headerView.findViewById(R.id.followers)).setText(profile.follower);
                            ((TextView) headerView.findViewById(R.id.followed)).setText(profile.follow);
                            ((TextView) headerView.findViewById(R.id.videos)).setText("作品 " + profile.video);
                            ((TextView) headerView.findViewById(R.id.likes)).setText("喜欢 " + profile.stars);
                            // The follow buttons are redrawn last, once profile holds the freshly
                            // loaded state.
                            updateFollowButton();
                        } else {
                            ToastUtils.show(getActivity(), "网络异常：" + response.message());
                        }
                    }
                });
    }

    public final void onFollowButtonClick() {
        // Logged-out users are sent to login before any other check.
        if (!AppServer.hasBaseLogged()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            return;
        }

        // Nothing happens on one's own profile or before the profile has loaded, since the follow
        // state is unknown until then.
        if (userId == null || isSelf || profile == null) {
            return;
        }

        // The timestamp is in seconds, e.g. 12345678 ms gives 12345. It is sent as 0 when either
        // the scene or refer value is empty.
        long now = System.currentTimeMillis() / 1000;
        if (followScene.isEmpty() || followRefer.isEmpty()) {
            now = 0;
        }

        Call<Void> call;
        // A state of 0 sends follow; any other value sends unfollow.
        if (profile.state == 0) {
            call = NetworkClients.getApiRetrofit().create(UgcVideoServiceBackend.class).follow(userId, followScene, followRefer, now);
        } else {
            call = NetworkClients.getApiRetrofit().create(UgcVideoServiceBackend.class).unFollow(userId, followScene, followRefer, now);
        }
        call.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ToastUtils.showText(getContext(), "网络异常，请稍候再试");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // The local state flips only after the server accepts the call, so a failed
                    // request leaves the buttons as they were.
                    profile.state = profile.state == 0 ? 1 : 0;
                    updateFollowButton();
                } else {
                    ToastUtils.showText(getContext(), "网络异常，请稍候再试");
                }
            }
        });
    }

    public final void onEditProfileClick() {
        Intent intent = new Intent(getContext(), EditProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Skips work when the profile is missing or the activity is gone. Otherwise it gives both
     * follow buttons the same look: state 0 gets the enabled background with white text, and any
     * other state gets the disabled background with gray text.
     */
    public final void updateFollowButton() {
        if (profile == null || getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        if (profile.state == 0) {
            headerFollowButton.setBackgroundResource(R.drawable.list_item_task_normal_button_enable);
            followButton.setBackgroundResource(R.drawable.list_item_task_normal_button_enable);
            headerFollowButton.setText("+ 关注");
            followButton.setText("+ 关注");
            headerFollowButton.setTextColor(getResources().getColor(com.obbevel.miaokan.R.color.white));
            followButton.setTextColor(getResources().getColor(com.obbevel.miaokan.R.color.white));
        } else {
            headerFollowButton.setBackgroundResource(R.drawable.list_item_task_normal_button_disable);
            followButton.setBackgroundResource(R.drawable.list_item_task_normal_button_disable);

            headerFollowButton.setText("已关注");
            followButton.setText("已关注");
            headerFollowButton.setTextColor(getResources().getColor(R.color.gray));
            followButton.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Looks up views only inside rootView, so it can be used only after onCreateView has inflated
     * the layout.
     */
    private final <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    private void onBackButton1Click(View v) {
        goBack();
    }

    private void onBackButton2Click(View v) {
        goBack();
    }

    @Override
    public void onLogin(LoginEvent loginEvent) {
        super.onLogin(loginEvent);
        // After a login, isSelf and the follow state may differ, so the whole profile is reloaded.
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
