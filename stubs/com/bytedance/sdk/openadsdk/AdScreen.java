// Stand-in for the ByteDance/CSJ ad SDK (not served by any registry here). Not an SDK class: the
// helper the ad SDK stand-ins share. It posts callbacks to the main looper, builds the plain view
// that stands for a rendered ad and shows a full-screen ad as a plain dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdScreen {
    /** What a full-screen ad reports, in this order: shown, video played to the end, closed. */
    public interface Listener {
        void onShow();

        void onComplete();

        void onClick();

        void onClose();
    }

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdScreen() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** A TextView with the given text, white on solid blue. */
    public static TextView plainView(Context context, String text) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(0xFF1565C0);
        v.setMinHeight(120);
        v.setPadding(16, 16, 16, 16);
        return v;
    }

    /**
     * Shows the ad over the activity: onShow and onComplete follow on the main looper, onClose comes
     * when the user taps "关闭" (or back). Returns false when the activity can show nothing.
     */
    public static boolean show(Activity activity, String text, final Listener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView ad = plainView(activity, text);
        ad.setOnClickListener(v -> listener.onClick());
        box.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF424242);
        close.setPadding(16, 32, 16, 32);
        close.setOnClickListener(v -> dialog.dismiss());
        box.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(box);
        dialog.setOnDismissListener(d -> listener.onClose());
        dialog.show();
        post(listener::onShow);
        post(listener::onComplete);
        return true;
    }
}
