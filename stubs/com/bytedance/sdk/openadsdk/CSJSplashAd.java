// Stand-in for the ByteDance/CSJ ad SDK (not served by any registry here): a splash ad. Its view
// is "Ad" and the slot id with a "跳过 N" button; once attached it reports the show and counts
// down SECONDS, then reports the close (type 2); "跳过" closes at once (type 1), a tap on the ad is
// a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class CSJSplashAd {
    public static final int SECONDS = 5;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final Context context;
    private final String codeId;
    private final MediationBaseManager manager;
    private SplashAdListener listener;
    private FrameLayout view;
    private boolean closed;
    private int left = SECONDS;

    CSJSplashAd(Context context, String codeId, MediationBaseManager manager) {
        this.context = context;
        this.codeId = codeId;
        this.manager = manager;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public void setSplashAdListener(SplashAdListener l) {
        listener = l;
    }

    /**
     * This stub builds a plain placeholder with fixed text and the slot id, while the ad SDK hands
     * back the rendered splash ad. The show is reported on the first attach to a window only.
     */
    public View getSplashView() {
        if (view == null) {
            final FrameLayout box = new FrameLayout(context);
            TextView ad = AdScreen.plainView(context, "Ad\n" + codeId);
            ad.setOnClickListener(v -> {
                if (listener != null && !closed) listener.onSplashAdClick(this);
            });
            box.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final TextView skip = new TextView(context);
            skip.setTextColor(Color.WHITE);
            skip.setBackgroundColor(0xFF424242);
            skip.setPadding(24, 12, 24, 12);
            skip.setText("跳过 " + left);
            skip.setOnClickListener(v -> close(1));
            box.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            box.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (manager.isDestroyed()) return;
                    manager.markShown();
                    if (listener != null) listener.onSplashAdShow(CSJSplashAd.this);
                    tick(skip);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            view = box;
        }
        return view;
    }

    private void tick(final TextView skip) {
        AdScreen.MAIN.postDelayed(() -> {
            if (closed) return;
            left--;
            skip.setText("跳过 " + left);
            if (left <= 0) close(2);
            else tick(skip);
        }, 1000);
    }

    private void close(int type) {
        if (closed) return;
        closed = true;
        if (listener != null) listener.onSplashAdClose(this, type);
    }
}
