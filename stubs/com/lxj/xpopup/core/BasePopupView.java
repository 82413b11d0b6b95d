// Stand-in for XPopup (com.lxj.xpopup, not served by any registry here): the base of every popup.
// The popup is a window-filling FrameLayout shown in a plain android.app.Dialog. On its first show it
// inflates getImplLayoutId() into itself and calls onCreate; then it shows the window and calls onShow
// and the builder's callback. dismiss() closes the window and calls onDismiss and the callback. The
// back key and a touch outside the content close it unless the builder turned that off.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupAnimation;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    private View implView;
    private Dialog dialog;
    private boolean created;
    private boolean showing;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the content view; by default the inflated getImplLayoutId(), or none. */
    protected View createImplView() {
        int layoutId = getImplLayoutId();
        return layoutId == 0 ? null : LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    /** Places the content inside the window; each kind of popup sets its own gravity and size. */
    protected void placeImplView(FrameLayout.LayoutParams params) {
    }

    public View getPopupImplView() {
        return implView;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        showing = true;
        if (!created) {
            created = true;
            implView = createImplView();
            if (implView != null) {
                FrameLayout.LayoutParams params = implView.getLayoutParams() instanceof FrameLayout.LayoutParams
                        ? (FrameLayout.LayoutParams) implView.getLayoutParams()
                        : new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                placeImplView(params);
                addView(implView, params);
            }
            onCreate();
            if (!showing) {
                // onCreate closed the popup before it reached the screen
                return this;
            }
        }
        setBackgroundColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : Color.TRANSPARENT);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                backPressed();
            }
        };
        dialog.setContentView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (popupInfo.navigationBarColor != 0) {
                window.setNavigationBarColor(popupInfo.navigationBarColor);
            }
        }
        dialog.show();
        if (popupInfo.popupAnimation == PopupAnimation.TranslateFromBottom && implView != null) {
            final View content = implView;
            post(() -> {
                content.setTranslationY(getHeight() - content.getTop());
                content.animate().translationY(0).setDuration(250).start();
            });
        }
        onShow();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (dialog != null) {
            Dialog shown = dialog;
            dialog = null;
            shown.dismiss();
        }
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            // the next show builds the content again
            removeAllViews();
            implView = null;
            created = false;
        }
    }

    private void backPressed() {
        if (popupInfo.xPopupCallback != null && popupInfo.xPopupCallback.onBackPressed(this)) {
            return;
        }
        if (popupInfo.dismissOnBackPressed) {
            dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo != null && popupInfo.dismissOnTouchOutside
                && !insideContent(event)) {
            dismiss();
            return true;
        }
        super.onTouchEvent(event);
        // the popup is modal: touches never reach what lies below it
        return true;
    }

    private boolean insideContent(MotionEvent event) {
        if (implView == null) {
            return false;
        }
        Rect bounds = new Rect();
        implView.getHitRect(bounds);
        return bounds.contains((int) event.getX(), (int) event.getY());
    }
}
