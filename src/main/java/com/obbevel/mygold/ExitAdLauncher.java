package com.obbevel.mygold;

import android.app.Activity;

import com.obbevel.mygold.ad.AdController;
import com.obbevel.mygold.dialog.ExitAppDialog;
import com.obbevel.mygold.utils.ActivityStack;

/**
 * Leaving the app through a full-screen ad (config exitAppSplashCode "-100"): the app closes when the
 * ad does; without an ad to show, the exit dialog asks instead.
 */
public class ExitAdLauncher {

    public static void show(Activity activity, String page, String scene) {
        AdController.showFullScreenAd(activity, page + "_" + scene, AdController.fullScreenAdCode, new AdController.AdControllerCallback() {
            @Override
            public void onShow(String info) {
            }

            @Override
            public void onClose(boolean shown) {
                if (shown) {
                    SplashActivity.lastShowTime = 0L;
                    ActivityStack.getInstance().exitApp();
                } else {
                    ExitAppDialog.show(activity);
                }
            }

            @Override
            public void onResult(boolean ok) {
            }
        });
    }
}
