/*
 * Routes log output through one switch: each level method writes to android.util.Log only when
 * isEnabled returns true, and the shorter overloads fill in the fixed "AppLog" tag or build the
 * text before passing it to debug or error. The switch is computed on the first check and then
 * cached in the two static fields.
 */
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

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String message) {
        debug("AppLog", message);
    }

    public static void trace(String message) {
        debug("AppLog", message);
    }

    public static void debug(String message) {
        debug("AppLog", message);
    }

    public static void error(String message) {
        error("AppLog", message);
    }

    /** format is a String.format pattern, for example "initConfig failed %s". */
    public static void d(String format, Object... args) {
        // String.format runs before the enabled check, so the pattern is formatted even when
        // nothing is printed, and a pattern that does not match its args throws here.
        debug("AppLog", String.format(format, args));
    }

    public static void e(String format, Object... args) {
        error("AppLog", String.format(format, args));
    }

    public static void e(Throwable t, String message) {
        // Only the throwable's toString is appended, not its stack trace.
        error("AppLog", message + ": " + t);
    }

    public static boolean isEnabled() {
        // The two literals differ, so enabled is cached as false and, as shown, every level method
        // prints nothing.
        if (!initialized) {
            enabled = TextUtils.equals("huawei", "dev");
            initialized = true;
        }
        return enabled;
    }
}
