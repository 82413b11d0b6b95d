// Stand-in for the Kongzue dialog library (com.kongzue.dialog, not served by any registry here):
// called once a dialog has closed, however it was closed.
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
