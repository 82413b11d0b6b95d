// Stand-in for the older ByteDance drama SDK (not served by any registry here): a content widget with its
// fragment.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
