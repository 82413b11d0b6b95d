package com.obbevel.mygold;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The goods feed that BuyFragment hosts and passes its lifecycle to. The first commit holds no feed
 * source for it, so it shows nothing and keeps only the calls BuyFragment makes.
 */
public class GoodFeedMainView extends FrameLayout {
    public GoodFeedMainView(Context context) {
        super(context);
    }

    public GoodFeedMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        removeAllViews();
    }

    public void refresh() {
    }
}
