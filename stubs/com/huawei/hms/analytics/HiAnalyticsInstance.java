// Stand-in for Huawei analytics (not served by any registry here; nothing is uploaded): takes the settings and
// events and records nothing.
package com.huawei.hms.analytics;

import android.os.Bundle;

import com.huawei.hms.analytics.type.ReportPolicy;

import java.util.Set;

public class HiAnalyticsInstance {
    public void setReportPolicies(Set<ReportPolicy> policies) {
    }

    public void setChannel(String channel) {
    }

    public void onEvent(String eventId, Bundle params) {
    }
}
