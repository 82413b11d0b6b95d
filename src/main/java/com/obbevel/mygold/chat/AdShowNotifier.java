package com.obbevel.mygold.chat;

import com.obbevel.mygold.utils.AppLog;

import java.util.Map;

/** Hears that a native feed ad was shown in a red-packet dialog; keeps and logs its info. */
public class AdShowNotifier {
    public static String lastInfo = "";

    public static void notifyAdShown(String info, Map<String, String> extras) {
        lastInfo = info == null ? "" : info;
        AppLog.info("AdShowNotifier", "ad shown " + lastInfo + " " + extras);
    }
}
