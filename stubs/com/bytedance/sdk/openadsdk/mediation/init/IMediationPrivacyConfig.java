// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here).
package com.bytedance.sdk.openadsdk.mediation.init;

public interface IMediationPrivacyConfig {
    boolean isLimitPersonalAds();
}
