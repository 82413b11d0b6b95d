// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// the eCPM of one loaded ad. The best eCPM is known from load on, the shown one once it has shown.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
    private final MediationAdEcpmInfo best;
    private boolean shown;
    private boolean destroyed;

    public MediationBaseManager(MediationAdEcpmInfo best) {
        this.best = best;
    }

    public MediationAdEcpmInfo getBestEcpm() {
        return best;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return shown ? best : null;
    }

    /** True until the ad has shown or been destroyed. */
    public boolean isReady() {
        return !shown && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    /** Called by the stand-in when the ad shows. */
    public void markShown() {
        shown = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
