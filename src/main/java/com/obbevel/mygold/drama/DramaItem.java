package com.obbevel.mygold.drama;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.nov.api.model.NovStory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * One drama (or, in the story tab, one novel) as lists and players show it. src tells where it plays: "tt" the drama
 * SDK, "ks" Kuaishou, "api" the server's own episodes. pos is the episode to open, current the one playing.
 * Handed to the players as an intent extra.
 */
public class DramaItem implements Serializable {
    public String id;
    public String src;
    public String type;
    public String title;
    public String introduce;
    public String coverImgUrl;
    public String classifyId;
    public String scriptName;
    public String scriptAuthor;
    public String icpNo;
    public boolean hasLoadSuccessFromSdk;
    public int status;
    public String statusDesc;
    public int totalOfEpisodes;
    public int pos;
    public int current;
    public String duration;
    public String lookNum;
    public String reward;
    public String reward2;
    public String rewardDesc;
    public String col3Desc;
    public String scene;
    public boolean history;
    public boolean isCard;
    public boolean itemFilling;
    /**
     * An "api" episode that plays only once unlocked (by a reward ad).
     */
    public boolean itemViewLock;
    /**
     * A non-empty itemType makes the row a section title; list holds that section's dramas.
     */
    public String itemType;
    public List<DramaItem> list;
    public int storyCoverImgType;
    /**
     * The novel SDK's story behind a story-tab item; not sent with the intent.
     */
    public transient NovStory novStory;
    /**
     * A page to open after this item (GotoPageMessage action and param).
     */
    public Next next;

    public DramaItem() {
    }

    /**
     * A drama of the drama SDK, at the episode it is on.
     */
    public DramaItem(DJXDrama drama) {
        src = "tt";
        id = "" + drama.id;
        title = drama.title;
        introduce = drama.desc;
        coverImgUrl = drama.coverImage;
        type = drama.type;
        status = drama.status;
        totalOfEpisodes = drama.total;
        pos = drama.index;
        scriptName = drama.scriptName;
        scriptAuthor = drama.scriptAuthor;
        icpNo = drama.icpNumber;
    }

    public static class Next implements Serializable {
        public String action;
        public String param;
    }

    /**
     * The report fields of this item. Raw, since reports take it both as Map<String, String> and, to add values, as
     * HashMap<String, Object>.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public HashMap toMap() {
        HashMap map = new HashMap<>();
        map.put("id", id == null ? "" : id);
        map.put("src", src == null ? "" : src);
        map.put("title", title == null ? "" : title);
        map.put("type", type == null ? "" : type);
        map.put("pos", String.valueOf(pos));
        map.put("total", String.valueOf(totalOfEpisodes));
        return map;
    }
}
