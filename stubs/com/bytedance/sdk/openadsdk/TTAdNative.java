// Stand-in for the ByteDance/CSJ ad SDK with GroMore mediation (not served by any registry here):
// loads return ads of the asked type through the listener, on the main looper, each priced by the
// mediation stand-in from its config when it is loaded. A request with no code id, or made before
// the SDK is ready, gets onError. Full-screen requests go through the mediation's auction, which
// includes the custom ADN adapters.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads here are built locally from the slot id and priced by the mediation engine, not fetched over
 * the network as in the real SDK.
 */
public class TTAdNative {
    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    interface ErrorSink {
        void onError(int code, String message);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Posts onError and returns true when the request cannot be served. */
    private static boolean rejected(AdSlot slot, ErrorSink sink) {
        final String msg = !TTAdSdk.isSdkReady() ? "sdk not ready"
                : slot == null || TextUtils.isEmpty(slot.getCodeId()) ? "empty code id" : null;
        if (msg == null) return false;
        AdScreen.post(() -> sink.onError(40001, msg));
        return true;
    }

    private static int count(AdSlot slot) {
        return Math.max(1, slot.getAdCount());
    }

    private MediationNativeManager nativeManager(AdSlot slot, String type) {
        return new MediationNativeManager(MediationEngine.INSTANCE.ecpmInfo(slot.getCodeId(), type), true);
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        if (rejected(slot, listener::onError)) return;
        final List<TTFeedAd> ads = new ArrayList<>();
        // Each call yields exactly max(1, adCount) ads, where the real SDK may return fewer than
        // asked.
        for (int i = 0; i < count(slot); i++) {
            ads.add(new TTFeedAd(context, slot.getCodeId(), nativeManager(slot, "feed")));
        }
        AdScreen.post(() -> listener.onFeedAdLoad(ads));
    }

    public void loadDrawFeedAd(AdSlot slot, final DrawFeedAdListener listener) {
        if (rejected(slot, listener::onError)) return;
        final List<TTDrawFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) {
            ads.add(new TTDrawFeedAd(context, slot.getCodeId(), nativeManager(slot, "draw")));
        }
        AdScreen.post(() -> listener.onDrawFeedAdLoad(ads));
    }

    public void loadBannerExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        if (rejected(slot, listener::onError)) return;
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        // Always one banner, whatever the slot's ad count.
        ads.add(new TTNativeExpressAd(context, slot.getCodeId(),
                new MediationBaseManager(MediationEngine.INSTANCE.ecpmInfo(slot.getCodeId(), "banner"))));
        AdScreen.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    /**
     * timeoutMillis is ignored in this stub, where the real SDK reports a load failure once the
     * timeout passes.
     */
    public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeoutMillis) {
        if (rejected(slot, (code, msg) -> listener.onSplashLoadFail(new CSJAdError(code, msg)))) return;
        final CSJSplashAd ad = new CSJSplashAd(context, slot.getCodeId(),
                new MediationBaseManager(MediationEngine.INSTANCE.ecpmInfo(slot.getCodeId(), "splash")));
        AdScreen.post(() -> {
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        if (rejected(slot, listener::onError)) return;
        final TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId(),
                new MediationBaseManager(MediationEngine.INSTANCE.ecpmInfo(slot.getCodeId(), "reward")));
        AdScreen.post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        if (rejected(slot, listener::onError)) return;
        MediationEngine.INSTANCE.loadFullScreen(context, slot, ad -> {
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }
}
