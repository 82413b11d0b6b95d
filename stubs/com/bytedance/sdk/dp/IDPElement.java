// Stand-in for the older ByteDance drama SDK (not served by any registry here): a loaded content view (card).
package com.bytedance.sdk.dp;

import android.view.View;

public interface IDPElement {
    View getView();

    void destroy();

    void setMute(boolean mute);
}
