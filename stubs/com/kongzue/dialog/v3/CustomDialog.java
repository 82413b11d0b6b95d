// Stand-in for the Kongzue dialog library (com.kongzue.dialog, not served by any registry here): a
// dialog showing the caller's layout. The layout is inflated when the dialog shows and handed with the
// dialog to OnBindView, which wires its views; the dialog is centred, or fills the window when
// setFullScreen(true).
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * Each showing builds a fresh window in createDialog. Its theme is the non-zero argument to
 * showDialog, else the one from setCustomDialogStyleId, else a translucent full-screen theme or
 * the plain dialog theme. The layout is inflated into a FrameLayout and OnBindView runs before
 * BaseDialog puts the window on screen. setCancelable also reaches a window already on screen,
 * while setFullScreen and setCustomDialogStyleId only apply from the next showing.
 */
public class CustomDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private final int layoutResId;
    private final OnBindView onBindView;
    private boolean fullScreen;
    private int styleId;

    private CustomDialog(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        super(context);
        this.layoutResId = layoutResId;
        this.onBindView = onBindView;
    }

    public static CustomDialog build(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        return new CustomDialog(context, layoutResId, onBindView);
    }

    public static CustomDialog show(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        CustomDialog dialog = build(context, layoutResId, onBindView);
        dialog.show();
        return dialog;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public CustomDialog setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /** The theme of the dialog's window from its next showing on. */
    public CustomDialog setCustomDialogStyleId(int styleId) {
        this.styleId = styleId;
        return this;
    }

    public CustomDialog setOnShowListener(OnShowListener listener) {
        this.onShowListener = listener;
        return this;
    }

    public CustomDialog setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public CustomDialog setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
        return this;
    }

    @Override
    protected Dialog createDialog(int styleRes) {
        int theme = styleRes != 0 ? styleRes : styleId != 0 ? styleId
                : fullScreen ? android.R.style.Theme_Translucent_NoTitleBar : android.R.style.Theme_Dialog;
        Dialog window = new Dialog(context, theme);
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout box = new FrameLayout(context);
        View view = LayoutInflater.from(context).inflate(layoutResId, box, false);
        box.addView(view);
        window.setContentView(box);
        Window w = window.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (fullScreen) {
                w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        if (onBindView != null) {
            onBindView.onBind(this, view);
        }
        return window;
    }
}
