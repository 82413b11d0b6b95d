// Stand-in for the Kongzue dialog library (com.kongzue.dialog, not served by any registry here): what
// every dialog shares. It shows an android.app.Dialog that a subclass builds, keeps isShow while it is
// on screen, hands the back key to the OnBackClickListener first (else closes when cancelable), and
// calls the show and dismiss listeners.
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;

public abstract class BaseDialog {
    public boolean isShow;
    protected final AppCompatActivity context;
    protected Dialog dialog;
    protected boolean cancelable = true;
    protected OnShowListener onShowListener;
    protected OnDismissListener onDismissListener;
    protected OnBackClickListener onBackClickListener;

    protected BaseDialog(AppCompatActivity context) {
        this.context = context;
    }

    /** Builds the window to show; styleRes is a theme, or 0 for the dialog's own. */
    protected abstract Dialog createDialog(int styleRes);

    public void show() {
        showDialog(0);
    }

    public void showDialog() {
        showDialog(0);
    }

    public void showDialog(int styleRes) {
        if (isShow) {
            return;
        }
        final Dialog shown = createDialog(styleRes);
        dialog = shown;
        shown.setCancelable(cancelable);
        shown.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && onBackClickListener != null && onBackClickListener.onBackClick());
        shown.setOnDismissListener(d -> {
            // closed by the window itself (back key or outside touch while cancelable)
            if (isShow && dialog == shown) {
                closed();
            }
        });
        shown.show();
        isShow = true;
        if (onShowListener != null) {
            onShowListener.onShow(this);
        }
    }

    public void doDismiss() {
        if (!isShow) {
            return;
        }
        Dialog shown = dialog;
        closed();
        if (shown != null) {
            shown.dismiss();
        }
    }

    private void closed() {
        isShow = false;
        dialog = null;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    protected static void applyTextInfo(TextView view, TextInfo info) {
        if (view == null || info == null) {
            return;
        }
        if (info.gravity != -1) {
            view.setGravity(info.gravity);
        }
        if (info.fontColor != null) {
            view.setTextColor(info.fontColor);
        }
        if (info.bold != null) {
            view.setTypeface(info.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
