// Stand-in for the ByteDance/CSJ ad SDK (not served by any registry here): a banner express ad,
// rendered by the mediation before it is handed out. Its view is "Ad" and the slot id with a "×"
// corner; render success follows the listener; show is reported when the view is first attached,
// clicks on the view as clicks, and the "×" opens the dislike flow (shown, reason selected).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * In this stub the "×" corner picks the first dislike reason at once, with no dialog, and the
 * activity given to setDislikeCallback is ignored, whereas the real SDK shows its dislike dialog.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final String codeId;
    private final MediationBaseManager manager;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private FrameLayout view;

    TTNativeExpressAd(Context context, String codeId, MediationBaseManager manager) {
        this.context = context;
        this.codeId = codeId;
        this.manager = manager;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    /**
     * Setting the listener alone posts render success here, with fixed -1 and -2 sizes rather than
     * the measured ones the real SDK reports.
     */
    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
        final View v = getExpressAdView();
        AdScreen.post(() -> {
            if (listener != null && v != null) listener.onRenderSuccess(v, -1, -2);
        });
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public View getExpressAdView() {
        if (manager.isDestroyed()) return null;
        if (view == null) {
            final FrameLayout box = new FrameLayout(context);
            TextView ad = AdScreen.plainView(context, "Ad " + codeId);
            ad.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(box, 1);
            });
            box.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setPadding(16, 0, 16, 0);
            close.setOnClickListener(v -> {
                if (dislike != null) {
                    dislike.onShow();
                    dislike.onSelected(0, "不感兴趣", false);
                }
            });
            box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            box.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (manager.isDestroyed()) return;
                    manager.markShown();
                    if (listener != null) listener.onAdShow(box, 1);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            view = box;
        }
        return view;
    }

    public void destroy() {
        manager.destroy();
    }
}
