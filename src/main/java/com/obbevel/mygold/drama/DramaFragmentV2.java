/*
 * Builds the short-drama home screen: a header with search, a row of recently watched dramas and
 * type tabs, above a paged list of dramas that shows reward hints. The load-more module drives
 * every load. Its listener calls fetchHomeData, which fetches the home response from the server
 * when needed and then calls loadDramaList to pick what to load next. That is either ids listed in
 * the response, loaded through DramaLoader.loadByIds, or paged feed and type results. The flags
 * needsReload and forceReload, plus the paging counters, are shared between the refresh gesture,
 * type tabs, lifecycle callbacks and EventBus handlers. In the single-column layout, updatePreview
 * tracks which item should show a preview player.
 */
package com.obbevel.mygold.drama;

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
import com.bytedance.sdk.dp.IDPDramaListener;
import com.bytedance.sdk.dp.IDPWidget;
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
import com.kwad.sdk.api.tube.KSTubeChannelData;
import com.kwad.sdk.api.tube.log.KSTubeLog;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.RewardMainCoverView;
import com.obbevel.mygold.event.DramaInitedEvent;
import com.obbevel.mygold.event.DramaRewardEvent;
import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.event.PauseByAdEvent;
import com.obbevel.mygold.event.PlayerInitedEvent;
import com.obbevel.mygold.event.ResumeFromAdEvent;
import com.obbevel.mygold.event.EggShowEvent;
import com.obbevel.mygold.event.LoginRequiredEvent;
import com.obbevel.mygold.event.VideoPlayEvent;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.ActionCallback;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.DisplayUtils;
import com.obbevel.mygold.utils.DramaSdkManager;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ActionCallback, whose onAction and refresh both just refresh the reward cover view.
 */
public class DramaFragmentV2 extends BaseFragment implements ActionCallback {
    public View rootView;
    public DramaLoader dramaLoader;
    /**
     * Cached home response from getDramas. It is reused across reloads and only fetched again when
     * it is null or forceReload is set.
     */
    public ReadTimerBackend.GetDramasRes dramasRes;
    public RecyclerView typeRecycler;

    public RecyclerView historyRecycler;

    public RewardMainCoverView coverView;

    public SwipeRefreshLayout swipeLayout;

    public HistoryItemAdapter historyAdapter;
    public TypeItemAdapter typeAdapter;
    public RecyclerView dramaRecycler;
    public DramaItemAdapter dramaAdapter;
    /**
     * Reset by each reload so the history row is rebuilt once per reload rather than on every
     * page.
     */
    public boolean historyLoaded = false;
    /**
     * When true, the next loadDramaList resets paging and the reward and position maps and
     * replaces the list instead of appending to it.
     */
    public boolean needsReload = true;

    /**
     * Only matters together with needsReload. It makes fetchHomeData fetch the home response again
     * even when one is cached.
     */
    public boolean forceReload = true;
    /**
     * The 推荐 value is special: only under it is the server's "all" id list paged in, and its feed
     * comes from loadFeed instead of loadByType.
     */
    public String selectedType = "推荐";
    public View loadingView;
    public View historyBox;

    public View headerView;
    public View guideView;
    /**
     * Keeps the guide overlay from being set up more than once per fragment instance, even before
     * the user dismisses it.
     */
    public boolean guideShown = false;
    /**
     * Set in onPause and cleared in onResume. updatePreview does nothing while it is true.
     */
    public boolean paused = false;

    public void applyStatusBar(){
        // A hidden fragment must not change the status bar that a visible sibling screen has set.
        if (isHidden()) return;
        StatusBarUtils.setStatusBarDark(getActivity(),true);
    }

    public LinearLayoutManager layoutManager;
    /**
     * Reward text per (src, id), filled from both the history entries and the "all" entries of the
     * home response. DramaItemAdapter reads it.
     */
    public Map<Pair<String, Long>, ReadTimerBackend.DramaInfo> rewardInfos = new HashMap<>();
    /**
     * Last-watched episode per (src, id), filled only from history entries. A drama from the main
     * list therefore finds an entry only if it also appears in history, and otherwise opens at
     * episode 1.
     */
    public Map<Pair<String, Long>, ReadTimerBackend.DramaInfo> positionInfos = new HashMap<>();

