package com.obbevel.mygold.drama;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.Map;

/**
 * Implements the SDK unlock hooks with empty bodies. Neither the callback nor unlockCallback it
 * receives is ever invoked.
 */
public class DramaUnlockListener implements IDJXDramaUnlockListener {

    @Override
    public void showCustomAd(@NonNull DJXDrama djxDrama, @NonNull CustomAdCallback callback) {

    }

    @Override
    public void unlockFlowStart(@NonNull DJXDrama djxDrama, @NonNull UnlockCallback unlockCallback, @Nullable Map<String, ?> map) {
    }

    @Override
    public void unlockFlowEnd(@NonNull DJXDrama djxDrama, @Nullable UnlockErrorStatus unlockErrorStatus, @Nullable Map<String, ?> map) {
    }
}
