// Stand-in for the OPPO/OnePlus instant-app router SDK (not served by any registry here; the instant-app platform is
// not rebuilt): request opens the request's URI with ACTION_VIEW for whatever handles it; preload has nothing to warm.
package com.oplus.instant.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.instant.router.callback.Callback;

import java.util.Map;

public class InstantRouter {

    public static void preload(Context context, String uri, Map<String, String> params, Map<String, String> headers,
                               Map<String, String> extraParams, Map<String, String> trackParams, Callback callback) {
    }

    public static void request(Context context, String uri, Map<String, String> params, Map<String, String> headers,
                               Map<String, String> extraParams, Map<String, String> trackParams, Callback callback) {
        if (TextUtils.isEmpty(uri)) {
            InstantLog.error("InstantRouter", new IllegalArgumentException("empty uri"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            InstantLog.error("InstantRouter", e);
        }
    }
}
