// Stand-in for the ByteDance drama SDK (not served by any registry here): settings of the drama player
// widget: episodes after the first freeEpisodes are locked until the unlock listener unlocks them.
package com.bytedance.sdk.djx.model;

import android.view.View;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;

public class DJXDramaDetailConfig {
    public DJXDramaUnlockAdMode mode;
    public int freeEpisodes;
    public IDJXDramaUnlockListener unlockListener;
    public IDJXDramaListener listener;
    public IDJXDramaAdCustomProvider adCustomProvider;
    public View.OnClickListener backListener;
    public int bottomOffset;
    public boolean hideTopInfo, hideBack, hideBottomInfo, hideCellularToast;

    public static DJXDramaDetailConfig obtain(DJXDramaUnlockAdMode mode, int freeEpisodes, IDJXDramaUnlockListener unlockListener) {
        DJXDramaDetailConfig config = new DJXDramaDetailConfig();
        config.mode = mode;
        config.freeEpisodes = freeEpisodes;
        config.unlockListener = unlockListener;
        return config;
    }

    public DJXDramaDetailConfig setBottomOffset(int px) {
        bottomOffset = px;
        return this;
    }

    public DJXDramaDetailConfig hideTopInfo(boolean hide) {
        hideTopInfo = hide;
        return this;
    }

    /** Hides the back button; when shown, a click goes to the listener (without one, back is pressed). */
    public DJXDramaDetailConfig hideBack(boolean hide, View.OnClickListener listener) {
        hideBack = hide;
        backListener = listener;
        return this;
    }

    public DJXDramaDetailConfig hideBottomInfo(boolean hide) {
        hideBottomInfo = hide;
        return this;
    }

    /** The stand-in plays nothing over the network, so there is no cellular toast to hide. */
    public DJXDramaDetailConfig hideCellularToast(boolean hide) {
        hideCellularToast = hide;
        return this;
    }

    public DJXDramaDetailConfig listener(IDJXDramaListener listener) {
        this.listener = listener;
        return this;
    }

    /** Banner and draw-ad views that the app supplies for the player. */
    public DJXDramaDetailConfig adCustomProvider(IDJXDramaAdCustomProvider provider) {
        adCustomProvider = provider;
        return this;
    }
}
