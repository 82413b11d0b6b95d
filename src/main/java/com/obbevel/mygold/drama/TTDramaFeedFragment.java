/*
 * Shows a vertically paged feed of short dramas: the first visible item plays inline through a
 * drama SDK detail widget, and a draw-feed video ad can be spliced in as a placeholder item.
 * Loading starts from the adapter's load-more listener. loadDramas asks the app backend for drama
 * ids, and DramaListCallback resolves them through DJXSdk.requestDrama; when that yields nothing,
 * requestDramas pages the SDK's full catalogue instead. Every load outcome ends in
 * hideLoadingAndRefresh, which picks the current drama with updateCurrentDrama and may start
 * loadDrawAd. Rebinding the current item calls playDrama, which rebuilds detailWidget inside the
 * single shared previewContainer, and paging offsets are persisted in MMKV so the feed resumes
 * where it stopped.
 */
package com.obbevel.mygold.drama;

import com.obbevel.mygold.utils.AppLog;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.djx.DJXPlaySpeedScope;
import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.primitives.Longs;
import com.google.gson.Gson;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.RewardMainCoverView;
import com.obbevel.mygold.ad.VideoAdOptionUtil;
import com.obbevel.mygold.chat.AdEventTracker;
import com.obbevel.mygold.dialog.DialogFinishCallback;
import com.obbevel.mygold.message.DramaUnlockMessage;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.ActivityUtils;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.DramaSdkManager;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Refreshable;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.ViewPagerLayoutManager;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.obbevel.mygold.event.AppInitedEvent;
import com.obbevel.mygold.event.EggShowEvent;
import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.event.LoginRequiredEvent;
import com.obbevel.mygold.event.PauseByAdEvent;
import com.obbevel.mygold.event.ResumeFromAdEvent;
import com.obbevel.mygold.event.SdkInitedEvent;
import com.obbevel.mygold.event.VideoContinueEvent;
import com.obbevel.mygold.event.VideoPauseEvent;
import com.obbevel.mygold.event.VideoPlayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ads.AdEcpmFormatter;

/**
 * Implements Refreshable so a host can call refresh(), which forces the visible drama's player to
 * be rebuilt.
 */
public class TTDramaFeedFragment extends BaseFragment implements Refreshable {
    /**
     * Filled by DramaListCallback from the backend list, keyed by the parsed numeric drama id. Its
     * entries supply the starting episode in playDrama and the reward text in convert, and
     * requestDramas uses it to drop catalogue dramas the backend already supplied.
     */
    public Map<Long, ReadTimerBackend.DramaInfo> dramaInfoById = new HashMap<>();
    // Marker item that stands for the draw ad slot in the list
    public static final DJXDrama placeholderDrama = new DJXDrama();
    public View rootView;
    public FrameLayout previewContainer;
    public DramaItemAdapter dramaAdapter;
    public ViewPagerLayoutManager pagerLayoutManager;
    public RecyclerView dramaList;
    public SwipeRefreshLayout swipeLayout;
    public View loadingView;
    public View guideView;
    public RewardMainCoverView coverView;
    /**
     * The drama whose list item hosts the player, matched against items by id rather than by
     * reference.
     */
    public DJXDrama currentDrama;
    /**
     * Zero means the catalogue page has not yet been read from the MMKV key dramaFeedNextLoad.
     */
    public int feedPage = 0;
    /**
     * Makes only the first backend request of this fragment send refreshFlag 1; later ones send 0.
     */
    public boolean firstLoad = true;
    public boolean pendingRefresh = false;
    /**
     * Delayed task that opens the next episode after a completion; any scroll-state change or
     * onDestroyView removes it.
     */
    public Runnable pendingTask;
    public boolean initialized = false;
    /**
     * Set by onDJXVideoCompletion; applyVideoSettings only shows the open tip while it is false.
     */
    public boolean tipShown = false;
    /**
     * Set by onHide and cleared by onShow; while true, updateCurrentDrama will not switch or
     * rebuild the player.
     */
    public boolean playbackPaused;

