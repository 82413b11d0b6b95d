/*
 * Drives a story home screen: a two-column grid of stories under a header that holds a search
 * entry, a row of type tabs and a horizontal top list. Both refresh and load-more go through
 * loadMoreDramas, which pages the storyHome list by offset and fills the type tabs from a
 * response. It applies each page through applyDramaList once StoryUtil.refreshStories calls back.
 * Choosing a type loads that type's top list on its own. While the page is shown, a one-second
 * timer reports items that are visible after scrolling has settled, with per-key timestamps that
 * hold back repeats within 30 seconds. Loads asked for before the drama SDK has started are
 * deferred and replayed when an AppInitedEvent of type 2 arrives.
 */
package com.obbevel.mygold.story;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.djx.EMBaseSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.databinding.FragmentStoryHomeHeaderBinding;
import com.obbevel.mygold.databinding.FragmentStoryHomeV2Binding;
import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.ItemDecoration.GridSpaceItemDecoration2;
import com.obbevel.mygold.utils.ItemDecoration.GridSpaceItemDecoration3;
import com.obbevel.mygold.utils.ItemDecoration.SpacesItemDecoration;
import com.obbevel.mygold.utils.DialogHelper;
import com.obbevel.mygold.utils.Refreshable;
import com.obbevel.mygold.utils.DisposableOwner;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.DisplayUtils;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.DramaSdkManager;
import com.obbevel.mygold.utils.ViewClickBinder;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.ViewVisibility;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.event.AppInitedEvent;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements Refreshable so refresh can be called from outside, ViewClickBinder whose viewClick is
 * applied to the search layout and whose onClick handles it, and DisposableOwner so the timer
 * subscription is tracked in a lazily created CompositeDisposable.
 */
public class StoryHomeFragmentV2 extends BaseFragment implements Refreshable, ViewClickBinder, DisposableOwner {

    /**
     * Holds the latest successful storyHome response; the deferred applyDramas callback reads
     * model.all from this field.
     */
    ReadTimerBackend.StoryHomeModel model;

    /**
     * The header is inflated separately in onViewCreated and installed as the main adapter's
     * header, so layout position 0 of the main grid is the header and data index is layout
     * position minus one.
     */
    FragmentStoryHomeHeaderBinding headerBinding;
    FragmentStoryHomeV2Binding mainBinding;

    /**
     * True until the first page of a refresh has been applied; it makes loadMoreDramas request
     * offset 0 and applyDramaList replace the list rather than append.
     */
    boolean firstPage = true;

    boolean guideShown = false;

    StoryHomeAdapter mainAdapter;

    StoryHomeTypeAdapter typeAdapter;

    StoryTopAdapter  topAdapter;

    /**
     * Typed as LinearLayoutManager but assigned a two-column GridLayoutManager; only the
     * visible-position and findViewByPosition calls are used, which the grid inherits.
     */
    LinearLayoutManager gridLayoutManager = null;


    private int initialPage = 1;

    private final int pageSize = 20;

    /**
     * Main-list exposure gating: mainReportReady is re-armed on every scroll-state change and
     * cleared by each report pass, so at most one pass runs per scroll stop; lastMainScrollTime
     * marks when scrolling last went idle.
     */
    long lastMainScrollTime;

    boolean mainReportReady = true;

    /**
     * mainLastReportTimes maps src+id keys to the last time each was seen fully visible and drives
     * the 30-second repeat limit; mainVisibleKeys holds only the keys seen in the previous pass.
     * Both are created on the first pass.
     */
    private HashMap<String, Long> mainLastReportTimes;
    private HashMap<String, Long> mainVisibleKeys;

    //滚动中
    int scrollState = 0;
    /**
     * The same gating for the horizontal top list, fed by the scroll listener added in
     * setupTopList.
     */
    boolean topReportReady = true;

    int topScrollState = 0;
    long lastTopScrollTime;

    private HashMap<String, Long> topLastReportTimes;
    private HashMap<String, Long> topVisibleKeys;

