// Stand-in for the ByteDance novel SDK (not served by any registry here): base of the app's view over a locked
// page; a click on it, or requestUnlock(), starts the unlock flow.
package com.bytedance.sdk.nov.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class AbsNovLockerView extends FrameLayout {
    public AbsNovLockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** For the view's own unlock button: the reader's lock area starts the unlock flow. */
    public void requestUnlock() {
        if (getParent() instanceof View) {
            ((View) getParent()).performClick();
        }
    }
}
