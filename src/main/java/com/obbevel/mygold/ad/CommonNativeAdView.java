package com.obbevel.mygold.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The banner slot of the drama list page (fragment_tt_drama_v4); the page only binds it. */
public class CommonNativeAdView extends FrameLayout {

    public CommonNativeAdView(@NonNull Context context) {
        this(context, null);
    }

    public CommonNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
