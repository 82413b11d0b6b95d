package ld;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obbevel.mygold.utils.DramaSdkManager;

/**
 * Run on each resume of the main screen: once the ad SDK is ready, starts the drama and novel SDKs
 * again if their start has not succeeded yet.
 */
public class SdkWarmup {
    public static void run() {
        if (TTAdSdk.isSdkReady() && !DJXSdk.isStartSuccess() && !DramaSdkManager.isInitializing) {
            DramaSdkManager.init("SdkWarmup");
        }
    }
}
