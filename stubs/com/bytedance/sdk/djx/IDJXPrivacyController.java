// Stand-in for the ByteDance drama SDK (not served by any registry here): what device data the SDK may read
// (the stand-in reads none).
package com.bytedance.sdk.djx;

public interface IDJXPrivacyController {
    boolean isCanUsePhoneState();

    String getImei();

    boolean isCanUseOAID();

    boolean isCanUseAndroidId();

    String getAndroidId();

    boolean isCanUseMac();

    boolean isCanUseICCID();
}