    private int dramaHomeV4;
    /**
     * Offset of the most recently requested storyHome page; moved forward by pageSize for each
     * later page and rolled back when that request fails.
     */
    private int loadOffset = 0;

    /**
     * Set when a load is asked for before the drama SDK has started; onInited replays the load
     * once the SDK reports success.
     */
    boolean pendingLoad;


    /**
     * Builds the top list with 13dp gaps and no edge space, and a transparent 50x30dp footer
     * spacer after the last card. Its scroll listener re-arms top exposure reporting and stamps
     * the time when scrolling goes idle (state 0 is RecyclerView's idle state).
     */
    private void setupTopList() {
        topAdapter = new StoryTopAdapter();
        topAdapter.setOnItemClickListener((adapter, view1, i) -> onTopItemClick(adapter, view1, i));

        GridSpaceItemDecoration3 itemDecoration = new GridSpaceItemDecoration3(DisplayUtils.dpToPx(13), DisplayUtils.dpToPx(13), false);
        itemDecoration.setEdgeSpace(0, 0);
        headerBinding.topRecyclerView.addItemDecoration(itemDecoration);
        headerBinding.topRecyclerView.setAdapter(topAdapter);

        FrameLayout view = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dipToPx(getContext(), 50), DisplayUtils.dipToPx(getContext(), 30));
        view.setLayoutParams(params);
        view.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
        topAdapter.addFooterView(view, 0, 0);

        headerBinding.topRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                topReportReady = true;
                topScrollState = newState;
                if (topScrollState == 0) {
                    lastTopScrollTime = System.currentTimeMillis();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the main layout is inflated here; the header binding is created in onViewCreated.
        mainBinding = FragmentStoryHomeV2Binding.inflate(inflater, container, false);

        return mainBinding.getRoot();
    }

    private Disposable timerDisposable;
    private CompositeDisposable compositeDisposable;


    /**
     * 更新状态栏
     */
    public void updateStatusBar() {
        StatusBarUtils.setStatusBarIconDark(getActivity(), true);
    }

    /**
     * Runs each time the page becomes visible: reapplies dark status-bar icons, refreshes the
     * floating view, and starts drama SDK initialization again if it has not yet succeeded.
     */
    @Override
    public void onVisible() {
        updateStatusBar();

        if (mainBinding != null) {
            mainBinding.floatView.refresh("onVisible");

        }
        if (!EMBaseSdk.isStartSuccess()) {
            DramaSdkManager.init("DramaFragmentV4.onVisibleExceptFirst");
        }
    }

    /**
     * Empty types and a re-tap of the current type send no report and no request; selectedType is
     * updated only after the request has been queued.
     */
    private void selectType(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (TextUtils.equals(selectedType, type)) {
            return;
        }
        reportEvent("selectType", "click", ImmutableMap.of("value", type));
        loadTopDramas(type);
        selectedType = type;

    }

    private String selectedType;

