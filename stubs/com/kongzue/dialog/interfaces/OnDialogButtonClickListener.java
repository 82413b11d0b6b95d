// Stand-in for the Kongzue dialog library (com.kongzue.dialog, not served by any registry here):
// called when a dialog button is clicked; returning true keeps the dialog open, false closes it.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
