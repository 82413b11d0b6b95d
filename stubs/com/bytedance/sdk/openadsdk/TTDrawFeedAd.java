// Stand-in for the ByteDance/CSJ ad SDK (not served by any registry here): a full-height express
// feed ad for the drama feed; behaves as TTFeedAd.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public class TTDrawFeedAd extends TTFeedAd {
    private boolean canInterrupt;

    TTDrawFeedAd(Context context, String codeId, MediationNativeManager manager) {
        super(context, codeId, manager);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        this.canInterrupt = canInterrupt;
    }
}
