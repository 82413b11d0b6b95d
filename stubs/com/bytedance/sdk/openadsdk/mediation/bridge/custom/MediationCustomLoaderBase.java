// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// the part the custom ADN ad adapters (full video, interstitial) share. The adapter reports its
// load and its ad's events through the call* methods; they reach the mediation stand-in on the
// main looper, whatever thread the adapter calls from.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdScreen;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.Map;

public abstract class MediationCustomLoaderBase {
    /** Set by the mediation stand-in before load. price < 0: none given. */
    public interface Bridge {
        void onLoad(boolean ok, double price, int code, String msg);

        void onEvent(String event);
    }

    private Bridge bridge;
    private int biddingType;

    public final void attach(Bridge bridge, int biddingType) {
        this.bridge = bridge;
        this.biddingType = biddingType;
    }

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    /** 1: client bidding (the adapter gives its price), 0: waterfall (the configured price). */
    public int getBiddingType() {
        return biddingType;
    }

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public final void callLoadSuccess() {
        callLoadSuccess(-1);
    }

    public final void callLoadSuccess(final double price) {
        final Bridge b = bridge;
        if (b != null) AdScreen.post(() -> b.onLoad(true, price, 0, null));
    }

    public final void callLoadFail(final int code, final String msg) {
        final Bridge b = bridge;
        if (b != null) AdScreen.post(() -> b.onLoad(false, -1, code, msg));
    }

    protected final void callEvent(final String event) {
        final Bridge b = bridge;
        if (b != null) AdScreen.post(() -> b.onEvent(event));
    }
}
