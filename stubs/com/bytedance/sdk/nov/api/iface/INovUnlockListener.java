// Stand-in for the ByteDance novel SDK (not served by any registry here): the unlock flow of a locked page:
// onUnlockStart, then onShowCustomAd (the app shows its reward ad and reports through CustomAdCallback), then
// onUnlockEnd with the outcome; the reader then asks the locker interceptor again.
package com.bytedance.sdk.nov.api.iface;

import com.bytedance.sdk.nov.api.NovRewardAdResult;
import com.bytedance.sdk.nov.api.model.NovPage;
import com.bytedance.sdk.nov.api.model.NovStory;

public interface INovUnlockListener {

    interface CustomAdCallback {
        void onShow(String ecpm);

        void onRewardVerify(NovRewardAdResult result);
    }

    enum UnlockErrorStatus {
        REWARD_NOT_VERIFIED
    }

    void onUnlockStart(NovStory story, NovPage page);

    void onShowCustomAd(CustomAdCallback callback);

    /** status is null on success. */
    void onUnlockEnd(boolean success, UnlockErrorStatus status, NovStory story, NovPage page);
}
