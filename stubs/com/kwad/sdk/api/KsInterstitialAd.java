// Stand-in for the Kuaishou ad SDK (not served by any registry here): an interstitial ad.
// Showing it opens the plain full-screen ad: shown, play start, play end; closing reports ad
// closed, then page dismissed. It can be shown once.
package com.kwad.sdk.api;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdScreen;
import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * showInterstitialAd runs at most once, and does nothing after reportAdExposureFailed or without a
 * listener. If AdScreen.show fails, the ad still counts as used and reports a play error (-1, 0)
 * through AdScreen.post. This stub never calls onSkippedAd.
 */
public class KsInterstitialAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onSkippedAd();
    }

    private final long posId;
    private final int ecpm;
    private boolean used;
    private AdInteractionListener listener;
    private AdExposureFailedReason lostTo;

    KsInterstitialAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setAdInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        lostTo = reason;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        final AdInteractionListener l = listener;
        if (used || lostTo != null || l == null) return;
        used = true;
        if (!AdScreen.show(activity, "Ad\nks " + posId, new AdScreen.Listener() {
            @Override
            public void onShow() {
                l.onAdShow();
                l.onVideoPlayStart();
            }

            @Override
            public void onComplete() {
                l.onVideoPlayEnd();
            }

            @Override
            public void onClick() {
                l.onAdClicked();
            }

            @Override
            public void onClose() {
                l.onAdClosed();
                l.onPageDismiss();
            }
        })) {
            AdScreen.post(() -> l.onVideoPlayError(-1, 0));
        }
    }
}
