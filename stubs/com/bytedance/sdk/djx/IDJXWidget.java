// Stand-in for the ByteDance drama SDK (not served by any registry here): the drama player widget; its
// fragment shows the current episode.
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {
    Fragment getFragment();

    void setSpeedPlay(float speed, DJXPlaySpeedScope scope);

    void destroy();
}