    /**
     * Requests up to 9 storyTop items of the given type from offset 0. A failure, non-success
     * status, null body or empty list hides the top row; otherwise, once StoryUtil.refreshStories
     * calls back, the list is checked again, then shown and scrolled back to its start.
     */
    private void loadTopDramas(String type) {
        NetworkClients.getInstance().create(ReadTimerBackend.class).getStoryList("storyTop", 0, 9, type).enqueue(new LifecycleSafeCallback<ReadTimerBackend.StoryHomeModel>((Activity) getContext()) {
            @Override
            public void handleFailure(@NonNull Call<ReadTimerBackend.StoryHomeModel> call, Throwable t) {
                // The view may have been destroyed while the request was in flight.
                if (headerBinding == null) {
                    return;
                }
                headerBinding.topRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void handleResponse(@NonNull Call<ReadTimerBackend.StoryHomeModel> call, Response<ReadTimerBackend.StoryHomeModel> response) {
                if (headerBinding == null) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    ReadTimerBackend.StoryHomeModel result = response.body();
                    if (result.all == null || result.all.size() <= 0) {
                        headerBinding.topRecyclerView.setVisibility(View.GONE);
                    } else {
                        StoryUtil.refreshStories(result.all, new Runnable() {
                            @Override
                            public void run() {
                                if (result.all == null || result.all.size() <= 0) {
                                    headerBinding.topRecyclerView.setVisibility(View.GONE);
                                } else {
                                    headerBinding.topRecyclerView.setVisibility(View.VISIBLE);
                                    topAdapter.setList(result.all);
                                    headerBinding.topRecyclerView.scrollToPosition(0);
                                }
                            }
                        });
                    }
                } else {
                    headerBinding.topRecyclerView.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * The top list has no header, so the click position indexes topAdapter data directly; the
     * footer spacer gives null and is ignored.
     */
    private void onTopItemClick(BaseQuickAdapter adapter, View view, int i) {
        DramaItem dramaItem = topAdapter.getItemOrNull(i);
        if (dramaItem == null) {
            return;
        }
        reportEvent("" + i, "onItemClick", dramaItem.toMap());
        StoryUtil.openReader2(getActivity(), dramaItem.novStory, "storyTop");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent because its root is later handed to setHeaderView; it has to
        // exist before setupTopList and the type-list setup, which use its views.
        headerBinding = FragmentStoryHomeHeaderBinding.inflate(LayoutInflater.from(view.getContext()), null, false);
        viewClick(headerBinding.searchLayout);

        setupTopList();

        mainBinding.floatView.setAutoShow(false);
        mainBinding.floatView.setScene("story_home_2");

        mainBinding.guideLayout.setOnClickListener(this::onGuideClick);

        mainBinding.refreshLayout
                .setOnRefreshListener((this::refresh));

        typeAdapter = new StoryHomeTypeAdapter();
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The tab is highlighted before selectType, which skips the load when that type is
                // already selected.
                typeAdapter.setSelectedPosition(position);
                StoryTypeModel storyTypeModel = typeAdapter.getItem(position);
                selectType(storyTypeModel.type);
            }
        });

        headerBinding.typeRecyclerView.setAdapter(typeAdapter);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(getActivity(),0,0,0);
        spacesItemDecoration.setDivider(R.color.transparent, DisplayUtils.dpToPx(13),0,0);
        headerBinding.typeRecyclerView.addItemDecoration(spacesItemDecoration);
        dramaHomeV4 = AppServer.getConfig(getContext()).dramaHomeV4;

        mainAdapter = new StoryHomeAdapter();

        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Item animations are turned off, so replacing the whole list on refresh does not animate.
        mainBinding.recyclerView.setItemAnimator(null);

        mainBinding.recyclerView.setLayoutManager(gridLayoutManager);

        // Only scroll-state changes matter: each change re-arms exposure reporting, and reaching
        // idle (0) stamps lastMainScrollTime so reporting waits one more second.
        mainBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                mainReportReady = true;
                scrollState = newState;
                if (scrollState == 0) {
                    lastMainScrollTime = System.currentTimeMillis();
                }
            }
        });

        mainBinding.recyclerView.setAdapter(mainAdapter);
        mainAdapter.setFooterViewAsFlow(true);
        mainAdapter.setHeaderView(headerBinding.getRoot());

        GridSpaceItemDecoration2 gridSpaceItemDecoration2 = new GridSpaceItemDecoration2(DisplayUtils.dpToPx(15), false) ;
        gridSpaceItemDecoration2.setEdgeSpace(0, 0);
        mainBinding.recyclerView.addItemDecoration(gridSpaceItemDecoration2);


