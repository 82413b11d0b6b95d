// Stand-in for the ByteDance novel SDK (not served by any registry here): outcome of the app's reward ad
// for a chapter unlock.
package com.bytedance.sdk.nov.api;

import java.util.Map;

public class NovRewardAdResult {
    public final boolean rewardVerify;
    public final Map<String, Object> extra;

    public NovRewardAdResult(boolean rewardVerify, Map<String, Object> extra) {
        this.rewardVerify = rewardVerify;
        this.extra = extra;
    }
}
