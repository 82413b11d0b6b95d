// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// what a custom ADN's ad adapter is given for one request, taken from the mediation config.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
    private final String slotId;
    private final String adnName;

    public MediationCustomServiceConfig(String slotId, String adnName) {
        this.slotId = slotId;
        this.adnName = adnName;
    }

    public String getADNNetworkSlotId() {
        return slotId;
    }

    public String getADNNetworkName() {
        return adnName;
    }
}
