/*
 * Drives a short-drama home screen: a header with up to three recently watched dramas and a row of
 * type tabs, above a paged list of dramas that is either a single column or a two-column grid.
 * Every load starts by calling loadMoreToLoading on the drama adapter; its load-more listener
 * calls loadDramas, which fetches the server's drama summary (GetDramasRes) when needed and then
 * hands off to loadDramaList. loadDramaList turns that summary into batches of ids, resolves them
 * through DramaListLoader and fills the history and drama adapters. Paging is steered by shared
 * state (needRefresh, needReload, page, dramaOffset, historyLoaded and the two info maps), so
 * callers set the flags first and then trigger loadMoreToLoading. Resume, un-hide,
 * swipe-to-refresh, type selection and the app-inited event all re-enter this same path.
 */
package com.obbevel.mygold.drama;

import com.obbevel.mygold.utils.AppLog;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.primitives.Longs;
import com.google.gson.Gson;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.RewardMainCoverView;
import com.obbevel.mygold.message.DramaUnlockMessage;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.DramaSdkManager;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Refreshable;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.ViewUtils;
import com.tencent.mmkv.MMKV;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.obbevel.mygold.event.AppInitedEvent;
import com.obbevel.mygold.event.EggShowEvent;
import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.event.LoginRequiredEvent;
import com.obbevel.mygold.event.PauseByAdEvent;
import com.obbevel.mygold.event.ResumeFromAdEvent;
import com.obbevel.mygold.event.SdkInitedEvent;
import com.obbevel.mygold.event.VideoPlayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DramaFragmentV3 extends BaseFragment implements Refreshable {
    public View rootView;
    public View headerView;
    public View historyBox;
    public RecyclerView historyList;
    public RecyclerView dramaList;
    public RecyclerView typeList;
    public IDJXWidget djxWidget;
    public TypeItemAdapter typeAdapter;
    public HistoryItemAdapter historyAdapter;
    public DramaItemAdapter dramaAdapter;
    public RewardMainCoverView coverView;
    public View loadingView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set once the history header has been built for the current refresh cycle; cleared again when
     * needRefresh starts a new cycle.
     */
    public boolean historyLoaded = false;
    /**
     * When true, the next loadDramaList call resets paging and both info maps and replaces the
     * adapter's list instead of appending to it.
     */
    public boolean needRefresh = true;
    /**
     * Together with needRefresh, makes loadDramas fetch the summary again even when dramasRes is
     * already cached.
     */
    public boolean needReload = true;
    /**
     * Acts as the label that selects the recommended path in loadDramaList. A successful summary
     * fetch overwrites it with the server's first type.
     */
    public String currentType = "推荐";
    /**
     * Latest summary from the server. loadDramaList fails the load-more while this is null, and
     * the reward computation in DramaItemAdapter reads rewardPd from it.
     */
    public ReadTimerBackend.GetDramasRes dramasRes;
    public View guideView;
    public boolean guideShown = false;
    /**
     * The drama whose row holds the preview container. Compared by id, so a new object with the
     * same id counts as the same selection.
     */
    public DramaItem selectedDrama;
    public FrameLayout previewContainer;
    /**
     * Set in onPause and cleared in onResume; checkPreviewVisible does nothing while it is true.
     */
    public boolean paused = false;
    public DramaListLoader dramaLoader;
    /**
     * Page number for the paged and category loaders; it starts at 1 and is advanced only in the
     * paged callback.
     */
    public int page = 1;
    /**
     * Index into dramasRes.all of the next recommended entry to load; it advances past unparseable
     * ids too, so they are never retried.
     */
    public int dramaOffset = 0;
    public boolean viewCreated = false;
    /**
     * Keyed by (src, id) from the summary. It receives both history and recommended entries, and
     * DramaItemAdapter reads it for reward text.
     */
    public Map<Pair<String, String>, ReadTimerBackend.DramaInfo> historyInfoMap = new HashMap<>();
    /**
     * Receives only history entries. Click handlers use it to resume at the last watched episode,
     * so a list drama that is not in the history opens at episode 1.
     */
    public Map<Pair<String, String>, ReadTimerBackend.DramaInfo> dramaInfoMap = new HashMap<>();
    public LinearLayoutManager layoutManager;

    private void postLoginEvent() {
        // Asks whoever listens on the EventBus to start a login; both arguments are passed as they
        // stand.
        EventBus.getDefault().post(new LoginRequiredEvent(false, "1"));
    }

    private void openSearch(View v) {
        Intent intent = new Intent(getActivity(), DramaSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public BaseFragment.FragmentState saveState() {
        // Returns a fresh, empty state each time, so nothing from this fragment is carried over.
        return new BaseFragment.FragmentState();
    }

    @Override
    public void onParamsChanged(Object param0, Object param1, Object param2) {
        // Every parameter change, whatever its values, only refreshes the cover view.
        coverView.refresh("changeState");
    }

    private <T extends View> T findRootViewById(int id) {
        return rootView.findViewById(id);
    }

    public void updateStatusBar() {
        // Status bar styling is skipped while the fragment is hidden, so a hidden tab does not
        // override the visible tab's bar.
        if (isHidden()) {
            return;
        }
        StatusBarUtils.setStatusBarDark(getActivity(), true);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header is inflated separately and later installed as the drama adapter's header, so
        // the history box and type list scroll with the drama rows and occupy adapter position 0.
        rootView = inflater.inflate(R.layout.fragment_tt_drama_v3, container, false);
        headerView = inflater.inflate(R.layout.fragment_tt_drama_header, container,false);
        ViewUtils.applyStatusBarPadding(rootView.findViewById(R.id.view_status_bar));
        historyBox = headerView.findViewById(R.id.history_box);
        typeList = headerView.findViewById(R.id.types);
        // The preview container is created in code and given a fixed id.
        previewContainer = new FrameLayout(getContext());
        previewContainer.setId(R.id.drama_preview_player);
        dramaLoader = new DramaListLoader();

        View searchLayout = headerView.findViewById(R.id.search);
        searchLayout.setVisibility(View.GONE);
        searchLayout.setOnClickListener(v -> openSearch(v));
        coverView = findRootViewById(R.id.cover);
        // The cover starts inactive; refresh calls later in the lifecycle carry a reason string
        // such as "onResume" or "dropDownRefresh".
        coverView.setActive(false);
        coverView.setScene("drama_home_vip");
        loadingView = rootView.findViewById(R.id.loading);
        guideView = rootView.findViewById(R.id.guide);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the dismissal in multi-process MMKV under "drama_guide" and hides the
                // guide.
                MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
                mmkv.putInt("drama_guide", 1).commit();
                guideView.setVisibility(View.GONE);
            }
        });
        refreshLayout = findRootViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                coverView.refresh("dropDownRefresh");
                // If the drama SDK has not started, a pull only asks for initialization and stops
                // the spinner; the list is left as it is until a later trigger loads it.
                if (!DJXSdk.isStartSuccess()) {
                    DramaSdkManager.init("DramaFragmentV3.onRefresh");
                    refreshLayout.setRefreshing(false);
                    hideLoading();
                    return;
                }
                // Both flags are set before triggering the load so loadDramas fetches the summary
                // again and loadDramaList resets paging.
                needRefresh = true;
                needReload = true;
                dramaAdapter.getLoadMoreModule().loadMoreToLoading();
            }
        });

        historyList = headerView.findViewById(R.id.history);
        historyAdapter = new HistoryItemAdapter(null);
        historyList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        historyList.setAdapter(historyAdapter);
        View more = headerView.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the full history requires a base login; without one a login request is
                // posted instead.
                if (!AppServer.hasBaseLogged()) {
                    postLoginEvent();
                    return;
                }
                Intent intent = new Intent(getContext(), DramaHistoryActivity.class);
                startActivity(intent);
            }
        });

        typeAdapter = new TypeItemAdapter(null);
        typeList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        typeList.setAdapter(typeAdapter);
        // The type row starts hidden and nothing in this code makes it visible again, though its
        // adapter is still filled on every summary fetch.
        typeList.setVisibility(View.GONE);
        dramaList = findRootViewById(R.id.dramas);
        // dramaHome 1 selects a single-column list with the drama_item2 layout, which is also the
        // only mode in which checkPreviewVisible acts; any other value gives a two-column grid
        // with spacing decoration.
        int dramaHome = AppServer.getConfig(getContext()).dramaHome;
        dramaAdapter = new DramaItemAdapter(dramaHome == 1 ? R.layout.drama_item2 : R.layout.drama_item, null);
        if (dramaHome == 1) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            layoutManager = new GridLayoutManager(getContext(), 2);
            dramaList.addItemDecoration(new GridSpaceItemDecoration(2, DensityUtils.dpToPx(getContext(), 14), DensityUtils.dpToPx(getContext(), 8))); // 14dp between rows, 8dp between columns
        }
        dramaList.setLayoutManager(layoutManager);
        dramaList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The preview selection is re-evaluated only when scrolling settles, not on every
                // scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkPreviewVisible();
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        dramaList.setAdapter(dramaAdapter);
        dramaAdapter.setFooterViewAsFlow(true);
        // Installing headerView as the header shifts every data row by one adapter position, which
        // is why positions elsewhere are adjusted by 1.
        dramaAdapter.setHeaderView(headerView);
        dramaAdapter.getLoadMoreModule().setEnableLoadMore(true);
        dramaAdapter.setFooterWithEmptyEnable(true);
        dramaAdapter.setHeaderWithEmptyEnable(true);
        // With this off, the load-more footer does not fire just because the first page fails to
        // fill the screen.
        dramaAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        dramaAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loadDramas starts the load; the block below runs in the same call, after
                // loadDramas returns, and acts only when the adapter already holds items.
                loadDramas();
                if (!dramaAdapter.getData().isEmpty()) {
                    loadingView.setVisibility(View.GONE);
                    // guideShown makes the guide text be set at most once per fragment instance,
                    // and only when the config supplies a non-empty guide.
                    if (!guideShown) {
                        if (!Strings.isNullOrEmpty(AppServer.getConfig(getActivity()).dramaGuide)) {
                            guideShown = true;
                            TextView tvGuide = findRootViewById(R.id.tv_guide);
                            tvGuide.setText(Html.fromHtml(AppServer.getConfig(getActivity()).dramaGuide));
                            guideView.setVisibility(View.GONE); // 不显示新手引导
                        }
                    }
                }
            }
        });
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                String type = typeAdapter.getItem(position);
                // Tapping the already selected tab does nothing. A new tab redraws the tab row so
                // getItemViewType moves the selected layout, then reloads.
                if (!type.equals(currentType)) {
                    reportEvent("selectType", "click", ImmutableMap.of("value", type));
                    currentType = type;
                    adapter.notifyDataSetChanged();
                    needRefresh = true;
                    // needReload is false, so the cached summary is reused and only the list for
                    // the new type is paged from page 1.
                    needReload = false;
                    dramaAdapter.getLoadMoreModule().loadMoreToLoading();
                }
            }
        });
        dramaAdapter.addChildClickViewIds(R.id.addFollow, R.id.disable_area);
        dramaAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.disable_area) {
                    DramaItem item = dramaAdapter.getItemOrNull(position);
                    if (item != null) {
                        reportEvent("onItemClick", "DramaList", ImmutableMap.of("data", new Gson().toJson(item)));
                        // Playback starts at episode 1 unless the history map records a positive
                        // last position for this (src, id).
                        int startIndex = 1;
                        if (dramaInfoMap != null) {
                            ReadTimerBackend.DramaInfo dramaInfo = dramaInfoMap.get(Pair.create(item.src, item.id));
                            if (dramaInfo != null && dramaInfo.pos > 0) {
                                startIndex = dramaInfo.pos;
                            }
                        }
                        openPlayer(item, startIndex);
                    }
                } else if (view.getId() == R.id.addFollow) {
                    DramaItem item = dramaAdapter.getItemOrNull(position);
                    if (item != null) {
                        // The toast shows only for a successful HTTP response.
                        NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).like(item.src, "" + item.id, "1", item.title).enqueue(new Callback<Void>() {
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
        // History rows open the player the same way as drama rows, resuming at the recorded
        // position when there is one.
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                DramaItem item = historyAdapter.getItemOrNull(position);
                if (item != null) {
                    reportEvent("onItemClick", "HistoryList", ImmutableMap.of("data", new Gson().toJson(item)));
                    int startIndex = 1;
                    if (dramaInfoMap != null) {
                        ReadTimerBackend.DramaInfo dramaInfo = dramaInfoMap.get(Pair.create(item.src, item.id));
                        if (dramaInfo != null && dramaInfo.pos > 0) {
                            startIndex = dramaInfo.pos;
                        }
                    }
                    openPlayer(item, startIndex);
                }
            }
        });
        dramaAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                DramaItem item = dramaAdapter.getItemOrNull(position);
                if (item != null) {
                    reportEvent("onItemClick", "DramaList", ImmutableMap.of("data", new Gson().toJson(item)));
                    int startIndex = 1;
                    if (dramaInfoMap != null) {
                        ReadTimerBackend.DramaInfo dramaInfo = dramaInfoMap.get(Pair.create(item.src, item.id));
                        if (dramaInfo != null && dramaInfo.pos > 0) {
                            startIndex = dramaInfo.pos;
                        }
                    }
                    openPlayer(item, startIndex);
                }
            }
        });

        // Initialization is requested only once the ad SDK is ready. If the drama SDK has not
        // started yet, the first load waits for an AppInitedEvent with status 1 or for a later
        // resume, refresh or un-hide.
        if (TTAdSdk.isSdkReady() && !DJXSdk.isStartSuccess()) {
            DramaSdkManager.init("DramaFragmentV3.onCreateView");
        }

        // viewCreated is set here but is not read anywhere in this class.
        viewCreated = true;
        if (DJXSdk.isStartSuccess()) {
            dramaAdapter.getLoadMoreModule().loadMoreToLoading();
        }

        return rootView;
    }

    private void openPlayer(DramaItem item, int startIndex) {
        // Every launch from this screen uses the "drama_player_vip" scene and passes null as the
        // last argument.
        DramaHistory.openPlayerFrom(getContext(), item, startIndex, "drama_player_vip", null);
    }

    public final void checkPreviewVisible() {
        // Only the single-column layout uses the preview, so the grid layout returns at once.
        if (AppServer.getConfig(getContext()).dramaHome != 1) {
            return;
        }

        // Acts only while the view is attached, the fragment is not paused and it is not hidden.
        if (rootView.isAttachedToWindow() && !paused && !isHidden()) {
            // Subtracting 1 converts the adapter position to a data index because the header sits
            // at 0. For example, a first fully visible adapter position of 3 gives data index 2,
            // and notifyItemChanged(3) below converts back. A result of -1 (nothing fully visible)
            // or 0 (header) clamps to index 0.
            int position = layoutManager.findFirstCompletelyVisibleItemPosition() - 1;
            if (position < 0) {
                position = 0;
            }
            if (position >= dramaAdapter.getItemCount()) {
                position = dramaAdapter.getItemCount() - 1;
            }
            DramaItem item = dramaAdapter.getItemOrNull(position);
            if (item != null) {
                // The row is redrawn only when the selection actually changes, so convert can
                // attach the preview to its container.
                if (selectedDrama == null || item.id != selectedDrama.id) {
                    selectedDrama = item;
                    dramaAdapter.notifyItemChanged(position + 1);
                }
            }
        }
    }

    /**
     * Builds the next batch of items. It needs dramasRes; without it the call returns and the
     * load-more is marked failed.
     */
    public final void loadDramaList() {
        if (dramasRes == null) {
            dramaAdapter.getLoadMoreModule().loadMoreFail();
            refreshLayout.setRefreshing(false);
            hideLoading();
            return;
        }
        final boolean first;
        // A refresh resets paging, history loading and both maps, and records in the final local
        // first that the callbacks must replace the list rather than append.
        if (needRefresh) {
            first = true;
            historyLoaded = false;
            dramaOffset = 0;
            page = 1;
            historyInfoMap = new HashMap<>();
            dramaInfoMap = new HashMap<>();
            needRefresh = false;
        } else {
            first = false;
        }

        // History is built once per refresh cycle, before the first batch of drama rows.
        if (dramasRes != null && !historyLoaded) {
            historyLoaded = true;
            if (dramasRes.history != null && !dramasRes.history.isEmpty()) {
                List<Pair<String, Long>> pairs = new LinkedList<>();
                // Takes at most three history entries whose id parses as a long; unparseable ids
                // are skipped without counting toward the three.
                for (int i = 0; i < dramasRes.history.size(); i++) {
                    if (pairs.size() >= 3) {
                        break;
                    }
                    String dramaId = dramasRes.history.get(i).id;
                    Long id = Longs.tryParse(dramaId);
                    if (id != null) {
                        ReadTimerBackend.DramaInfo dramaInfo = dramasRes.history.get(i);
                        historyInfoMap.put(Pair.create(dramasRes.history.get(i).src, dramaId), dramaInfo);
                        dramaInfoMap.put(Pair.create(dramasRes.history.get(i).src, dramaId), dramaInfo);
                        // An empty or null src is passed to the loader as "tt", while the map keys
                        // keep the src exactly as the server sent it.
                        String src = dramaInfo.src;
                        if (Strings.isNullOrEmpty(src)) {
                            src = "tt";
                        }
                        pairs.add(Pair.create(src, id));
                    }
                }
                // If history has entries but none of them parse, no load is made and the box keeps
                // its current visibility.
                if (!pairs.isEmpty()) {
                    dramaLoader.loadDramasByIds(pairs, new DramaListLoader.DramaCallback() {
                        @Override
                        public void onLoaded(List<DramaItem> newItems) {
                            // The history box is shown only when the loader returns at least one
                            // drama.
                            historyAdapter.setList(newItems);
                            if (newItems.isEmpty()) {
                                historyBox.setVisibility(View.GONE);
                            } else {
                                historyBox.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            } else {
                historyBox.setVisibility(View.GONE);
            }
        }

        if (dramasRes != null && dramasRes.all != null && !dramasRes.all.isEmpty()) {
            // The recommended type first walks dramasRes.all in batches of up to ten parseable
            // ids, starting at dramaOffset. For example, with 25 entries the calls read indexes
            // 0–9, 10–19 and 20–24, and the fourth call falls through to the paged loader.
            if (currentType != null && currentType.equals("推荐")) {
                if (dramaOffset < dramasRes.all.size()) {
                    int index = dramaOffset;
                    List<Pair<String, Long>> pairs = new LinkedList<>();
                    for (int i = index; i < dramasRes.all.size(); i++) {
                        if (pairs.size() >= 10) {
                            break;
                        }
                        dramaOffset += 1;
                        Long id = Longs.tryParse(dramasRes.all.get(i).id);
                        if (id != null) {
                            ReadTimerBackend.DramaInfo dramaInfo = dramasRes.all.get(i);
                            historyInfoMap.put(Pair.create(dramasRes.all.get(i).src, dramasRes.all.get(i).id), dramaInfo);
                            String src = dramaInfo.src;
                            if (Strings.isNullOrEmpty(src)) {
                                src = "tt";
                            }
                            pairs.add(Pair.create(src, id));
                        }
                    }
                    if (!pairs.isEmpty()) {
                        dramaLoader.loadDramasByIds(pairs, new DramaListLoader.DramaCallback() {
                            @Override
                            public void onLoaded(List<DramaItem> newItems) {
                                for (DramaItem newItem : newItems) {
                                    AppLog.log("DPDramaType:" + newItem.type);
                                }
                                // first was captured when this batch was requested, so a refresh
                                // batch replaces the list and later batches append.
                                if (first) {
                                    dramaAdapter.setList(newItems);
                                } else {
                                    dramaAdapter.addData(newItems);
                                }
                                dramaAdapter.getLoadMoreModule().loadMoreComplete();
                                refreshLayout.setRefreshing(false);
                                hideLoading();
                            }
                        });
                        // Returning here keeps the paged loader from also running for this
                        // load-more; page stays at 1 until dramasRes.all is exhausted.
                        return;
                    }
                }
            }
        }

        // Used to drop items whose id is already shown or repeated within the batch. On a refresh
        // it starts empty, so only duplicates inside the batch are removed.
        Set<String> dramaIds = new HashSet<>();
        DramaListLoader.DramaCallback callback = new DramaListLoader.DramaCallback() {
            @Override
            public void onLoaded(List<DramaItem> items) {
                for (DramaItem item : items) {
                    AppLog.log("DPDramaType:" + item.type);
                }
                // page advances on every callback, even when every item turned out to be a
                // duplicate.
                page += 1;
                List<DramaItem> newItems = new LinkedList<>();
                if (!first) {
                    for (DramaItem existing : dramaAdapter.getData()) {
                        dramaIds.add(String.valueOf(existing.id));
                    }
                }
                for (DramaItem item : items) {
                    if (!dramaIds.add(String.valueOf(item.id))) {
                        continue;
                    }
                    newItems.add(item);
                }
                if (first) {
                    dramaAdapter.setList(newItems);
                } else {
                    dramaAdapter.addData(newItems);
                }
                // An empty raw batch from the loader ends paging, whereas a batch made up only of
                // duplicates still leaves load-more enabled.
                if (items.isEmpty()) {
                    dramaAdapter.getLoadMoreModule().loadMoreEnd();
                    refreshLayout.setRefreshing(false);
                    hideLoading();
                } else {
                    dramaAdapter.getLoadMoreModule().loadMoreComplete();
                    refreshLayout.setRefreshing(false);
                    hideLoading();
                }
            }
        };
        // The recommended type, or no type, uses the general page loader; any other type is paged
        // by category, with 6 passed to both.
        if (currentType == null || currentType.equals("推荐")) {
            dramaLoader.loadDramaPage(6, page, callback);
        } else {
            dramaLoader.loadCategory(currentType, page, 6, callback);
        }
    }

    private void loadDramas() {
        // Without a started SDK the load-more is ended rather than failed, so the footer stops
        // asking until a new loadMoreToLoading call.
        if (!DJXSdk.isStartSuccess()) {
            dramaAdapter.getLoadMoreModule().loadMoreEnd();
            refreshLayout.setRefreshing(false);
            hideLoading();
            return;
        }

        // The summary is fetched when a refresh is pending and either there is no cached summary
        // or a reload was requested; type changes and plain paging reuse the cached summary.
        if (needRefresh && (dramasRes == null || needReload)) {
            NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).getDramas("vip").enqueue(new LifecycleSafeCallback<ReadTimerBackend.GetDramasRes>(getActivity()) {
                @Override
                public void handleFailure(Call<ReadTimerBackend.GetDramasRes> call, Throwable t) {
                    // loadDramaList still runs after a failure. With a cached dramasRes it loads
                    // from that; without one it ends the load as failed.
                    loadDramaList();
                }

                @Override
                public void handleResponse(Call<ReadTimerBackend.GetDramasRes> call, Response<ReadTimerBackend.GetDramasRes> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // A successful fetch replaces the summary and resets currentType to the
                        // server's first type, which loadDramaList then uses.
                        dramasRes = response.body();
                        if (dramasRes.types != null && dramasRes.types.size() > 0) {
                            currentType = dramasRes.types.get(0);
                        }
                        typeAdapter.setList(dramasRes.types);
                    }
                    // A failed HTTP status or empty body still runs loadDramaList, which then
                    // works from whatever summary was cached before.
                    loadDramaList();
                }
            });
        } else {
            loadDramaList();
        }
    }

    public final void hideLoading() {
        // Every path that finishes a load passes through here, so the preview selection is
        // re-checked each time the list content settles.
        loadingView.setVisibility(View.GONE);
        checkPreviewVisible();
    }

    public final void attachPreviewToItem(DramaItem item, FrameLayout container) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again forces a full summary reload and list reset, but only once the
        // drama SDK has started.
        if (!hidden) {
            updateStatusBar();
            coverView.refresh("onHiddenChanged");
            if (DJXSdk.isStartSuccess()) {
                needRefresh = true;
                needReload = true;
                dramaAdapter.getLoadMoreModule().loadMoreToLoading();
            }
        }
    }

    @Override
    public void onLogin(LoginEvent event) {
        super.onLogin(event);
        coverView.refresh("onLogin");
    }

    public void onRefreshRequested() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // Only logins are acted on; the handler it calls has an empty body.
        if (event.isLogin()) {
            onRefreshRequested();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadTimerBackend.VideoHomeInfoRes videoTask) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DramaUnlockMessage message) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowEggMessage(EggShowEvent message) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlayMessage(VideoPlayEvent message) {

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
    public void onPause() {
        // Marks the fragment paused before pausing the embedded widget's fragment, which is
        // forwarded by hand when there is one.
        paused = true;
        if (djxWidget != null) {
            Fragment fragment = djxWidget.getFragment();
            if (fragment != null) {
                fragment.onPause();
            }
        }
        super.onPause();
    }

    public boolean firstResume = true;

    @Override
    public void onResume() {
        paused = false;
        // A resume while hidden only clears paused; status bar, cover refresh, reload and widget
        // resume happen only when visible.
        if (!isHidden()) {
            updateStatusBar();
            coverView.refresh("onResume");
            // As in onHiddenChanged, each visible resume restarts the list from page 1 with a
            // fresh summary.
            if (DJXSdk.isStartSuccess()) {
                needRefresh = true;
                needReload = true;
                dramaAdapter.getLoadMoreModule().loadMoreToLoading();
            }
            if (djxWidget != null) {
                Fragment fragment = djxWidget.getFragment();
                if (fragment != null) {
                    fragment.onResume();
                }
            }
        }
        super.onResume();
        // Cleared after the first resume; nothing in this class reads it afterwards.
        if (firstResume) {
            firstResume = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        coverView.refresh("refresh");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInited(AppInitedEvent event) {
        // Status 1 starts a load; the refresh flags keep their current values, so the first load
        // after startup still resets paging.
        if (event.status == 1) {
            dramaAdapter.getLoadMoreModule().loadMoreToLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInited(SdkInitedEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseByAd(PauseByAdEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeFromAd(ResumeFromAdEvent event) {

    }

    public class HistoryItemAdapter extends BaseQuickAdapter<DramaItem, BaseViewHolder> {
        public HistoryItemAdapter(@Nullable List<DramaItem> list) {
            super(R.layout.drama_history_item, list);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, DramaItem item) {
            holder.setText(com.obbevel.miaokan.R.id.title, item.title);
            // Status 0 shows the finished text with the total episode count; any other status
            // shows the "updated to" text with the same count.
            if (item.status == 0) {
                holder.setText(R.id.desc, "已完结共" + item.totalOfEpisodes + "集");
            } else {
                holder.setText(R.id.desc, "更新至" + item.totalOfEpisodes + "集");
            }
            // Cleared first because holders are recycled; without this, a row with no recorded
            // position would show the previous item's text.
            holder.setText(R.id.lastPos, "");
            if (dramaInfoMap != null) {
                ReadTimerBackend.DramaInfo dramaInfo = dramaInfoMap.get(Pair.create(item.src, item.id));
                if (dramaInfo != null) {
                    if (dramaInfo.pos > 0) {
                        holder.setText(R.id.lastPos, "观看到第" + dramaInfo.pos + "集");
                    }
                }
            }
            ImageView imageView = (ImageView) holder.getView(R.id.cover);
            Glide.with(getContext()).load(item.coverImgUrl).into(imageView);
        }
    }

    public class TypeItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public TypeItemAdapter(@Nullable List<String> list) {
            super(R.layout.drama_type, list);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, String s) {
            holder.setText(com.obbevel.miaokan.R.id.text, s);
        }

        @Override
        public int getItemViewType(int position) {
            // The tab equal to currentType gets view type 1, which onCreateDefViewHolder maps to
            // the selected layout.
            if (currentType != null && currentType.equals(getItem(position))) {
                return 1;
            }
            return 0;
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return createBaseViewHolder(parent, R.layout.drama_type);
            } else {
                return createBaseViewHolder(parent, R.layout.drama_type_selected);
            }
        }
    }

    public class DramaItemAdapter extends BaseQuickAdapter<DramaItem, BaseViewHolder> implements LoadMoreModule {

        public DramaItemAdapter(int layoutResId, @Nullable List<DramaItem> list) {
            super(layoutResId, list);
        }

        @Override
        public @NonNull BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, DramaItem item) {
            holder.setText(com.obbevel.miaokan.R.id.title, item.title);
            if (item.status == 0) {
                holder.setText(R.id.desc, "已完结共" + item.totalOfEpisodes + "集");
            } else {
                holder.setText(R.id.desc, "更新至" + item.totalOfEpisodes + "集");
            }
            holder.setText(R.id.desc2, item.introduce);
            ImageView imageView = (ImageView) holder.getView(R.id.cover);
            Glide.with(getContext()).load(item.coverImgUrl).into(imageView);
            // The reward box is hidden when the map is null.
            if (historyInfoMap == null) {
                holder.setVisible(R.id.count_box, false);
            } else {
                ReadTimerBackend.DramaInfo dramaInfo = historyInfoMap.get(Pair.create(item.src, item.id));
                // Reward text from the server takes precedence. Only when the entry is missing or
                // has neither reward nor reward_desc is a figure computed from episode count times
                // rewardPd, and only if rewardPd is positive.
                if (dramaInfo == null || (Strings.isNullOrEmpty(dramaInfo.reward) && Strings.isNullOrEmpty(dramaInfo.reward_desc))) {
                    if (dramasRes != null && dramasRes.rewardPd > 0) {
                        DecimalFormat decimalFormat = new DecimalFormat();
                        String reward = "";
                        // The shown figure is v divided by 10000, with fewer decimals as v grows.
                        // For example, 80 episodes × 50 = 4000 shows "0.4", 80 × 200 = 16000 shows
                        // "1.6", and 100 × 2000 = 200000 shows "20", truncated to an int. The int
                        // product can overflow for very large inputs.
                        int v = item.totalOfEpisodes * dramasRes.rewardPd;
                        if (v > 100000) {
                            reward = "" + (int)(v / 10000.0);
                        } else if (v > 10000) {
                            decimalFormat.setMaximumFractionDigits(1);
                            reward = decimalFormat.format( v / 10000.0);
                        } else {
                            decimalFormat.setMaximumFractionDigits(2);
                            reward = decimalFormat.format( v / 10000.0);
                        }
                        holder.setText(R.id.count, Html.fromHtml("看完可赚<strong>" + reward + "</strong>元"));
                        holder.setText(R.id.count_desc, "最多");
                        holder.setVisible(R.id.count_box, true);
                    } else {
                        holder.setVisible(R.id.count_box, false);
                    }
                } else {
                    holder.setText(R.id.count, dramaInfo.reward);
                    holder.setText(R.id.count_desc, dramaInfo.reward_desc);
                    holder.setVisible(R.id.count_box, true);
                }
            }
            // Only the selected row receives the preview, and only when its container exists and
            // is attached.
            if (selectedDrama != null && item.id == selectedDrama.id) {
                FrameLayout container = holder.findView(com.obbevel.miaokan.R.id.container);
                if (container != null && container.isAttachedToWindow()) {
                    attachPreviewToItem(selectedDrama, container);
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // getPosition includes the header, so 1 is subtracted. A header holder maps to index
            // -1, which getItemOrNull turns into null.
            int position = holder.getPosition() - 1;
            DramaItem item = dramaAdapter.getItemOrNull(position);
            if (item != null) {
                FrameLayout container = holder.findView(com.obbevel.miaokan.R.id.container);
                if (container == null) {
                    return;
                }
                if (selectedDrama != null && item.id == selectedDrama.id) {
                    attachPreviewToItem(selectedDrama, container);
                } else {
                    // With no selection yet, the first data row to attach becomes the selected
                    // drama.
                    if (selectedDrama == null) {
                        selectedDrama = item;
                        attachPreviewToItem(selectedDrama, container);
                    }
                }
            }
        }
    }

    public static class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * tag is not read anywhere in this class.
         */
        public final String tag = "GridSpaceItemDecoration";
        public int spanCount; //将spanCount个数定义为一个循环
        public int topSpacing;
        public int horizontalSpacing;

        /**
         * Spacing values are in pixels; the caller converts them from dp.
         */
        public GridSpaceItemDecoration(int spanCount, int topSpacing, int horizontalSpacing) {
            this.spanCount = spanCount;
            this.topSpacing = topSpacing;
            this.horizontalSpacing = horizontalSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            //因为如果我们设置了headView在position=0处，所以我们需要position+1.
            int position = parent.getChildAdapterPosition(view) + 1;
            //因为position从1开始，所以要余一
            int column = position % spanCount;
            // Position 1 is adapter position 0, the header, which gets no spacing at all.
            if (position == 1) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                return;
            }
            //按列分摊左右间隔
            outRect.left = horizontalSpacing * column / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            // With spanCount 2 this means position 4 and up, that is adapter position 3 onward, so
            // the first row of two items gets no top gap.
            if (position >= spanCount && position > 3) {
                outRect.top = topSpacing;
            }
        }
    }
}
