// Stand-in for XPopup (com.lxj.xpopup, not served by any registry here): an XPopupCallback that does
// nothing, so a caller overrides only the hooks it needs. The back key is not claimed.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback implements XPopupCallback {
    @Override
    public void onShow(BasePopupView popupView) {
    }

    @Override
    public void onDismiss(BasePopupView popupView) {
    }

    @Override
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }
}
