// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// the readiness answer of a custom ADN adapter.
package com.bytedance.sdk.openadsdk.mediation;

public class MediationConstant {
    public enum AdIsReadyStatus {
        AD_IS_READY,
        AD_IS_NOT_READY
    }
}
