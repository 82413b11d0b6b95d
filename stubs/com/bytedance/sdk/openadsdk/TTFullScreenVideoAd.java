// Stand-in for the ByteDance/CSJ ad SDK (not served by any registry here): a full-screen
// (interstitial-full) ad as the mediation stand-in hands it out. When a custom ADN adapter won
// the request, showing calls the adapter's showAd and its events become this ad's callbacks;
// otherwise the plain full-screen ad shows: shown, video complete, closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoaderBase;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final String codeId;
    private final MediationCustomLoaderBase adapter;
    private final MediationBaseManager manager;
    private FullScreenVideoAdInteractionListener listener;
    private boolean closed;

    TTFullScreenVideoAd(String codeId, MediationAdEcpmInfo info, final MediationCustomLoaderBase adapter) {
        this.codeId = codeId;
        this.adapter = adapter;
        this.manager = new MediationBaseManager(info) {
            @Override
            public boolean isReady() {
                return super.isReady() && (adapter == null
                        || adapter.isReadyCondition() == MediationConstant.AdIsReadyStatus.AD_IS_READY);
            }

            @Override
            public void destroy() {
                super.destroy();
                if (adapter != null) adapter.onDestroy();
            }
        };
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (adapter != null) {
            adapter.showAd(activity);
            return;
        }
        AdScreen.show(activity, "Ad\n" + codeId, new AdScreen.Listener() {
            @Override
            public void onShow() {
                onEvent("show");
            }

            @Override
            public void onComplete() {
                onEvent("complete");
            }

            @Override
            public void onClick() {
                onEvent("click");
            }

            @Override
            public void onClose() {
                onEvent("close");
            }
        });
    }

    /** An event of the shown ad (from the adapter or the plain screen); close is passed on once. */
    void onEvent(String event) {
        FullScreenVideoAdInteractionListener l = listener;
        switch (event) {
            case "show":
                manager.markShown();
                if (l != null) l.onAdShow();
                break;
            case "click":
                if (l != null) l.onAdVideoBarClick();
                break;
            case "complete":
                if (l != null) l.onVideoComplete();
                break;
            case "skip":
                if (l != null) l.onSkippedVideo();
                break;
            case "close":
                if (closed) return;
                closed = true;
                if (l != null) l.onAdClose();
                break;
            default:
                break;
        }
    }
}
