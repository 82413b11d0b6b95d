// Stand-in for the ByteDance drama SDK (not served by any registry here): init/start, the catalogue service
// (dramas from content-sdk-catalogue.json, paged and filtered by the request arguments; likes, watch
// history and unlocked episodes kept in memory) and the widget factory (player widget and drama cards).
package com.bytedance.sdk.djx;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXUser;
import com.bytedance.sdk.djx.params.DJXWidgetDramaCardParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DJXSdk extends EMBaseSdk {
    static Context context;
    static String settingFile;
    static DJXSdkConfig config;
    private static boolean djxStarted;
    static final Service SERVICE = new Service();

    public static void init(Context ctx, String setting, DJXSdkConfig sdkConfig) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        settingFile = setting;
        config = sdkConfig;
    }

    public static void start(StartListener listener) {
        djxStarted = EMBaseSdk.start(context, settingFile, listener) || djxStarted;
    }

    public static boolean isStartSuccess() {
        return djxStarted;
    }

    public static IDJXService service() {
        return SERVICE;
    }

    public static IDJXWidgetFactory factory() {
        return FACTORY;
    }

    static final class Service implements IDJXService {
        final Map<Long, Integer> history = new HashMap<>();
        final Map<Long, Set<Integer>> unlocked = new HashMap<>();
        final Set<Long> liked = new HashSet<>();
        private final Map<String, String> covers = new HashMap<>();
        private boolean loggedIn;

        /** A fresh copy of every catalogue drama (callers change index), in catalogue order. */
        List<DJXDrama> all() {
            List<DJXDrama> list = new ArrayList<>();
            try {
                JSONArray dramas = catalogue().getJSONArray("dramas");
                for (int i = 0; i < dramas.length(); i++) {
                    JSONObject o = dramas.getJSONObject(i);
                    DJXDrama d = new DJXDrama();
                    d.id = o.getLong("id");
                    d.title = o.getString("title");
                    d.desc = o.optString("desc");
                    d.type = o.optString("category");
                    d.total = o.getInt("episodes");
                    d.status = o.optInt("status");
                    d.scriptName = d.title;
                    d.scriptAuthor = o.optString("author");
                    d.icpNumber = o.optString("icp");
                    d.color = o.getString("color");
                    if (!covers.containsKey(d.color)) {
                        covers.put(d.color, cover(d.color));
                    }
                    d.coverImage = covers.get(d.color);
                    Integer last = history.get(d.id);
                    d.index = last == null ? 1 : last;
                    list.add(d);
                }
            } catch (Exception e) {
                throw new IllegalStateException("drama catalogue", e);
            }
            return list;
        }

        DJXDrama find(long id) {
            for (DJXDrama d : all()) {
                if (d.id == id) {
                    return d;
                }
            }
            return null;
        }

        boolean isUnlocked(long dramaId, int index) {
            Set<Integer> set = unlocked.get(dramaId);
            return set != null && set.contains(index);
        }

        void unlock(long dramaId, int from, int episodes) {
            Set<Integer> set = unlocked.get(dramaId);
            if (set == null) {
                unlocked.put(dramaId, set = new HashSet<>());
            }
            for (int i = from; i < from + Math.max(1, episodes); i++) {
                set.add(i);
            }
        }

        private static <T> void answer(IDJXCallback<T> callback, T data) {
            MAIN.post(() -> callback.onSuccess(data, null));
        }

        private static void notStarted(IDJXCallback<?> callback) {
            MAIN.post(() -> callback.onError(new DJXError(-2, "sdk not started")));
        }

        private static List<DJXDrama> page(List<DJXDrama> list, int page, int count) {
            int from = Math.max(0, (Math.max(page, 1) - 1) * count);
            return from >= list.size() || count <= 0 ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)));
        }

        @Override
        public void requestAllDrama(int page, int count, boolean unused, IDJXCallback<List<? extends DJXDrama>> callback) {
            if (!djxStarted) {
                notStarted(callback);
                return;
            }
            answer(callback, page(all(), page, count));
        }

        @Override
        public void requestDrama(List<Long> ids, IDJXCallback<List<? extends DJXDrama>> callback) {
            if (!djxStarted) {
                notStarted(callback);
                return;
            }
            List<DJXDrama> all = all();
            List<DJXDrama> found = new ArrayList<>();
            for (Long id : ids) {
                for (DJXDrama d : all) {
                    if (id != null && d.id == id) {
                        found.add(d);
                    }
                }
            }
            answer(callback, found);
        }

        @Override
        public void requestDramaByCategory(String category, int page, int count, int order, IDJXCallback<List<? extends DJXDrama>> callback) {
            if (!djxStarted) {
                notStarted(callback);
                return;
            }
            List<DJXDrama> list = new ArrayList<>();
            for (DJXDrama d : all()) {
                if (d.type.equals(category)) {
                    list.add(d);
                }
            }
            answer(callback, page(list, page, count));
        }

        @Override
        public void login(String sign, IDJXCallback<DJXUser> callback) {
            if (!djxStarted || sign == null || sign.isEmpty()) {
                MAIN.post(() -> callback.onError(new DJXError(-3, "login refused")));
                return;
            }
            loggedIn = true;
            answer(callback, new DJXUser());
        }

        @Override
        public void logout(IDJXCallback<DJXUser> callback) {
            loggedIn = false;
            answer(callback, new DJXUser());
        }

        @Override
        public boolean isLogin() {
            return loggedIn;
        }

        /** SHA-256 (hex) over key, nonce, time and the extra values sorted by name. */
        @Override
        public String getSignString(String appKey, String nonce, long time, Map<String, String> other) {
            StringBuilder sb = new StringBuilder().append(appKey).append(nonce).append(time);
            for (Map.Entry<String, String> e : new TreeMap<>(other).entrySet()) {
                sb.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes("UTF-8"))) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final IDJXWidgetFactory FACTORY = new IDJXWidgetFactory() {
        @Override
        public IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
            return new DJXDramaPlayer(params);
        }

        /** A card: the drama's title on its colour; a click goes to the params' click listener. */
        @Override
        public void loadDramaCard(DJXWidgetDramaCardParams params, long dramaId, Callback callback) {
            DJXDrama drama = djxStarted ? SERVICE.find(dramaId) : null;
            if (drama == null) {
                MAIN.post(() -> callback.onError(new DJXError(-4, "no drama " + dramaId)));
                return;
            }
            TextView view = new TextView(context);
            String label = drama.title + "\n第" + drama.index + "集";
            view.setText(params.muteDefault ? label + "（静音）" : label);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.parseColor(drama.color));
            view.setOnClickListener(v -> {
                if (params.clickListener != null) {
                    params.clickListener.onClick();
                }
            });
            Map<String, Object> map = new HashMap<>();
            map.put("drama_id", drama.id);
            map.put("index", drama.index);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (params.autoPlay && params.listener != null) {
                        params.listener.onDJXVideoPlay(map);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (params.autoPlay && params.listener != null) {
                        params.listener.onDJXVideoPause(map);
                    }
                }
            });
            IDJXElement element = new IDJXElement() {
                @Override
                public View getView() {
                    return view;
                }

                @Override
                public void destroy() {
                    view.setOnClickListener(null);
                }

                @Override
                public void setMute(boolean mute) {
                    view.setText(mute ? label + "（静音）" : label);
                }
            };
            MAIN.post(() -> callback.onSuccess(element));
        }
    };
}
