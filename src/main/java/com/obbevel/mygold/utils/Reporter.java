package com.obbevel.mygold.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event reporter. Each report is one record (page, referrer, page enter time, event time, event,
 * action and extra values); records wait in memory until flush writes them to the log.
 */
public class Reporter {
    public static final String TAG = "Reporter";
    public static final List<Map<String, Object>> pending = new ArrayList<>();
    public static long videoStartTime;

    public static void report(String page, String referrer, long enterTime, long time, String event, String action, Map<String, ?> extra) {
        Map<String, Object> record = new HashMap<>();
        record.put("page", page);
        record.put("referrer", referrer);
        record.put("enterTime", enterTime);
        record.put("time", time);
        record.put("event", event);
        record.put("action", action);
        if (extra != null) {
            record.put("extra", new HashMap<>(extra));
        }
        synchronized (pending) {
            pending.add(record);
        }
    }

    public static void reportEvent(String page, String referrer, long enterTime, long time, String event, String action, Map<String, ?> extra) {
        report(page, referrer, enterTime, time, event, action, extra);
    }

    /** Reports how long the video that ended played, counted from the previous end. */
    public static void onVideoEnd() {
        long now = TimeUtils.now();
        Map<String, String> extra = new HashMap<>();
        extra.put("duration", String.valueOf(videoStartTime == 0 ? 0 : now - videoStartTime));
        report("Video", "", videoStartTime, now, "videoEnd", "", extra);
        videoStartTime = now;
    }

    public static void flush() {
        List<Map<String, Object>> records;
        synchronized (pending) {
            records = new ArrayList<>(pending);
            pending.clear();
        }
        Gson gson = new Gson();
        for (Map<String, Object> record : records) {
            AppLog.info(TAG, gson.toJson(record));
        }
    }
}
