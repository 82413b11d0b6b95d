// Stand-in for the ByteDance novel SDK (not served by any registry here): init/start, the story service
// (stories of content-sdk-catalogue.json by id, paged by offset and count; the chapter last read kept in
// memory) and the factory that opens the reader (NovReaderActivity).
package com.bytedance.sdk.nov.api;

import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.djx.EMBaseSdk;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.nov.api.model.NovStory;
import com.bytedance.sdk.nov.api.params.NovWidgetReaderParams;
import com.bytedance.sdk.nov.core.reader.NovReaderActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NovSdk {
    public static final NovSdk INSTANCE = new NovSdk();
    public static final Service SERVICE = new Service();
    static Context context;
    static String settingFile;
    static NovSdkConfig config;
    private static boolean novStarted;

    public boolean isStartSuccess() {
        return novStarted;
    }

    public static void init(Context ctx, String setting, NovSdkConfig sdkConfig) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        settingFile = setting;
        config = sdkConfig;
    }

    public static void start(EMBaseSdk.StartListener listener) {
        novStarted = EMBaseSdk.start(context, settingFile, listener) || novStarted;
    }

    public static Service service() {
        return SERVICE;
    }

    public static Factory factory() {
        return FACTORY;
    }

    public static class Service {
        /** Chapter last read, per story id. */
        public final Map<Long, Integer> history = new HashMap<>();
        private final Map<String, String> covers = new HashMap<>();

        private JSONObject find(long id) throws Exception {
            JSONArray stories = EMBaseSdk.catalogue().getJSONArray("stories");
            for (int i = 0; i < stories.length(); i++) {
                if (stories.getJSONObject(i).getLong("id") == id) {
                    return stories.getJSONObject(i);
                }
            }
            return null;
        }

        /** The stories of ids[offset, offset + count) that the catalogue holds, in that order. */
        public void requestStoryByIds(List<Integer> ids, int offset, int count, INovCallback<List<NovStory>> callback) {
            List<NovStory> found = new ArrayList<>();
            if (!novStarted) {
                EMBaseSdk.MAIN.post(() -> callback.onError(new DJXError(-2, "sdk not started")));
                return;
            }
            try {
                for (int i = Math.max(0, offset); i < ids.size() && i < offset + count; i++) {
                    JSONObject o = ids.get(i) == null ? null : find(ids.get(i));
                    if (o != null) {
                        String color = o.getString("color");
                        if (!covers.containsKey(color)) {
                            covers.put(color, EMBaseSdk.cover(color));
                        }
                        Integer last = history.get(o.getLong("id"));
                        found.add(new NovStory(o, covers.get(color), last == null ? 0 : last));
                    }
                }
            } catch (Exception e) {
                EMBaseSdk.MAIN.post(() -> callback.onError(new DJXError(-5, "story catalogue: " + e)));
                return;
            }
            EMBaseSdk.MAIN.post(() -> callback.onSuccess(found, null));
        }

        /** The chapters of a story, each as its lines. */
        public List<String[]> chapters(long storyId) {
            List<String[]> chapters = new ArrayList<>();
            try {
                JSONArray array = find(storyId).getJSONArray("chapters");
                for (int i = 0; i < array.length(); i++) {
                    chapters.add(array.getString(i).split("\n"));
                }
            } catch (Exception e) {
                throw new IllegalStateException("story " + storyId, e);
            }
            return chapters;
        }
    }

    public static class Factory {
        public void openReader(NovWidgetReaderParams params) {
            NovReaderActivity.pending = params;
            context.startActivity(new Intent(context, NovReaderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static final Factory FACTORY = new Factory();
}
