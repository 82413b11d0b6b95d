package com.obbevel.mygold.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketHelper {
    /** Opens this app's page in the installed app store; nothing happens when there is none. */
    public static void openMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLog.warn("MarketHelper", "no app store: " + e);
        }
    }
}
