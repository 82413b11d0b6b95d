/*
 * Home screen of short dramas, built from a backend list of ids and the drama SDK (DJXSdk), with a
 * header holding search, a recent-history row and a category row. Every reload goes through the
 * load-more module: pull-to-refresh, category taps, resume, un-hiding and the app-init event set
 * needRefresh and forceReload and call loadMoreToLoading, whose listener runs loadData. loadData
 * fetches the backend list only when a refresh is pending, then loadPage resolves ids through the
 * SDK in batches or falls back to SDK paging. In single-column mode one row at a time hosts a
 * preview player, moved as scrolling settles. The info maps filled by loadPage feed the row
 * adapters.
 */
package com.obbevel.mygold.drama;

import com.obbevel.mygold.utils.AppLog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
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
import com.obbevel.mygold.utils.DramaSdkManager;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.ItemDecoration.GridSpaceItemDecoration;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Refreshable;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.tencent.mmkv.MMKV;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import drama.DramaDrawProvider;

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

/**
 * Refreshable callbacks here only refresh the cover view's state; the list itself reloads through
 * the lifecycle and event handlers further down.
 */
public class TTDramaFragment extends BaseFragment implements Refreshable {
    @Override
    public void onParamsChanged(Object param0, Object param1, Object param2) {
        // None of the three parameters is read; the call only asks the cover view to refresh under
        // the "changeState" tag.
        coverView.refreshState("changeState");
    }

    @Override
    public BaseFragment.FragmentState saveState() {
        // An empty state is returned, so neither the selected category nor the list position is
        // kept.
        return new BaseFragment.FragmentState();
    }

    public View rootView;
    public View headerView;
    public View historyBox;
    public RecyclerView typeList;

    public RecyclerView historyList;
    public HistoryItemAdapter historyAdapter;

    public RecyclerView dramaList;
    public DramaItemAdapter dramaAdapter;

    public TypeItemAdapter typeAdapter;

    public FrameLayout previewContainer;
    public RewardMainCoverView coverView;
    public SwipeRefreshLayout swipeLayout;
    public View guideView;
    public View loadingView;
    /**
     * Last backend drama list that arrived successfully. It stays null until the first success and
     * survives failed reloads, because handleFailure leaves it untouched. While it is null,
     * loadPage only ends the spinner.
     */
    public ReadTimerBackend.GetDramasRes dramasRes;
    /**
     * Whether the header history row has been resolved since the last refresh. loadPage clears it
     * on each refresh, so history is requested once per reload.
     */
    public boolean historyLoaded = false;
    /**
     * Set by each reload trigger and consumed by loadPage. When it is set, paging restarts and the
     * rows are replaced instead of appended.
     */
    public boolean needRefresh = true;
    /**
     * Whether loadData fetches the backend list again even though one is already held. A category
     * tap sets it false, so the cached list and types are reused.
     */
    public boolean forceReload = true;
    /**
     * Selected type name. Its initial value selects the backend-ordered path in loadPage; any
     * other value pages through requestDramaByCategory.
     */
    public String category = "推荐";


    /**
     * Player widget for previewDrama. bindPreviewDrama destroys it and builds a new one on every
     * call.
     */
    public IDJXWidget previewWidget;
    public DJXDrama previewDrama;
    /**
     * Guards the guide overlay for this instance only; the persisted drama_guide flag is what
     * stops it across launches.
     */
    public boolean guideShown = false;

    /**
     * Set in onPause and cleared in onResume; updatePreviewPosition does nothing while it is true.
     */
    public boolean paused = false;

    /**
     * SDK page number used once the backend ids are used up or a category is selected. It starts
     * at 1, rises after each successful SDK page and goes back to 1 on a refresh.
     */
    public int page = 1;
    /**
     * Index in dramasRes.all of the next backend entry to resolve. It advances for every scanned
     * entry, including ids that fail to parse.
     */
    public int dramaOffset = 0;

