package com.obbevel.mygold.drama;

import android.text.TextUtils;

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
 */
public class DramaListLoader {

    /**
     * Calls the callback once on each path: with null for a null or empty list, otherwise with
     * filteredList itself after items are removed from it in place.
     */
    public void loadDramas(List<DramaItem> filteredList, ResultCallback<List<DramaItem>> callback) {
        if (filteredList == null || filteredList.size() == 0) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        // Items are keyed by parsed id so that SDK results, which carry numeric ids, can be
        // matched back. A later item with the same id replaces the earlier one here, so the
        // earlier one stays unfilled.
        HashMap<Long, DramaItem> map = new HashMap<>();
        List<Long> tt_dramaIds = new LinkedList<>();
        for (int index = 0; index < filteredList.size(); index++) {
            DramaItem item = filteredList.get(index);
            if (TextUtils.equals("tt", item.src) || TextUtils.equals("ks", item.src)) {
                // Ids that do not parse as a long are skipped. Such "tt"/"ks" items never get
                // hasLoadSuccessFromSdk and are dropped in complete() unless they already have a
                // list.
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

        // The count is one pending step when there is an SDK request to wait for and zero
        // otherwise, so complete() finishes on its first call.
        final BatchCallback batch = new BatchCallback(tt_dramaIds.size() > 0 ? 1 : 0, filteredList, callback);
        if (tt_dramaIds.size() == 0) {
            batch.complete();
            return;
        }
        if (tt_dramaIds.size() > 0) {
            // If the SDK has not started, no request is made and every "tt" item without a list is
            // dropped.
            if (DJXSdk.isStartSuccess()) {
                DJXSdk.service().requestDrama(tt_dramaIds, new IDJXService.IDJXCallback<List<? extends DJXDrama>>() {
                    @Override
                    public void onSuccess(List<? extends DJXDrama> djxDramas, @Nullable DJXOthers djxOthers) {
                        // tt_dramaIds shrinks as results match, so what remains afterwards is the
                        // requested ids the SDK did not return.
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
                                // Turns full-width parentheses into ASCII ones and one character
                                // variant into its other form.
                                item.icpNo = drama.icpNumber.replace("（","(").replace("）",")").replace("粵","粤");
                                item.hasLoadSuccessFromSdk = true;
                                if (tt_dramaIds != null && tt_dramaIds.size() > 0) {
                                    tt_dramaIds.remove(Long.valueOf(drama.id));
                                }
                            }
                        }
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
                        // An SDK error still completes the batch, so "tt" items without a list are
                        // dropped rather than left pending.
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
     * Countdown that runs the final filter and callback when its count reaches zero.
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
            // Extra calls leave the count at zero, so each one reruns the filter and the callback.
            if (complete > 0) {
                complete -= 1;
            }
            if (complete == 0) {
                if (this.items != null && this.items.size() != 0) {
                    int l = items.size();
                    for (int i = 0; i < l; i++) {
                        DramaItem item = items.get(i);
                        // Items that carry a nested list are kept without any field checks.
                        if (item.list != null && item.list.size() > 0) {
                            continue;
                        }

                        if (TextUtils.isEmpty(item.src)
                                || TextUtils.isEmpty(item.id)
                                || TextUtils.isEmpty(item.coverImgUrl)) {
                            // After removing at i, both i and l step back so the element that
                            // shifted into slot i is still checked.
                            items.remove(i);
                            i--;
                            l--;
                            continue;
                        }
                        if (TextUtils.equals(item.src, "tt") || TextUtils.equals(item.src, "ks")) {
                            // Items from "tt" or "ks" whose SDK fill did not succeed are dropped.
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
                        // A null or empty list yields a new empty list here, while loadDramas
                        // passes null for empty input.
                        callback.onResult(new ArrayList<DramaItem>());
                    }
                }
            }
        }
    }

    /**
     * Passes the raw Map through to reportEvent unchecked.
     */
    public static void report(DramaListLoader dramaListLoader, String action, String type, Map extra) {
        dramaListLoader.reportEvent(action, type, extra);
    }
    public final void reportEvent(String action, String type, Map<String, String> extra) {
        Reporter.report("DramaLoader", "", 0L, TimeUtils.now(), action, type, extra);
    }
}
