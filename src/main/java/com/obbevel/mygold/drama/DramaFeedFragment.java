/*
 * Shows a vertically paged feed of drama items in a RecyclerView, loading pages of 20 from the
 * backend and playing just the row that fills the screen. Page changes and the post-load
 * VisibleItemTask call updateCurrentPlayer. It tears down the previous player held in widget and
 * then, by item source, either builds an SDK drama-detail widget attached as a child fragment
 * ("tt") or binds the row's recommend-video view ("api"). Player callbacks post EventBus play,
 * pause and continue events, report play time and completion to the server, and may schedule an
 * auto-advance two seconds later. Visibility hooks and ad events pause and resume whichever player
 * widget currently holds, and fully visible rows are reported as exposed at most once per 30
 * seconds per item.
 */
package com.obbevel.mygold.drama;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.djx.DJXPlaySpeedScope;
import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.ad.AdEvent;
import com.obbevel.mygold.chat.AdEventTracker;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.databinding.FragmentTtDramaFeedBinding;
import com.obbevel.mygold.dialog.DialogFinishCallback;
import com.obbevel.mygold.dialog.SpeedDialog;
import com.obbevel.mygold.drama.rongliang.RlRecomendVideoItemView;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.ActivityStack;
import com.obbevel.mygold.utils.ActivityUtils;
import com.obbevel.mygold.utils.DialogHelper;
import com.obbevel.mygold.utils.DramaSdkManager;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Refreshable;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.ViewClickBinder;
import com.obbevel.mygold.utils.ViewPagerLayoutManager;
import com.obbevel.mygold.utils.ViewVisibility;
import com.obbevel.mygold.utils.AppLog;
import com.tencent.mmkv.MMKV;

import com.obbevel.mygold.event.AppInitedEvent;
import com.obbevel.mygold.event.DramaShownEvent;
import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.event.LoginRequiredEvent;
import com.obbevel.mygold.event.PlayNextAwardEvent;
import com.obbevel.mygold.event.VideoContinueEvent;
import com.obbevel.mygold.event.VideoPauseEvent;
import com.obbevel.mygold.event.VideoPlayEvent;

