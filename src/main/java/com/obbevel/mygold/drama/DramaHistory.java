/*
 * Remembers the last episode position for each drama as one JSON map in MMKV, read lazily into a
 * static cache that every read and write goes through. It also opens the player activity for a
 * drama's source, starting at whichever is later, the requested position or the remembered one.
 */
package com.obbevel.mygold.drama;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obbevel.mygold.drama.rongliang.RongLiangDramaPlayerActivity;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

public class DramaHistory {
    /**
     * Keys are src + "_" + id. The map is null until loadHistory runs and is never reloaded after
     * that, so MMKV writes made by another process are not seen.
     */
    public static HashMap<String, Integer> historyMap;

    public static void loadHistory() {
        if (historyMap == null) {
            MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
            String text = kv.decodeString("local_dram_history", "");
            try {
                // Empty or malformed JSON leaves historyMap null, and the check below then
                // replaces it with a fresh empty map.
                if (!TextUtils.isEmpty(text)) {
                    historyMap = new Gson().fromJson(text, new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
                }
            } catch (JsonSyntaxException exception) {

            }

            if (historyMap == null) {
                historyMap = new HashMap<String, Integer>();
            }
        }
    }

    public static int getHistoryPosition(String src, String sid) {
        loadHistory();
        String key = src + "_" + sid;
        if (historyMap != null && historyMap.containsKey(key)) {
            return historyMap.get(key);
        } else {
            // Position 1 is the default for a drama with no saved entry.
            return 1;
        }
    }

    public static void saveHistory(String src, String sid, int pos) {
        loadHistory();
        String key = src + "_" + sid;
        // Writes only when the position changed, and re-serialises the whole map each time.
        // Example: saved 3 with pos 3 skips the write.
        if (historyMap != null && (!historyMap.containsKey(key) || historyMap.get(key) != pos)) {
            historyMap.put(key, pos);
            String text = new Gson().toJson(historyMap);
            MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
            kv.encode("local_dram_history", text);
        }
    }

    public static void openPlayer(Context context, DramaItem item, int pos, DramaListLoader loader) {
        openPlayerFrom(context, item, pos, "", loader);
    }
    public static void openPlayerFrom(Context context, DramaItem item, int pos, String from, DramaListLoader loader) {
        if (item == null || context == null) {
            return;
        }
        Intent intent = null;
        // "ks" and "baidu" leave intent null, so no activity starts for them, though history is
        // still read.
        if (TextUtils.equals("tt", item.src)) {
            intent = new Intent(context, TTDramaPlayerActivity.class);
        } else if (TextUtils.equals("ks", item.src)) {
        } else if (TextUtils.equals("baidu", item.src)) {
        } else if (TextUtils.equals("api", item.src)) {
            intent = new Intent(context, RongLiangDramaPlayerActivity.class);
        }

        int historyPos = getHistoryPosition(item.src, item.id);
        // Example: history 5 with pos 2 opens at 5; no saved entry (1) with pos 3 opens at 3.
        if (historyPos > pos) {
            pos = historyPos;
        }
        if (intent != null) {
            intent.putExtra("drama", item);
            intent.putExtra("pos", pos);
            intent.putExtra("from", from);
            context.startActivity(intent);
        }
    }
}
