package com.obbevel.mygold.chat;

import android.app.Activity;

import com.obbevel.mygold.utils.Reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the ad-related actions of the chat, red-packet and drama pages. It keeps the ad on
 * screen (its eCPM info) so that the end of a video is reported with the ad that played.
 */
public class AdEventTracker {
    public static Object currentAd;
    public static String showInfo = "";

    /** A click that leads to a reward ad (the fields name the room and message). */
    public static void track(Map<String, String> params) {
        Reporter.report("AdEventTracker", "", 0, 0, "clickAd", "rewardAd", params);
    }

    public static void report(Map<String, String> params) {
        track(params);
    }

    public static void trackRedpacketClick(Map<String, String> params) {
        Reporter.report("AdEventTracker", "", 0, 0, "clickRedpacket", "redpacket", params);
    }

    /** A new ad takes the screen: the previous one and its info are forgotten. */
    public static void setCurrentAd(Object ad) {
        currentAd = ad;
        showInfo = "";
    }

    public static void setTarget(Object ad) {
        setCurrentAd(ad);
    }

    public static void recordShowInfo(String info) {
        showInfo = info == null ? "" : info;
    }

    public static void setAdInfo(String info) {
        recordShowInfo(info);
    }

    /** A video ended on this page; reported with the ad shown last, if any. */
    public static void onVideoEnd(Activity activity) {
        Map<String, String> extra = new HashMap<>();
        extra.put("info", showInfo);
        extra.put("page", activity == null ? "" : activity.getClass().getSimpleName());
        Reporter.report("AdEventTracker", "", 0, 0, "videoEnd", "ad", extra);
    }

    public static void onVideoComplete(Activity activity) {
        onVideoEnd(activity);
    }

    public static void onPlayEnd(Activity activity) {
        onVideoEnd(activity);
    }
}
