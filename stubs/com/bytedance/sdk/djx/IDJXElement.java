// Stand-in for the ByteDance drama SDK (not served by any registry here): a loaded drama card.
package com.bytedance.sdk.djx;

import android.view.View;

public interface IDJXElement {
    View getView();

    void destroy();

    void setMute(boolean mute);
}
