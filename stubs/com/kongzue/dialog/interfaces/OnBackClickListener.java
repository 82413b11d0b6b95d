// Stand-in for the Kongzue dialog library (com.kongzue.dialog, not served by any registry here):
// called on the back key while a dialog shows; returning true claims the key, so the dialog does not
// close by itself.
package com.kongzue.dialog.interfaces;

public interface OnBackClickListener {
    boolean onBackClick();
}
