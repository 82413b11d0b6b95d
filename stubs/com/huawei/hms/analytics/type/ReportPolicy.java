// Stand-in for Huawei analytics (not served by any registry here): when events would be uploaded.
package com.huawei.hms.analytics.type;

public enum ReportPolicy {
    ON_APP_LAUNCH_POLICY, ON_MOVE_BACKGROUND_POLICY, ON_SCHEDULED_TIME_POLICY;

    private long threshold;

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }
}
