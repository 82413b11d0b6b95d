/*
 * Builds DramaItem lists from the drama SDK through callbacks only. loadDramaPage and
 * loadDramasByIds each use a ResultCollector, which waits for two completions before merging SDK
 * results into the shared cache and answering. loadCategory answers straight from the SDK and
 * leaves the cache alone, while loadDramas hands filled items to a BatchCallback that filters the
 * caller's list. nextPage, dramas and dramaIndex are instance state shared by every call on one
 * loader. With a non-null callback, every path answers it, including empty input, SDK-not-started
 * and error cases.
 */
package com.obbevel.mygold.drama;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.google.common.collect.ImmutableMap;
import com.google.common.primitives.Longs;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Fills DramaItem fields from the drama SDK for "tt" items, reports requested ids the SDK did not
 * return, then drops items that could not be filled.
 * Also keeps an ordered, deduplicated cache of dramas from the "tt" and "ks" sources and serves it in
 * pages. dramas holds insertion order, and dramaIndex finds an item by its (src, numeric id) key.
 */
public class DramaListLoader {
    /**
     * Insertion-ordered cache. Page slices handed to callbacks are subList views of it, so once
     * more items are added, using an older view throws ConcurrentModificationException; a caller
     * that keeps a slice past the next load needs its own copy.
     */
    public List<DramaItem> dramas;
    /**
     * The key is (src, id parsed as long), so ids "07" and "7" from one source count as the same
     * drama.
     */
    public Map<Pair<String, Long>, DramaItem> dramaIndex;
    /**
     * SDK page the next loadDramaPage fetch asks for. It advances only on success, so a failed
     * page is requested again next time.
     */
    public int nextPage;
    public int initialPage;
    /**
     * ksCount and ttCount count the distinct items addDrama admits per source; items from other
     * sources are counted in neither.
     */
    public int ksCount;
    public int ttCount;

    public DramaListLoader() {
        ksCount = 0;
        ttCount = 0;
        initialPage = 1;
        nextPage = initialPage;
        dramas = new LinkedList<>();
        dramaIndex = new HashMap<>();
    }

    /**
     * Ignores null and any drama whose (src, numeric id) is already indexed. A non-numeric id
     * makes Long.parseLong throw NumberFormatException.
     */
    public final void addDrama(DramaItem drama) {
        if (drama == null) {
            return;
        }
        Pair<String, Long> key = Pair.create(drama.src, Long.parseLong(drama.id));
        if (dramaIndex.get(key) == null) {
            dramaIndex.put(Pair.create(drama.src, Long.parseLong(drama.id)), drama);
            dramas.add(drama);
            if ("ks".equals(drama.src)) {
                ++ksCount;
            } else if ("tt".equals(drama.src)) {
                ++ttCount;
            }
        }
    }

