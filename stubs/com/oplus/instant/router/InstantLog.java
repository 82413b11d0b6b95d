// Stand-in for the OPPO/OnePlus instant-app router SDK (not served by any registry here): its error log, to logcat.
package com.oplus.instant.router;

import android.util.Log;

public class InstantLog {
    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
