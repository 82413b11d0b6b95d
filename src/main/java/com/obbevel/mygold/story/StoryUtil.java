/*
 * Helpers around the novel SDK for story lists and the reader. refreshStories fills DramaItem
 * entries with story data fetched by numeric id and prunes the entries the SDK does not return.
 * openStoryById fetches one story and hands it to openReader2, which opens the reader. storyToMap
 * flattens a story into string pairs for reports, and the report helpers add the current time.
 */
package com.obbevel.mygold.story;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.djx.EMBaseSdk;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.nov.api.INovCallback;
import com.bytedance.sdk.nov.api.NovSdk;
import com.bytedance.sdk.nov.api.model.NovStory;
import com.bytedance.sdk.nov.api.params.NovWidgetReaderParams;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoryUtil {
    public static String sourceHome = "home";
    public static String sourceSearch = "search";
    public static String sourceHistory = "history";
    public static String sourceAction = "action";

    /**
     * Delegates to reportWithTime, so events sent through here carry the current time.
     */
    public static void reportEvent(String page, String action, Map<String, String> extraInfo) {
        reportWithTime(page, action, extraInfo);
    }

    /**
     * itemList is edited in place. runnable runs exactly once on every path, including the early
     * exits for an empty list or a list with no usable ids.
     */
    public static void refreshStories(List<DramaItem> itemList, Runnable runnable) {
        if (itemList == null || itemList.size() <= 0) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        List<Integer> list = new ArrayList<>();
        HashMap<String, DramaItem> map = new HashMap<>();
        for (DramaItem item : itemList) {
            // Items with an empty id are skipped here, so they are never updated or removed. A
            // non-numeric id makes parseInt throw before any request is made. When two items share
            // an id, only the later one is kept in the map.
            if (!TextUtils.isEmpty(item.id)) {
                list.add(Integer.parseInt(item.id));
                map.put(item.id, item);
            }
        }
        if (list.size() <= 0) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        NovSdk.service().requestStoryByIds(list, 0, list.size(), new INovCallback<List<NovStory>>() {
            @Override
            public void onSuccess(List<NovStory> data, @Nullable DJXOthers others) {
                if (data != null && data.size() > 0) {
                    for (NovStory story : data) {
                        // Removing each matched entry leaves in map only the items the SDK did not
                        // return. The lookup key is the story id written in decimal.
                        DramaItem item = map.remove("" + story.getId());
                        if (item != null) {
                            item.title = story.getTitle();
                            item.introduce = story.getDesc();
                            item.coverImgUrl = story.getCoverImage();
                            item.storyCoverImgType = story.getImageType();
                            item.classifyId = story.getCategoryName();
                            item.novStory = story;
                        }
                    }
                }
                // Unmatched items are removed from the caller's list before runnable runs.
                if (map.size() > 0) {
                    for (DramaItem item : map.values()) {
                        itemList.remove(item);
                    }
                }
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onError(@NonNull DJXError madError) {
                reportEvent("onError", "requestStory", ImmutableMap.of("code", "" + madError.code, "error", "" + madError.msg));
                // On error nothing was matched, so every item with a non-empty id is removed and
                // only the empty-id items remain.
                if (map.size() > 0) {
                    for (DramaItem item : map.values()) {
                        itemList.remove(item);
                    }
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * A null story yields an empty map. Non-string fields are turned into strings by
     * concatenation.
     */
    public static HashMap<String, String> storyToMap(NovStory story) {
        HashMap<String, String> params = new HashMap<>();
        if (story != null) {
            params.put("id", story.getId() + "");
            params.put("title", story.getTitle());
            params.put("author", story.getAuthor());
            params.put("imageType", "" + story.getImageType());
            params.put("categoryId", "" + story.getCategoryId());
            params.put("categoryName", story.getCategoryName());
            params.put("total", "" + story.getTotal());
            params.put("index", "" + story.getIndex());
            params.put("progress", "" + story.getProgress());
            params.put("statsCount", "" + story.getStatsCount());
            params.put("favoriteTime", "" + story.getFavoriteTime());
            params.put("isFavorite", "" + story.isFavorite());
        }
        return params;
    }

    /**
     * Returns silently when the SDK has not started, the factory is missing or story is null.
     * source is passed on to NovelStoryReader to build the reader config.
     */
    public static void openReader2(Activity activity, NovStory story, String source) {
        if (!EMBaseSdk.isStartSuccess() || NovSdk.factory() == null) {
            return;
        }
        if (story == null) {
            return;
        }
        NovWidgetReaderParams params = new NovWidgetReaderParams(story, NovelStoryReader.getInstance().buildReaderConfig(source));
        NovSdk.factory().openReader(params);
    }

    /**
     * Reports autoOpenFail and stops when the SDK is not ready. storyId must be a decimal integer;
     * otherwise parseInt throws right after the autoOpen report.
     */
    public static void openStoryById(final Activity activity, final String storyId, final String source) {
        if (!EMBaseSdk.isStartSuccess() || NovSdk.factory() == null || NovSdk.service() == null) {
            Reporter.report("Home", "", 0, 0, "openStory", "autoOpenFail", null);
            return;
        }
        Reporter.report("Home", "", 0, 0, "openStory", "autoOpen", ImmutableMap.of("storyId", Strings.nullToEmpty(storyId)));
        List<Integer> list = new ArrayList<>();
        list.add(Integer.parseInt(storyId));
        NovSdk.service().requestStoryByIds(list, 0, 20, new INovCallback<List<NovStory>>() {
            @Override
            public void onSuccess(List<NovStory> data, @Nullable DJXOthers others) {
                // Only the first returned story is opened. An empty result does nothing and is not
                // reported.
                if (data != null && data.size() > 0) {
                    NovStory story = data.get(0);
                    Reporter.report("Home", "", 0, 0, "openStory", "searchByIdsSuccess", storyToMap(story));
                    openReader2(activity, story, source);
                }
            }

            @Override
            public void onError(@NonNull DJXError madError) {
                // storyId is non-null here, because parseInt would have thrown on null before the
                // request was made.
                Reporter.report("Home", "", 0, 0, "openStory", "searchByIdsFail", ImmutableMap.of("storyId", storyId, "error", Strings.nullToEmpty(madError.msg), "errorCode", "" + madError.code));
            }
        });
    }

    /**
     * Puts the current time in the fourth report argument, which the other reports in this package
     * leave as 0.
     */
    public static void reportWithTime(String page, String action, Map<String, String> extraInfo) {
        Reporter.report("StoryUtil", "", 0, TimeUtils.getCurrentTime(), page, action, extraInfo);
    }
}
