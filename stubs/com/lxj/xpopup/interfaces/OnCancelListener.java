// Stand-in for XPopup (com.lxj.xpopup, not served by any registry here): called when the cancel
// button of a confirm popup is clicked, before the popup closes.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
