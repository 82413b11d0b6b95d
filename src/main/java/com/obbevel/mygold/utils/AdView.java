package com.obbevel.mygold.utils;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/** One cached feed ad of NativeFeedAdLoader: the ad, its finished view and when it was cached. */
public class AdView {
    public TTFeedAd ad;
    public View view;
    /** SystemClock.elapsedRealtime() when cached. */
    public long createdAt;
}
