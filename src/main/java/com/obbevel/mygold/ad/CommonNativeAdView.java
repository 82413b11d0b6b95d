/*
 * Adds nothing to CommonBannerView except a type the layout can name; the one- and two-argument
 * constructors chain to the three-argument one with null attributes and style 0.
 */
package com.obbevel.mygold.ad;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevel.mygold.drama.ad.CommonBannerView;

/** The banner slot of the drama list page (fragment_tt_drama_v4): the app's self-refreshing banner. */
public class CommonNativeAdView extends CommonBannerView {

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