    /**
     * Offset into the backend drama list; zero triggers a read of the saved dramaFromRemotePos
     * value on the next load.
     */
    public int remotePos = 0;
    public String drawAdCode;
    /**
     * Minimum gap between draw ad loads; loadDrawAd uses 30 seconds when it is zero or negative.
     */
    public int adIntervalSeconds;
    /**
     * Reward per episode in units of one ten-thousandth; convert multiplies it by the episode
     * count when the backend gives no reward text.
     */
    public int rewardPerDrama;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tt_drama_feed, container, false);

        // Built in code rather than inflated so playDrama can move this one view between recycled
        // item containers. The fixed id is the target that attachDramaFragment replaces into.
        previewContainer = new FrameLayout(getContext());
        previewContainer.setId(R.id.drama_preview_player2);

        coverView = findLayoutView(R.id.cover);
        coverView.setStartState(false);
        coverView.setScene("dramaFeed");
        coverView.setFloatButtonsBottom(220);
        loadingView = rootView.findViewById(R.id.loading);
        guideView = rootView.findViewById(R.id.guide);
        guideView.setOnClickListener(v -> {
            // Saves the dismissal under the drama_guide key before hiding the guide overlay.
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("drama_guide", 1).commit();
            guideView.setVisibility(View.GONE);
        });
        swipeLayout = findLayoutView(R.id.swipeLayout);
        // Stops the spinner at once and does not reload the list; it only re-checks the current
        // drama and tries to load a draw ad.
        swipeLayout.setOnRefreshListener(() -> {
            coverView.refreshState("dropDownRefresh");
            swipeLayout.setRefreshing(false);
            hideLoadingAndRefresh();
        });
        dramaList = findLayoutView(R.id.dramas);
        dramaAdapter = new DramaItemAdapter(null);
        GridLayoutManager lm = new GridLayoutManager(getContext(), 2);
        // A vertical pager layout, so each drama item fills a page and the first visible position
        // is the one that plays.
        pagerLayoutManager = new ViewPagerLayoutManager(getContext(), RecyclerView.VERTICAL);
        dramaList.setLayoutManager(pagerLayoutManager);
        dramaList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll, even one that has only just started, cancels the pending jump to the
                // next episode, so a user who swipes away after a completion stays in the feed.
                if (pendingTask != null) {
                    rootView.removeCallbacks(pendingTask);
                    pendingTask = null;
                }
                // Acts only once scrolling settles; force is false, so landing back on the same
                // drama does not rebuild its player.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateCurrentDrama(false);
                }
            }
        });
        dramaList.setAdapter(dramaAdapter);
        dramaAdapter.setFooterViewAsFlow(true);
        dramaAdapter.getLoadMoreModule().setEnableLoadMore(true);
        dramaAdapter.setFooterWithEmptyEnable(true);
        dramaAdapter.setHeaderWithEmptyEnable(true);
        // With a list too short to fill the screen, the load-more module does not trigger
        // loadDramas on its own; loading begins through loadMoreToLoading calls instead.
        dramaAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        dramaAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadDramas);
        dramaAdapter.addChildClickViewIds(R.id.addFollow, R.id.button);

        // The placeholder ad item is skipped in both branches because it has no drama data to open
        // or follow.
        dramaAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (view1.getId() == R.id.button) {
                DJXDrama drama = dramaAdapter.getItemOrNull(position);
                if (drama != null && drama != placeholderDrama) {
                    reportEvent("onItemClick", "DramaList", ImmutableMap.of("data", new Gson().toJson(drama)));
                    if (getContext() != null)
                        DramaHistory.openPlayer(getContext(), new DramaItem(drama), 2, null);
                }
            } else if (view1.getId() == R.id.addFollow) {
                // Following needs a base login; without one a LoginRequiredEvent asks another
                // component to prompt for it.
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                } else {
                    DJXDrama drama = dramaAdapter.getItemOrNull(position);
                    if (drama != null && drama != placeholderDrama) {
                        // Sends the drama id as a string together with its title. Only a
                        // successful response shows a toast, and failures are silently dropped.
                        NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).like("tt", drama.id + "", "1", drama.title).enqueue(new Callback<Void>() {
                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {

                            }

                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    ToastUtils.showToast(getActivity(), "已将本剧集加入最近观看列表");
                                }
                            }
                        });
                    }
                }
            }
        });
        // Starts the drama SDK here only when the ad SDK is ready and the drama SDK has not
        // started yet.
        if (TTAdSdk.isSdkReady() && !DJXSdk.isStartSuccess()) {
            DramaSdkManager.init("TTDramaFeedFragment.onCreateView");
        }
        initialized = true;

        // When the SDK is already running, the first page loads right away; otherwise the
        // AppInitedEvent with state 1 starts it later.
        if (DJXSdk.isStartSuccess()) {
            dramaAdapter.getLoadMoreModule().loadMoreToLoading();
        }
        return rootView;
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowEggMessage(EggShowEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInited(SdkInitedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInited(AppInitedEvent event) {
        // State 1 is the signal to begin the first load once initialisation has finished after
        // this view was created.
        if (event.state == 1) {
            dramaAdapter.getLoadMoreModule().loadMoreToLoading();
        }
    }

    @Override
    public void onLogin(LoginEvent event) {
        super.onLogin(event);
        coverView.refreshState("onLogin");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // After a login, a fresh feed play event is announced so the reward timer side sees this
        // scene as active.
        if (event.isLogin()) {
            postDramaFeedEvent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DramaUnlockMessage event) {
    }

    public void postDramaFeedEvent() {
        // Posts a generic play event with scene dramaFeed, empty ids and a duration of 60 * 1000 =
        // 60000 ms.
        EventBus.getDefault().post(new VideoPlayEvent("", "dramaFeed", "", "", 60 * 1000));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlayMessage(VideoPlayEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseByAd(PauseByAdEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeFromAd(ResumeFromAdEvent event) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void refresh() {
        coverView.refreshState("refresh");
        // Passes force true so the same drama's player is rebuilt; a hidden fragment is skipped.
        if (!isHidden())
            updateCurrentDrama(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHide() {
        super.onHide();
        pauseDramaPlayback();
    }

    /**
     * Sets the flag first so that scroll callbacks arriving in the meantime cannot restart
     * playback. The widget's fragment is paused and removed while detailWidget itself is kept, and
     * resumeDramaPlayback later rebuilds it. The displayed draw ad may interrupt video only while
     * its view is attached, and only when a widget exists.
     */
    private void pauseDramaPlayback() {
        playbackPaused = true;
        if (detailWidget != null) {
            Fragment f = detailWidget.getFragment();

            if (f != null) {
                f.onPause();
                getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
            }

            TTDrawFeedAd drawAd = displayedDrawAd;
            if (drawAd != null && drawAd.getAdView() != null && drawAd.getAdView().isAttachedToWindow()) {
                drawAd.setCanInterruptVideoPlay(true);
            }
        }
    }

    @Override
    public void onShow() {
        resumeDramaPlayback();
    }

    /**
     * Clears the pause flag before updateCurrentDrama(true), which would otherwise return early.
     * The forced update rebinds the current item, whose convert calls playDrama to recreate the
     * widget removed in pauseDramaPlayback.
     */
    private void resumeDramaPlayback() {
        playbackPaused = false;
        refreshStatusBar();
        coverView.refreshState("resumeVideo");
        if (detailWidget != null) {
            updateCurrentDrama(true);
        }

        // Unlike the pause path, this runs even when there is no widget, so an attached ad goes
        // back to not interrupting video.
        TTDrawFeedAd drawAd = displayedDrawAd;
        if (drawAd != null && drawAd.getAdView() != null && drawAd.getAdView().isAttachedToWindow()) {
            drawAd.setCanInterruptVideoPlay(false);
        }
        postDramaFeedEvent();
    }

    @Override
    public void onParamsChanged(Object param0, Object param1, Object param2) {
        coverView.refreshState("changeState");
    }

    @Override
    public FragmentState saveState() {
        // Returns an empty state; nothing from this fragment is carried over.
        return new FragmentState();
    }

    @Override
    public void onDestroyView() {
        // Cancels the delayed next-episode open, destroys the widget and both ads, then clears
        // drawAdReady. Without that reset, a rebuilt view could insert a placeholder for an ad
        // that no longer exists.
        if (pendingTask != null) {
            rootView.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        if (detailWidget != null) {
            detailWidget.destroy();
            detailWidget = null;
        }
        if (displayedDrawAd != null) {
            displayedDrawAd.destroy();
            displayedDrawAd = null;
        }
        if (loadedDrawAd != null) {
            loadedDrawAd.destroy();
            loadedDrawAd = null;
        }
        drawAdReady = false;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The widget's fragment is a child of this one, so it receives the hidden change
        // explicitly here.
        if (detailWidget != null) {
            if (detailWidget.getFragment() != null) {
                detailWidget.getFragment().onHiddenChanged(hidden);
            }
        }
    }

    /**
     * Asks the backend only when the drama SDK has started; otherwise it ends load-more and still
     * runs hideLoadingAndRefresh so the loading view goes away.
     */
    private void loadDramas() {
        boolean loadedRemote = false;
        if (DJXSdk.isStartSuccess()) {
            if (remotePos == 0) {
                // The saved offset is read only while remotePos is zero, so a running session
                // keeps its in-memory position.
                remotePos = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt("dramaFromRemotePos", 0);
            }
            int refreshFlag = 0;
            if (firstLoad) {
                refreshFlag = 1;
                firstLoad = false;
            }
            // Requests 3 entries from remotePos. The callback is built with refresh false, so
            // results are appended to the list.
            NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).getDramasV2(remotePos, 3, refreshFlag).enqueue(new DramaListCallback(this, getActivity(), false));
            loadedRemote = true;
        }

        if (!loadedRemote) {
            dramaAdapter.getLoadMoreModule().loadMoreEnd();
            swipeLayout.setRefreshing(false);
            hideLoadingAndRefresh();
        }
    }

    /**
     * Fallback that pages the SDK's whole catalogue, 2 dramas per request, starting from the saved
     * page (default 1). The page is saved before it is incremented, so after a restart the last
     * page is fetched again. For example, with feedPage 4 the value 4 is stored and the next call
     * asks for page 5.
     */
    public final void requestDramas(boolean refresh) {
        if (feedPage == 0) {
            feedPage = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt("dramaFeedNextLoad", 1);
        }
        DJXSdk.service().requestAllDrama(feedPage, 2, false, new IDJXService.IDJXCallback<List<? extends DJXDrama>>() {
            @Override
            public void onSuccess(List<? extends DJXDrama> djxDramas, @Nullable DJXOthers djxOthers) {
                for (DJXDrama dd : djxDramas) {
                    AppLog.log("DPDramaType:" + dd.type);
                }
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("dramaFeedNextLoad", feedPage).commit();
                feedPage++;
                List<DJXDrama> toAdd = new LinkedList<>();
                for (DJXDrama drama : djxDramas) {
                    // Drops dramas that came from the backend list, since those were already added
                    // through DramaListCallback.
                    if (dramaInfoById.get(drama.id) == null) {
                        toAdd.add(drama);
                    }
                }
                if (refresh) {
                    dramaAdapter.setList(toAdd);
                } else {
                    dramaAdapter.addData(toAdd);
                }

                // An empty page means the catalogue is exhausted: the saved page resets to 1 and
                // load-more is marked as ended.
                if (djxDramas.isEmpty()) {
                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("dramaFeedNextLoad", 1).commit();
                    dramaAdapter.getLoadMoreModule().loadMoreEnd();
                    swipeLayout.setRefreshing(false);
                    hideLoadingAndRefresh();
                } else {
                    dramaAdapter.getLoadMoreModule().loadMoreComplete();
                    swipeLayout.setRefreshing(false);
                    hideLoadingAndRefresh();
                }
            }

            @Override
            public void onError(@NonNull DJXError djxError) {
                // An SDK error ends load-more, so no further pages are requested until the
                // adapter's load state is reset.
                reportEvent("onError", "requestAllDrama", ImmutableMap.of("code", "" + djxError.code, "error", "" + djxError.msg));

                dramaAdapter.getLoadMoreModule().loadMoreEnd();
                swipeLayout.setRefreshing(false);
                hideLoadingAndRefresh();
            }
        });
    }

    /**
     * Common ending for every load path: hides the loading view, picks the drama to play and tries
     * to fetch a draw ad.
     */
    private void hideLoadingAndRefresh() {
        loadingView.setVisibility(View.GONE);
        updateCurrentDrama(false);

        loadDrawAd();
    }

    /**
     * At most one widget exists; playDrama destroys the old one before creating the next.
     */
    public IDJXWidget detailWidget;

    /**
     * Runs from a posted callback, so it checks again that the activity is alive and that the
     * container is still attached before replacing the child fragment; commitAllowingStateLoss
     * avoids an exception if state was already saved.
     */
    public final void attachDramaFragment(Fragment fragment) {
        if (!ActivityUtils.isActivityAlive(getActivity())) return;
        if (previewContainer == null || !previewContainer.isAttachedToWindow()) return;

        getChildFragmentManager().beginTransaction().replace(previewContainer.getId(), fragment).commitAllowingStateLoss();
    }

    /**
     * Rebuilds the SDK detail widget for the drama and moves previewContainer into the given item
     * container. The fragment is attached on the next UI pass through attachDramaFragment.
     */
    public final void playDrama(DJXDrama drama, FrameLayout container) {
        if (!DJXSdk.isStartSuccess()) return;
        if (drama == null) return;

        ReadTimerBackend.DramaInfo dramaInfo = dramaInfoById.get(drama.id);
        // A backend position above 0 overrides the episode the drama starts from.
        if (dramaInfo != null && dramaInfo.pos > 0) {
            drama.index = dramaInfo.pos;
        }

        if (detailWidget != null) {
            detailWidget.destroy();
            detailWidget = null;
        }
        // Always true here, since any previous widget was just destroyed and set to null.
        if (detailWidget == null) {
            //基础配置项
            DJXDramaDetailConfig djxDramaDetailConfig = DJXDramaDetailConfig.obtain(
                    DJXDramaUnlockAdMode.MODE_SPECIFIC,
                    1,
                    new DramaUnlockListener())
                    .setBottomOffset(0) // 不使用边距
                    .hideTopInfo(true) // 隐藏顶部信息栏
                    .listener(new IDJXDramaListener() {

                        @Override
                        public void onDJXVideoPlay(Map<String, Object> params) {
                            super.onDJXVideoPlay(params);
                            Log.i("newgame", "onDJXVideoPlay");
                            // video_duration is parsed as whole seconds and sent on in
                            // milliseconds, so "45" becomes 45000; a value that does not parse
                            // leaves it at 0.
                            Object videoDuration = params.get("video_duration");
                            int durationInSeconds = 0;
                            if (videoDuration != null) {
                                try {
                                    durationInSeconds = Integer.parseInt(videoDuration.toString());
                                } catch (Exception ignored) {
                                }
                            }
                            Object groupId = params.get("group_id");
                            EventBus.getDefault().post(new VideoPlayEvent("", "dramaFeed", new Gson().toJson(params), groupId.toString(), durationInSeconds * 1000));
                            try {
                                reportEvent("view", "drama", buildPlayParams(params));
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onDJXPageChange(int fromPage, Map<String, Object> params) {
                            Log.i("newgame", "onDJXPageChange");
                            super.onDJXPageChange(fromPage, params);
                            // Each page change re-applies the play speed and may show the open
                            // tip.
                            applyVideoSettings();
                        }

                        @Override
                        public void onDJXVideoPause(Map<String, Object> params) {
                            Log.i("newgame", "onDJXVideoPause");
                            Object groupId = params.get("group_id");
                            EventBus.getDefault().post(new VideoPauseEvent(groupId.toString()));
                        }

                        @Override
                        public void onDJXVideoContinue(Map<String, Object> params) {
                            Log.i("newgame", "onDJXVideoContinue");
                            Object groupId = params.get("group_id");
                            EventBus.getDefault().post(new VideoContinueEvent(groupId.toString()));
                        }

                        @Override
                        public void onDJXVideoOver(Map<String, Object> params) {
                            Log.i("newgame", "onDJXVideoOver");
                            try {
                                String videoId = params.get("group_id").toString();
                                // The stop position is percent of duration using integer math, so
                                // percent 50 with duration 120 gives 60. A missing or non-numeric
                                // key throws, and the whole report is skipped by the catch.
                                int time = Integer.valueOf(params.get("percent").toString());
                                int duration = Integer.valueOf(params.get("duration").toString());
                                int pos = time * duration / 100;
                                reportEvent("stopplay", "drama", ImmutableMap.of("key", Strings.nullToEmpty(videoId), "src", Strings.nullToEmpty(videoId), "rid", Strings.nullToEmpty(""), "pos", Long.toString(pos), "duration", Long.toString(duration), "dramaId", "" + params.get("drama_id"), "dramaPos", "" + params.get("index")));
                                Reporter.flush();
                                AdEventTracker.onPlayEnd(getActivity());
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void onDJXVideoCompletion(Map<String, Object> params) {
                            super.onDJXVideoCompletion(params);
                            // Setting the flag stops applyVideoSettings from showing the open tip
                            // on the following page changes.
                            tipShown = true;

                            Log.i("newgame", "onDJXVideoCompletion");

                            if (coverView != null) {
                                coverView.onDramaCompleted(drama, new DialogFinishCallback() {
                                    @Override
                                    public void onFinish() {
                                    }
                                });
                            }

                            ToastUtils.showToast(getActivity(), "即将播放下一集");
                            reportEvent("completed", "drama", buildPlayParams(params));
                            // Reports the finished episode, and a non-null response body's auto
                            // action is relayed as a GotoPageMessage tagged dramaFeedTT; failures
                            // are ignored.
                            NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).dramaVideoCompleted("tt", drama.id + "", drama.index, drama.total, drama.title, drama.type, "feed", "").enqueue(new Callback<ReadTimerBackend.VideoHomeInfoRes>() {
                                @Override
                                public void onFailure(Call<ReadTimerBackend.VideoHomeInfoRes> call, Throwable t) {

                                }

                                @Override
                                public void onResponse(Call<ReadTimerBackend.VideoHomeInfoRes> call, Response<ReadTimerBackend.VideoHomeInfoRes> response) {
                                    ReadTimerBackend.VideoHomeInfoRes res = response.body();
                                    if (res != null) {
                                        GotoPageMessage message = new GotoPageMessage(res.autoAction, res.autoParam0, res.autoParam1, res.autoParam2, "dramaFeedTT");
                                        EventBus.getDefault().post(message);
                                    }
                                }
                            });

                            // Only one delayed open is scheduled at a time; it opens the full
                            // player at the next index after 2000 ms unless a scroll-state change
                            // removes it first.
                            if (pendingTask == null) {
                                pendingTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getContext() != null) {
                                            DramaHistory.openPlayer(getContext(), new DramaItem(drama), drama.index + 1, null);
                                        }
                                    }
                                };
                                rootView.postDelayed(pendingTask, 2000);
                            }
                            // Paused after a completion, so the widget does not move on to a locked episode and ask for
                            // its own unlock while the player opened above asks too.
                            pauseChildFragment(detailWidget.getFragment());
                        }

                    });
            // The widget is created before the null checks below, so if there is no fragment or no
            // container it exists but is never attached.
            DJXWidgetDramaDetailParams detailParams = DJXWidgetDramaDetailParams.obtain(drama.id, 1, djxDramaDetailConfig);
            detailWidget = DJXSdk.factory().createDramaDetail(detailParams);
            Fragment fragment = detailWidget.getFragment();
            if (fragment == null) return;
            if (container == null) return;


            // previewContainer is first detached from any earlier item, because a view can have
            // only one parent and addView would otherwise throw.
            container.removeAllViews();
            ViewParent prevParent = previewContainer.getParent();
            if (prevParent != null) {
                ((ViewGroup) prevParent).removeView(previewContainer);
            }

            ViewGroup.LayoutParams cardLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(previewContainer, cardLayoutParams);
            previewContainer.setId(R.id.drama_preview_player2);

            // Posted so that the fragment is attached only after the container is in the window;
            // attachDramaFragment checks this again.
            container.post(() -> {
                attachDramaFragment(fragment);
            });
        }
    }

    /**
     * The generic return type lets callers assign the result to any View subtype without a cast.
     */
    private final <T extends View> T findLayoutView(int id) {
        return rootView.findViewById(id);
    }



    private void applyVideoSettings() {
        if (coverView == null || coverView.getHomeInfo() == null)
            return;
        // A speed above 0 from the cover view's home info is applied across the whole drama, not
        // just one episode.
        if (coverView.getHomeInfo().videoSpeed > 0) {
            if (detailWidget != null)
                detailWidget.setSpeedPlay(coverView.getHomeInfo().videoSpeed, DJXPlaySpeedScope.DJX_VIDEO_SPEED_SCOPE_DRAMA);
        }
        if (!tipShown) {
            // Only a non-blank tip is shown. The flag is left false here, so the tip shows again
            // on every page change until a completion sets it true.
            if (!coverView.getHomeInfo().videoOpenTip.isEmpty() && !coverView.getHomeInfo().videoOpenTip.isBlank()) {
                ToastUtils.showTip(getActivity(), coverView.getHomeInfo().videoOpenTip);
            }
            tipShown = false;
        }
    }

    /**
     * While a rendered ad waits to be displayed, this only makes sure a placeholder sits right
     * after the first visible item and returns without touching the player. Otherwise it picks the
     * first visible drama and rebinds its item, whose convert starts playback.
     */
    public final void updateCurrentDrama(boolean force) {
        if (loadedDrawAd != null && drawAdReady) {
            int firstVisibleItem = pagerLayoutManager.findFirstVisibleItemPosition();
            DJXDrama nextItem = dramaAdapter.getItemOrNull(firstVisibleItem + 1);
            // Skipped when the next item or the visible item is already the placeholder, so
            // repeated calls do not stack several ad slots.
            if (nextItem != placeholderDrama && placeholderDrama != dramaAdapter.getItemOrNull(firstVisibleItem)) {
                dramaAdapter.addData(firstVisibleItem + 1, placeholderDrama);
            }
            return;
        }

        if (!rootView.isAttachedToWindow()) return;
        if (playbackPaused) return;
        if (isHidden()) return;

        int firstVisibleItem = pagerLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItem < 0) return;
        // Positions past the end are clamped to the item count, which getItemOrNull turns into
        // null; for example, 7 with 5 items becomes 5, and the method returns.
        if (firstVisibleItem >= dramaAdapter.getItemCount()) firstVisibleItem = dramaAdapter.getItemCount();

        DJXDrama drama = dramaAdapter.getItemOrNull(firstVisibleItem);
        if (drama == placeholderDrama) {
            return;
        }
        if (drama == null) return;
        // Without force, staying on the same drama id keeps the running player.
        if (!force && currentDrama != null && drama.id == currentDrama.id) return;

        currentDrama = drama;
        // Rebinding goes through convert, which calls playDrama because the item now matches
        // currentDrama.
        dramaAdapter.notifyItemChanged(firstVisibleItem);

    }

    /**
     * Loads one draw ad when the ad SDK is initialised, the backend has supplied an ad code, no
     * loaded ad is waiting and the interval has passed since the last attempt.
     */
    public final void loadDrawAd() {
        if (!TTAdSdk.isInitSuccess()) return;

        if (Strings.isNullOrEmpty(drawAdCode)) return;
        String codeId = drawAdCode;
        int intervalSeconds = adIntervalSeconds;
        if (intervalSeconds <= 0) intervalSeconds = 30;

        if (loadedDrawAd != null) return;
        // Throttles loads by uptime; with a 30-second interval and the last attempt at 100000 ms,
        // nothing loads before 130000 ms.
        if (SystemClock.elapsedRealtime() < lastAdLoadTime + intervalSeconds * 1000L) return;

        adRequested = true;
        lastAdLoadTime = SystemClock.elapsedRealtime();
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(getActivity());

        AppServer.updateAdConfig();
        adNativeLoader.loadDrawFeedAd(new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(DensityUtils.getScreenWidth(getContext()), DensityUtils.getScreenHeight(getContext()) - 95)
                .setAdCount(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(false)
                        .setBidNotify(true)
                        .setExtraObject("key_gdt_video_option", VideoAdOptionUtil.getSlotGDTOption())
                        .build()).build(), new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                reportEvent("onAdLoadFail", "tryLoadDrawAd", ImmutableMap.of("error", Strings.nullToEmpty(message)));
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                // An empty result is ignored, so another attempt can start only after the interval
                // has passed again.
                if (ads.size() == 0) {
                    return;
                }

                // Only the first ad is kept. It is not ready until rendering succeeds, which is
                // what updateCurrentDrama and convert check.
                loadedDrawAd = ads.get(0);
                drawAdReady = false;
                // The listeners reach the ad through a weak reference so that they do not keep a
                // destroyed ad alive.
                WeakReference<TTDrawFeedAd> draw = new WeakReference<>(loadedDrawAd);
                adRequested = false;

                loadedDrawAd.setExpressRenderListener(new MediationExpressRenderListener() {
                    @Override
                    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                        // Marks the ad ready and inserts the placeholder after the visible item,
                        // using the same duplicate checks as updateCurrentDrama.
                        int firstVisibleItem = pagerLayoutManager.findFirstVisibleItemPosition();
                        drawAdReady = true;
                        DJXDrama nextItem = dramaAdapter.getItemOrNull(firstVisibleItem + 1);
                        if (nextItem != placeholderDrama && placeholderDrama != dramaAdapter.getItemOrNull(firstVisibleItem))
                            dramaAdapter.addData(firstVisibleItem + 1, placeholderDrama);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Clearing the ad lets a later loadDrawAd try again once the interval has
                        // passed.
                        loadedDrawAd = null;
                    }

                    @Override
                    public void onAdClick() {
                        TTDrawFeedAd ttDrawFeedAd = draw.get();
                        if (ttDrawFeedAd != null) {
                            reportEvent("onAdClick", "Draw", ImmutableMap.of("info", AdEcpmFormatter.format(ttDrawFeedAd.getMediationManager().getShowEcpm(), "Draw", codeId)));
                        }

                    }

                    @Override
                    public void onAdShow() {
                        AdEventTracker.setTarget(null);
                        TTDrawFeedAd ttDrawFeedAd = draw.get();
                        if (ttDrawFeedAd != null) {
                            AdEventTracker.setAdInfo(AdEcpmFormatter.format(ttDrawFeedAd.getMediationManager().getShowEcpm(), "Draw", codeId));
                            reportEvent("onAdImpressed", "Draw", ImmutableMap.of("info", AdEcpmFormatter.format(ttDrawFeedAd.getMediationManager().getShowEcpm(), "Draw", codeId)));
                        }
                    }
                });
                loadedDrawAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ttFeedAd) {
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                        EventBus.getDefault().post(new VideoPlayEvent("", "dramaFeed", "", "drawAd", 60 * 1000));
                        TTDrawFeedAd ttDrawFeedAd = draw.get();
                        if (ttDrawFeedAd != null) {
                            AdEventTracker.setAdInfo(AdEcpmFormatter.format(ttDrawFeedAd.getMediationManager().getShowEcpm(), "Draw", codeId));
                            reportEvent("onVideoStart", "Draw", ImmutableMap.of("info", AdEcpmFormatter.format(ttDrawFeedAd.getMediationManager().getShowEcpm(), "Draw", codeId)));
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                        EventBus.getDefault().post(new VideoPauseEvent("drawAd"));
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                        EventBus.getDefault().post(new VideoContinueEvent("drawAd"));
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                    }

                    @Override
                    public void onVideoError(int what, int extra) {
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                        // When the ad's video ends, the pager moves one item past the first fully
                        // visible one, which is normally the ad itself.
                        pagerLayoutManager.scrollToPosition(pagerLayoutManager.findFirstCompletelyVisibleItemPosition() + 1);
                        AdEventTracker.onPlayEnd(getActivity());
                    }
                });

                // render() produces the onRenderSuccess or onRenderFail callback above; the report
                // uses the best eCPM because the ad has not been shown yet.
                loadedDrawAd.render();
                reportEvent("onAdLoadSuccess", "tryLoadDrawAd", ImmutableMap.of("info", AdEcpmFormatter.format(loadedDrawAd.getMediationManager().getBestEcpm(), "Draw", codeId)));
            }
        });
    }

    /**
     * Measured with SystemClock.elapsedRealtime, so the load throttle does not depend on
     * wall-clock changes.
     */
    public long lastAdLoadTime = 0;
    public boolean adRequested = false;
    /**
     * loadedDrawAd is rendered but not yet placed in the list; convert hands it over to
     * displayedDrawAd, which is the ad shown in the placeholder item.
     */
    public TTDrawFeedAd loadedDrawAd, displayedDrawAd;
    /**
     * Set only by onRenderSuccess and cleared on load and in onDestroyView.
     */
    public boolean drawAdReady;

    /**
     * Binds two kinds of rows: drama pages, which host the inline player, and the single ad
     * placeholder.
     */
    public class DramaItemAdapter extends BaseQuickAdapter<DJXDrama, BaseViewHolder> implements LoadMoreModule {
        public DramaItemAdapter(@Nullable List<DJXDrama> data) {
            super(R.layout.drama_item3, data);
        }

        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, DJXDrama _item) {
            // On the placeholder, a newly ready ad replaces the shown one, and the old one is
            // destroyed. Otherwise the shown ad's view is moved into this holder, detached from
            // its previous parent first because a view can have only one parent.
            if (_item == placeholderDrama) {
                FrameLayout drawAdContainer = baseViewHolder.findView(R.id.ad_container);
                if (loadedDrawAd != null && drawAdReady) {
                    drawAdContainer.removeAllViews();
                    ViewGroup.LayoutParams cardLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    drawAdContainer.addView(loadedDrawAd.getAdView(), cardLayoutParams);
                    if (displayedDrawAd != null) {
                        displayedDrawAd.destroy();
                        displayedDrawAd = null;
                    }

                    displayedDrawAd = loadedDrawAd;
                    loadedDrawAd = null;
                } else if (displayedDrawAd != null) {
                    View adView = displayedDrawAd.getAdView();
                    ViewParent parent = adView.getParent();
                    if (parent != null)
                        ((ViewGroup) parent).removeView(adView);

                    drawAdContainer.removeAllViews();
                    drawAdContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                return;
            }
            DJXDrama item = _item;
            baseViewHolder.setText(R.id.title, item.title);
            baseViewHolder.setText(R.id.drama_pos, "第" + item.index + "集");
            // Status 0 picks the finished-series text with the episode total; any other status
            // picks the "updated to" text.
            if (item.status == 0) {
                baseViewHolder.setText(R.id.desc, "已完结共" + item.total + "集");
            } else {
                baseViewHolder.setText(R.id.desc, "更新至" + item.total + "集");
            }
            baseViewHolder.setText(R.id.desc2, item.desc);

            ImageView cover = baseViewHolder.getView(R.id.cover);
            Glide.with(getContext()).load(item.coverImage).into(cover);
            if (dramaInfoById == null) {
                baseViewHolder.setVisible(R.id.count_box, false);
            } else {
                ReadTimerBackend.DramaInfo dramaInfo = dramaInfoById.get(item.id);
                // Backend reward text wins when either field is non-empty; otherwise the reward is
                // computed from rewardPerDrama.
                if (dramaInfo != null && (!Strings.isNullOrEmpty(dramaInfo.reward) || !Strings.isNullOrEmpty(dramaInfo.reward_desc))) {
                    baseViewHolder.setText(R.id.count, dramaInfo.reward);
                    baseViewHolder.setText(R.id.count_desc, dramaInfo.reward_desc);
                    baseViewHolder.setVisible(R.id.count_box, true);
                } else {
                    if (rewardPerDrama > 0) {
                        DecimalFormat df = new DecimalFormat();
                        // The total is in units of one ten-thousandth: 250000 shows "25", 12345
                        // shows "1.2" with one decimal, and 5000 shows "0.5" with up to two.
                        // Exactly 100000 falls into the one-decimal branch and shows "10".
                        int totalReward = item.total * rewardPerDrama;
                        String rewardText = "";
                        if (totalReward > 100000) {
                            rewardText = "" + (int) (totalReward / 10000.0);
                        } else if (totalReward > 10000) {
                            df.setMaximumFractionDigits(1);
                            rewardText = df.format(totalReward / 10000.0);
                        } else {
                            df.setMaximumFractionDigits(2);
                            rewardText = df.format(totalReward / 10000.0);
                        }
                        baseViewHolder.setText(R.id.count, Html.fromHtml("看完本剧可赚<strong>" + rewardText + "</strong>元"));
                        baseViewHolder.setText(R.id.count_desc, "最多");
                        baseViewHolder.setVisible(R.id.count_box, true);
                    } else {
                        baseViewHolder.setVisible(R.id.count_box, false);
                    }
                }
            }
            FrameLayout container = baseViewHolder.findView(R.id.container);
            // Playback starts only for an attached container; binding often happens before
            // attachment, which is why onViewAttachedToWindow repeats this step.
            if (container.isAttachedToWindow()) {
                if (currentDrama != null && item.id == currentDrama.id) {
                    playDrama(currentDrama, container);
                    baseViewHolder.setText(R.id.drama_pos, "第" + currentDrama.index + "集");
                } else if (currentDrama == null) {
                    currentDrama = item;
                    currentDrama.index = 1;
                    playDrama(currentDrama, container);
                    baseViewHolder.setText(R.id.drama_pos, "第" + currentDrama.index + "集");
                }
            }
        }

        @Override
        public int getDefItemViewType(int position) {
            // Maps the placeholder instance to type 1 so it gets the ad layout from
            // onCreateDefViewHolder.
            if (placeholderDrama == getItem(position)) return 1;

            return 0;
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) return createBaseViewHolder(parent, R.layout.drama_draw_ad);

            return createBaseViewHolder(parent, R.layout.drama_item3);
        }

        /**
         * Catches items that were bound while detached, when convert skipped playback. Unlike
         * convert, this does not reset the episode index when it picks the first current drama.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            int adapterPosition = holder.getPosition();
            DJXDrama drama = dramaAdapter.getItemOrNull(adapterPosition);
            FrameLayout container = holder.findView(R.id.container);
            if (drama == null || drama == placeholderDrama) return;
            if (currentDrama != null && drama.id == currentDrama.id) {
                playDrama(currentDrama, container);
                holder.setText(R.id.drama_pos, "第" + currentDrama.index + "集");
            } else if (currentDrama == null) {
                currentDrama = drama;
                playDrama(currentDrama, container);
                holder.setText(R.id.drama_pos, "第" + currentDrama.index + "集");
            }
        }
    }

    @Override
    public void reportEvent(String event, String scene, Map<String, String> params) {
        // Sends every event under this fragment's name, with the page-enter time and the current
        // time.
        Reporter.report("TTDramaFeedFragment", "", pageEnterTime, TimeUtils.now(), event, scene, params);
    }

    /** The drama SDK's play params as report fields. */
    public Map<String, String> buildPlayParams(Map<String, Object> params) {
        // String.valueOf turns null values into the text "null" instead of failing.
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) fields.put(e.getKey(), String.valueOf(e.getValue()));
        return fields;
    }

    public void refreshStatusBar() {
        // Changes the status bar only while this fragment is visible, so a hidden instance does
        // not override another page.
        if (isHidden()) return;
        StatusBarUtils.setStatusBarDark(getActivity(), false);
    }

    /**
     * Handles the backend id list: it saves ad and reward settings, advances remotePos and
     * resolves the ids to SDK dramas. Any failure or empty result falls back to requestDramas.
     */
    static class DramaListCallback extends LifecycleSafeCallback<ReadTimerBackend.GetDramasV2Res> {
        private final TTDramaFeedFragment dramaFeedFragment;
        private final boolean refresh;

        public DramaListCallback(TTDramaFeedFragment dramaFeedFragment, Activity activity, boolean refresh) {
            super(activity);
            this.dramaFeedFragment = dramaFeedFragment;
            this.refresh = refresh;
        }

        @Override
        public void handleFailure(Call<ReadTimerBackend.GetDramasV2Res> call, Throwable t) {
            // A network failure falls back to the SDK catalogue so the feed still gets content.
            dramaFeedFragment.requestDramas(refresh);
        }

        @Override
        public void handleResponse(Call<ReadTimerBackend.GetDramasV2Res> call, Response<ReadTimerBackend.GetDramasV2Res> response) {
            if (response.isSuccessful() && response.body() != null) {
                ReadTimerBackend.GetDramasV2Res res = response.body();
                dramaFeedFragment.drawAdCode = res.drawAdCode;
                dramaFeedFragment.adIntervalSeconds = res.adInterval;
                dramaFeedFragment.rewardPerDrama = res.rewardPd;
                // Saves the offset of this request before advancing, so a restart asks for the
                // same slice again. From 0 with 3 returned items, 0 is stored and remotePos
                // becomes 3 + 3 = 6.
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("dramaFromRemotePos", dramaFeedFragment.remotePos).commit();
                dramaFeedFragment.remotePos += 3;
                if (res.items != null && !res.items.isEmpty()) {
                    List<Long> dramaIds = new LinkedList<>();
                    for (ReadTimerBackend.DramaInfo drama : res.items) {
                        dramaFeedFragment.remotePos++;
                        // Ids that do not parse as numbers are skipped, but they still advance
                        // remotePos.
                        Long id = Longs.tryParse(drama.id);
                        if (id != null) {
                            dramaFeedFragment.dramaInfoById.put(id, drama);
                            dramaIds.add(id);
                        }
                    }
                    if (!dramaIds.isEmpty()) {
                        // Resolved dramas are added without the duplicate filter used in
                        // requestDramas; an empty result falls back to the catalogue.
                        DJXSdk.service().requestDrama(dramaIds, new IDJXService.IDJXCallback<List<? extends DJXDrama>>() {
                            @Override
                            public void onSuccess(List<? extends DJXDrama> djxDramas, @Nullable DJXOthers djxOthers) {
                                for (DJXDrama dd : djxDramas) {
                                    AppLog.log("DPDramaType:" + dd.type);
                                }
                                if (refresh) {
                                    dramaFeedFragment.dramaAdapter.setList(djxDramas);
                                } else {
                                    dramaFeedFragment.dramaAdapter.addData(djxDramas);
                                }
                                if (djxDramas.isEmpty()) {
                                    dramaFeedFragment.requestDramas(refresh);
                                } else {
                                    dramaFeedFragment.dramaAdapter.getLoadMoreModule().loadMoreComplete();
                                    dramaFeedFragment.swipeLayout.setRefreshing(false);
                                    dramaFeedFragment.hideLoadingAndRefresh();
                                }
                            }

                            @Override
                            public void onError(@NonNull DJXError djxError) {
                                dramaFeedFragment.reportEvent("onError", "requestAllDrama", ImmutableMap.of("code", "" + djxError.code, "error", "" + djxError.msg));

                                // Unlike the catalogue path, an SDK error here completes load-more
                                // rather than ending it, so scrolling can ask the backend again.
                                dramaFeedFragment.dramaAdapter.getLoadMoreModule().loadMoreComplete();
                                dramaFeedFragment.swipeLayout.setRefreshing(false);
                                dramaFeedFragment.hideLoadingAndRefresh();
                            }
                        });
                    } else {
                        dramaFeedFragment.requestDramas(refresh);
                    }
                    return;
                }
            }
            // Reached on an unsuccessful response, a null body or an empty item list, all of which
            // fall back to the catalogue.
            dramaFeedFragment.requestDramas(refresh);
        }
    }
}
