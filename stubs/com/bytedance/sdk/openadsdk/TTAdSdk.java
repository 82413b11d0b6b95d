// Stand-in for the ByteDance/CSJ ad SDK with GroMore mediation (not served by any registry here):
// init keeps the config, start brings up the mediation stand-in (its custom ADNs included) and
// reports success on the main looper; from then on the SDK reports ready.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

public final class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static Context context;
    private static TTAdConfig config;
    private static volatile boolean ready;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context ctx, TTAdConfig adConfig) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        config = adConfig;
    }

    public static void start(final Callback callback) {
        AdScreen.post(() -> {
            if (config == null) {
                if (callback != null) callback.fail(4000, "TTAdSdk.init was not called");
                return;
            }
            if (!ready) {
                MediationEngine.INSTANCE.start(context, config);
                ready = true;
            }
            if (callback != null) callback.success();
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static boolean isInitSuccess() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static IMediationManager getMediationManager() {
        return ready ? MediationEngine.INSTANCE : null;
    }

    /** Only the extra data of the given config is taken over. */
    public static void updateAdConfig(TTAdConfig update) {
        if (config != null && update != null) {
            config.data = update.data;
        }
    }
}
