package com.obbevel.mygold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered when the config's frontModel is enabled: when the user leaves with the home key, the
 * splash is shown again for the return (MainActivityV2.onShowSplashActivity).
 */
public class HomeTaskBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) && "homekey".equals(intent.getStringExtra("reason"))) {
            EventBus.getDefault().post(new ShowSplashEvent());
        }
    }
}
