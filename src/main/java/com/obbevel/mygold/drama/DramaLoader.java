package com.obbevel.mygold.drama;

import android.util.Pair;

import com.google.common.collect.ImmutableMap;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsTubePage;
import com.kwad.sdk.api.tube.KSTubeChannelData;
import com.kwad.sdk.api.tube.request.KSTubeLoadListener;
import com.kwad.sdk.api.tube.request.KSTubeResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * DramaListLoader (its cache of dramas, one per src and id, and its drama SDK requests) in the form the dramaV2 tab and
 * the Kuaishou player use: items with a numeric id, and the Kuaishou tube page, which also fills the "ks" dramas.
 */
public class DramaLoader extends DramaListLoader {

    /** A drama as the dramaV2 tab lists it and KsDramaPlayerActivity plays it; status 0 is finished. */
    public static class DramaItem implements Serializable {
        public long id;
        public String src;
        public String title;
        public String type;
        public String desc;
        public String image;
        public int status;
        public int total;
        public String scriptAuthor;
        public long scriptAuthorId;

        /** This drama as the player over the drama SDK (TTDramaPlayerActivity) reads its "drama" extra. */
        public com.obbevel.mygold.drama.DramaItem toDramaItem() {
            com.obbevel.mygold.drama.DramaItem drama = new com.obbevel.mygold.drama.DramaItem();
            drama.id = "" + id;
            drama.src = src;
            drama.title = title;
            drama.type = type;
            drama.introduce = desc;
            drama.coverImgUrl = image;
            drama.status = status;
            drama.totalOfEpisodes = total;
            drama.scriptAuthor = scriptAuthor;
            return drama;
        }
    }

    public interface OnLoadListener {
        void onLoaded(List<DramaItem> dataList);
    }

    private KsTubePage tubePage;
    private final Map<Long, Long> authorIds = new HashMap<>();

    /** The Kuaishou tube page, made once per loader; null while the Kuaishou SDK has not been initialised. */
    public KsTubePage getKsTube() {
        if (tubePage == null && KsAdSDK.getLoadManager() != null) {
            tubePage = KsAdSDK.getLoadManager().loadTubePage(new KsScene.Builder(0).build());
        }
        return tubePage;
    }

    public KsTubePage getTubePage() {
        return getKsTube();
    }

    /**
     * The dramas of these (src, id) pairs that the SDKs know, in the order asked: "tt" ones from the drama SDK,
     * "ks" ones from the tube page, first into the cache.
     */
    public void loadByIds(List<Pair<String, Long>> ids, OnLoadListener listener) {
        List<Long> ksIds = new LinkedList<>();
        for (Pair<String, Long> id : ids) {
            if ("ks".equals(id.first) && dramaIndex.get(id) == null) {
                ksIds.add(id.second);
            }
        }
        if (ksIds.isEmpty() || getKsTube() == null) {
            loadDramasByIds(ids, dramas -> listener.onLoaded(convert(dramas)));
            return;
        }
        getKsTube().requestTube(ksIds, new KSTubeLoadListener() {
            @Override
            public void onSuccess(KSTubeResult result) {
                for (KSTubeChannelData data : result.tubeList) {
                    com.obbevel.mygold.drama.DramaItem drama = new com.obbevel.mygold.drama.DramaItem();
                    drama.src = "ks";
                    drama.id = "" + data.getTubeId();
                    drama.title = data.getTubeName();
                    drama.introduce = "";
                    drama.coverImgUrl = data.getCoverUrl();
                    drama.totalOfEpisodes = data.getTotalEpisodeCount();
                    drama.status = data.isFinished() ? 0 : 1;
                    drama.scriptAuthor = data.getAuthorName();
                    authorIds.put(data.getTubeId(), data.getAuthorId());
                    addDrama(drama);
                }
                loadDramasByIds(ids, dramas -> listener.onLoaded(convert(dramas)));
            }

            @Override
            public void onError(int errorCode, String msg) {
                reportEvent("onError", "requestTube", ImmutableMap.of("code", "" + errorCode, "error", "" + msg));
                loadDramasByIds(ids, dramas -> listener.onLoaded(convert(dramas)));
            }
        });
    }

    /** Page (from 1) of the drama SDK's dramas of one category (loadCategory takes the page first, as DramaFragmentV3 calls it). */
    public void loadByType(String type, int page, int count, OnLoadListener listener) {
        loadCategory(type, page, count, dramas -> listener.onLoaded(convert(dramas)));
    }

    /** Page (from 1) of the cache, filled on from the drama SDK's whole catalogue. */
    public void loadFeed(int page, int count, OnLoadListener listener) {
        loadDramaPage(count, page, dramas -> listener.onLoaded(convert(dramas)));
    }

    private List<DramaItem> convert(List<com.obbevel.mygold.drama.DramaItem> dramas) {
        List<DramaItem> items = new LinkedList<>();
        for (com.obbevel.mygold.drama.DramaItem drama : dramas) {
            DramaItem item = new DramaItem();
            item.id = Long.parseLong(drama.id);
            item.src = drama.src;
            item.title = drama.title;
            item.type = drama.type;
            item.desc = drama.introduce;
            item.image = drama.coverImgUrl;
            item.status = drama.status;
            item.total = drama.totalOfEpisodes;
            item.scriptAuthor = drama.scriptAuthor;
            Long authorId = "ks".equals(item.src) ? authorIds.get(item.id) : null;
            item.scriptAuthorId = authorId == null ? 0 : authorId;
            items.add(item);
        }
        return items;
    }
}