    public void loadDramaPage(int count, int page, DramaCallback callback) {
        // Cache hit when the cache already reaches the end of the requested page. Count 10, page 2
        // needs 20 items, so a cache of 25 answers items 10 to 19 with no SDK call.
        if (dramas.size() >= count * page) {
            if (callback != null) {
                int from = count * (page - 1);
                int to = Math.min(dramas.size(), count * page);
                if (from > to) {
                    callback.onLoaded(dramas.subList(from, to));
                } else {
                    callback.onLoaded(dramas.subList(from, to));
                }
            }
            return;
        }
        // Two sources are merged; only the tt source is requested, so the other one is marked done right away
        ResultCollector collector = new ResultCollector(2);
        collector.onSourceDone(callback, this, count, page);

        // Without a started SDK the second completion fires at once, so the callback gets whatever
        // the cache holds for that page, possibly an empty slice.
        if (DJXSdk.isStartSuccess()) {
            // The requested page is captured so success advances from it. Two overlapping calls
            // ask for the same page, and addDrama drops the repeats.
            final int currentPage = nextPage;
            // Asks for 20 dramas per SDK page whatever count is, so one call can return fewer than
            // count: count 30, page 1 on an empty cache yields only items 0 to 19.
            DJXSdk.service().requestAllDrama(nextPage, 20, false, new IDJXService.IDJXCallback<List<? extends DJXDrama>>() {
                @Override
                public void onSuccess(List<? extends DJXDrama> data, @Nullable DJXOthers others) {
                    nextPage = currentPage + 1;
                    for (DJXDrama drama : data) {
                        DramaItem item = new DramaItem();
                        item.src = "tt";
                        item.id = "" + drama.id;
                        item.title = drama.title;
                        item.introduce = "";
                        item.coverImgUrl = drama.coverImage;
                        item.status = drama.status;
                        item.totalOfEpisodes = drama.total;
                        item.type = drama.type;
                        item.scriptName = drama.scriptName;
                        item.scriptAuthor = drama.scriptAuthor;
                        collector.fetchedItems.add(item);
                    }
                    collector.onSourceDone(callback, DramaListLoader.this, count, page);
                }

                @Override
                public void onError(@NonNull DJXError djxError) {
                    // Errors are reported but still count as a completion, so the callback still
                    // gets the cached slice.
                    reportEvent("onError", "requestAllDrama", ImmutableMap.of("code", "" + djxError.code, "error", "" + djxError.msg));
                    collector.onSourceDone(callback, DramaListLoader.this, count, page);
                }
            });
        } else {
            collector.onSourceDone(callback, this, count, page);
        }
    }

    /**
     * Resolves (src, id) pairs to items in the order given. Ids already cached are not fetched
     * again. "ks" ids are never fetched, so they resolve only from the cache, and ids that cannot
     * be found are left out of the result.
     */
    public void loadDramasByIds(List<Pair<String, Long>> ids, DramaCallback callback) {
        ResultCollector collector = new ResultCollector(2);
        // Counts the source that is never requested as done, so the single SDK completion below
        // triggers the merge.
        collector.onSourceDoneByIds(callback, this, ids);

        List<Long> ttIds = new LinkedList<>();

        for (Pair<String, Long> item : ids) {
            DramaItem drama = dramaIndex.get(item);
            if (drama != null) {
                continue;
            }
            if ("ks".equals(item.first)) {
                continue;
            } else if ("tt".equals(item.first)) {
                ttIds.add(item.second);
            }
        }
        // With nothing to fetch or no started SDK, the second completion fires synchronously and
        // answers from the cache alone.
        if (ttIds.isEmpty() || !DJXSdk.isStartSuccess()) {
            collector.onSourceDoneByIds(callback, this, ids);
        } else {
            DJXSdk.service().requestDrama(ttIds, new IDJXService.IDJXCallback<List<? extends DJXDrama>>() {
                @Override
                public void onSuccess(List<? extends DJXDrama> data, @Nullable DJXOthers others) {
                    for (DJXDrama drama : data) {
                        DramaItem item = new DramaItem();
                        item.src = "tt";
                        item.id = "" + drama.id;
                        item.title = drama.title;
                        item.introduce = "";
                        item.coverImgUrl = drama.coverImage;
                        item.status = drama.status;
                        item.totalOfEpisodes = drama.total;
                        item.type = drama.type;
                        item.scriptName = drama.scriptName;
                        item.scriptAuthor = drama.scriptAuthor;
                        collector.fetchedItems.add(item);
                    }
                    collector.onSourceDoneByIds(callback, DramaListLoader.this, ids);
                }

                @Override
                public void onError(@NonNull DJXError djxError) {
                    reportEvent("onError", "requestDrama", ImmutableMap.of("code", "" + djxError.code, "error", "" + djxError.msg));
                    collector.onSourceDoneByIds(callback, DramaListLoader.this, ids);
                }
            });
        }
    }

