// Stand-in for the Kuaishou ad SDK (not served by any registry here): init keeps the config,
// start reports success through the config's start callback on the main looper; the load
// manager is there once init has run.
package com.kwad.sdk.api;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdScreen;

public final class KsAdSDK {
    private static SdkConfig config;
    private static KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        loadManager = new KsLoadManager();
    }

    public static void start() {
        final SdkConfig c = config;
        if (c == null) return;
        AdScreen.post(() -> {
            if (c.startCallback != null) c.startCallback.onSuccess();
        });
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }
}
