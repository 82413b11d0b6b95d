/*
 * Keeps per-drama like, like-count and lock flags as MMKV ints, keyed by a prefix plus src and
 * drama id, and commits each write.
 */
package com.obbevel.mygold.drama;

import com.obbevel.mygold.Application;
import com.obbevel.mygold.utils.DeviceInfo;
import com.tencent.mmkv.MMKV;

public class DramaLikeStore {

    public static int getLikeCount(String src, String did) {
        MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        // Adds the user's own like to the stored count: a stored 10 while liked gives 11.
        return kv.getInt("drama_like_c:" + src + ":" + did, 0) + (isLiked(src, did) ? 1 : 0);
    }

    public static boolean isLiked(String src, String did) {
        MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        return kv.getInt("drama_like:" + src + ":" + did, 0) == 1;
    }

    public static boolean isLocked(String src, String did) {
        // The "ad" channel treats every drama as unlocked without reading MMKV.
        if ("ad".equals(DeviceInfo.getChannel(Application.get()))) {
            return false;
        }
        MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        // A missing lock key defaults to 1, so a drama stays locked until unlock writes 0.
        return kv.getInt("drama_lock:" + src + ":" + did, 1) == 1;
    }

    public static void setLiked(String src, String did, boolean liked) {
        MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        // Stored as 1 or 0, and isLiked counts only 1 as liked.
        kv.putInt("drama_like:" + src + ":" + did, liked ? 1 : 0).commit();
    }

    public static void setLikeCount(String src, String did, int count) {
        MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        kv.putInt("drama_like_c:" + src + ":" + did, count).commit();
    }

    public static void unlock(String src, String did) {
        MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        kv.putInt("drama_lock:" + src + ":" + did, 0).commit();
    }
}
