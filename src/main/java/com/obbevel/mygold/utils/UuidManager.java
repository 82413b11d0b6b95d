/*
 * Lazily creates one instance per process holding two random ids, each a UUID with its dashes
 * removed (32 hex characters). The ids live only in memory, so each process start gets new ones.
 * getInstance uses double-checked locking on a volatile field so only one instance is built.
 */
package com.obbevel.mygold.utils;

import android.text.TextUtils;

import com.google.common.base.Strings;

import java.util.UUID;

public class UuidManager {
    public String uuid;
    public String uuid2;

    public static volatile UuidManager instance;

    public UuidManager() {
        // Both fields are still null when the constructor runs, so both ids are always generated
        // here.
        if (TextUtils.isEmpty(uuid))
            uuid = UUID.randomUUID().toString().replace("-", "");
        if (Strings.isNullOrEmpty(uuid2))
            uuid2 = UUID.randomUUID().toString().replace("-", "");
        // Logged through AppLog, so it prints only when that switch is on.
        AppLog.info("xxq", "UUidManager: uuid = " + uuid + " uuid2 = " + uuid2 + " 当前线程 = " + Thread.currentThread().getName());
    }

    //双重校验
    public static UuidManager getInstance() {
        if (instance == null) {
            synchronized (UuidManager.class) {
                if (instance == null) {
                    instance = new UuidManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 获取uuid2
     */
    public String getUuid2() {
        return uuid2;
    }
}
