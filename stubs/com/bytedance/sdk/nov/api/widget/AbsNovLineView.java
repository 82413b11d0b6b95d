// Stand-in for the ByteDance novel SDK (not served by any registry here): base of the app's line ad view in the
// reader; the reader sizes it by getRealMeasureHeight() (px, 0 = its own height) and passes the theme (0 = day).
package com.bytedance.sdk.nov.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbsNovLineView extends FrameLayout {
    public AbsNovLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract int getRealMeasureHeight();

    public abstract void updateByTheme(int theme);
}
