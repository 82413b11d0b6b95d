package com.obbevel.mygold.utils;

import android.text.TextUtils;
import android.util.Log;

public final class AppLog {
    public static boolean initialized;
    public static boolean enabled;

    public static void debug(String tag, String message) {
        if (isEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (isEnabled()) {
            Log.e(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (isEnabled()) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (isEnabled()) {
            Log.w(tag, message);
        }
    }

    public static boolean isEnabled() {
        if (!initialized) {
            enabled = TextUtils.equals("huawei", "dev");
            initialized = true;
        }
        return enabled;
    }
}
