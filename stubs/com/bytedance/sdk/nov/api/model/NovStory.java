// Stand-in for the ByteDance novel SDK (not served by any registry here): one story of the catalogue;
// index is the chapter last read and progress the share of chapters read (kept in memory by the service).
package com.bytedance.sdk.nov.api.model;

import org.json.JSONObject;

public class NovStory {
    private final long id;
    private final String title, author, desc, coverImage, categoryName;
    private final int imageType, categoryId, total, index;

    public NovStory(JSONObject o, String coverImage, int index) {
        id = o.optLong("id");
        title = o.optString("title");
        author = o.optString("author");
        desc = o.optString("desc");
        categoryName = o.optString("categoryName");
        categoryId = o.optInt("categoryId");
        imageType = o.optInt("imageType");
        total = o.optJSONArray("chapters") == null ? 0 : o.optJSONArray("chapters").length();
        this.coverImage = coverImage;
        this.index = index;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDesc() {
        return desc;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getImageType() {
        return imageType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /** Number of chapters. */
    public int getTotal() {
        return total;
    }

    public int getIndex() {
        return index;
    }

    public int getProgress() {
        return total == 0 ? 0 : index * 100 / total;
    }

    public long getStatsCount() {
        return 0;
    }

    public long getFavoriteTime() {
        return 0;
    }

    public boolean isFavorite() {
        return false;
    }
}
