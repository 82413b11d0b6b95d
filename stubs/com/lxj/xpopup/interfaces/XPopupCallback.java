// Stand-in for XPopup (com.lxj.xpopup, not served by any registry here): the callback a builder hands
// to its popup. The popup calls onShow once it is on screen, onDismiss once it is closed, and
// onBackPressed on the back key; returning true there keeps the popup open.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    void onShow(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    boolean onBackPressed(BasePopupView popupView);
}
