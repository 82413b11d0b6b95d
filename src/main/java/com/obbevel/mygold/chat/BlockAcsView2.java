package com.obbevel.mygold.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The root view of the drama tab layouts (fragment_tt_drama_v4/v5); it holds their content.
 */
public class BlockAcsView2 extends FrameLayout {
    public BlockAcsView2(@NonNull Context context) {
        super(context);
    }

    public BlockAcsView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
