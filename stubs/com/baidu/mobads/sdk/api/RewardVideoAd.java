// Stand-in for the Baidu ad SDK (not served by any registry here): a reward video ad. load answers
// on the main looper (loaded, video downloaded); show opens the plain full-screen ad over the
// activity it was made with: shown, play completed, reward verified, then closed when the user
// closes it. A place id that is empty, or a context that is no activity, fails.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdScreen;

public class RewardVideoAd {
    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playProgress);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onRewardVerify(boolean verified);

        void onAdLoaded();

        void onAdSkip(float playProgress);
    }

    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean loaded;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        AdScreen.post(() -> {
            if (TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed("empty ad place id");
                return;
            }
            loaded = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public void show() {
        if (!loaded) {
            AdScreen.post(() -> listener.onAdFailed("not loaded"));
            return;
        }
        loaded = false;
        Activity activity = context instanceof Activity ? (Activity) context : null;
        boolean shown = AdScreen.show(activity, "Ad\nbaidu " + adPlaceId, new AdScreen.Listener() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onComplete() {
                listener.playCompletion();
                listener.onRewardVerify(true);
            }

            @Override
            public void onClick() {
                listener.onAdClick();
            }

            @Override
            public void onClose() {
                listener.onAdClose(1f);
            }
        });
        if (!shown) AdScreen.post(() -> listener.onAdFailed("no activity to show in"));
    }
}
