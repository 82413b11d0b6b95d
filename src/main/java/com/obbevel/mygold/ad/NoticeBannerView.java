package com.obbevel.mygold.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The banner strip at the foot of the main screen (activity_main_v2); the page only finds it. */
public class NoticeBannerView extends FrameLayout {

    public NoticeBannerView(@NonNull Context context) {
        this(context, null);
    }

    public NoticeBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
