// Stand-in for the Kongzue dialog library (com.kongzue.dialog, not served by any registry here):
// called once a dialog is on screen.
package com.kongzue.dialog.interfaces;

import com.kongzue.dialog.util.BaseDialog;

public interface OnShowListener {
    void onShow(BaseDialog dialog);
}
