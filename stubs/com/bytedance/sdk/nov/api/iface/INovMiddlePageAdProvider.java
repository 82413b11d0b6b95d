// Stand-in for the ByteDance novel SDK (not served by any registry here): the app's ad page shown after every
// getPageInterval() pages turned forward.
package com.bytedance.sdk.nov.api.iface;

import com.bytedance.sdk.nov.api.widget.AbsNovPageView;

public interface INovMiddlePageAdProvider {
    AbsNovPageView getView();

    int getPageInterval();
}