    /**
     * Bypasses the cache and nextPage: results go to the callback as new items that are never
     * indexed. A non-null callback is called once on each path.
     */
    public void loadCategory(String category, int count, int page, DramaCallback callback) {
        // This fixed category string gets an empty list with no SDK request.
        if ("热门".equals(category)) {
            if (callback != null) {
                callback.onLoaded(new LinkedList<>());
            }
            return;
        }
        if (DJXSdk.isStartSuccess()) {
            // count and page go to the SDK as given, unlike the fixed 20 in loadDramaPage.
            DJXSdk.service().requestDramaByCategory(category, count, page, 0, new IDJXService.IDJXCallback<List<? extends DJXDrama>>() {
                @Override
                public void onSuccess(List<? extends DJXDrama> data, @Nullable DJXOthers others) {
                    List<DramaItem> dramas = new LinkedList<>();
                    for (DJXDrama drama : data) {
                        DramaItem item = new DramaItem();
                        item.src = "tt";
                        item.id = "" + drama.id;
                        item.title = drama.title;
                        item.introduce = "";
                        item.coverImgUrl = drama.coverImage;
                        item.status = drama.status;
                        item.totalOfEpisodes = drama.total;
                        item.type = drama.type;
                        item.scriptName = drama.scriptName;
                        item.scriptAuthor = drama.scriptAuthor;
                        dramas.add(item);
                    }
                    if (callback != null) {
                        callback.onLoaded(dramas);
                    }
                }

                @Override
                public void onError(@NonNull DJXError djxError) {
                    reportEvent("onError", "requestAllDrama", ImmutableMap.of("code", "" + djxError.code, "error", "" + djxError.msg));
                    if (callback != null) {
                        callback.onLoaded(new LinkedList<>());
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onLoaded(new LinkedList<>());
            }
        }

    }

    /**
     * Receives the loaded items; lists from the paging paths are subList views of the loader's
     * cache.
     */
    public interface DramaCallback {
        void onLoaded(List<DramaItem> dramas);
    }

    /**
     * Counts source completions. Only the call that makes finishedCount equal expectedCount merges
     * and answers; any later call pushes the count past it and does nothing.
     */
    static public class ResultCollector {
        public int finishedCount = 0;
        public final int expectedCount;
        public List<DramaItem> fetchedItems = new LinkedList<>();

        public ResultCollector(int expectedCount) {
            this.expectedCount = expectedCount;
        }

        public void onSourceDone(DramaCallback callback, DramaListLoader loader, int count, int page) {
            finishedCount++;
            // When callback is null nothing is merged, so the fetched items never enter the cache.
            if (finishedCount == expectedCount) {
                // 处理合并逻辑
                if (callback != null) {
                    List<DramaItem> tt = new LinkedList<>();
                    List<DramaItem> ks = new LinkedList<>();
                    for (DramaItem item : fetchedItems) {
                        if ("ks".equals(item.src)) {
                            ks.add(item);
                        } else if ("tt".equals(item.src)) {
                            tt.add(item);
                        }
                    }
                    // Interleaves the sources one item from each in turn: tt [a, b, c] and ks [x]
                    // are added as a, x, b, c. Items already cached are skipped by addDrama.
                    for (int i = 0; i < tt.size() || i < ks.size(); ++i) {
                        if (i < tt.size()) {
                            DramaListLoader.addDramaItem(loader, tt.get(i));
                        }
                        if (i < ks.size()) {
                            DramaListLoader.addDramaItem(loader, ks.get(i));
                        }
                    }
                    // Slice of the merged cache. Count 10, page 3 with 25 cached gives 20 to 25;
                    // page 4 starts at 30, past 25, and so gets an empty list.
                    int from = count * (page - 1);
                    int to = Math.min(from + count, loader.dramas.size());
                    if (from > to) {
                        callback.onLoaded(new LinkedList<>());
                    } else {
                        callback.onLoaded(loader.dramas.subList(from, to));
                    }
                }
            }
        }

        /**
         * Merges the same way as onSourceDone, then answers with each requested id looked up in
         * the index, in request order. An id requested twice appears twice.
         */
        public void onSourceDoneByIds(DramaCallback callback, DramaListLoader loader, List<Pair<String, Long>> ids) {
            finishedCount++;
            if (finishedCount == expectedCount) {
                if (callback != null) {
                    // 处理合并逻辑
                    List<DramaItem> tt = new LinkedList<>();
                    List<DramaItem> ks = new LinkedList<>();
                    for (DramaItem item : fetchedItems) {
                        if ("ks".equals(item.src)) {
                            ks.add(item);
                        } else if ("tt".equals(item.src)) {
                            tt.add(item);
                        }
                    }
                    for (int i = 0; i < tt.size() || i < ks.size(); ++i) {
                        if (i < tt.size()) {
                            DramaListLoader.addDramaItem(loader, tt.get(i));
                        }
                        if (i < ks.size()) {
                            DramaListLoader.addDramaItem(loader, ks.get(i));
                        }
                    }
                    List<DramaItem> dramas = new LinkedList<>();
                    for (Pair<String, Long> id : ids) {
                        DramaItem drama = DramaListLoader.getDramaIndex(loader).get(id);
                        if (drama != null) {
                            dramas.add(drama);
                        }
                    }
                    callback.onLoaded(dramas);
                }
            }
        }
    }

    /**
     * Static forwarders that let ResultCollector reach the loader's addDrama and index.
     */
    public static void addDramaItem(DramaListLoader loader, DramaItem item) {
        loader.addDrama(item);
    }

    public static Map<Pair<String, Long>, DramaItem> getDramaIndex(DramaListLoader loader) {
        return loader.dramaIndex;
    }

    /**
     * Sets the SDK page that the next loadDramaPage fetch asks for.
     */
    public static void setNextPage(DramaListLoader dramaListLoader, int intValue) {
        dramaListLoader.nextPage = intValue;
    }


    /**
     * Fills the given items in place from the SDK and passes that same list, filtered, to the
     * callback. Null or empty input answers null, not an empty list.
     */
    public void loadDramas(List<DramaItem> filteredList, ResultCallback<List<DramaItem>> callback) {
        if (filteredList == null || filteredList.size() == 0) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        // map is keyed by numeric id alone, so when two items share a number the later one is the
        // one filled. Ids that do not parse are skipped here, and their tt or ks items are dropped
        // later as unfilled.
        HashMap<Long, DramaItem> map = new HashMap<>();
        List<Long> tt_dramaIds = new LinkedList<>();
        for (int index = 0; index < filteredList.size(); index++) {
            DramaItem item = filteredList.get(index);
            if (TextUtils.equals("tt", item.src) || TextUtils.equals("ks", item.src)) {
                Long id = Longs.tryParse(item.id);
                if (id != null) {
                    if (TextUtils.equals("tt", item.src)) {
                        tt_dramaIds.add(id);
                    } else if (TextUtils.equals("ks", item.src)) {

                    }
                    map.put(id, item);
                }
            }
        }

        // One pending request when any tt id exists, otherwise zero, and then complete() filters
        // at once. "ks" items are never requested, so they stay only if already marked loaded.
        final BatchCallback batch = new BatchCallback(tt_dramaIds.size() > 0 ? 1 : 0, filteredList, callback);
        if (tt_dramaIds.size() == 0) {
            batch.complete();
            return;
        }
        if (tt_dramaIds.size() > 0) {
            if (DJXSdk.isStartSuccess()) {
                DJXSdk.service().requestDrama(tt_dramaIds, new IDJXService.IDJXCallback<List<? extends DJXDrama>>() {
                    @Override
                    public void onSuccess(List<? extends DJXDrama> djxDramas, @Nullable DJXOthers djxOthers) {
                        for (DJXDrama drama : djxDramas) {
                            if (map != null && map.containsKey(drama.id)) {
                                DramaItem item = map.get(drama.id);
                                item.title = drama.title;
                                item.introduce = drama.desc;
                                item.pos = drama.index;
                                item.coverImgUrl = drama.coverImage;
                                item.status = drama.status;
                                item.totalOfEpisodes = drama.total;
                                item.type = drama.type;
                                item.scriptName = drama.scriptName;
                                item.scriptAuthor = drama.scriptAuthor;
                                // Converts full-width parentheses to ASCII ones and one
                                // traditional character to its simplified form.
                                item.icpNo = drama.icpNumber.replace("（","(").replace("）",")").replace("粵","粤");
                                item.hasLoadSuccessFromSdk = true;
                                if (tt_dramaIds != null && tt_dramaIds.size() > 0) {
                                    // Removes by value, so the ids left in tt_dramaIds are those
                                    // the SDK did not return.
                                    tt_dramaIds.remove(Long.valueOf(drama.id));
                                }
                            }
                        }
                        // Reports each requested id the SDK left out, once, with that item's
                        // fields.
                        if (tt_dramaIds != null && tt_dramaIds.size() > 0) {
                            for (Long miss_id : tt_dramaIds) {
                                DramaItem item = map.get(miss_id);
                                if (item != null) {
                                    report(DramaListLoader.this, "tt", "missDrama",item.toMap());
                                }
                            }
                        }
                        batch.complete();
                    }

                    @Override
                    public void onError(@NonNull DJXError djxError) {
                        // No item is filled on error, so complete() drops every tt and ks item not
                        // already marked loaded.
                        report(DramaListLoader.this, "onError", "requestDrama",ImmutableMap.of("code","" + djxError.code,"error", ""+ djxError.msg));
                        batch.complete();
                    }
                });
            } else {
                AppLog.info("xxq", "getDramasById: tt 还没有初始化成功");
                batch.complete();
            }
        }


    }

    /**
     * Counts pending SDK requests. At zero, complete() filters items in place, which changes the
     * caller's own list, and answers with that same list. The count stays at zero, so another
     * complete() filters and answers again.
     */
    public static class BatchCallback {
        public int complete;
        public List<DramaItem> items;

        public ResultCallback<List<DramaItem>> callback;

        public BatchCallback(int complete, List<DramaItem> items, ResultCallback<List<DramaItem>> callback) {
            this.complete = complete;
            this.items = items;
            this.callback = callback;
        }

        public void complete() {
            if (complete > 0) {
                complete -= 1;
            }
            if (complete == 0) {
                if (this.items != null && this.items.size() != 0) {
                    int l = items.size();
                    for (int i = 0; i < l; i++) {
                        DramaItem item = items.get(i);
                        // Items carrying a non-empty list are kept without the checks below.
                        if (item.list != null && item.list.size() > 0) {
                            continue;
                        }

                        if (TextUtils.isEmpty(item.src)
                                || TextUtils.isEmpty(item.id)
                                || TextUtils.isEmpty(item.coverImgUrl)) {
                            // After a removal, i and l step back so the next pass reads the
                            // element that shifted into index i. Removing at index 1 of three
                            // items leaves l at 2, and index 1 is read again.
                            items.remove(i);
                            i--;
                            l--;
                            continue;
                        }
                        // tt and ks items stay only if the SDK filled them; other sources need
                        // just src, id and a cover URL.
                        if (TextUtils.equals(item.src, "tt") || TextUtils.equals(item.src, "ks")) {
                            if (!item.hasLoadSuccessFromSdk) {
                                items.remove(i);
                                i--;
                                l--;
                                continue;
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onResult(items);
                    }
                } else {
                    if (callback != null) {
                        // Null or empty items get a fresh empty list.
                        callback.onResult(new ArrayList<DramaItem>());
                    }
                }
            }
        }
    }

    /**
     * Forwards to reportEvent on the given loader.
     */
    public static void report(DramaListLoader dramaListLoader, String action, String type, Map extra) {
        dramaListLoader.reportEvent(action, type, extra);
    }
    /**
     * Sends every loader event under the tag "DramaLoader", with an empty id, 0 and the current
     * time.
     */
    public final void reportEvent(String action, String type, Map<String, String> extra) {
        Reporter.report("DramaLoader", "", 0L, TimeUtils.now(), action, type, extra);
    }
}
