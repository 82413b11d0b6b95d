// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry here):
// the container view that layouts place for a tab strip. The project's code only inflates and binds
// it, so it is a plain FrameLayout that lays out whatever is put in it.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MagicIndicator extends FrameLayout {
    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
