// Stand-in for the ByteDance/CSJ ad SDK (not served by any registry here): an express feed ad.
// render() builds a plain view ("Ad" and the slot id) and reports render success on the main
// looper; once the view is on screen it reports the show and the video start, and the video end
// VIDEO_MS later while still attached.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public class TTFeedAd extends TTNativeAd {
    public static final long VIDEO_MS = 15000;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private MediationExpressRenderListener renderListener;
    private VideoAdListener videoListener;

    TTFeedAd(Context context, String codeId, MediationNativeManager manager) {
        super(context, codeId, manager);
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    public void render() {
        if (manager.isDestroyed()) {
            AdScreen.post(() -> {
                if (renderListener != null) renderListener.onRenderFail(null, "ad destroyed", -1);
            });
            return;
        }
        if (adView == null) {
            final View view = AdScreen.plainView(context, "Ad\n" + codeId);
            view.setOnClickListener(v -> {
                if (renderListener != null) renderListener.onAdClick();
            });
            onFirstAttach(view, () -> {
                if (renderListener != null) renderListener.onAdShow();
                if (videoListener != null) {
                    videoListener.onVideoAdStartPlay(this);
                    view.postDelayed(() -> {
                        if (!manager.isDestroyed() && view.isAttachedToWindow() && videoListener != null) {
                            videoListener.onVideoAdComplete(this);
                        }
                    }, VIDEO_MS);
                }
            });
            adView = view;
        }
        final View view = adView;
        AdScreen.post(() -> {
            if (renderListener != null) renderListener.onRenderSuccess(view, -1, -2, true);
        });
    }
}
