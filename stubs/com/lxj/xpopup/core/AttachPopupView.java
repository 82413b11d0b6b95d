// Stand-in for XPopup (com.lxj.xpopup, not served by any registry here): a popup whose content sits
// next to the view given to the builder's atView: below it when it fits, else above it, starting at
// its left edge and kept inside the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void placeImplView(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.TOP | Gravity.START;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getPopupImplView();
        View anchor = popupInfo == null ? null : popupInfo.atView;
        if (content == null || anchor == null) {
            return;
        }
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationOnScreen(own);
        anchor.getLocationOnScreen(at);
        int x = at[0] - own[0];
        int y = at[1] - own[1] + anchor.getHeight();
        if (y + content.getHeight() > getHeight()) {
            y = at[1] - own[1] - content.getHeight();
        }
        x = Math.max(0, Math.min(x, getWidth() - content.getWidth()));
        y = Math.max(0, y);
        content.setX(x);
        content.setY(y);
    }
}
