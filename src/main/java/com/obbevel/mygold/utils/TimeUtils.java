/*
 * Wall-clock time in milliseconds under several names that all return now(), plus one session id
 * fixed when the class first loads.
 */
package com.obbevel.mygold.utils;

public class TimeUtils {
    /** Set once per process; reports of one run share it. */
    public static final long sessionId = System.currentTimeMillis();

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return now();
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static long getCurrentTime() {
        return now();
    }

    public static long getSessionId() {
        return sessionId;
    }
}