import drama.DramaDrawProvider;
import listener.DramaVideoListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DramaFeedFragment extends BaseFragment implements ViewClickBinder, Refreshable {
  /**
   * Item last reported as completed; playNextVideo opens it when the delayed auto-next runs.
   */
  DramaItem pendingItem;
  DramaFeedAdapter adapter;
  /**
   * Delayed auto-next task posted on the RecyclerView; non-null means one is already waiting. It
   * is cancelled on a page change and in onDestroyView.
   */
  private Runnable pendingNext;
  private DramaListLoader feedLoader;
  ViewPagerLayoutManager layoutManager;
  /**
   * Adapter position last passed to playItemAt; sent as "pos" in the stopplay report.
   */
  private int position;
  private FragmentTtDramaFeedBinding binding;
  /**
   * True until the first page is shown, and set back to true by refresh and pull-to-refresh. It
   * makes loadDramaFeed request offset 0 and makes showFeedItems replace the list instead of
   * appending.
   */
  private boolean firstLoad = true;
  private final int pageSize = 20;

  /**
   * Set when a load was skipped because the drama SDK had not started; onInited retries the load
   * when the app reports status 1.
   */
  private boolean loadFailed = false;
  /**
   * Offset of the last page that loaded with a body; each load-more asks for offset + pageSize,
   * giving 0, 20, 40 and so on.
   */
  private int offset = 0;
  /**
   * Chosen playback rate; 0 means unset, so the server's videoSpeed is taken the first time
   * updateSpeedAndTip sees a positive one.
   */
  private float speed = 0;
  /**
   * Set by the SDK completion callback so the page change that follows skips the open tip;
   * updateSpeedAndTip clears it again.
   */
  private boolean completed = false;
  /**
   * Throttle for the open tip: cleared when a tip is considered and restored 1.5 s later, so the
   * tip can show at most once per 1.5 s.
   */
  private boolean speedTipPending = true;
  private String feedTag;
  /**
   * Whether a DramaShownEvent may still be posted; reportDramaShown clears it and each successful
   * fetchDramaStartInfo response sets it again.
   */
  private boolean shouldReportDrama = true;
  /**
   * Item whose player is active; updateCurrentPlayer compares src and id against it to avoid
   * rebuilding the player for the same item.
   */
  private DramaItem playingItem;
  /**
   * Wall-clock ms when SDK playback started or continued; 0 means no open play span to report.
   */
  private long playStartTime;
  private FrameLayout container;
  /**
   * Current player, either an IDJXWidget or a RlRecomendVideoItemView, which is why it is typed
   * Object and checked with instanceof wherever it is used.
   */
  private Object widget;
  /**
   * Playback progress in ms after which a DramaShownEvent is posted; it is built from the server's
   * autoParam1 seconds times 1000.
   */
  private int triggerDuration = 0;
  private long videoDuration;
  private long progress;

  /**
   * Per-key (src + id) time of the last check that saw the item fully visible, used for the
   * 30-second exposure throttle.
   */
  private HashMap<String, Long> lastExposureTimes;
  /**
   * Keys that were fully visible at the previous check; an item already in here is not reported
   * again while it stays on screen.
   */
  private HashMap<String, Long> currentExposures;

  /**
   * Resumes or pauses whichever player widget holds: the SDK widget through its child fragment's
   * lifecycle, the recommend view directly. With no player it does nothing.
   */
  private void setPlaybackActive(boolean active) {
    if (widget == null) {
      return;
    }
    if (widget instanceof IDJXWidget) {
      Fragment fragment = ((IDJXWidget) widget).getFragment();
      if (active) {
        resumeChildFragment(fragment);
      } else {
        pauseChildFragment(fragment);
      }
    } else if (widget instanceof RlRecomendVideoItemView) {
      RlRecomendVideoItemView videoItemView = (RlRecomendVideoItemView) widget;
      if (active) {
        videoItemView.resume(false);
      } else {
        videoItemView.pause(false);
      }
    }
  }

  /**
   * Records the position and starts playback for the item in that row, choosing the player by
   * item.src; other sources get no player.
   */
  void playItemAt(int pos, DramaItem item) {
    position = pos;
    if (item == null) {
      return;
    }

    switch (item.src) {
      case "tt": {
        // The container is looked up from the laid-out row; if it is null, showDramaDetailWidget
        // returns before attaching anything.
        FrameLayout containerView = (FrameLayout) adapter.getViewByPosition(pos, com.obbevel.miaokan.R.id.container);
        showDramaDetailWidget(containerView, item);
        break;
      }
      case "api": {
        RlRecomendVideoItemView videoItemView = (RlRecomendVideoItemView) adapter.getViewByPosition(pos, R.id.video_view);
        if (videoItemView != null) {
          bindRecommendVideo(videoItemView, item);
        }
        break;
      }
    }
  }

  /**
   * Reports exposure only when the view and layout manager exist and no dialog is showing over the
   * activity.
   */
  void checkVisibleExposure() {
    if (binding != null) {
      if (layoutManager != null) {
        if (!DialogHelper.hasShown(getActivity())) {
          reportVisibleItems();
          return;
        }
        return;
      }
      return;
    }
  }

  /**
   * Stores the finished item for auto-next, tells the server the video completed, and schedules
   * auto-next without waiting for the reply. A reply body refreshes the reward cover's home info
   * and posts its auto action as a GotoPageMessage; failures are ignored.
   */
  private void reportVideoCompleted(DramaItem dramaItem) {
    pendingItem = dramaItem;
    ReadTimerBackend api = NetworkClients.getApiRetrofit().create(ReadTimerBackend.class);
    Call<ReadTimerBackend.VideoHomeInfoRes> call =
      api.dramaVideoCompleted(
        dramaItem.src,
        dramaItem.id + "",
        dramaItem.pos,
        dramaItem.totalOfEpisodes,
        dramaItem.title,
        dramaItem.type,
        "feed",
        dramaItem.scene
      );
    call.enqueue(new Callback<ReadTimerBackend.VideoHomeInfoRes>() {
      @Override
      public void onResponse(
        @NonNull Call<ReadTimerBackend.VideoHomeInfoRes> call,
        @NonNull Response<ReadTimerBackend.VideoHomeInfoRes> response
      ) {
        ReadTimerBackend.VideoHomeInfoRes res = response.body();
        if (res != null) {
          if (binding != null) binding.rewardCoverView.setHomeInfo(res);
          EventBus.getDefault().post(
            new GotoPageMessage(
              res.autoAction,
              res.autoParam0,
              res.autoParam1,
              res.autoParam2,
              "dramaFeedApi"
            )
          );
        }
      }

      @Override
      public void onFailure(
        @NonNull Call<ReadTimerBackend.VideoHomeInfoRes> call,
        @NonNull Throwable t
      ) { }
    });
    // Runs right after enqueue, so it reads the home info as it was before this reply arrives.
    autoPlayNextIfEnabled();
  }

  /**
   * Reports elapsed ms since playStartTime and resets it to 0, so whichever of pause, over, close
   * or completion comes first reports the span once. Example: start at 10000 and pause at 25000
   * reports 15000.
   */
  private void reportPlayTime(String from) {
    if (playStartTime > 0) {
      long playTime = System.currentTimeMillis() - playStartTime;
      playStartTime = 0;
      reportTime(
        "ttDramaPlayTime",
        "time",
        playTime,
        ImmutableMap.of("from", from)
      );
    }
  }

  @Override
  public void onInvisible() {
    super.onInvisible();
    pauseVideo();
  }

  /**
   * Called on each SDK page change. Applies the server speed when it is positive, seeding speed
   * only if none was chosen, and shows or hides the speed button accordingly. Then it shows the
   * open tip unless this page change followed a completion.
   */
  private void updateSpeedAndTip() {
    if (binding == null) {
      return;
    }

    if (binding.rewardCoverView == null || binding.rewardCoverView.getHomeInfo() == null) {
      return;
    }

    float homeSpeed = binding.rewardCoverView.getHomeInfo().videoSpeed;
    if (homeSpeed > 0) {
      if (speed <= 0) {
        speed = homeSpeed;
      }
      adapter.setSpeedVisibility(View.VISIBLE);
      applySpeed();
    } else {
      adapter.setSpeedVisibility(View.GONE);
    }

    if (!completed) {
      if (speedTipPending) {
        if (!binding.rewardCoverView.getHomeInfo().videoOpenTip.isEmpty() && !binding.rewardCoverView.getHomeInfo().videoOpenTip.isBlank()) {
          ToastUtils.showFloatingToast(getActivity(), binding.rewardCoverView.getHomeInfo().videoOpenTip);
        }
        speedTipPending = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
          @Override
          public void run() {
            speedTipPending = true;
          }
        }, 1500);
      }
    }

    // Clears the completion flag so only the page change right after a completion skips the tip.
    completed = false;
  }

  @Override
  public void onFirstVisible() {
    super.onFirstVisible();
    StatusBarUtils.setStatusBarDark(getActivity(), false);
  }


  /**
   * Pushes speed to the SDK widget and rebinds the speed button so its dialog starts from the
   * current speed; a chosen value is stored and applied to the SDK widget.
   */
  private void applySpeed() {
    if (binding == null || binding.rewardCoverView == null) {
      return;
    }

    if (widget != null && widget instanceof IDJXWidget) {
      ((IDJXWidget) widget).setSpeedPlay(speed, DJXPlaySpeedScope.DJX_VIDEO_SPEED_SCOPE_DRAMA);
    }

    adapter.setOnSpeedClickListener(new VoidCallback() {
      @Override
      public void onComplete() {
        if (widget == null) {
          return;
        }

        showSpeedDialog(speed, new ProgressCallback() {
          @Override
          public void onProgress(float _progress) {
            speed = _progress;

            if (widget != null) {
              if (widget instanceof IDJXWidget) {
                ((IDJXWidget) widget).setSpeedPlay(speed, DJXPlaySpeedScope.DJX_VIDEO_SPEED_SCOPE_DRAMA);
              }
            }
          }
        });
      }
    });
  }

  @Override
  public void onVisibleExceptFirst() {
    if (!DJXSdk.isStartSuccess()) {
      DramaSdkManager.init("DramaFeedFragment.onVisibleExceptFirst");
    }
    resumeVideo();
  }

  /**
   * Requests start info for the current drama. autoParam1 in seconds becomes triggerDuration in ms
   * (for example "15" gives 15000), autoParam0 becomes feedTag, and the drama-shown report is
   * re-armed. A non-numeric autoParam1 keeps the previous threshold.
   */
  public void fetchDramaStartInfo() {
    ChatsServiceBackend api = NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class);
    Call<ChatsServiceBackend.GetRedpacketRes> call = api.onDramaStartXML();
    call.enqueue(new Callback<ChatsServiceBackend.GetRedpacketRes>() {
        @Override
        public void onFailure(@NonNull Call<ChatsServiceBackend.GetRedpacketRes> call, @NonNull Throwable t) {
        }

        @Override
        public void onResponse(
          @NonNull Call<ChatsServiceBackend.GetRedpacketRes> call,
          @NonNull Response<ChatsServiceBackend.GetRedpacketRes> response
        ) {
          ChatsServiceBackend.GetRedpacketRes res = response.body();
          if (res != null) {
            Log.i("newgame", res.autoParam0 + "," + res.autoParam1);
            try {
              triggerDuration = Integer.parseInt(res.autoParam1) * 1000;
            } catch (NumberFormatException e) { }
            feedTag = res.autoParam0;
            shouldReportDrama = true;
          }
        }
      });
  }

  /**
   * On a first load this replaces the list, scrolls to the top and posts VisibleItemTask so the
   * first row starts playing; later pages are appended and end the load-more state.
   */
  private void showFeedItems(List<DramaItem> items) {
    if (firstLoad) {
      if (binding != null) {
        binding.recyclerView.scrollToPosition(0);
        adapter.setList(items);
        // Posting waits for the RecyclerView to lay out the new rows, so
        // findFirstVisibleItemPosition can see them.
        binding.recyclerView.post(new VisibleItemTask(this));
      }
    } else {
      adapter.addData(items);
      adapter.getLoadMoreModule().loadMoreComplete();
    }
    firstLoad = false;
  }

  private void playNextVideo() {
    playDramaItem(pendingItem);
  }

  /**
   * Adds the SDK fragment to the container only if the activity is alive and the container is
   * still attached when the posted task runs; otherwise the fragment is not added.
   */
  private void attachWidgetFragment(@Nullable FrameLayout container, Fragment _fragment) {
    if (ActivityUtils.isAlive(getActivity())) {
      if (container != null) {
        if (container.isAttachedToWindow()) {
          addChildFragment(_fragment, container.getId());
        }
      }
    }
  }

  void reportDramaShown() {
    if (shouldReportDrama) {
      DramaShownEvent event = new DramaShownEvent();
      event.feedTag = feedTag;
      EventBus
        .getDefault()
        .post(event);
    }
    shouldReportDrama = false;
  }

  /**
   * Loads one page: offset 0 on a first load or refresh, otherwise the last offset plus 20. If the
   * SDK has not started it stops the spinner and sets loadFailed instead. offset advances only on
   * a reply with a body, so a failed load-more asks for the same page again.
   */
  private void loadDramaFeed() {
    if (!DJXSdk.isStartSuccess()) {
      binding.swipeRefreshLayout.setRefreshing(false);
      loadFailed = true;
      return;
    } else {
      loadFailed = false;
    }
    final int nextOffset;
    if (!firstLoad && adapter != null) {
      nextOffset = offset + pageSize;
    } else {
      nextOffset = 0;
    }
    ReadTimerBackend api = NetworkClients.getApiRetrofit().create(ReadTimerBackend.class);
    Call<DramaFeedModel> call = api.getDramaFeedList(nextOffset, pageSize);
    // binding and adapter are still null-checked in the callbacks because the view can be
    // destroyed before the reply arrives.
    call.enqueue(new LifecycleSafeCallback<DramaFeedModel>(getActivity()) {
      @Override
      public void handleFailure(@NonNull Call<DramaFeedModel> call, @NonNull Throwable t) {
        if (binding != null) {
          binding.swipeRefreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
          adapter.getLoadMoreModule().loadMoreFail();
        }
      }

      @Override
      public void handleResponse(
        @NonNull Call<DramaFeedModel> call,
        @NonNull Response<DramaFeedModel> response
      ) {
        if (binding != null) {
          binding.swipeRefreshLayout.setRefreshing(false);
          binding.loadingView.setVisibility(View.GONE);
        }

        if (response.isSuccessful() && response.body() != null) {
          offset = nextOffset;
          if (adapter != null) {
            DramaFeedModel feedModel = response.body();
            adapter.setRewardPd(feedModel.rewardPd);
            // Speed control is allowed only when the reward cover already holds home info with
            // videoCanSpeed true.
            adapter.setCanSpeed(binding != null && binding.rewardCoverView.getHomeInfo() != null && binding.rewardCoverView.getHomeInfo().videoCanSpeed);

            List<DramaItem> items = feedModel.items;
            if (items != null && items.size() > 0) {
              prepareFeedItems(items);

            } else {
              // An empty first page clears the list; any empty page ends load-more.
              if (firstLoad) {
                adapter.setList(null);
              }
              adapter.getLoadMoreModule().loadMoreEnd();
            }
          }
        } else {
          if (adapter != null) {
            adapter.getLoadMoreModule().loadMoreFail();
          }
        }
      }
    });
  }

  /**
   * Makes episode positions 1-based for "api" and "ks" items whose pos is 0, then hands the items
   * to feedLoader and shows whatever list it calls back with.
   */
  private void prepareFeedItems(List<DramaItem> items) {
    if (items != null && items.size() > 0) {
      for (DramaItem item : items) {
        if (TextUtils.equals("api", item.src)) {
          if (item.pos == 0) {
            item.pos = item.pos + 1;
          }
        } else if (TextUtils.equals("ks", item.src)) {
          if (item.pos == 0) {
            item.pos = 1;
          }
        }
      }
    }

    if (items != null && !items.isEmpty() && adapter != null) {
      feedLoader.loadDramas(items, loaded -> {
        showFeedItems(loaded);
      });
    } else {
      adapter.setList(null);
      firstLoad = false;
    }
  }


  /**
   * For ad types 1 and 4 shown while this fragment's activity is on top, status 1 or 4 pauses
   * playback and any other status resumes it. Ads while another activity is on top are only
   * logged.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onADAdEvent(AdEvent event) {
    if (event.adType == 1 || event.adType == 4) {
      Activity topActivity = ActivityStack.getInstance().getTopActivity();
      if (topActivity == this.getActivity()) {
        AppLog.info("xxq", "onADAdEvent: 当前插屏是 dialog");
        if (event.adStatus == 1 || event.adStatus == 4) {
          pauseVideo();
        } else {
          setPlaybackActive(true);
        }
      } else {
        AppLog.info("xxq", "onADAdEvent: 当前插屏不是 dialog");
      }
    }
  }

  @Override
  public void onClick(View v ) {
    if (binding == null) {
      return;
    }

    // Dismissing the guide stores drama_guide = 1 in multi-process MMKV.
    if (v == binding.guideView) {
      MMKV
        .defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
        .putInt("drama_guide", 1)
        .commit();
      binding.guideView.setVisibility(View.GONE);
    }
  }

  @Nullable
  @Override
  public View onCreateView(
    @NonNull LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState
  ) {
    binding = FragmentTtDramaFeedBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (adapter != null) {
      adapter.destroy();
    }
  }

  /**
   * Cancels pending auto-next, destroys the SDK widget and drops player references; this runs
   * before binding is set to null because removeCallbacks needs the RecyclerView.
   */
  @Override
  public void onDestroyView() {
    if (pendingNext != null) {
      binding.recyclerView.removeCallbacks(pendingNext);
      pendingNext = null;
    }
    if (widget instanceof IDJXWidget) {
      ((IDJXWidget) widget).destroy();
    }
    widget = null;
    playingItem = null;
    super.onDestroyView();
    this.binding = null;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onInited(AppInitedEvent event) {
    if (event.status == 1) {
      if (loadFailed) {
        loadDramaFeed();
      }
    }
  }

  @Override
  public void onLogin(LoginEvent event) {
    super.onLogin(event);
    refresh();
  }

  /**
   * Wires pull-to-refresh, the paging layout manager, load-more and row child clicks, then starts
   * the first load.
   */
  @Override
  public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    viewClick(binding.guideView);
    binding.rewardCoverView.setAutoShow(false);
    binding.rewardCoverView.setScene("dramaFeed");
    binding.rewardCoverView.setFloatButtonsBottom(220);
    binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        if (binding != null) {
          binding.rewardCoverView.notifyAction("dropDownRefresh");
          // The spinner is hidden at once, and the reload is flagged as a first load so the list
          // is replaced.
          binding.swipeRefreshLayout.setRefreshing(false);
          firstLoad = true;
          loadDramaFeed();
        }
      }
    });

    adapter = new DramaFeedAdapter();
    layoutManager = new ViewPagerLayoutManager(getContext(), LinearLayoutManager.VERTICAL);
    layoutManager.setOnPageChangeListener(new ViewPagerLayoutManager.PageChangeListener() {
        @Override
        public void onLayoutReady() { }

        @Override
        public void onPageSelected(int position, boolean isBottom) {
          // A manual page change cancels any waiting auto-next so it cannot jump past the page the
          // user chose.
          if (pendingNext != null) {
            binding.recyclerView.removeCallbacks(pendingNext);
            pendingNext = null;
          }
          updateCurrentPlayer();
          checkVisibleExposure();
          if (binding != null) binding.rewardCoverView.notifyAction("onPageSelected");
        }

        @Override
        public void onPageReleased(boolean isNext, int position) { }
      }
    );

    binding.recyclerView.setLayoutManager(layoutManager);
    binding.recyclerView.setAdapter(adapter);

    feedLoader = new DramaListLoader();

    adapter.setFooterViewAsFlow(true);
    adapter.getLoadMoreModule().setEnableLoadMore(true);
    adapter.setFooterWithEmptyEnable(true);
    adapter.setHeaderWithEmptyEnable(true);
    // Load-more does not fire when the loaded rows do not fill the screen.
    adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadDramaFeed();
      }
    });

    adapter.addChildClickViewIds(R.id.addFollow, R.id.button);
    adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(
          @NonNull BaseQuickAdapter<?, ?> adapter,
          @NonNull View view,
          int position
        ) {
          DramaItem dramaItem = DramaFeedFragment.this.adapter.getItemOrNull(position);
          // The play button opens the full player for that row; addFollow needs a base login and
          // otherwise posts a LoginRequiredEvent.
          if (view.getId() == R.id.button) {
            if (dramaItem != null) {
              reportEvent(position + "", "onItemClick", dramaItem.toMap());
              if (getContext() != null) {
                playDramaItem(dramaItem);
              }
            }
          } else if (view.getId() == R.id.addFollow) {
            // follow 关注
            if (!AppServer.hasBaseLogged()) {
              EventBus.getDefault().post(new LoginRequiredEvent(false));
              return;
            }
            if (dramaItem != null) {
              ReadTimerBackend api = NetworkClients.getApiRetrofit().create(ReadTimerBackend.class);
              // Sends a like with value "1"; success shows a toast, failures are silent.
              Call<Void> call = api.like(dramaItem.src, dramaItem.id + "", "1", dramaItem.title);
              call.enqueue(new Callback<Void>() {
                @Override
                public void onFailure(
                        @NonNull Call<Void> call,
                        @NonNull Throwable t
                ) {

                }

                @Override
                public void onResponse(
                        @NonNull Call<Void> call,
                        @NonNull Response<Void> response
                ) {
                  if (response.isSuccessful()) {
                    ToastUtils.showToast(getActivity(), "已将本剧集加入最近观看列表");
                  }
                }
              });
            }
          }
        }
      });
    loadDramaFeed();
  }

  private void pauseVideo() {
    setPlaybackActive(false);
  }

  /**
   * Auto-advances only when the host is a BaseActivity showing on top and the event says the award
   * is available.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void playNextAward(PlayNextAwardEvent event) {
    if (getActivity() instanceof BaseActivity) {
      if (((BaseActivity) getActivity()).isTopShowing()) {
        if (event.isAvailable()) {
          ToastUtils.showToast(getActivity(), "即将播放下一集");
          scheduleNextVideo();
        }
      }
    }
  }

  /**
   * Makes the row's recommend view the current player, forwards its lifecycle to EventBus and
   * reporting, and starts it. item.duration is parsed as a float string and truncated, so "63.8"
   * gives 63 and 63000 ms in the VideoPlayEvent.
   */
  private void bindRecommendVideo(RlRecomendVideoItemView video_view, DramaItem item) {
    widget = video_view;
    playingItem = item;
    video_view.setVideoPlayListener(new DramaVideoListener() {
        @Override
        public void onVideoPrepared(DramaItem item) { }

        @Override
        public void onVideoPlay(DramaItem item) {
          int duration = (int) Float.parseFloat(item.duration);
          reportEvent("view", "drama", item.toMap());
          EventBus
            .getDefault()
            .post(new VideoPlayEvent("", "rLdramaFeed", new Gson().toJson(item), item.id, duration * 1000));
        }

        @Override
        public void onVideoPause(DramaItem item) {
          EventBus
            .getDefault()
            .post(new VideoPauseEvent(item.id));
          reportEvent("pause", "drama", item.toMap());
        }

        @Override
        public void onVideoResume(DramaItem item) {
          EventBus
            .getDefault()
            .post(new VideoContinueEvent(item.id));
          reportEvent("resume", "drama", item.toMap());
        }

        @Override
        public void onVideoComplete(DramaItem item) {
          if (item != null) {
            reportEvent("complete", "drama", item.toMap());
          }
          // Completion notifies the reward cover, ends the video for the reporters, then reports
          // completion to the server, which also schedules auto-next.
          binding.rewardCoverView.onVideoCompleted(item, new DialogFinishCallback() {
            @Override
            public void onFinish() { }
          });
          Reporter.onVideoEnd();
          AdEventTracker.onVideoEnd(getActivity());
          reportVideoCompleted(item);
        }
      });
    ((RlRecomendVideoItemView) widget).resume(false);
  }

  /**
   * Only one auto-next can be pending. pendingNext is cleared when it runs or in onPageSelected, so
   * each completion moves on once.
   */
  void scheduleNextVideo() { // 在2秒后播放下一集
    if (pendingNext == null) {
      pendingNext = () -> {
        pendingNext = null;
        playNextVideo();
      };
      if (binding != null) {
        binding.recyclerView.postDelayed(pendingNext, 2000);
      }
    }
  }

  @Override
  public void refresh() {
    firstLoad = true;
    if (binding != null) {
      binding.rewardCoverView.notifyAction("refresh");
      binding.swipeRefreshLayout.setRefreshing(true);
    }
    loadDramaFeed();
  }

  /**
   * Without home info auto-next stays on; only an explicit autoFeedPlayNextVideo of false stops
   * it.
   */
  void autoPlayNextIfEnabled() {
    if (binding.rewardCoverView.getHomeInfo() != null){
      if (binding.rewardCoverView.getHomeInfo().autoFeedPlayNextVideo == false) {
        return;
      }
    }
    scheduleNextVideo();
  }

  /**
   * Raises pos to at least 1, then follows the item's next action when both action and param are
   * set. Otherwise it opens the player with pos + 1, so pos 3 opens episode 4.
   */
  private void playDramaItem(DramaItem item) {
    if (item == null) {
      return;
    }
    if (item.pos <= 0) {
      item.pos = 1;
    }
    if (item.next != null
            && !TextUtils.isEmpty(item.next.action)
            && !TextUtils.isEmpty(item.next.param)) {
      EventBus.getDefault().post(
              new GotoPageMessage(
                      item.next.action,
                      item.next.param
              )
      );
    } else {
      // 调起播放页
      DramaHistory.openPlayer(getContext(), item, item.pos + 1, feedLoader);
    }
  }

  /**
   * Builds an SDK drama-detail widget for item.id starting at index 1, with top, back and bottom
   * chrome hidden. Its listener drives play timing, reporting and EventBus events. The fragment is
   * attached later through a post on the container, and widget and container are set only when
   * both a fragment and a container exist.
   */
  private void showDramaDetailWidget(
    FrameLayout container,
    DramaItem item
  ) {
    DJXDramaDetailConfig config = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, 1, new DramaUnlockListener())
        .setBottomOffset(0)
        .hideTopInfo(true)
        .hideBack(true, new DramaClickListener()).
        hideBottomInfo(true).
        hideCellularToast(true).
        adCustomProvider(DramaDrawProvider.fromConfig(getActivity())).
        listener(new IDJXDramaListener() {
            @Override
            public void onDJXClose() {
              super.onDJXClose();
              reportPlayTime("onDJXClose");
            }

            @Override
            public void onDJXPageChange(int position, Map<String, Object> map) {
              AppLog.info("newgame", "onDJXPageChange: map = " + map.toString());
              // Each SDK page change fetches start info again, which re-arms the drama-shown
              // report.
              fetchDramaStartInfo();
              updateSpeedAndTip();
            }

            @Override
            public void onDJXVideoCompletion(Map<String, Object> map) {
              super.onDJXVideoCompletion(map);
              AppLog.info("newgame", "onDJXVideoCompletion: map = " + map.toString());
              // Marks the completion so the page change that follows skips the open tip.
              completed = true;

              binding.rewardCoverView.onVideoCompleted(item, new DialogFinishCallback() {
                @Override
                public void onFinish() {

                }
              });

              reportPlayTime("onDJXVideoCompletion");

              if (item != null) {
                // The episode that ended is the one reported, and the next one opened after it.
                item.pos = Integer.parseInt(map.get("index") + "");
                reportEvent("completed", "drama", item.toMap());
              }
              reportVideoCompleted(item);

              // Playback stays paused after completion until a visibility or ad event resumes it
              // or auto-next opens the next episode.
              pauseVideo();
            }

            @Override
            public void onDJXVideoContinue(Map<String, Object> map) {
              // Continuing opens a new play span that the next pause, over or close reports.
              playStartTime = System.currentTimeMillis();
              Object videoId = map.get("group_id");
              if (item != null) {
                reportEvent("resume", "drama", item.toMap());
              }
              EventBus
                .getDefault()
                .post(new VideoContinueEvent(
                      videoId.toString()
                    )
                );
            }

            @Override
            public void onDJXVideoOver(Map<String, Object> map) {
              reportPlayTime("onDJXVideoOver");

              // Any exception while building the stopplay report, such as a missing group_id, is
              // caught and ignored.
              try {
                String dramaId = map.get("group_id").toString();
                reportEvent(
                        "stopplay",
                        "drama",
                        ImmutableMap.of(
                                "key", Strings.nullToEmpty(dramaId),
                                "src", Strings.nullToEmpty(item == null ? "" : item.src),
                                "refer", Strings.nullToEmpty(item == null ? "" : item.scene),
                                "total", map.get("total") + "",
                                "pos", position + "",
                                "duration", map.get("video_duration") + "",
                                "progress", progress + "",
                                "dramaId", map.get("drama_id") + "",
                                "dramaPos", map.get("index") + ""
                        )
                );
                Reporter.onVideoEnd();
                AdEventTracker.onVideoEnd(getActivity());
              } catch (Exception e) { }
            }

            @Override
            public void onDJXVideoPause(Map<String, Object> map) {
              reportPlayTime("onDJXVideoPause");
              Object videoId = map.get("group_id");
              if (item != null) {
                reportEvent("pause", "drama", item.toMap());
              }
              EventBus
                .getDefault()
                .post(new VideoPauseEvent(
                      videoId.toString()
                    )
                );
            }

            @Override
            public void onDJXVideoPlay(Map<String, Object> map) {
              super.onDJXVideoPlay(map);
              playStartTime = System.currentTimeMillis();

              playingItem = item;
              int duration = 0;
              // video_duration is parsed as an integer and multiplied by 1000 for the event, so it
              // is treated as seconds; a value that fails to parse leaves duration 0.
              Object d_res = map.get("video_duration");

              if (d_res != null) {
                try {
                  duration = Integer.parseInt(d_res.toString());
                  videoDuration = duration;
                } catch (Exception e) {

                }
              }

              Object videoId = map.get("group_id");
              EventBus
                .getDefault()
                .post(
                  new VideoPlayEvent("", "dramaFeed", new Gson().toJson(map), videoId.toString(), duration * 1000));

              try {
                if (item != null) {
                  reportEvent("view", "drama", item.toMap());
                }
              } catch (Exception ignored) { }
            }

            @Override
            public void onDurationChange(long progress) {
              super.onDurationChange(progress);
              DramaFeedFragment.this.progress = progress;
              // Posts the DramaShownEvent once progress passes triggerDuration; with
              // triggerDuration 0, any positive progress triggers it.
              if (shouldReportDrama && progress > triggerDuration) {
                reportDramaShown();
              }
            }
          });

    // item.id must be a numeric string here, since Long.parseLong throws otherwise.
    DJXWidgetDramaDetailParams params = DJXWidgetDramaDetailParams.obtain(
      Long.parseLong(item.id), // 剧集组id
      1,
      config
    );

    IDJXWidget w = DJXSdk.factory().createDramaDetail(params);

    Fragment fragment = w.getFragment();
    if (fragment == null) {
      return; // 获取失败
    }

    if (container == null) { // 接入方提供的外部容器
      return;
    }

    // Old views are removed now, and the attach runs later on the main thread, where
    // attachWidgetFragment rechecks that the container is still attached.
    container.removeAllViews();

    container.post(() -> {
      attachWidgetFragment(container, fragment);
    });

    widget = w;
    this.container = container;
  }

  /**
   * Finds the first visible row and, if it holds a different item from playingItem, destroys the
   * SDK widget or pauses the recommend view. It then empties the old container for non-api items
   * and plays the new row.
   */
  void updateCurrentPlayer() {
    if (layoutManager == null) {
      return;
    }

    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

    if (firstVisibleItemPosition < 0) {
      return;
    }

    if (firstVisibleItemPosition >= adapter.getItemCount()) {
      firstVisibleItemPosition = adapter.getItemCount();
    }
    DramaItem item = adapter.getItemOrNull(firstVisibleItemPosition);
    if (item == null) {
      return;
    }

    if (playingItem != null) {
      // The same src and id means this player is already running, so it is left alone.
      if (TextUtils.equals(item.src, playingItem.src) && TextUtils.equals(item.id, playingItem.id)) {
        return;
      }
    }

    if (widget != null) {
      if (widget instanceof IDJXWidget) {
        IDJXWidget w = (IDJXWidget) widget;
        Fragment fragment = ((IDJXWidget) widget).getFragment();
        removeChildFragment(fragment);
        w.destroy();
      } else if (widget instanceof RlRecomendVideoItemView) {
        RlRecomendVideoItemView videoItemView = (RlRecomendVideoItemView) widget;
        videoItemView.pause(false);
      }
    }

    // container is the last SDK container; it is emptied before moving to a non-api item but kept
    // when moving to an "api" row.
    if (container != null) {
      if (!TextUtils.equals("api", item.src)) {
        container.removeAllViews();
      }
    }

    playItemAt(firstVisibleItemPosition, item);
  }

  /**
   * Reports itemVisible for rows that are 100 percent visible, were not fully visible at the
   * previous check, and were last seen 30 s or more ago. Example: an item seen only at t=0 that
   * scrolls back at t=20 s is not reported, but at t=40 s it is.
   */
  private void reportVisibleItems() {
    if (adapter == null) {
      return;
    }
    if (adapter.getData().size() == 0) {
      return;
    }

    if (lastExposureTimes == null) {
      lastExposureTimes = new HashMap<>();
    }

    if (currentExposures == null) {
      currentExposures = new HashMap<>();
    }

    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
    if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0) {
      HashMap<String, Long> visibles = new HashMap<>();
      int i = firstVisibleItemPosition;
      while (i <= lastVisibleItemPosition) {
        View view = layoutManager.findViewByPosition(i);
        if (ViewVisibility.verticalVisiblePercent(view) == 100) {
          DramaItem item = adapter.getItemOrNull(i);
          if (item != null) {
            String key = item.src + item.id;
            long now = System.currentTimeMillis();
            visibles.put(key, now);
            if (!currentExposures.containsKey(key)) {
              if (!lastExposureTimes.containsKey(key) || lastExposureTimes.get(key) == null || now - lastExposureTimes.get(key) >= 30 * 1000) { // The element has become visible since the last 30 seconds
                HashMap dict = (HashMap) item.toMap();
                reportEvent(i + "", "itemVisible", dict);
              }
            }
          }
        }
        i++;
      }

      // Replaces the on-screen set with this check's rows and stamps each in lastExposureTimes, so
      // the 30 s window counts from the last check that saw the item.
      currentExposures.clear();
      currentExposures.putAll(visibles);
      if (currentExposures.size() > 0) {
        lastExposureTimes.putAll(currentExposures);
      }
    }
  }

  private void resumeVideo() {
    if (binding == null) {
      return;

    }
    binding.rewardCoverView.notifyAction("resumeVideo");
    setPlaybackActive(true);
  }


  /**
   * Shows SpeedDialog as a bottom-sliding XPopup starting at the given speed; the callback
   * receives each chosen value.
   */
  private void showSpeedDialog(float speed, ProgressCallback progressCallback) {
    SpeedDialog dialog = new SpeedDialog(getActivity(), speed, progressCallback);
    new XPopup.Builder(getActivity())
        .popupAnimation(PopupAnimation.TranslateFromBottom)
        .asCustom(dialog)
        .show();
  }


}
