package com.obbevel.mygold;

import android.app.Activity;
import android.text.TextUtils;

import com.obbevel.mygold.ad.AdController;
import com.obbevel.mygold.dialog.ExitAppDialog;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.ActivityStack;

/**
 * Leaving the app through a full-screen ad (config exitAppSplashCode "-100"): the app closes when the
 * ad does; without an ad to show, the exit dialog asks instead.
 */
public class ExitAdLauncher {

    public static void show(Activity activity, String page, String scene) {
        // the pending full-screen ad, else the config's table ad (preLoadAd, which NotificationAdActivity preloads)
        String code = TextUtils.isEmpty(AdController.fullScreenAdCode) ? AppServer.getConfig(activity).preLoadAd : AdController.fullScreenAdCode;
        AdController.showFullScreenAd(activity, page + "_" + scene, code, new AdController.AdControllerCallback() {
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
