/*
 * Shows a single native feed ad between story paragraphs inside a box that spans the screen width
 * at a 7:5 ratio. On attach it asks StoryAdLoader for a line ad; the callback stores it in feedAd,
 * opens a session and calls showAd, which for template (express) ads sets a render listener and
 * starts rendering. When rendering succeeds, the SDK's ad view is moved into the container.
 * Detaching frees the ad and empties the container; there is no refresh timer and no event-bus
 * subscription.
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

import com.bytedance.sdk.nov.api.widget.AbsNovLineView;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.Reportable;

import concurrent.MainThreadHandler;

import java.util.HashMap;

import ads.AdEcpmFormatter;

public class NovLineView extends AbsNovLineView implements Reportable {
    /**
     * Format tag passed to AdEcpmFormatter in every report from this view.
     */
    private String adType = "NativeAd";
    private String adCode;
    private FrameLayout container;
    private String showInfo;
    private TTFeedAd feedAd;
    private int bannerWidth;
    private int bannerHeight;
    /**
     * Null until the first non-null ad arrives. It is set before showAd installs the listener, so
     * listener reports never put a null into ImmutableMap.of.
     */
    private String session;

    public NovLineView(@NonNull Context context) {
        this(context, null);
    }

    public NovLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovLineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bannerWidth = DensityUtils.getScreenWidth(context);
        // Height is five sevenths of the width, truncated; for example, a width of 1080 gives 1080
        // * 5 / 7 = 771.
        bannerHeight = bannerWidth * 5 / 7;
        // The container is built eagerly and is never null afterwards, unlike the banner view's
        // lazily built one.
        container = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
        layoutParams.gravity = Gravity.CENTER;
        addView(container, layoutParams);
    }

    @Override
    public int getRealMeasureHeight() {
        return bannerHeight;
    }

    @Override
    public void updateByTheme(int theme) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        report("NovLineView", "onAttachedToWindow", null);

        // Every attach requests a new ad from StoryAdLoader.
        loadAd();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        report("NovLineView", "onDetachedFromWindow", null);
        AppLog.info("xxq", "onDetachedFromWindow: 段间");

        // Nulling feedAd is what onRenderSuccess checks, so a render that finishes after detach
        // adds nothing to the container.
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
        container.removeAllViews();
    }

    private void loadAd() {
        // The code is not checked for emptiness here; it only feeds the reports, and the request
        // goes through StoryAdLoader with this class's simple name.
        adCode = AppServer.getConfig(Application.get()).storyInsertAdCode;
        report("startLoad", "nativeAd", ImmutableMap.of("adCode", Strings.nullToEmpty(adCode)));

        StoryAdLoader.getInstance().getLineAd(getClass().getSimpleName(), new ResultCallback<TTFeedAd>() {
            @Override
            public void onResult(TTFeedAd ad) {

                // A null result shows nothing and creates no session. An ad that comes after a
                // detach is destroyed, and one that comes after another replaces it.
                if (ad != null && !isAttachedToWindow()) {
                    ad.destroy();
                    return;
                }
                if (feedAd != null) {
                    feedAd.destroy();
                    container.removeAllViews();
                }
                feedAd = ad;
                if (feedAd != null) {

                    session = DeviceInfo.newSessionId();
                    report("onAdLoad", "nativeAd", ImmutableMap.of("info", AdEcpmFormatter.formatEcpmInfo(feedAd.getMediationManager().getBestEcpm(), adType, adCode), "session", session));
                    showAd();

                }
            }
        });

    }

    private void showAd() {
        // Called only after the non-null check in onResult, so feedAd is set here.
        MediationNativeManager mediationNativeManager = feedAd.getMediationManager();
        if (mediationNativeManager != null) {
            // Only template ads are rendered; a self-rendered ad is logged and stays out of the
            // container until the next load replaces it.
            if (mediationNativeManager.isExpress()) {
                AppLog.info("xxq", "showAd: 模板广告");
                feedAd.setExpressRenderListener(getExpressAdInteractionListener());
                feedAd.render();
            } else {
                AppLog.info("xxq", "showAd: 自渲染广告");
            }
        }
    }

    /**
     * Builds a new listener for each shown ad; its callbacks read feedAd at the time they fire, so
     * after detach they see null.
     */
    private MediationExpressRenderListener getExpressAdInteractionListener() {
        return new MediationExpressRenderListener() {

            @Override
            public void onAdClick() {
                String sdkInfo = AdEcpmFormatter.formatEcpmInfo(feedAd.getMediationManager().getShowEcpm(), adType, adCode);
                report("onAdClicked", "nativeAd", ImmutableMap.of("info", sdkInfo, "text", ScreenTextUtils.getViewText(container), "session", session));

            }

            @Override
            public void onAdShow() {
                // Saved so addText can reuse it after its one-second delay; addText skips its
                // report while this is empty.
                showInfo = AdEcpmFormatter.formatEcpmInfo(feedAd.getMediationManager().getShowEcpm(), adType, adCode);
                report("onAdShow", "nativeAd", ImmutableMap.of("info", showInfo, "text", ScreenTextUtils.getViewText(container)));

                // Text capture runs one second later on the main-thread handler.
                MainThreadHandler.getHandler().postDelayed(this::addText, 1000);
            }

            private void addText() {
                if (container == null) {
                    return;
                }

                if (TextUtils.isEmpty(showInfo)) {
                    return;
                }


                HashMap<String, String> params = new HashMap<>();
                params.put("info", showInfo);
                // the image is delivered later and reported together with these params
                params.put("text", ScreenTextUtils.getViewText(container, image -> addImage(params, image)));
                // The image callback shares this map, so an image delivered after this line still
                // reports with the session included.
                params.put("session", session);
            }

            private void addImage(HashMap<String, String> params, String image) {
                if (params != null) {
                    params.put("image", image);
                    report("onAdShow2", "nativeAd", params);
                }
            }


            @Override
            public void onRenderFail(View view, String msg, int code) {
                report("onRenderFail", "nativeAd", ImmutableMap.of("info", AdEcpmFormatter.formatErrorInfo("" + code, Strings.nullToEmpty(msg), adType, adCode), "session", session));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean mediationExpress) {
                // A detach before the render ends has destroyed the ad already.
                if (feedAd == null) {
                    return;
                }
                report("onRenderSuccess", "nativeAd", ImmutableMap.of("info", AdEcpmFormatter.formatEcpmInfo(feedAd.getMediationManager().getShowEcpm(), adType, adCode), "session", session));

                if (feedAd != null) {
                    // The ad view is taken only after rendering succeeds, since that is when the
                    // template ad is ready.
                    View adView = feedAd.getAdView();

                    // Android throws IllegalStateException when adding a view that already has a
                    // parent, so the view is first detached from wherever the SDK placed it.
                    if (adView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) adView.getParent();
                        parent.removeView(adView);
                    }
                    container.removeAllViews();
                    // Full container width, its own height, centred.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    container.addView(adView, layoutParams);
                }
            }
        };
    }


}
