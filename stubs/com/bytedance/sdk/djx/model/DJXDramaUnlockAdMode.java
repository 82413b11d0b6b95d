// Stand-in for the ByteDance drama SDK (not served by any registry here): how locked episodes are unlocked;
// MODE_SPECIFIC = the app shows its own ad through IDJXDramaUnlockListener.showCustomAd.
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockAdMode {
    MODE_SPECIFIC
}
