package com.obbevel.mygold.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

/**
 * The one loading popup of the app: show() puts it over an activity while the next screen or dialog gets its data,
 * hide() takes it away. It belongs to the activity it was shown on: attach() of another activity (its onStart) takes
 * it away, and it never stays longer than a request may take.
 */
public class LoadingDialogs {
    public static final long MAX_SHOW_MS = 5000;

    public static Context appContext;
    public static BasePopupView loading;
    public static Activity owner;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(Activity activity) {
        hide();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        owner = activity;
        loading = new XPopup.Builder(activity).dismissOnBackPressed(true).asLoading().show();
        handler.postDelayed(LoadingDialogs::hide, MAX_SHOW_MS);
    }

    public static void hide() {
        handler.removeCallbacksAndMessages(null);
        if (loading != null) {
            BasePopupView shown = loading;
            loading = null;
            shown.dismiss();
        }
        owner = null;
    }

    /** An activity coming to the front: a loading popup of another activity is no longer seen, so it goes. */
    public static void attach(Activity activity) {
        if (owner != null && owner != activity) {
            hide();
        }
    }
}