    /**
     * Declared as LinearLayoutManager because GridLayoutManager extends it, so
     * findFirstCompletelyVisibleItemPosition works in both layout modes.
     */
    public LinearLayoutManager dramaLayoutManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tt_drama, container, false);

        // The header is inflated on its own and later handed to the adapter as its header view, so
        // its children are looked up through headerView and not rootView.
        headerView = inflater.inflate(R.layout.fragment_tt_drama_header, container, false);
        historyBox = headerView.findViewById(R.id.history_box);

        typeList = headerView.findViewById(R.id.types);

        // Built in code once and moved between row containers. The fixed id lets the fragment
        // transaction in bindPreviewDrama target it.
        previewContainer = new FrameLayout(getContext());
        previewContainer.setId(R.id.drama_preview_player);

        headerView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DramaSearchActivity.class);
                startActivity(intent);
            }
        });
        // findTypedView searches only rootView, so it cannot reach views inside the header.
        coverView = (RewardMainCoverView) findTypedView(R.id.cover);
        coverView.setActive(false);
        coverView.setScene("drama_home");

        loadingView = rootView.findViewById(R.id.loading);
        guideView = rootView.findViewById(R.id.guide);
        // Tapping the guide persists the dismissal across processes and hides it.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the guide is stored with drama_guide set to 1, so it is not shown
                // again.
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("drama_guide", 1).commit();
                guideView.setVisibility(View.GONE);
            }
        });

        swipeLayout = findTypedView(R.id.swipeLayout);
        // If the SDK has not started, this pull only starts SDK initialisation and stops the
        // spinner; nothing is loaded on this pull.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                coverView.refreshState("dropDownRefresh");
                if (!DJXSdk.isStartSuccess()) {
                    DramaSdkManager.init("TTDramaFragment.onRefresh");
                    swipeLayout.setRefreshing(false);
                    hideLoading();
                    return;
                }
                // Both flags are set so loadData fetches the backend list again and loadPage
                // replaces the rows starting from page 1.
                needRefresh = true;
                forceReload = true;
                // Going through the load-more module lets a pull reuse the same loadData path as
                // scroll paging.
                dramaAdapter.getLoadMoreModule().loadMoreToLoading();
            }
        });

        historyList = headerView.findViewById(R.id.history);
        historyAdapter = new HistoryItemAdapter(null);
        historyList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        historyList.setAdapter(historyAdapter);

        // History needs a login: without one a LoginRequiredEvent(false) is posted and no screen
        // opens.
        headerView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    LoginRequiredEvent message = new LoginRequiredEvent(false);
                    EventBus.getDefault().post(message);
                    return;
                }
                Intent intent = new Intent(getContext(), DramaHistoryActivity.class);
                startActivity(intent);
            }
        });

        typeAdapter = new TypeItemAdapter(null);
        typeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        typeList.setAdapter(typeAdapter);

        dramaList = (RecyclerView) findTypedView(R.id.dramas);
        // dramaHome == 1 selects a single-column list of drama_item2 rows, where the preview
        // player runs. Any other value gives a two-column grid with 14dp/8dp spacing, and
        // updatePreviewPosition then returns early.
        int mode = AppServer.getConfig(getContext()).dramaHome;
        dramaAdapter = new DramaItemAdapter(mode == 1 ? R.layout.drama_item2 : R.layout.drama_item, null);
        if (mode == 1) {
            dramaLayoutManager = new LinearLayoutManager(getContext());
        } else {
            dramaLayoutManager = new GridLayoutManager(getContext(), 2);
            dramaList.addItemDecoration(new GridSpaceItemDecoration(2, DensityUtils.dp2px(getContext(), 14.f), DensityUtils.dp2px(getContext(), 8.f)));
        }

        dramaList.setLayoutManager(dramaLayoutManager);
        dramaList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The preview moves only when scrolling stops, so the widget is not rebuilt while
                // the list is moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePreviewPosition();

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        dramaList.setAdapter(dramaAdapter);
        // Header and footer stay visible with no data, and load-more is not fired on its own when
        // the first page does not fill the screen.
        dramaAdapter.setFooterViewAsFlow(true);
        dramaAdapter.setHeaderView(headerView);

        dramaAdapter.getLoadMoreModule().setEnableLoadMore(true);
        dramaAdapter.setFooterWithEmptyEnable(true);
        dramaAdapter.setHeaderWithEmptyEnable(true);
        dramaAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        dramaAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loadData is asynchronous, so the emptiness check sees the rows present before
                // this load ends. On the very first load the list is still empty and the guide can
                // only appear on a later load.
                loadData();
                if (!dramaAdapter.getData().isEmpty()) {
                    loadingView.setVisibility(View.GONE);
                    // The guide shows only if it has not been shown by this instance, has never
                    // been dismissed (stored flag 0), and the config supplies non-empty guide
                    // HTML.
                    if (!guideShown && MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt("drama_guide", 0) == 0
                            && !Strings.isNullOrEmpty(AppServer.getConfig(getActivity()).dramaGuide)) {
                        guideShown = true;
                        TextView textView = findTypedView(R.id.tv_guide);
                        textView.setText(Html.fromHtml(AppServer.getConfig(getActivity()).dramaGuide));
                        guideView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping the already selected type returns early without a reload.
                String type = typeAdapter.getItem(position);
                if (type.equals(category)) {
                    return;
                }
                report("selectType", "click", ImmutableMap.of("value", type));
                category = type;
                // A full rebind lets getItemViewType choose the selected layout again for the old
                // and the new type.
                adapter.notifyDataSetChanged();
                needRefresh = true;
                // needRefresh resets paging for the new category while forceReload false keeps the
                // cached backend list, so no second network fetch is made.
                forceReload = false;
                dramaAdapter.getLoadMoreModule().loadMoreToLoading();
            }
        });

        // disable_area opens the player just like a row tap; addFollow reports the drama to the
        // backend and shows a toast only on a successful response, while failures are ignored.
        dramaAdapter.addChildClickViewIds(R.id.addFollow, R.id.disable_area);
        dramaAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.disable_area) {
                    DJXDrama item = dramaAdapter.getItemOrNull(position);
                    if (item == null) {
                        return;
                    }
                    report("onItemClick", "DramaList", ImmutableMap.of("data", new Gson().toJson(item)));
                    Intent intent = new Intent(getContext(), TTDramaPlayerActivity.class);
                    intent.putExtra("drama", new DramaItem(item));
                    startActivity(intent);
                } else if (view.getId() == R.id.addFollow) {
                    DJXDrama item = dramaAdapter.getItemOrNull(position);
                    if (item == null) {
                        return;
                    }
                    // The numeric SDK id is sent as a string, built by concatenation.
                    NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).like("tt", "" + item.id, "1", item.title).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                ToastUtils.showToast(getActivity(), "已将本剧集加入最近观看列表");
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    });
                }
            }
        });

        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // History taps also pass the backend's last watched position as "pos" when it is
                // positive; taps in the main list never pass it.
                DJXDrama item = historyAdapter.getItemOrNull(position);
                if (item == null) {
                    return;
                }
                report("onItemClick", "HistoryList", ImmutableMap.of("data", new Gson().toJson(item)));
                Intent intent = new Intent(getContext(), TTDramaPlayerActivity.class);
                intent.putExtra("drama", new DramaItem(item));
                if (historyInfos != null) {
                    ReadTimerBackend.DramaInfo dramaInfo = historyInfos.get(item.id);
                    if (dramaInfo != null && dramaInfo.pos > 0) {
                        intent.putExtra("pos", dramaInfo.pos);
                    }
                }
                startActivity(intent);
            }
        });

        dramaAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                DJXDrama item = dramaAdapter.getItemOrNull(position);
                if (item == null) {
                    return;
                }
                report("onItemClick", "DramaList", ImmutableMap.of("data", new Gson().toJson(item)));
                Intent intent = new Intent(getContext(), TTDramaPlayerActivity.class);
                intent.putExtra("drama", new DramaItem(item));
                startActivity(intent);
            }
        });

        // SDK initialisation starts here only once the ad SDK is ready. The first load runs only
        // if the drama SDK has already started; otherwise the list stays empty until a pull, a
        // resume, an un-hide or an AppInitedEvent with status 1.
        if (TTAdSdk.isSdkReady() && !DJXSdk.isStartSuccess()) {
            DramaSdkManager.init("TTDramaFragment.onCreateView");
        }
        initialized = true;
        if (DJXSdk.isStartSuccess()) {
            dramaAdapter.getLoadMoreModule().loadMoreToLoading();
        }
        return rootView;
    }

    private final <T extends View> T findTypedView(int id) {
        // The generic return type of findViewById lets callers assign the result without a cast.
        return rootView.findViewById(id);
    }

    public void onDataRefresh() {

    }

    private void loadData() {
        // Without a started SDK, loading is marked as ended so the footer stops asking for more,
        // and the spinner and loading view are cleared.
        if (!DJXSdk.isStartSuccess()) {
            dramaAdapter.getLoadMoreModule().loadMoreEnd();
            swipeLayout.setRefreshing(false);
            hideLoading();
            return;
        }
        // The backend drama list is only fetched again on a pending refresh
        if (!needRefresh || (dramasRes != null && !forceReload)) {
            // Example: after a category tap needRefresh is true, forceReload is false and a list
            // is held, so the fetch is skipped and loadPage restarts paging with the cached list.
            loadPage();
            return;
        }

        // The callback is tied to the activity through LifecycleSafeCallback. On success the list
        // and the category row are replaced. On failure or a bad response the previous dramasRes
        // is kept and loadPage still runs, which only ends the spinner if nothing was ever loaded.
        NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).getDramas("").enqueue(new LifecycleSafeCallback<ReadTimerBackend.GetDramasRes>(getActivity()) {
            @Override
            public void handleResponse(Call<ReadTimerBackend.GetDramasRes> call, Response<ReadTimerBackend.GetDramasRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    dramasRes = response.body();
                    typeAdapter.setList(dramasRes.types);
                }
                loadPage();
            }


            @Override
            public void handleFailure(Call<ReadTimerBackend.GetDramasRes> call, Throwable t) {
                loadPage();
            }
        });
    }

    public boolean initialized = false;


    /**
     * Serves one page: it restarts state on a pending refresh, resolves the history row once, then
     * either resolves up to 10 backend ids for the default category or asks the SDK for 6 dramas
     * of the current category, and ends with the spinner and loading view cleared.
     */
    private void loadPage() {
        if (dramasRes == null) {
            dramaAdapter.getLoadMoreModule().loadMoreComplete();
            swipeLayout.setRefreshing(false);
            hideLoading();
            return;
        }
        // needRefresh is cleared just below, so this local keeps the fact for the callbacks, which
        // must choose between replacing and appending rows.
        boolean reloadAll = false;
        if (needRefresh) {
            historyLoaded = false;
            dramaOffset = 0;
            page = 1;
            // Fresh maps drop reward and position info that belonged to the previous list.
            dramaInfos = new HashMap<>();
            historyInfos = new HashMap<>();
            needRefresh = false;
            reloadAll = true;
        }
        if (dramasRes != null && !historyLoaded) {
            historyLoaded = true;

            if (dramasRes.history == null || dramasRes.history.isEmpty()) {
                historyBox.setVisibility(View.GONE);
            } else {
                List<Long> ids = new LinkedList<>();
                // Takes up to 3 ids that parse as numbers; unparsable ones are skipped without
                // counting. Example: ids "x", "12", "34", "56", "78" give [12, 34, 56]. Each entry
                // also goes into both info maps for reward text and last position.
                for (int i = 0; i < dramasRes.history.size() && ids.size() < 3; i++) {
                    Long id = Longs.tryParse(dramasRes.history.get(i).id);
                    if (id == null) {
                        continue;
                    }
                    dramaInfos.put(id, dramasRes.history.get(i));
                    historyInfos.put(id, dramasRes.history.get(i));
                    ids.add(id);
                }
                if (!ids.isEmpty()) {
                    // Runs alongside the main request and does not block it. The SDK result
                    // replaces the history row and hides the box when empty; on error the error is
                    // only reported and the box keeps its current visibility.
                    DJXSdk.service().requestDrama(ids, new IDJXService.IDJXCallback<List<? extends DJXDrama>>() {
                        @Override
                        public void onSuccess(List<? extends DJXDrama> dramas, @Nullable DJXOthers djxOthers) {
                            historyAdapter.setList(dramas);
                            if (dramas.isEmpty()) {
                                historyBox.setVisibility(View.GONE);
                            } else {
                                historyBox.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(@NonNull DJXError djxError) {
                            report("onError", "requestHistoryDrama", ImmutableMap.of("code", "" + djxError.code, "error", "" + djxError.msg));
                        }
                    });
                }
            }
        }
        // Effectively final copy so the anonymous callbacks can read it.
        final boolean finalReloadAll = reloadAll;
        // Backend order applies only to the default category and while unscanned ids remain.
        // Example: with 25 entries the calls cover indices 0-9, 10-19 and 20-24, leaving
        // dramaOffset at 25; the fourth call falls through to SDK paging at the current page.
        if (dramasRes != null && dramasRes.all != null && !dramasRes.all.isEmpty() && category != null && category.equals("推荐") && dramaOffset < dramasRes.all.size()) {
            List<Long> ids = new LinkedList<>();
            for (int i = dramaOffset; i < dramasRes.all.size() && ids.size() < 10; i++) {
                dramaOffset++;
                Long id = Longs.tryParse(dramasRes.all.get(i).id);
                if (id == null) {
                    continue;
                }
                dramaInfos.put(id, dramasRes.all.get(i));
                ids.add(id);
            }
            // If every scanned id failed to parse, ids stays empty and this same call falls
            // through to SDK paging.
            if (!ids.isEmpty()) {
                DJXSdk.service().requestDrama(ids, new IDJXService.IDJXCallback<List<? extends DJXDrama>>() {

                    @Override
                    public void onSuccess(List<? extends DJXDrama> dramas, @Nullable DJXOthers djxOthers) {
                        for (DJXDrama item : dramas) {
                            AppLog.log("DPDramaType:" + item.type);
                        }

                        // A reload replaces the rows, otherwise the batch is appended.
                        // loadMoreComplete keeps load-more active so the next scroll fetches the
                        // next batch.
                        if (finalReloadAll) {
                            dramaAdapter.setList(dramas);
                        } else {
                            dramaAdapter.addData(dramas);
                        }
                        dramaAdapter.getLoadMoreModule().loadMoreComplete();
                        swipeLayout.setRefreshing(false);
                        hideLoading();
                    }

                    @Override
                    public void onError(@NonNull DJXError djxError) {
                        report("onError", "requestAllDrama", ImmutableMap.of("code", "" + djxError.code, "error", "" + djxError.msg));
                        // An error still completes the load instead of ending it, so scrolling can
                        // continue; dramaOffset has already moved past the failed batch.
                        dramaAdapter.getLoadMoreModule().loadMoreComplete();
                        swipeLayout.setRefreshing(false);
                        hideLoading();
                    }
                });
                // Returning here keeps SDK paging from also being requested during this call.
                return;
            }
        }

        // The ids already listed (none on a reload), so an SDK page adds only dramas not shown yet.
        Set<Long> added = new HashSet<>();
        if (!finalReloadAll) {
            for (DJXDrama item : dramaAdapter.getData()) {
                added.add(item.id);
            }
        }

        IDJXService.IDJXCallback<List<? extends DJXDrama>> callback = new IDJXService.IDJXCallback<List<? extends DJXDrama>>() {
            @Override
            public void onSuccess(List<? extends DJXDrama> dramas, @Nullable DJXOthers djxOthers) {
                for (DJXDrama item : dramas) {
                    AppLog.log("DPDramaType:" + item.type);
                }
                // The page advances even when rows are filtered. Example: page 2 returns 6 dramas,
                // 2 already listed from backend ids, so 4 are appended and page becomes 3.
                page++;
                List<DJXDrama> temp = new LinkedList<>();
                for (DJXDrama item : dramas) {
                    // Only the snapshot taken before the request is checked; duplicates inside one
                    // response are not filtered against each other.
                    if (added.contains(item.id)) {
                        continue;
                    }
                    temp.add(item);
                }
                if (finalReloadAll) {
                    dramaAdapter.setList(temp);
                } else {
                    dramaAdapter.addData(temp);
                }
                // The end is decided on the raw response, so a page made entirely of duplicates
                // still completes and lets the next page load.
                if (dramas.isEmpty()) {
                    dramaAdapter.getLoadMoreModule().loadMoreEnd();
                    swipeLayout.setRefreshing(false);
                    hideLoading();
                } else {
                    dramaAdapter.getLoadMoreModule().loadMoreComplete();
                    swipeLayout.setRefreshing(false);
                    hideLoading();
                }
            }

            @Override
            public void onError(@NonNull DJXError djxError) {
                report("onError", "requestAllDrama", ImmutableMap.of("code", "" + djxError.code, "error", "" + djxError.msg));
                // On an SDK error load-more is ended, so scrolling stops loading until a reload
                // trigger resets paging.
                dramaAdapter.getLoadMoreModule().loadMoreEnd();
                swipeLayout.setRefreshing(false);
                hideLoading();
            }
        };
        // Both requests ask for 6 dramas per page at the current page number.
        if (category != null && !category.equals("推荐")) {
            DJXSdk.service().requestDramaByCategory(category, page, 6, 0, callback);
        } else {
            DJXSdk.service().requestAllDrama(page, 6, false, callback);
        }
    }

    /**
     * Each finished load also re-checks which row should host the preview.
     */
    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        updatePreviewPosition();
    }

    /**
     * Applies the backend's saved episode position as the start index, then always destroys any
     * current widget and builds a new one, so every call restarts the preview.
     */
    private void bindPreviewDrama(DJXDrama previewDrama, FrameLayout player) {
        if (!DJXSdk.isStartSuccess()) {
            return;
        }
        if (previewDrama == null) {
            return;
        }
        ReadTimerBackend.DramaInfo dramaInfo = dramaInfos.get(previewDrama.id);
        if (dramaInfo != null && dramaInfo.pos > 0) {
            // This writes into the SDK object that the adapter also holds.
            previewDrama.index = dramaInfo.pos;
        }


        if (previewWidget != null) {
            previewWidget.destroy();
            previewWidget = null;
        }

        if (previewWidget == null) {

            IDJXDramaUnlockListener unlockListener = new IDJXDramaUnlockListener() {
                @Override
                public void unlockFlowStart(@NonNull DJXDrama djxDrama, @NonNull UnlockCallback unlockCallback, @Nullable Map<String, ?> map) {

                }

                @Override
                public void unlockFlowEnd(@NonNull DJXDrama djxDrama, @Nullable UnlockErrorStatus unlockErrorStatus, @Nullable Map<String, ?> map) {

                }

                @Override
                public void showCustomAd(@NonNull DJXDrama djxDrama, @NonNull CustomAdCallback customAdCallback) {

                }
            };


            // The preview hides the top info, uses no bottom offset and takes its ad provider from
            // the activity's config.
            DJXDramaDetailConfig config = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, 1, unlockListener)
                    .setBottomOffset(0)
                    .hideTopInfo(true)
                    .adCustomProvider(DramaDrawProvider.fromConfig(getActivity()))
                    .listener(new IDJXDramaListener() {
                    });
            DJXWidgetDramaDetailParams params = DJXWidgetDramaDetailParams.obtain(previewDrama.id, 1, config);
            previewWidget = DJXSdk.factory().createDramaDetail(params);
            Fragment widgetFragment = previewWidget.getFragment();
            // If there is no fragment or no target, nothing is attached; the widget stays in
            // previewWidget until the next bind or onDestroyView destroys it.
            if (widgetFragment == null) {
                return;
            }
            if (player == null) {
                return;
            }
            // previewContainer is a single shared view, so it is detached from the previous row
            // first; adding a view that still has a parent throws IllegalStateException.
            player.removeAllViews();
            ViewGroup parent = (ViewGroup) previewContainer.getParent();
            if (parent != null) {
                parent.removeView(previewContainer);
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            player.addView(previewContainer, layoutParams);
            previewContainer.setId(R.id.drama_preview_player);
            // The widget fragment goes into the activity's fragment manager, which finds the
            // container by its id; commitAllowingStateLoss avoids an exception if the activity
            // state is already saved.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.drama_preview_player, widgetFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Implementing LoadMoreModule makes BaseQuickAdapter create the module through
     * addLoadMoreModule; every getLoadMoreModule() call in this class relies on it.
     */
    public class DramaItemAdapter extends BaseQuickAdapter<DJXDrama, BaseViewHolder> implements LoadMoreModule {

        public DramaItemAdapter(int resId, @Nullable List<DJXDrama> data) {
            super(resId, data);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // position 0 of the adapter is the header view
            int position = holder.getPosition() - 1;
            // The header's holder gives position -1, getItemOrNull returns null and the method
            // returns. If no preview is chosen yet, the first attached drama row becomes the
            // preview; rows whose layout has no R.id.container get none.
            DJXDrama item = dramaAdapter.getItemOrNull(position);
            if (item == null) {
                return;
            }
            FrameLayout container = (FrameLayout) holder.findView(R.id.container);
            if (container == null) {
                return;
            }
            if (previewDrama != null && item.id == previewDrama.id) {
                bindPreviewDrama(previewDrama, container);
            } else {
                if (previewDrama == null) {
                    previewDrama = item;
                    bindPreviewDrama(previewDrama, container);
                }
            }
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, DJXDrama item) {
            baseViewHolder.setText(R.id.title, item.title);
            // Status 0 shows the completed text with the episode total; any other status shows the
            // updated-to text.
            if (item.status == 0) {
                baseViewHolder.setText(R.id.desc, "已完结共" + item.total + "集");
            } else {
                baseViewHolder.setText(R.id.desc, "更新至" + item.total + "集");
            }
            baseViewHolder.setText(R.id.desc2, item.desc);
            ImageView cover = (ImageView) baseViewHolder.getView(R.id.cover);
            Glide.with(getContext()).load(item.coverImage).into(cover);

            if (dramaInfos == null) {
                baseViewHolder.setVisible(R.id.count_box, false);
            } else {
                ReadTimerBackend.DramaInfo info = dramaInfos.get(item.id);
                // Backend reward text wins when either reward or reward_desc is non-empty.
                // Otherwise an estimate of total episodes times rewardPd is shown, divided by
                // 10000. The box is hidden when rewardPd is not positive or no list is held.
                if (info == null || (Strings.isNullOrEmpty(info.reward) && Strings.isNullOrEmpty(info.reward_desc))) {
                    if (dramasRes != null && dramasRes.rewardPd > 0) {
                        int total = item.total * dramasRes.rewardPd;
                        DecimalFormat df = new DecimalFormat();
                        String rewardText;
                        double yuan;
                        // Examples: 80 episodes x 1500 = 120000 gives "12" (truncated); 80 x 200 =
                        // 16000 gives "1.6" (one digit); 50 x 100 = 5000 gives "0.5" (up to two
                        // digits).
                        if (total > 100000) {
                            yuan = total / 10000.0;
                            int intPart = (int) yuan;
                            rewardText = "" + intPart;
                        } else if (total > 10000) {
                            yuan = total / 10000.0;
                            df.setMaximumFractionDigits(1);
                            rewardText = df.format(yuan);
                        } else {
                            yuan = total / 10000.0;
                            df.setMaximumFractionDigits(2);
                            rewardText = df.format(yuan);
                        }
                        baseViewHolder.setText(R.id.count, Html.fromHtml("看完可赚<strong>" + rewardText + "</strong>元"));
                        baseViewHolder.setText(R.id.count_desc, "最多");

                        baseViewHolder.setVisible(R.id.count_box, true);
                    } else {
                        baseViewHolder.setVisible(R.id.count_box, false);
                    }
                } else {
                    baseViewHolder.setText(R.id.count, info.reward);
                    baseViewHolder.setText(R.id.count_desc, info.reward_desc);

                    baseViewHolder.setVisible(R.id.count_box, true);
                }
            }

            // updatePreviewPosition's notifyItemChanged leads here. Binding only into an attached
            // container keeps the widget fragment out of views that are off screen; each bind
            // rebuilds the widget.
            if (previewDrama != null && item.id == previewDrama.id) {
                FrameLayout container = (FrameLayout) baseViewHolder.findView(R.id.container);
                if (container != null && container.isAttachedToWindow()) {
                    bindPreviewDrama(previewDrama, container);
                }
            }
        }

        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }
    }


    /**
     * Picks the preview row in single-column mode only, and only while the view is attached, not
     * paused and not hidden.
     */
    private void updatePreviewPosition() {
        if (AppServer.getConfig(getContext()).dramaHome != 1) {
            return;
        }

        if (!rootView.isAttachedToWindow() || paused || isHidden()) {
            return;
        }

        // Adapter position 0 is the header, so one is subtracted. With the header fully visible
        // that gives -1, clamped to 0 so the first drama is previewed. Positions past the data
        // make getItemOrNull return null, which ends the call.
        int dramaPos = dramaLayoutManager.findFirstCompletelyVisibleItemPosition() - 1;
        if (dramaPos < 0) {
            dramaPos = 0;
        }
        if (dramaPos >= dramaAdapter.getItemCount()) {
            dramaPos = dramaAdapter.getItemCount() - 1;
        }
        DJXDrama nextDrama = dramaAdapter.getItemOrNull(dramaPos);
        if (nextDrama == null) {
            return;
        }
        if (previewDrama == null || nextDrama.id != previewDrama.id) {
            previewDrama = nextDrama;
            // One is added back to get the adapter position, so convert runs for that row and
            // binds the preview there. The old row is not refreshed; the shared container simply
            // moves out of it.
            dramaAdapter.notifyItemChanged(dramaPos + 1);
        }
    }

    public class HistoryItemAdapter extends BaseQuickAdapter<DJXDrama, BaseViewHolder> {

        public HistoryItemAdapter(@Nullable List<DJXDrama> data) {
            super(R.layout.drama_history_item, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, DJXDrama item) {
            baseViewHolder.setText(R.id.title, item.title);
            if (item.status == 0) {
                baseViewHolder.setText(R.id.desc, "已完结共" + item.total + "集");
            } else {
                baseViewHolder.setText(R.id.desc, "更新至" + item.total + "集");
            }
            // The text is cleared first because holders are recycled, then set only when the
            // backend history has a positive position.
            baseViewHolder.setText(R.id.lastPos, "");
            {
                if (historyInfos != null) {
                    ReadTimerBackend.DramaInfo dramaInfo = historyInfos.get(item.id);
                    if (dramaInfo != null && dramaInfo.pos > 0) {
                        baseViewHolder.setText(R.id.lastPos, "观看到第" + dramaInfo.pos + "集");
                    }
                }
            }

            ImageView cover = (ImageView) baseViewHolder.getView(R.id.cover);
            Glide.with(getContext()).load(item.coverImage).into(cover);
        }
    }

    /**
     * The selected category gets view type 1 and therefore the drama_type_selected layout; this is
     * why a category tap rebinds the whole row.
     */
    public class TypeItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public TypeItemAdapter(@Nullable List<String> data) {
            super(R.layout.drama_type, data);
        }

        @Override
        public int getItemViewType(int position) {
            if (category != null && category.equals(getItem(position))) {
                return 1;
            }
            return 0;
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return createBaseViewHolder(parent, R.layout.drama_type);
            } else {
                return createBaseViewHolder(parent, R.layout.drama_type_selected);
            }
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, String item) {
            baseViewHolder.setText(R.id.text, item);
        }
    }

    /**
     * Backend info keyed by SDK drama id for every resolved history and backend-list entry; it is
     * read for reward text and the preview start index. loadPage replaces it on each refresh.
     */
    public Map<Long, ReadTimerBackend.DramaInfo> dramaInfos = new HashMap<>();
    /**
     * Holds only history entries; it is read for the position shown and passed by history rows.
     */
    public Map<Long, ReadTimerBackend.DramaInfo> historyInfos = new HashMap<>();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // paused is cleared before the preview check so updatePreviewPosition is not blocked.
        paused = false;
        if (!isHidden()) {
            applyStatusBar();
            coverView.refreshState("onResume");

            // Every visible resume forces a full reload, fetching the backend list again.
            if (DJXSdk.isStartSuccess()) {
                needRefresh = true;
                forceReload = true;
                dramaAdapter.getLoadMoreModule().loadMoreToLoading();
            }

            if (previewWidget != null) {
                Fragment widgetFragment = previewWidget.getFragment();
                if (widgetFragment != null) {
                    // The widget fragment lives in the activity's manager, so it is resumed by
                    // hand together with this fragment.
                    widgetFragment.onResume();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Blocks preview moves while paused and pauses the widget fragment by hand, mirroring
        // onResume.
        paused = true;
        if (previewWidget != null) {
            Fragment widgetFragment = previewWidget.getFragment();
            if (widgetFragment != null) {
                widgetFragment.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (previewWidget != null) {
            Fragment widgetFragment = previewWidget.getFragment();
            if (widgetFragment != null) {
                // Since the widget fragment was added to the activity's manager, it would outlive
                // this view unless removed here before the widget is destroyed.
                getActivity().getSupportFragmentManager().beginTransaction().remove(widgetFragment).commitAllowingStateLoss();
            }
            previewWidget.destroy();
            previewWidget = null;
        }
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        coverView.refreshState("refresh");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Becoming visible again reloads just as onResume does; hiding changes nothing.
        if (!hidden) {
            applyStatusBar();
            coverView.refreshState("onHiddenChanged");
            if (DJXSdk.isStartSuccess()) {
                needRefresh = true;
                forceReload = true;
                dramaAdapter.getLoadMoreModule().loadMoreToLoading();
            }
        }
    }

    public void applyStatusBar() {
        if (isHidden()) {
            return;
        }
        // Applied only while visible, so a hidden fragment does not change another screen's status
        // bar.
        StatusBarUtils.setStatusBarDark(getActivity(), true);
    }


    @Override
    public void onLogin(LoginEvent loginEvent) {
        super.onLogin(loginEvent);
        // Only the cover view reacts to login here.
        coverView.refreshState("onLogin");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInited(AppInitedEvent message) {
        int pos = message.status;
        // Status 1 starts a load. needRefresh starts out true, so the first such load also fetches
        // the backend list.
        if (pos == 1) {
            dramaAdapter.getLoadMoreModule().loadMoreToLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInited(SdkInitedEvent message) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent loginEvent) {
        if (loginEvent.isLoggedIn()) {
            onDataRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadTimerBackend.VideoHomeInfoRes res) {
        if (res != null) {
            // The cast requires a parent that gives margin layout parameters. The refresh area is
            // pushed down to 85dp when the withdraw entry is shown and to 40dp otherwise.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) swipeLayout.getLayoutParams();
            if (res.showWithdraw) {
                lp.topMargin = DensityUtils.dp2px(getContext(), 85.f);
            } else {
                lp.topMargin = DensityUtils.dp2px(getContext(), 40.f);
            }
            swipeLayout.setLayoutParams(lp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DramaUnlockMessage message) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlayMessage(VideoPlayEvent playEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeFromAd(ResumeFromAdEvent resumeEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseByAd(PauseByAdEvent pauseEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowEggMessage(EggShowEvent message) {

    }
}