        // Load-more fires even when the first page does not fill the screen, and header and footer
        // stay shown with an empty list, so the search and type header remain visible with no
        // stories.
        mainAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mainAdapter.setFooterWithEmptyEnable(true);
        mainAdapter.setHeaderWithEmptyEnable(true);
        mainAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);


        mainAdapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);
        mainAdapter.setOnItemClickListener((adapter, view1, i) -> onMainItemClick(adapter, view1, i));

        // If the ad SDK is not ready yet, no init starts here; the pending-load path in
        // loadMoreDramas waits for the AppInitedEvent instead.
        if (TTAdSdk.isSdkReady() && !EMBaseSdk.isStartSuccess()) { // 进入页面，直接开始初始化sdk
            DramaSdkManager.init("DramaFragmentV4.onViewCreated");
        }
        // The first load is started at once; if the drama SDK has not started it only sets
        // pendingLoad.
        refresh();

        // The guide is shown at most once per fragment instance, not after it was dismissed,
        // and only when the config has text. While it is visible, exposure reports are suppressed.
        if (!guideShown && MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt("drama_guide", 0) == 0
                && !Strings.isNullOrEmpty(AppServer.getConfig(getActivity()).storyGuide)) {
            guideShown = true;
            mainBinding.guideText.setText(Html.fromHtml(AppServer.getConfig(getActivity()).storyGuide));
            mainBinding.guideLayout.setVisibility(View.VISIBLE);
        }

    }

    private void startTimer() {
        // Emits first after one second and then each second; the last observeOn delivers ticks on
        // the main thread, where view and adapter state are read. addDispose registers the
        // subscription with the fragment's disposables.
        timerDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerTick);
        addDispose(timerDisposable);

    }

    /**
     * Called from onHide, so exposure reporting stops while the page is hidden; the next onShow
     * starts a fresh timer.
     */
    private void stopTimer() {
        removeDispose(timerDisposable);
        timerDisposable = null;
    }

    private void onTimerTick(Long aLong) throws Exception {
        reportVisibleItems();
    }

    /**
     * Saving drama_guide = 1 keeps later onViewCreated calls from showing the guide, and hiding
     * the layout lets reportVisibleItems resume exposure reports.
     */
    private void onGuideClick(View v) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("drama_guide", 1).commit();
        mainBinding.guideLayout.setVisibility(View.GONE);
    }

    private void onLoadMore() {
        loadMoreDramas();
    }

    /**
     * Each timer tick lands here; after the view, dialog and guide checks, the main and top lists
     * are checked independently, each with its own gating.
     */
    private void reportVisibleItems() {
        if (mainBinding == null || gridLayoutManager == null) {
            return;
        }

        if (DialogHelper.hasShown(getActivity())) {  // 其它弹框时，不上报曝光
            return;
        }

        if (mainBinding.guideLayout.getVisibility() == View.VISIBLE) { // 显示新手引导时，不上报曝光
            return;
        }

        reportMainVisible();

        reportTopVisible();
    }

    /**
     * A pass runs once per scroll stop, only while idle and at least one second after scrolling
     * stopped. Example: the list settles at t = 5000 ms; ticks at 5400 and 5900 return early, the
     * first tick at or after 6000 runs the pass, and later ticks return early until the next
     * scroll-state change re-arms mainReportReady.
     */
    private void reportMainVisible() {
        if (gridLayoutManager == null) {
            return;
        }

        if (!mainReportReady) {
            return;
        }

        if (scrollState != 0) {
            return;
        }

        if (System.currentTimeMillis() - lastMainScrollTime < 1000) {
            return;
        }
        // Cleared before the position check, so a pass that finds no laid-out items still waits
        // for the next scroll change or first-page apply.
        mainReportReady = false;

        if (mainLastReportTimes == null) {
            mainLastReportTimes = new HashMap<>();
        }

        if (mainVisibleKeys == null) {
            mainVisibleKeys = new HashMap<>();
        }

        int first = gridLayoutManager.findFirstVisibleItemPosition();
        int last = gridLayoutManager.findLastVisibleItemPosition();
        if (first < 0 || last < 0) {
            return;
        }

        HashMap<String, Long> visibleMap = new HashMap<>();
        // Position 0 is the header, hence i > 0 and the i - 1 data index; only rows shown at 100%
        // of their height count, and title rows are never reported.
        for (int i = first; i <= last; ++i) {
            View view = gridLayoutManager.findViewByPosition(i);
            if (ViewVisibility.verticalVisiblePercent(view) == 100 && i > 0) {
                DramaItem dramaItem = mainAdapter.getItemOrNull(i -1);
                if (dramaItem == null || TextUtils.equals(dramaItem.src, "title")) {
                    continue;
                }
                // The key joins src and id, so equal ids from different sources stay distinct.
                String key = dramaItem.src + dramaItem.id;
                long reportTime = System.currentTimeMillis();

                visibleMap.put(key, reportTime);
                if (mainVisibleKeys.containsKey(key)) { // 同一个item上次上报成功了，这次不上报
                    continue;
                }

                if (!mainLastReportTimes.containsKey(key) || mainLastReportTimes.get(key) == null) { //之前没上报过，上报
                } else if (reportTime - mainLastReportTimes.get(key) < 30 * 1000) { //上次上报时间离现在时长 小于30秒，不上报
                    continue;
                }
                HashMap<String, String> info = (HashMap<String, String>) dramaItem.toMap();
                reportEvent("" + i, "itemVisible", info);

                AppLog.debug("xxq", "新增上报 reportMainItem: i = " + i + " dramaItem = " + dramaItem.title + " key = " + key);
            }
        }
        // The previous-pass set is replaced by this pass's set, and every key seen now gets its
        // time refreshed, reported or not. Example: a story reported at t = 0 and still on screen
        // at the next stop is skipped as still visible; off-screen at one stop and back at t = 20
        // s, 20000 - 0 < 30000 skips it and its time becomes 20000, so after another absence it is
        // reported again only at a stop from t = 50 s on.
        mainVisibleKeys.clear();
        mainVisibleKeys.putAll(visibleMap);

        if (mainVisibleKeys.size() > 0) {
            mainLastReportTimes.putAll(mainVisibleKeys);
        }
    }

    /**
     * Runs only while the main grid's first visible position is 0, so the header is at least
     * partly on screen, and under the same once-per-stop, idle and one-second gating as the main
     * list, driven by the top list's own scroll state.
     */
    private void reportTopVisible() {
        if (headerBinding == null || headerBinding.topRecyclerView.getLayoutManager() == null || topAdapter.getData().size() == 0) {
            return;
        }

        if (gridLayoutManager.findFirstVisibleItemPosition() != 0) { //如果标题不出现，不上报
            return;
        }

        if (!topReportReady) {
            return;
        }

        if (topScrollState != 0) {
            return;
        }
        if (System.currentTimeMillis() - lastTopScrollTime < 1000) {
            return;
        }
        topReportReady = false;

        if (topLastReportTimes == null) {
            topLastReportTimes = new HashMap<>();
        }

        if (topVisibleKeys == null) {
            topVisibleKeys = new HashMap<>();
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)headerBinding.topRecyclerView.getLayoutManager();

        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        if (first < 0 || last < 0) {
            return;
        }

        HashMap<String, Long> visibleMap = new HashMap<>();
        // Top positions map straight to topAdapter data; a card counts when at least half its
        // width is shown, and the footer spacer yields null and is skipped. The repeat limits
        // match the main list but use separate maps.
        for (int i = first; i <= last; ++i) {
            View view = linearLayoutManager.findViewByPosition(i);
            if (ViewVisibility.horizontalVisiblePercent(view) >= 50) {
                DramaItem dramaItem = topAdapter.getItemOrNull(i);
                if (dramaItem == null) {
                    continue;
                }

                String key = dramaItem.src + dramaItem.id;
                long reportTime = System.currentTimeMillis();

                visibleMap.put(key, reportTime);
                if (topVisibleKeys.containsKey(key)) { // 同一个item上次上报成功了，这次不上报
                    continue;
                }

                if (!topLastReportTimes.containsKey(key) || topLastReportTimes.get(key) == null) { //之前没上报过，上报
                } else if (reportTime - topLastReportTimes.get(key) < 30 * 1000) { //上次上报时间离现在时长 小于30秒，不上报
                    continue;
                }
                HashMap<String, String> info = (HashMap<String, String>) dramaItem.toMap();
                reportEvent("" + i, "itemVisible", info);

                AppLog.debug("xxq", "新增上报 reportChildItem: i = " + i + " dramaItem = " + dramaItem.title + " key = " + key);
            }
        }
        topVisibleKeys.clear();
        topVisibleKeys.putAll(visibleMap);

        if (topVisibleKeys.size() > 0) {
            topLastReportTimes.putAll(topVisibleKeys);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bindings are nulled so callbacks arriving later find null and return early.
        headerBinding = null;
        mainBinding = null;
    }

    /**
     * The click position indexes mainAdapter data directly, and placeholder items flagged
     * itemFilling open nothing. The reported index is i + 1, the same layout-position numbering
     * that exposure reports use.
     */
    private void onMainItemClick(BaseQuickAdapter adapter, View view, int i) {
        DramaItem dramaItem = mainAdapter.getItemOrNull(i);
        if (dramaItem == null || dramaItem.itemFilling) {
            return;
        }
        reportEvent("" + (i + 1), "onItemClick", dramaItem.toMap());

        StoryUtil.openReader2(getActivity(), dramaItem.novStory, "storyHome");

    }

    /**
     * Without a started drama SDK nothing is requested: the spinner stops and pendingLoad is left
     * for onInited. Otherwise a first page uses offset 0, and a later page moves forward by
     * pageSize when data is already loaded but stays put when it is empty. Example: refresh
     * requests 0, the next two load-mores request 20 and 40, and if the 40 request fails the
     * offset returns to 20, so the next load-more asks for 40 again.
     */
    private void loadMoreDramas() {
        if (!EMBaseSdk.isStartSuccess()) {
            AppLog.debug("xxq", "loadMoreDramas: 还没有初始化完成");
            reportEvent("dramaSdk_false", "loadMoreDramas", null);
            if (mainBinding != null) {
                mainBinding.refreshLayout.setRefreshing(false);
            }
            pendingLoad = true;
            return;
        }
        pendingLoad = false;
        final int previousOffset = loadOffset;
        if (firstPage) {
            loadOffset = 0;
        } else {
            if (mainAdapter == null || mainAdapter.getData() == null || mainAdapter.getData().size() <= 0) {

            } else {
                loadOffset += pageSize;
            }
        }

        String refreshKey = "";
        NetworkClients.getInstance().create(ReadTimerBackend.class).getStoryList("storyHome", loadOffset, pageSize, refreshKey).enqueue(new LifecycleSafeCallback<ReadTimerBackend.StoryHomeModel>(getActivity()) {
            @Override
            public void handleFailure(@NonNull Call<ReadTimerBackend.StoryHomeModel> call, Throwable t) {
                if (mainBinding != null) {
                    mainBinding.refreshLayout.setRefreshing(false);
                }
                loadOffset = previousOffset;
                mainAdapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void handleResponse(@NonNull  Call<ReadTimerBackend.StoryHomeModel> call, Response<ReadTimerBackend.StoryHomeModel> response) {

                // On the success path the spinner stops, and a non-success status or null body is
                // handled like a network failure, including the offset rollback.
                if (mainBinding == null) {
                    return;
                }
                mainBinding.refreshLayout.setRefreshing(false);
                if (!response.isSuccessful()) {
                    loadOffset = previousOffset;
                    mainAdapter.getLoadMoreModule().loadMoreFail();
                    return;
                } else if (response.body() == null) {
                    loadOffset = previousOffset;
                    mainAdapter.getLoadMoreModule().loadMoreFail();
                    return;
                }
                model = response.body();

                if (!TextUtils.isEmpty(model.searchPlaceHold)) { // 搜索文字显示
                    headerBinding.searchText.setHint(model.searchPlaceHold);
                }

                // Tabs are rebuilt only when the type count differs from what is shown, so paging
                // does not reset the chosen tab; a rebuild selects the first type and loads its
                // top list.
                if (model.types != null && model.types.size() > 0
                        && typeAdapter.getData().size() != model.types.size()) { //类型列表
                    List<StoryTypeModel> typeModels = new ArrayList<>();
                    for (int i = 0; i < model.types.size(); ++i) {
                        StoryTypeModel storyTypeModel = new StoryTypeModel();
                        storyTypeModel.type = model.types.get(i);
                        typeModels.add(storyTypeModel);

                    }
                    typeAdapter.setList(typeModels);
                    typeAdapter.setSelectedPosition(0);
                    headerBinding.typeRecyclerView.scrollToPosition(0);
                    loadTopDramas(model.types.get(0));
                }

                if (model.all == null || model.all.size() <= 0) { // 剧集列表，要刷新cover信息
                    // An empty page ends load-more and applies nothing, so on a first page the old
                    // list stays and firstPage stays true.
                    mainAdapter.getLoadMoreModule().loadMoreEnd();
                } else {

                    StoryUtil.refreshStories(model.all, () -> applyDramas());

                }

            }

            private void applyDramas() {
                applyDramaList(model.all);
            }
        });

    }


    /**
     * A first page scrolls to the top, replaces the list and clears firstPage so later loads
     * append; it re-arms exposure with the scroll time set to now, so new items are reported no
     * sooner than a second later. Later pages append and mark the load-more complete.
     */
    private void applyDramaList(List<DramaItem> list) {
        if (mainBinding == null || mainAdapter == null) {
            return;
        }
        if (firstPage) {
            if (mainBinding != null) {
                mainBinding.recyclerView.scrollToPosition(0);

            }
            firstPage = false;
            if (list != null) {
                mainAdapter.setList(list);
                mainReportReady = true;
                lastMainScrollTime = System.currentTimeMillis();
            }
        } else {
            mainAdapter.addData(list);
            mainAdapter.getLoadMoreModule().loadMoreComplete();
        }
        if (mainBinding != null) {
            mainBinding.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLogin(LoginEvent event) {
        super.onLogin(event);
        // A successful login reloads from the first page.
        if (event.isLogin()) {
            refresh();
        }
    }

    @Override
    public CompositeDisposable getCompositeDisposable() {
        // Created on first use.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    @Override
    public void onClick(View v) {
        if (mainBinding == null) {
            return;
        }
        // Only the header's search layout is handled here; it opens StorySearchActivity.
        if (v == headerBinding.searchLayout) { // 搜索
            reportEvent("search", "click", null);
            Intent intent = new Intent(getContext(), StorySearchActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void refresh() {
        // Resets to the first page and shows the spinner, then takes the same path as load-more,
        // where firstPage selects offset 0 and list replacement.
        firstPage = true;
        if (mainBinding != null) {
            mainBinding.floatView.refresh("refresh");
            mainBinding.refreshLayout.setRefreshing(true);
        }
        loadMoreDramas();
    }

    @Override
    public void onResumeShowAd() {
        super.onResumeShowAd();
        updateStatusBar();

        // Story ads are preloaded only when the story_detail_show_reward flag is set and the
        // config has a middle-page or insert ad code.
        if (!MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).decodeBool("story_detail_show_reward", false)) {
            return;
        }
        AppServerBackend.Config config = AppServer.getConfig(getContext());
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.storyMiddlePageCode) && TextUtils.isEmpty(config.storyInsertAdCode)) {
            return;
        }
        StoryAdLoader.getInstance().preloadAds();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInited(AppInitedEvent event) {
        // Replays a deferred load when an event of type 2 arrives; without pendingLoad the event
        // causes no extra load.
        if (event.type == 2 && pendingLoad) {
            reportEvent("dramaSdk_success", "loadMoreDramas", null);
            loadMoreDramas();
        }
    }

    /**
     * onHide and onShow bound the exposure timer to the time the page is shown.
     */
    @Override
    public void onHide() {
        stopTimer();
    }

    @Override
    public void onShow() {
        startTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadTimerBackend.VideoHomeInfoRes result) {
        if (result == null) {
            return;
        }
        if (mainBinding == null) {
            return;
        }

        // Rewrites the refresh layout's top margin: 90dp when showWithdraw is set, otherwise
        // status-bar height plus 10dp.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mainBinding.refreshLayout.getLayoutParams();
        if (result.showWithdraw) {
            lp.topMargin = DisplayUtils.dipToPx(getContext(), 90);
        } else {
            lp.topMargin = StatusBarUtils.getStatusBarHeight(Application.get()) + DisplayUtils.dpToPx(10);
        }
        mainBinding.refreshLayout.setLayoutParams(lp);
    }
}
