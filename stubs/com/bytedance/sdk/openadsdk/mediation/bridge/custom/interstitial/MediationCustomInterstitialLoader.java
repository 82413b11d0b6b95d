// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// base of a custom ADN's interstitial adapter; its calls become the events of the full-screen ad
// the app holds.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoaderBase;

public abstract class MediationCustomInterstitialLoader extends MediationCustomLoaderBase {
    public final void callInterstitialShow() {
        callEvent("show");
    }

    public final void callInterstitialAdClick() {
        callEvent("click");
    }

    public final void callInterstitialClosed() {
        callEvent("close");
    }
}
