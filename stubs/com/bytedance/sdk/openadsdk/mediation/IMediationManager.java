// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// what the app changes after start.
package com.bytedance.sdk.openadsdk.mediation;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;

public interface IMediationManager {
    void setUserInfoForSegment(MediationConfigUserInfoForSegment userInfo);
}