    public final <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    public final void fetchHomeData() {
        // Without the drama SDK nothing can be loaded. The load is ended as finished so the footer
        // stops spinning. A later DramaInitedEvent restarts loading.
        if (!DramaSdkManager.getInstance().isInited()) {
            dramaAdapter.getLoadMoreModule().loadMoreEnd();
            swipeLayout.setRefreshing(false);
            hideLoading();
            return;
        };
        // Example: after a type tab is tapped, needsReload is true but forceReload is false. With
        // a cached dramasRes, no request is made and loadDramaList runs at once.
        if (needsReload && ((dramasRes==null)||forceReload)) {
            NetworkClients.getInstance().create(ReadTimerBackend.class).getDramas()
                .enqueue(new LifecycleSafeCallback<ReadTimerBackend.GetDramasRes>(getActivity()) {
                    @Override
                    public void handleResponse(Call<ReadTimerBackend.GetDramasRes> call, Response<ReadTimerBackend.GetDramasRes> response) {
                        if (response.isSuccessful() && response.body()!=null) {
                            dramasRes = response.body();
                            if (dramasRes.types != null && dramasRes.types.size() > 0) {
                                // A fresh response always selects the first type again, which is
                                // why a type tap avoids forcing a refetch.
                                selectedType = dramasRes.types.get(0);
                            }
                            typeAdapter.setList(dramasRes.types);
                        }
                        // Runs on success and on an unsuccessful HTTP response alike. In the
                        // latter case any earlier dramasRes is kept and reused.
                        loadDramaList();
                    }

                    @Override
                    public void handleFailure(Call<ReadTimerBackend.GetDramasRes> call, Throwable t) {
                        // On failure, loading continues with the previous dramasRes if there is
                        // one. loadDramaList ends the load at once when there is none.
                        loadDramaList();
                    }
                });
            // Returns so loadDramaList runs only from the callback, not twice.
            return;
        }

        loadDramaList();
    }

    public boolean initialized = false;
    public int page = 1;
    public int loadedCount = 0;

