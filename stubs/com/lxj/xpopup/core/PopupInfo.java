// Stand-in for XPopup (com.lxj.xpopup, not served by any registry here): the options a builder sets
// and its popup reads when it is shown, closed or touched.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public int shadowBgColor = 0x7F000000;
    public int navigationBarColor;
    public boolean isDestroyOnDismiss;
    public PopupAnimation popupAnimation;
    public XPopupCallback xPopupCallback;
    public View atView;
}
