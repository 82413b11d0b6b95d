/*
 * Plugs into the SDK's unlock flow. unlockFlowStart answers without any prompt of its own,
 * showCustomAd turns ad provider events into SDK callbacks, and unlockFlowEnd ignores the outcome.
 */
package com.obbevel.mygold.drama;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.obbevel.mygold.ad.AdHelper;
import com.obbevel.mygold.ad.AdProvider;
import com.obbevel.mygold.utils.ActivityStack;

import java.util.Map;

/**
 * Unlocks one episode at a time: confirms the unlock, then shows a reward ad over the top activity and
 * tells the player whether the reward was verified.
 */
public class DramaUnlockListener implements IDJXDramaUnlockListener {

    @Override
    public void showCustomAd(@NonNull DJXDrama djxDrama, @NonNull CustomAdCallback callback) {
        // Shows the ad over the activity on top of ActivityStack, under the "drama_unlock"
        // placement.
        AdHelper.showRewardAd(ActivityStack.getInstance().getTopActivity(), "drama_unlock", new AdProvider.AdListener() {
            @Override
            public void onResult(boolean skipped) {
                // Reports no reward, whatever value skipped holds.
                callback.onRewardVerify(false);
            }

            @Override
            public void onError(String source) {
                // onError reports the ad as shown with source, then the reward as verified;
                // onFailed sends the SDK nothing.
                callback.onShow(source);
                callback.onRewardVerify(true);
            }

            @Override
            public void onFailed() {
            }
        });

    }

    @Override
    public void unlockFlowStart(@NonNull DJXDrama djxDrama, @NonNull UnlockCallback unlockCallback, @Nullable Map<String, ?> map) {
        unlockCallback.onConfirm(1);
    }

    @Override
    public void unlockFlowEnd(@NonNull DJXDrama djxDrama, @Nullable UnlockErrorStatus unlockErrorStatus, @Nullable Map<String, ?> map) {
    }
}
