// Stand-in for the Kuaishou ad SDK (not served by any registry here): loads answer on the main
// looper with one ad of the asked type, priced at a fixed eCPM (fen) per ad type; a scene with no
// slot id gets onError. loadTubePage hands out the drama (tube) page.
package com.kwad.sdk.api;

import com.bytedance.sdk.openadsdk.AdScreen;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    public static final int FULL_SCREEN_ECPM = 1300;
    public static final int INTERSTITIAL_ECPM = 1100;

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    KsLoadManager() {
    }

    public void loadFullScreenVideoAd(KsScene scene, final FullScreenVideoAdListener listener) {
        if (scene == null || scene.getPosId() <= 0) {
            AdScreen.post(() -> listener.onError(40003, "no slot id"));
            return;
        }
        final List<KsFullScreenVideoAd> ads = Collections.singletonList(
                new KsFullScreenVideoAd(scene.getPosId(), FULL_SCREEN_ECPM));
        AdScreen.post(() -> {
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, final InterstitialAdListener listener) {
        if (scene == null || scene.getPosId() <= 0) {
            AdScreen.post(() -> listener.onError(40003, "no slot id"));
            return;
        }
        final List<KsInterstitialAd> ads = Collections.singletonList(
                new KsInterstitialAd(scene.getPosId(), INTERSTITIAL_ECPM));
        AdScreen.post(() -> {
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public KsTubePage loadTubePage(KsScene scene) {
        return new KsTubePage();
    }
}
