// Stand-in for the ByteDance drama SDK (not served by any registry here): the unlock flow of a locked
// episode. The player calls unlockFlowStart; on UnlockCallback.onConfirm it asks for the app's ad through
// showCustomAd; a verified reward unlocks the episodes and unlockFlowEnd reports the outcome.
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.Map;

public interface IDJXDramaUnlockListener {

    interface UnlockCallback {
        /** Unlock this many episodes from the locked one, after the app's ad. */
        void onConfirm(int episodes);

        void onCancel();
    }

    interface CustomAdCallback {
        void onShow(String ecpm);

        void onRewardVerify(boolean verified);
    }

    enum UnlockErrorStatus {
        CANCELED, REWARD_NOT_VERIFIED
    }

    void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<String, ?> map);

    void showCustomAd(DJXDrama drama, CustomAdCallback callback);

    /** status is null when the episodes were unlocked. */
    void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus status, Map<String, ?> map);
}
