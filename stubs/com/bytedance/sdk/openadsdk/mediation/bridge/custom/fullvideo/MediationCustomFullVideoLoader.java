// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// base of a custom ADN's full-screen video adapter; its calls become the events of the
// full-screen ad the app holds.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.fullvideo;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoaderBase;

public abstract class MediationCustomFullVideoLoader extends MediationCustomLoaderBase {
    public final void callFullVideoAdShow() {
        callEvent("show");
    }

    public final void callFullVideoAdClick() {
        callEvent("click");
    }

    public final void callFullVideoComplete() {
        callEvent("complete");
    }

    public final void callFullVideoSkippedVideo() {
        callEvent("skip");
    }

    public final void callFullVideoError() {
        callEvent("error");
    }

    public final void callFullVideoAdClosed() {
        callEvent("close");
    }
}
