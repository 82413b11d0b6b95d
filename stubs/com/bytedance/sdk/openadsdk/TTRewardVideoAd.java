// Stand-in for the ByteDance/CSJ ad SDK (not served by any registry here): a reward video ad.
// Showing it opens the plain full-screen ad: shown, video complete, reward arrived (valid), then
// closed when the user closes it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private final String codeId;
    private final MediationBaseManager manager;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId, MediationBaseManager manager) {
        this.codeId = codeId;
        this.manager = manager;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    /**
     * This stub never calls onSkippedVideo and, once the video completes, always reports the
     * reward as valid with type 0 and an empty Bundle; the real SDK calls onSkippedVideo when the
     * user skips.
     */
    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (!manager.isReady() || !AdScreen.show(activity, "Ad\n" + codeId, new AdScreen.Listener() {
            @Override
            public void onShow() {
                manager.markShown();
                if (l != null) l.onAdShow();
            }

            @Override
            public void onComplete() {
                if (l == null) return;
                l.onVideoComplete();
                l.onRewardArrived(true, 0, new Bundle());
            }

            @Override
            public void onClick() {
                if (l != null) l.onAdVideoBarClick();
            }

            @Override
            public void onClose() {
                if (l != null) l.onAdClose();
            }
        })) {
            if (l != null) AdScreen.post(l::onVideoError);
        }
    }
}
