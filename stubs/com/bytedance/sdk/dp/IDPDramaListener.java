// Stand-in for the older ByteDance drama SDK (not served by any registry here): drama player callbacks; the
// app answers an unlock request through Callback when its reward arrives.
package com.bytedance.sdk.dp;

public abstract class IDPDramaListener {

    public interface Callback {
        void onDramaRewardArrived();
    }
}
