package com.obbevel.mygold.utils;

public class ReportUtils {
    /** The event time that reports carry. */
    public static long commonParams() {
        return TimeUtils.now();
    }
}
