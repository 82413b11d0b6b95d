/*
 * Hosts one feed ad inside a novel page view, in a full-screen FrameLayout. Attaching the view
 * starts a load through StoryAdLoader, whose callback passes the ad to onFeedAdLoad, which
 * replaces any earlier ad, opens a new session and, for express ads, sets a render listener and
 * renders. On a successful render the listener moves the ad view into container, and every step is
 * reported with adCode and session. Detaching destroys the ad, and that in turn makes late
 * callbacks and late loads stand down.
 */
package com.obbevel.mygold.story;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import screentext.ScreenTextUtils;

import com.bytedance.sdk.nov.api.widget.AbsNovPageView;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.Reportable;

import concurrent.MainThreadHandler;

import java.util.HashMap;

import ads.AdEcpmFormatter;

public class MiddlePageAdView extends AbsNovPageView implements Reportable {
    /**
     * Holds at most one ad view: it is cleared before each rendered ad is added and again in
     * destroyAd.
     */
    public FrameLayout container;
    /**
     * Passed to AdEcpmFormatter in every report, so all events from this view carry the same
     * label.
     */
    public String nativeAdType = "NativeAd";

    /**
     * Show eCPM text saved in onAdShow, then read again one second later by fillExtras.
     */
    public String info;
    /**
     * Empty until the first non-null ad arrives, then replaced for each loaded ad, so one ad's
     * load, render, show and click reports share one value.
     */
    public String session = "";

    /**
     * The ad now shown, or null before any load and after destroyAd; the render listener reads
     * this field each time rather than holding its own copy.
     */
    public TTFeedAd feedAd;
    /**
     * Set at the start of each load from the app config, so later reports use the code that was
     * loaded.
     */
    public String adCode = "";

    public MiddlePageAdView(@NonNull Context context) {
        this(context, null);
    }

    public MiddlePageAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiddlePageAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        container = new FrameLayout(context);

