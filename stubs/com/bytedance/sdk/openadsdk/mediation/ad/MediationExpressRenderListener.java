// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// render and show callbacks of an express feed or draw ad.
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

public interface MediationExpressRenderListener {
    void onRenderFail(View view, String msg, int code);

    void onAdClick();

    void onAdShow();

    void onRenderSuccess(View view, float width, float height, boolean isExpress);
}
