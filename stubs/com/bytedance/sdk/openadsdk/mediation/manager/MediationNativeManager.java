// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// the manager of a feed or draw ad; the stand-in's feed ads are all express (rendered by the SDK).
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager extends MediationBaseManager {
    private final boolean express;

    public MediationNativeManager(MediationAdEcpmInfo best, boolean express) {
        super(best);
        this.express = express;
    }

    public boolean isExpress() {
        return express;
    }
}
