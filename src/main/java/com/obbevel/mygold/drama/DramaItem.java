package com.obbevel.mygold.drama;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One drama (or, in the story tab, one novel) as lists and players show it. src tells where it plays: "tt" the drama
 * SDK, "ks" Kuaishou, "api" the server's own episodes. pos is the episode to open, current the one playing.
 */
public class DramaItem {
    public String id;
    public String src;
    public String type;
    public String title;
    public String introduce;
    public String coverImgUrl;
    public String classifyId;
    public String scriptName;
    public String scriptAuthor;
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
     * A non-empty itemType makes the row a section title; list holds that section's dramas.
     */
    public String itemType;
    public List<DramaItem> list;
    public int storyCoverImgType;
    /**
     * A page to open after this item (GotoPageMessage action and param).
     */
    public Next next;

    public static class Next {
        public String action;
        public String param;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id == null ? "" : id);
        map.put("src", src == null ? "" : src);
        map.put("title", title == null ? "" : title);
        map.put("type", type == null ? "" : type);
        map.put("pos", String.valueOf(pos));
        map.put("total", String.valueOf(totalOfEpisodes));
        return map;
    }
}