    public final void loadDramaList() {
        // Happens when the first home request failed. The load is marked failed so the footer can
        // offer a retry.
        if (dramasRes == null) {
            dramaAdapter.getLoadMoreModule().loadMoreFail();
            swipeLayout.setRefreshing(false);
            hideLoading();
            return;
        }
        boolean replaceList = false;
        // needsReload is cleared here, so only the first page after a refresh or tab change
        // replaces the list. Later pages append.
        if (needsReload) {
            replaceList = true;
            historyLoaded = false;
            loadedCount = 0;
            page = 1;
            rewardInfos = new HashMap<>();
            positionInfos = new HashMap<>();
            needsReload = false;
        }

        if (dramasRes != null) {
            // The history row is built from the first page of a reload only. historyLoaded keeps
            // later pages from repeating it.
            if (!historyLoaded){
                historyLoaded = true;
                if (dramasRes.history != null && !dramasRes.history.isEmpty()) {
                    List<Pair<String, Long>> ids = new LinkedList<>();
                    // Collects at most 3 history dramas. Entries whose id is not a number are
                    // skipped and do not count toward the 3.
                    for (int i = 0; i < dramasRes.history.size() && ids.size() < 3; i++) {
                        Long id = Longs.tryParse(dramasRes.history.get(i).id);
                        if (id != null) {
                            ReadTimerBackend.DramaInfo info = dramasRes.history.get(i);
                            // Keys use the same src as the loader, "tt" when src is null or
                            // empty. Adapters look these maps up with the loaded item's
                            // src and id.
                            rewardInfos.put(Pair.create(Strings.isNullOrEmpty(info.src)?"tt":info.src, id), info);
                            positionInfos.put(Pair.create(Strings.isNullOrEmpty(info.src)?"tt":info.src, id), info);

                            ids.add(Pair.create(Strings.isNullOrEmpty(info.src)?"tt":info.src, id));
                        }
                    }
                    // If no history id parses, no load is made and historyBox keeps its previous
                    // visibility.
                    if (!ids.isEmpty()) {
                        dramaLoader.loadByIds(ids, new DramaLoader.OnLoadListener() {
                            @Override
                            public void onLoaded(List<DramaLoader.DramaItem> dataList) {
                                historyAdapter.setList(dataList);
                                // The box is hidden when the loader returns nothing, even though
                                // ids were requested.
                                if (dataList.isEmpty()){
                                    historyBox.setVisibility(View.GONE);
                                }else{
                                    historyBox.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }else{
                    // An empty or missing history list hides the whole history section.
                    historyBox.setVisibility(View.GONE);
                }
            }


            // The empty branch falls through to the paged feed below. This happens for any type
            // other than 推荐, when "all" is missing or empty, or once every entry of "all" has been
            // consumed.
            if (!(dramasRes.all != null && !dramasRes.all.isEmpty() && selectedType != null && selectedType.equals("推荐") && loadedCount < dramasRes.all.size()))
            {
            }else {
                List<Pair<String, Long>> ids = new LinkedList<>();

                // loadedCount advances with i for every entry examined, including unparseable
                // ones, and stops after 10 valid ids. Example: with 25 valid entries, successive
                // loads take entries 0–9, 10–19 and 20–24, leaving loadedCount at 25. The next
                // load then goes to the feed.
                for (int i = loadedCount; i < dramasRes.all.size() && ids.size() < 10; i++, loadedCount++) {
                    Long id = Longs.tryParse(dramasRes.all.get(i).id);
                    if (id != null) {
                        ReadTimerBackend.DramaInfo info = dramasRes.all.get(i);
                        rewardInfos.put(Pair.create(Strings.isNullOrEmpty(info.src)?"tt":info.src, id), info);
                        ids.add(Pair.create(Strings.isNullOrEmpty(info.src)?"tt":info.src, id));
                    }
                }

                // If every remaining entry failed to parse, ids is empty and control falls through
                // to the feed path, with loadedCount already past them.
                if (!ids.isEmpty()) {
                    // replaceList is not effectively final, so a copy is captured for the
                    // asynchronous callback.
                    boolean finalReplaceList = replaceList;
                    dramaLoader.loadByIds(ids, new DramaLoader.OnLoadListener() {
                        @Override
                        public void onLoaded(List<DramaLoader.DramaItem> dataList) {

                            for (DramaLoader.DramaItem dramaItem : dataList){
                                AppLog.debug("DPDramaType:" + dramaItem.type);
                            }

                            if (finalReplaceList){
                                dramaAdapter.setList(dataList);
                            }else {
                                dramaAdapter.addData(dataList);
                            }
                            dramaAdapter.getLoadMoreModule().loadMoreComplete();
                            swipeLayout.setRefreshing(false);
                            hideLoading();
                        }
                    });
                    // Returns so the same page does not also request the feed.
                    return;
                }
            }
        }

        // When appending, the ids already shown are captured now, and feed results with those ids
        // are dropped. This avoids duplicates of dramas that came from the "all" list. Matching is
        // by id only, not by src.
        Set<Long> ids = new HashSet<>();
        if (!replaceList) for (DramaLoader.DramaItem shown : dramaAdapter.getData()) ids.add(shown.id);
        boolean finalReplaceList1 = replaceList;
        DramaLoader.OnLoadListener onDataSet = new DramaLoader.OnLoadListener() {
            @Override
            public void onLoaded(List<DramaLoader.DramaItem> dataList) {
                for (DramaLoader.DramaItem dramaItem : dataList){
                    AppLog.debug("DPDramaType:" + dramaItem.type);
                }

                // page advances on every response, including an empty one, so each load-more
                // requests the next page.
                page++;

                List<DramaLoader.DramaItem> items = new LinkedList<>();
                for (DramaLoader.DramaItem dramaItem : dataList){
                    // Items are filtered against the shown ids, but the end-of-list decision below
                    // uses the unfiltered dataList. A page made only of duplicates appends nothing
                    // and still allows further loads.
                    if (!ids.contains(dramaItem.id)) {
                        items.add(dramaItem);
                    }
                }

                if (finalReplaceList1){
                    dramaAdapter.setList(items);
                }else {
                    dramaAdapter.addData(items);
                }
                // Only an empty page from the loader marks the list as finished. This stops
                // further load-more calls until a reload.
                if (dataList.isEmpty()) {
                    dramaAdapter.getLoadMoreModule().loadMoreEnd();
                    swipeLayout.setRefreshing(false);
                    hideLoading();
                } else {
                    dramaAdapter.getLoadMoreModule().loadMoreComplete();
                    swipeLayout.setRefreshing(false);
                    hideLoading();
                }


            }
        };

        // Non-推荐 types page through loadByType. 推荐, or a null selectedType, uses loadFeed. Both
        // request 6 items per page, starting from page 1 after a reload.
        if (selectedType!=null && !selectedType.equals("推荐")){
            dramaLoader.loadByType(selectedType, page, 6, onDataSet);
        }else{
            dramaLoader.loadFeed(page, 6, onDataSet);
        }
    }

    public final void hideLoading() {
        loadingView.setVisibility(View.GONE);

        // A load can change which row is first fully visible, so the preview choice is recomputed
        // after every load.
        updatePreview();
    }

    public final void openPlayer(DramaLoader.DramaItem item, int pos) {
        // Only the sources "ks" and "tt" open a player. An item with any other src does nothing
        // when tapped.
        if ("ks".equals(item.src)){

            // The ks player and its log both need the loader's tube object. Without it the tap is
            // ignored.
            if ( dramaLoader.getKsTube() == null) {
                return;
            }

            Intent intent = new Intent(getContext(), KsDramaPlayerActivity.class);
            intent.putExtra("drama", item);
            intent.putExtra("pos", pos);

            // Reports the tap with page type 3. The list and history adapters report showings with
            // types 2 and 5, and onResume reports type 4.
            KSTubeLog log = KSTubeLog.obtain()
                .setTubePageType(3)
                .setKsTubeChannelData(KSTubeChannelData.obtain()
                    .setTubeId(item.id)
                    .setTubeName(item.title)
                    .setAuthorName(item.scriptAuthor)
                    .setAuthorId(item.scriptAuthorId)
                );
            dramaLoader.getKsTube().reportKSTubeLog(log);


            startActivity(intent);
        }else if ("tt".equals(item.src)){
            Intent intent = new Intent(getContext(), TTDramaPlayerActivity.class);
            // The tt player receives a converted item from toDramaItem, while the ks player
            // receives the DramaItem itself.
            intent.putExtra("drama", item.toDramaItem());
            intent.putExtra("pos", pos);
            startActivity(intent);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tt_drama, container, false);
        // The header is inflated on its own and installed as the drama adapter's header view.
        // Because of that, adapter positions are one ahead of data indexes.
        headerView = inflater.inflate(R.layout.fragment_tt_drama_header, container, false);
        historyBox = headerView.findViewById(R.id.history_box);

        typeRecycler = headerView.findViewById(R.id.types);
        previewContainer = new FrameLayout(getContext());
        previewContainer.setId(R.id.drama_preview_player);

        dramaLoader = new DramaLoader();

        headerView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DramaSearchActivity.class));
            }
        });


        coverView = findView(R.id.cover);
        coverView.setAutoShow(false);
        coverView.setScene("drama_home");
        loadingView = rootView.findViewById(R.id.loading);

        guideView = rootView.findViewById(R.id.guide);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes drama_guide = 1 so the onLoadMore guide check, which requires 0, never
                // shows the guide again.
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("drama_guide", 1).commit();
                guideView.setVisibility(View.GONE);
            }
        });

        swipeLayout = findView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                coverView.refreshData();
                // If the SDK is still not ready, refreshing only starts initialization and stops
                // the spinner. The DramaInitedEvent handler then starts the load.
                if (!DramaSdkManager.getInstance().isInited()) {
                    DramaSdkManager.getInstance().init(Application.get());

                    swipeLayout.setRefreshing(false);
                    hideLoading();
                    return;
                };

                // A pull-to-refresh always refetches the home response and replaces the list.
                needsReload = true;
                forceReload = true;
                // Puts the load-more module into loading, which invokes the load-more listener
                // below and so fetchHomeData.
                dramaAdapter.getLoadMoreModule().loadMoreToLoading();
            }
        });

        historyRecycler = headerView.findViewById(R.id.history);
        historyAdapter = new HistoryItemAdapter(null);
        historyRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        historyRecycler.setAdapter(historyAdapter);
        headerView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a base login, the history screen is not opened and a LoginRequiredEvent
                // is posted instead.
                if (!AppServer.hasBaseLogged()){
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                    return;
                }

                startActivity(new Intent(getContext(), DramaHistoryActivity.class));
            }
        });

        typeAdapter = new TypeItemAdapter(null);

        typeRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        typeRecycler.setAdapter(typeAdapter);

        dramaRecycler = findView(R.id.dramas);
        int dramaHome = AppServer.getConfig(getContext()).dramaHome;
        // dramaHome == 1 selects the single-column layout drama_item2. Any other value gives the
        // two-column grid. Only the single-column layout has preview playback, as updatePreview
        // checks the same value.
        dramaAdapter = new DramaItemAdapter(dramaHome==1?R.layout.drama_item2:R.layout.drama_item, null);

        if (dramaHome==1) {
            layoutManager = new LinearLayoutManager(getContext());
        }else{
            layoutManager = new GridLayoutManager(getContext(), 2);
            // Grid spacing: 14 dp above rows and 8 dp shared across each row's gap. See
            // GridSpaceItemDecoration.
            dramaRecycler.addItemDecoration(new GridSpaceItemDecoration(2, DisplayUtils.dp2px(getContext(), 14), DisplayUtils.dp2px(getContext(), 8)));
        }

        dramaRecycler.setLayoutManager(layoutManager);

        dramaRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The preview target is re-picked only when scrolling stops, not on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePreview();

                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        dramaRecycler.setAdapter(dramaAdapter);

        dramaAdapter.setFooterViewAsFlow(true);
        dramaAdapter.setHeaderView(headerView);

        //正常部分
        dramaAdapter.getLoadMoreModule().setEnableLoadMore(true);
        dramaAdapter.setFooterWithEmptyEnable(true);
        dramaAdapter.setHeaderWithEmptyEnable(true);
        // Lets load-more fire even when the first page does not fill the screen, so the initial
        // loadMoreToLoading can chain further pages.
        dramaAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        dramaAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // fetchHomeData may finish later, so the check below sees the items present before
                // this load. On the very first load the list is still empty and the guide waits
                // for a later load.
                fetchHomeData();
                if (!dramaAdapter.getData().isEmpty()) {
                    loadingView.setVisibility(View.GONE);

                    // The guide shows only once per fragment, only if the user has not dismissed
                    // it before (drama_guide == 0), and only if the config supplies guide text,
                    // which is rendered as HTML.
                    if (!guideShown && MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt("drama_guide", 0) == 0
                            && !Strings.isNullOrEmpty(AppServer.getConfig(getActivity()).dramaGuide)) {
                        guideShown = true;
                        ((TextView) findView(R.id.tv_guide)).setText(
                            Html.fromHtml(AppServer.getConfig(getActivity()).dramaGuide)
                        );
                        guideView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter,
                                    @NonNull View view, int position) {
                String type = typeAdapter.getItem(position);
                // Tapping the tab that is already selected does nothing.
                if (!type.equals(selectedType)) {
                    //选择
                    report("selectType", "click", ImmutableMap.of("value", type));
                    selectedType = type;
                    // A full rebind is needed because getItemViewType depends on selectedType. The
                    // old and new tabs switch between the normal and selected layouts.
                    adapter.notifyDataSetChanged();
                    //重新获取
                    needsReload = true;
                    // forceReload stays false so the cached dramasRes is reused. A refetch would
                    // reset selectedType to the first type and undo the tap.
                    forceReload = false;
                    dramaAdapter.getLoadMoreModule().loadMoreToLoading();
                }
            }
        });

        //嵌套部分
        dramaAdapter.addChildClickViewIds(R.id.addFollow, R.id.disable_area);
        dramaAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A tap on disable_area opens the drama the same way a tap on the whole item does.
                if (view.getId() == R.id.disable_area) {
                    DramaLoader.DramaItem dramaItem = dramaAdapter.getItemOrNull(position);

                    if (dramaItem != null) {
                        report("onItemClick", "DramaList", ImmutableMap.of("data", new Gson().toJson(dramaItem)));

                        // Episodes are counted from 1. Without a saved position above 0, the
                        // player starts at episode 1.
                        int pos = 1;
                        if (positionInfos!=null) {
                            ReadTimerBackend.DramaInfo dramaInfo = positionInfos.get(Pair.create(dramaItem.src, dramaItem.id));
                            if (dramaInfo != null && dramaInfo.pos > 0) {
                                pos = dramaInfo.pos;
                            }
                        }
                        openPlayer(dramaItem, pos);
                    }

                }else if (view.getId() == R.id.addFollow){
                    DramaLoader.DramaItem dramaItem = dramaAdapter.getItemOrNull(position);
                    if (dramaItem!=null) {
                        // Sends the like request with the value "1". On success it shows a toast.
                        // HTTP errors and network failures are silently ignored.
                        NetworkClients.getInstance().create(ReadTimerBackend.class).like(dramaItem.src, dramaItem.id + "","1",dramaItem.title).enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (!response.isSuccessful()) return;
                                    ToastUtils.show(getActivity(), "已将本剧集加入最近观看列表");
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                }
                            });
                    }

                }
            }
        });

        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                DramaLoader.DramaItem dramaItem = historyAdapter.getItemOrNull(position);
                if (dramaItem != null) {
                    report("onItemClick", "HistoryList", ImmutableMap.of("data", new Gson().toJson(dramaItem)));
                    int pos = 1;
                    if (positionInfos!=null) {
                        ReadTimerBackend.DramaInfo dramaInfo = positionInfos.get(Pair.create(dramaItem.src, dramaItem.id));
                        if (dramaInfo != null && dramaInfo.pos > 0) {
                            pos = dramaInfo.pos;
                        }
                    }
                    openPlayer(dramaItem, pos);
                }
            }
        });
        dramaAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                DramaLoader.DramaItem dramaItem = dramaAdapter.getItemOrNull(position);
                if (dramaItem != null) {
                    report("onItemClick", "DramaList", ImmutableMap.of("data", new Gson().toJson(dramaItem)));
                    int pos = 1;
                    if (positionInfos!=null) {
                        ReadTimerBackend.DramaInfo dramaInfo = positionInfos.get(Pair.create(dramaItem.src, dramaItem.id));
                        if (dramaInfo != null && dramaInfo.pos > 0) {
                            pos = dramaInfo.pos;
                        }
                    }
                    openPlayer(dramaItem, pos);
                }
            }
        });

        // SDK initialization is tried here only after the ad SDK has initialized. If it is still
        // not ready right after init, one retry is scheduled 2000 ms later on the root view.
        if (TTAdSdk.isInitSuccess() && !DramaSdkManager.getInstance().isInited()) {
            DramaSdkManager.getInstance().init(Application.get());
            if (!DramaSdkManager.getInstance().isInited()){
                rootView.postDelayed(() -> {
                    DramaSdkManager.getInstance().init(Application.get());
                }, 2000);
            }
        }

        initialized = true;

        // Starts the first load immediately when the SDK is ready. Otherwise DramaInitedEvent
        // starts it.
        if (DramaSdkManager.getInstance().isInited()) {
            dramaAdapter.getLoadMoreModule().loadMoreToLoading();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public BaseFragment.FragmentState saveState() {
        // Returns a new FragmentState each time, so none of this screen's list or paging state is
        // carried across.
        return new BaseFragment.FragmentState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment becomes visible, the cover is refreshed. If the SDK is ready, the
        // home response is refetched and the list replaced.
        if (!hidden) {
            applyStatusBar();

            coverView.refreshData();
            if (DramaSdkManager.getInstance().isInited()) {
                needsReload = true;
                forceReload = true;
                dramaAdapter.getLoadMoreModule().loadMoreToLoading();
            }
        }
    }

    public FrameLayout previewContainer;

    public DramaLoader.DramaItem previewItem;
    public IDPWidget previewWidget;

    public final void updatePreview() {

        // Preview playback applies only to the single-column layout.
        if (AppServer.getConfig(getContext()).dramaHome!=1){
            return;
        }
        // 确保只有RecyclerView可见的时候才会播放
        if (rootView.isAttachedToWindow() && !paused && !isHidden()) {
            // Adapter position 0 is the header, so 1 is subtracted to get a data index. Example:
            // the first fully visible row is adapter position 3, so the index is data item 2. If
            // no row is fully visible, -1 becomes -2 and is clamped to 0.
            int pos = layoutManager.findFirstCompletelyVisibleItemPosition() - 1; //有头部
            if (pos < 0) {
                pos = 0; // 上滑加一个头部
            }
            // getItemCount includes the header and footer rows. An index past the data makes
            // getItemOrNull return null, so nothing changes.
            if (pos >= dramaAdapter.getItemCount()) {
                pos = dramaAdapter.getItemCount() - 1; // 滑到最下了
            }

            DramaLoader.DramaItem dramaItem = dramaAdapter.getItemOrNull(pos);

            if (dramaItem != null) {
                // Items are compared by id only. Re-picking the same drama does not rebind its
                // row.
                if (previewItem == null || dramaItem.id != previewItem.id) {
                    // After the new preview item is stored, row pos + 1 (the header offset added
                    // back) is rebound so convert sees the match and reaches the preview branch.
                    previewItem = dramaItem;

                    // 确保ViewHolder执行，调整后面的帧
                    dramaAdapter.notifyItemChanged(pos+1);
                }
            }
        }
    }

    /**
     * Item spacing for the two-column grid that skips the header row at adapter position 0.
     */
    public static class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
        public final String tag = "GridSpaceItemDecoration";

        public int spanCount;
        public int topSpacing;
        public int spacing;

        public GridSpaceItemDecoration(int spanCount, int topSpacing, int spacing) {
            this.spanCount = spanCount;
            this.topSpacing = topSpacing;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);
            // itemCount is the 1-based adapter position. With the header at 1, data items start at
            // 2.
            int itemCount = position + 1;

            //header view
            if (itemCount == 1) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                return;
            }

            // Example with spanCount 2 and spacing 16 px: itemCount 2 has column 0, left 0, right
            // 16 − 16/2 = 8. itemCount 3 has column 1, left 16/2 = 8, right 16 − 32/2 = 0. Each
            // pair splits a 16 px gap between them.
            int column = itemCount % spanCount;

            //itemview left right
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // itemCount 2 and 3, the first data row, get no top space. From itemCount 4 on, every
            // item gets topSpacing.
            if (itemCount >= spanCount && itemCount > 3) {
                outRect.top = topSpacing;
            }

        }
    }

    /**
     * Implementing LoadMoreModule is what gives this adapter a load-more module, via
     * addLoadMoreModule.
     */
    public class DramaItemAdapter extends BaseQuickAdapter<DramaLoader.DramaItem, BaseViewHolder> implements LoadMoreModule {
        public DramaItemAdapter(int layoutResId, @Nullable List<DramaLoader.DramaItem> data) {
            super(layoutResId, data);
        }

        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, DramaLoader.DramaItem item) {
            // Each bind of a ks item in the main list reports a showing with page type 2.
            if ("ks".equals(item.src) && dramaLoader.getKsTube() != null) {
                KSTubeLog log = KSTubeLog.obtain()
                        .setTubePageType(2)
                        .setKsTubeChannelData(KSTubeChannelData.obtain()
                                .setTubeId(item.id)
                                .setTubeName(item.title)
                                .setAuthorName(item.scriptAuthor)
                                .setAuthorId(item.scriptAuthorId)
                        );
                dramaLoader.getKsTube().reportKSTubeLog(log);
            }
            holder.setText(R.id.title, item.title);
            // status 0 shows the "completed, N episodes in total" text. Any other status shows
            // "updated to episode N".
            if (item.status == 0) {
                holder.setText(R.id.desc, "已完结共" + item.total + "集");
            } else {
                holder.setText(R.id.desc, "更新至" + item.total + "集");
            }
            holder.setText(R.id.desc2, item.desc);
            ImageView imageView = holder.getView(R.id.cover);
            Glide.with(getContext()).load(item.image).into(imageView);
            // 金币
            if (rewardInfos == null) {
                holder.setVisible(R.id.count_box, false);
            } else {
                // The lookup key uses the item's src and id, matching the keys built in
                // loadDramaList.
                ReadTimerBackend.DramaInfo dramaInfo = rewardInfos.get(Pair.create(item.src, item.id));
                if (dramaInfo != null && ( !Strings.isNullOrEmpty(dramaInfo.reward) || !Strings.isNullOrEmpty(dramaInfo.reward_desc))) {
                    holder.setText(R.id.count, dramaInfo.reward);
                    holder.setText(R.id.count_desc, dramaInfo.reward_desc);
                    holder.setVisible(R.id.count_box, true);
                }else {
                    // With no server reward text, an estimate is shown if rewardPd is positive.
                    // Otherwise the reward box is hidden.
                    if (dramasRes != null && dramasRes.rewardPd > 0) {
                        DecimalFormat df1 = new DecimalFormat();
                        // The product is scaled by 1/10000. Example: total 80 and rewardPd 150
                        // give 12000, which is above 10000, so one decimal is kept and "1.2" is
                        // shown. 123456 exceeds 100000 and is truncated to 12. 1234 keeps two
                        // decimals and shows "0.12".
                        int total_c = (int) (item.total * dramasRes.rewardPd);
                        String total;
                        if (total_c > 100000) {
                            //超过10w
                            total  = "" +(int)(total_c/10000.0);
                        }else if (total_c > 10000){
                            df1.setMaximumFractionDigits(1);
                            total =  df1.format(total_c /10000.0);
                        }else{
                            df1.setMaximumFractionDigits(2);
                            total =  df1.format(total_c /10000.0);
                        }
                        holder.setText(R.id.count, Html.fromHtml("看完可赚<strong>" + total + "</strong>元"));
                        holder.setText(R.id.count_desc, "最多");
                        holder.setVisible(R.id.count_box, true);
                    } else {
                        holder.setVisible(R.id.count_box, false);
                    }
                }
            }

            //try load player
            if (previewItem != null && item.id == previewItem.id) {
                //是preview
                FrameLayout drama_preview_player = (FrameLayout) holder.findView(R.id.container);
                // The container must be attached to the window before it is passed to playPreview.
                if (drama_preview_player!=null && drama_preview_player.isAttachedToWindow()) {
                    playPreview(previewItem, drama_preview_player);
                }
            }
        }

        /**
         * Runs whenever a row scrolls into view, so the first data row attached becomes the
         * preview item when none is chosen yet.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            // Subtracting 1 for the header means the header row gets index -1 and footer rows
            // index past the data. For both, getItemOrNull returns null and they are skipped.
            int pos = holder.getPosition()-1;

            DramaLoader.DramaItem dramaItem = dramaAdapter.getItemOrNull(pos);

            if (dramaItem != null) {

                FrameLayout drama_preview_player = (FrameLayout) holder.findView(R.id.container);
                if (drama_preview_player==null) return;
                // Only the current preview item, or the first item attached while none is set, is
                // handed to playPreview. Other rows are left alone.
                if (previewItem != null && dramaItem.id == previewItem.id) {
                    //是preview
                    playPreview(previewItem, drama_preview_player);
                } else if (previewItem == null) {
                    previewItem = dramaItem;
                    playPreview(previewItem, drama_preview_player);
                }
            }
        }
    }

    /**
     * Cleared after it is called once in the DramaRewardEvent handler.
     */
    public IDPDramaListener.Callback rewardCallback;
    public void onAccountChanged() {

    }

    /**
     * Type tabs use two view types so the selected tab can use its own layout.
     */
    public class TypeItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public TypeItemAdapter(@Nullable List<String> data) {
            super(R.layout.drama_type, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, String item) {
            holder.setText(R.id.text, item);
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 marks the tab equal to selectedType. Every other tab gets 0.
            return selectedType != null && selectedType.equals(getItem(position)) ? 1 : 0;
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // The layout is chosen per view type rather than the single layout given to the
            // constructor.
            if (viewType == 0) {
                return createBaseViewHolder(parent, R.layout.drama_type);
            } else {
                return createBaseViewHolder(parent, R.layout.drama_type_selected);
            }
        }
    }

    /**
     * History row items that show how far each drama was watched.
     */
    public class HistoryItemAdapter extends BaseQuickAdapter<DramaLoader.DramaItem, BaseViewHolder> {
        public HistoryItemAdapter(@Nullable List<DramaLoader.DramaItem> data) {
            super(R.layout.drama_history_item, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, DramaLoader.DramaItem item) {
            // Each bind of a ks item in the history row reports a showing with page type 5.
            if ("ks".equals(item.src) && dramaLoader.getKsTube() != null) {
                KSTubeLog log = KSTubeLog.obtain()
                        .setTubePageType(5)
                        .setKsTubeChannelData(KSTubeChannelData.obtain()
                                .setTubeId(item.id)
                                .setTubeName(item.title)
                                .setAuthorName(item.scriptAuthor)
                                .setAuthorId(item.scriptAuthorId)
                        );
                dramaLoader.getKsTube().reportKSTubeLog(log);
            }

            holder.setText(R.id.title, item.title);
            if (item.status == 0) {
                holder.setText(R.id.desc, "已完结共" + item.total + "集");
            } else {
                holder.setText(R.id.desc, "更新至" + item.total + "集");
            }
            // Cleared first because holders are recycled. A row without a saved position must not
            // keep the previous row's text.
            holder.setText(R.id.lastPos, "");
            if (positionInfos!=null) {
                ReadTimerBackend.DramaInfo dramaInfo = positionInfos.get(Pair.create(item.src, item.id));
                if (dramaInfo != null && dramaInfo.pos > 0) {
                    holder.setText(R.id.lastPos, "观看到第" + dramaInfo.pos + "集");
                }
            }
            ImageView imageView = holder.getView(R.id.cover);
            Glide.with(getContext()).load(item.image).into(imageView);
        }
    }

    /**
     * Whatever the three values are, the action only refreshes the reward cover.
     */
    @Override
    public void onAction(Object value1, Object value2, Object value3) {
        coverView.refreshData();
    }

    @Override
    public void refresh() {
        coverView.refreshData();
    }

    public final void playPreview(DramaLoader.DramaItem item, FrameLayout container) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInited(PlayerInitedEvent event) {
    }

    /**
     * Starts the load deferred from onCreateView or the refresh gesture once the drama SDK reports
     * it is ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInited(DramaInitedEvent event) {
        dramaAdapter.getLoadMoreModule().loadMoreToLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowEggMessage(EggShowEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseByAd(PauseByAdEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeFromAd(ResumeFromAdEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlayMessage(VideoPlayEvent event) {
    }

    @Override
    public void onLogin(LoginEvent event) {
        super.onLogin(event);
        coverView.refreshData();
    }

    /**
     * paused is cleared before anything else so updatePreview can run again. The same
     * reset-and-reload as onHiddenChanged follows, but only when the fragment is visible.
     */
    @Override
    public void onResume() {
        paused = false;

        if (!isHidden()) {
            if (dramaLoader.getKsTube() != null) {
                KSTubeLog log = KSTubeLog.obtain()
                        .setTubePageType(4);
                dramaLoader.getKsTube().reportKSTubeLog(log);
            }

            applyStatusBar();

            coverView.refreshData();
            // Returning to the screen refetches the home response and replaces the list.
            if (DramaSdkManager.getInstance().isInited()) {
                needsReload = true;
                forceReload = true;
                dramaAdapter.getLoadMoreModule().loadMoreToLoading();
            }

            // The preview widget's fragment receives onResume by hand here, and onPause in onPause
            // below.
            if (previewWidget != null) {
                Fragment fragment = previewWidget.getFragment();
                if (fragment != null) {
                    fragment.onResume();
                }
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Set first so a preview pick triggered during pause is ignored.
        paused = true;
        if (previewWidget != null) {
            Fragment fragment = previewWidget.getFragment();
            if (fragment != null) {
                fragment.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DramaRewardEvent event) {
        // The callback fires at most once. Clearing it makes later reward events do nothing until
        // a new callback is set.
        if (rewardCallback != null) {
            rewardCallback.onDramaRewardArrived();
            rewardCallback = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadTimerBackend.VideoHomeInfoRes data) {
        // The list's top margin is 85 dp when the withdraw entry is shown and 40 dp when it is
        // not, to make room above the list.
        if (data != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swipeLayout.getLayoutParams();
            if (data.showWithdraw) {
                params.topMargin = DisplayUtils.dp2px(getContext(), 85);
            }else{
                params.topMargin = DisplayUtils.dp2px(getContext(), 40);
            }
            swipeLayout.setLayoutParams(params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // Only a login event, not a logout, calls onAccountChanged.
        if (event.isLogin()) {
            onAccountChanged();
        }
    }
}