        // The container gets a fixed size from DensityUtils at construction instead of following
        // the parent's measured size.
        addView(container, new FrameLayout.LayoutParams(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context)));
    }

    @Override
    public void updateByTheme(int theme) {

    }

    private MediationExpressRenderListener getExpressAdInteractionListener() {
        return new MediationExpressRenderListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                // A detach before the render ends has destroyed the ad already.
                if (feedAd == null) {
                    return;
                }
                // The show eCPM is read here, while onFeedAdLoad reports the best eCPM at load
                // time.
                report("onRenderSuccess", "nativeAd", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(feedAd.getMediationManager().getShowEcpm(), nativeAdType, adCode), "session", session));

                if (feedAd != null) {
                    View adView = feedAd.getAdView();

                    // Android refuses to add a view that still has a parent, so the ad view is
                    // detached from any earlier holder first.
                    if (adView.getParent() != null) {
                        ((ViewGroup)adView.getParent()).removeView(adView);
                    }

                    container.removeAllViews();

                    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Full width and wrapped height, centred both ways inside the screen-sized
                    // container.
                    frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                    container.addView(adView, frameLayoutParams);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // The int code is turned into a string by concatenation, and a null msg becomes ""
                // before formatting.
                report("onRenderFail", "nativeAd", ImmutableMap.of("info", AdEcpmFormatter.formatFailure(code + "", Strings.nullToEmpty(msg), nativeAdType, adCode), "session", session));
            }

            private void reportImageShow(HashMap extra, String text) {
                if (extra != null) {
                    extra.put("image", text);

                    report("onAdShow2", "nativeAd", extra);
                }
            }

            private void fillExtras() {
                if (container != null && !TextUtils.isEmpty(info)) {
                    HashMap extra = new HashMap();
                    extra.put("info", info);
                    extra.put("text", ScreenTextUtils.getViewText(container, s -> reportImageShow(extra, s)));
                    extra.put("session", session);
                }
            }

            @Override
            public void onAdShow() {
                // Stored in the field instead of a local so the delayed fillExtras can read it.
                info = AdEcpmFormatter.formatEcpm(feedAd.getMediationManager().getShowEcpm(), nativeAdType, adCode);
                report("onAdShow", "nativeAd", ImmutableMap.of("info", info, "text", ScreenTextUtils.getViewText(container), "session", session));

                // fillExtras runs on the main thread one second after the show and returns early
                // if container is null or info is empty.
                MainThreadHandler.getHandler().postDelayed(()-> fillExtras(), 1000);
            }

            @Override
            public void onAdClick() {
                // This local shadows the info field, so a click leaves the show value untouched.
                String info = AdEcpmFormatter.formatEcpm(feedAd.getMediationManager().getShowEcpm(), nativeAdType, adCode);
                report("onAdClicked", "nativeAd", ImmutableMap.of("info", info, "text", ScreenTextUtils.getViewText(container), "session", session));
            }
        };
    }


    /**
     * Reports every time, even when no ad is loaded, and clears feedAd so any render callback that
     * comes later returns early.
     */
    private void destroyAd() {
        report("destroyAd", "nativeAd", null);

        // The ad view is taken off its parent before destroy is called, so no ViewGroup keeps a
        // view whose ad is gone.
        TTNativeAd ad = feedAd;
        if (ad != null) {
            View adView = ad.getAdView();
            if(adView != null && adView.getParent() != null) {
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            feedAd.destroy();
            feedAd = null;
        }

        // Runs even with no ad, so the container is always empty after a destroy.
        container.removeAllViews();
    }

    private void startLoad() {

        adCode = AppServer.getConfig(Application.get()).storyMiddlePageCode;
        report("startLoad", "nativeAd", ImmutableMap.of("adCode", Strings.nullToEmpty(adCode)));

        // Captured so the anonymous callback can pass the result to this view's onFeedAdLoad.
        MiddlePageAdView view = this;
        // The simple class name, here "MiddlePageAdView", is passed to the loader together with
        // the callback.
        StoryAdLoader.getInstance().getMiddlePageAd(getClass().getSimpleName(), new ResultCallback<TTFeedAd>() {
            @Override
            public void onResult(TTFeedAd ad) {
                view.onFeedAdLoad(ad);
            }
        });

    }

    /**
     * Needs a non-null feedAd; onFeedAdLoad calls it only after that check. Express ads get a
     * fresh listener and render, and the view is added only in onRenderSuccess.
     */
    private void showAd() {
        MediationNativeManager showAd = feedAd.getMediationManager();
        if (showAd != null) {
            if (showAd.isExpress()) {
                AppLog.info("xxq", "showAd: 模板广告");
                feedAd.setExpressRenderListener(getExpressAdInteractionListener());

                feedAd.render();
            } else {
                AppLog.info("xxq", "showAd: 自渲染广告");

            }
        }
    }

    /**
     * A null ad clears feedAd and keeps the old session. A non-null ad gets a new session before
     * its first report. An ad that comes after a detach is destroyed, and one that comes after
     * another replaces it, so neither is left undestroyed.
     */
    public final void onFeedAdLoad(TTFeedAd ad) {
        if (ad != null && !isAttachedToWindow()) {
            ad.destroy();
            return;
        }
        if (feedAd != null) {
            destroyAd();
        }
        feedAd = ad;

        if (feedAd != null) {
            session = DeviceInfo.generateSession();

            // Reported before showAd, so the load event precedes any render or show event within
            // the new session.
            report("onAdLoad", "nativeAd", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(feedAd.getMediationManager().getBestEcpm(), nativeAdType, adCode), "session", session));
            showAd();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        AppLog.info("xxq", "onAttachedToWindow: MiddlePageAdView");

        // Each attach starts a fresh load; if an earlier load is still pending, the later result
        // replaces it in onFeedAdLoad.
        startLoad();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        AppLog.info("xxq", "onDetachedFromWindow: MiddlePageAdView");
        // Once detached, isAttachedToWindow is false, so an ad that loads after this point is
        // destroyed in onFeedAdLoad rather than shown.
        destroyAd();
    }

}
