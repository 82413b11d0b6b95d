// Stand-in for the Kuaishou ad SDK (not served by any registry here): a full-screen video ad.
// Showing it opens the plain full-screen ad: play start, play end, then page dismissed when the
// user closes it. It can be shown once.
package com.kwad.sdk.api;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdScreen;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onSkippedVideo();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }

    private final long posId;
    private final int ecpm;
    private boolean used;
    private FullScreenVideoAdInteractionListener listener;
    private AdExposureFailedReason lostTo;

    KsFullScreenVideoAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public boolean isAdEnable() {
        return !used && lostTo == null;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        lostTo = reason;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (used || l == null) return;
        used = true;
        if (!AdScreen.show(activity, "Ad\nks " + posId, new AdScreen.Listener() {
            @Override
            public void onShow() {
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
                l.onPageDismiss();
            }
        })) {
            AdScreen.post(() -> l.onVideoPlayError(-1, 0));
        }
    }
}
