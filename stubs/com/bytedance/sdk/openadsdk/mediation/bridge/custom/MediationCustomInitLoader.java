// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// base of a custom ADN's init adapter. The mediation stand-in creates the subclass named in its
// config, calls initializeADN at start and lets the ADN's ad adapters load once callInitSuccess ran.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public abstract class MediationCustomInitLoader {
    private volatile boolean initDone;

    public abstract String getNetworkSdkVersion();

    public abstract void initializeADN(Context context, MediationCustomInitConfig initConfig, Map<String, Object> extra);

    public final void callInitSuccess() {
        initDone = true;
    }

    /** Read by the mediation stand-in. */
    public final boolean initDone() {
        return initDone;
    }
}
