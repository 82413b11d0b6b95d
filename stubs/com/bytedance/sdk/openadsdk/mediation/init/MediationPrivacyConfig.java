// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// privacy settings with personalised ads allowed unless overridden.
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationPrivacyConfig implements IMediationPrivacyConfig {
    @Override
    public boolean isLimitPersonalAds() {
        return false;
    }
}
