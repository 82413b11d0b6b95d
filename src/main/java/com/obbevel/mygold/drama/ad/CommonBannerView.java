/*
 * Shows a self-refreshing banner ad inside a FrameLayout. Callers set adCode and aspectRatio, and
 * the view loads once it has both a window and a measured width. loadAd requests one express
 * banner sized from that width. The load callback swaps the new ad in and calls bindExpressAd,
 * which wires the interaction and dislike listeners, adds the ad's view and starts the refresh
 * countdown. Each countdown tick either reloads at zero or, while paused is set, stops the timer.
 * Detaching from the window destroys the ad and clears the timer, and each load gets a new session
 * id that tags its reports.
 */
package com.obbevel.mygold.drama.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import screentext.ScreenTextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.CountdownTimer;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.Reportable;

import concurrent.MainThreadHandler;

import java.util.HashMap;
import java.util.List;

import ads.AdEcpmFormatter;

public class CommonBannerView extends FrameLayout implements Reportable {
    /**
     * Must be non-empty, together with a non-zero aspectRatio, before loadAd will request
     * anything; otherwise the view is hidden.
     */
    public String adCode;
    public TTNativeExpressAd expressAd;
    public int bannerWidth;
    /**
     * Derived once from bannerWidth and aspectRatio; while it stays non-zero, later loads reuse it
     * and the dp sizes computed with it.
     */
    public int bannerHeight;
    public float expressWidth;
    public float expressHeight;
    public float aspectRatio;
    public CountdownTimer refreshTimer;
    /**
     * Set by pause(); while true, each countdown tick calls pause() again instead of reloading.
     */
    public boolean paused;
    /**
     * Formatted show eCPM of the latest shown ad, read one second later by the delayed show
     * report; if it is empty, that report is skipped.
     */
    public String showInfo;
    public String adType = "Banner";
    /**
     * Replaced with a new id at the start of each load, so every report for one request carries
     * the same value.
     */
    public String session = "";
    /**
     * Must be true for startCountdown to schedule any reload; it is false by default.
     */
    public boolean refreshEnabled;

    public CommonBannerView(@NonNull Context context) {
        this(context, null);
    }

    public CommonBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener removes itself on its first call, so bannerWidth is taken only from the
        // first layout; onAttachedToWindow drives later loads.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                bannerWidth = v.getWidth();
                AppLog.info("xxq", "onLayoutChange: banner 宽 = " + bannerWidth);
                loadAd();
            }
        });
    }

    private void releaseAd() {
        if (expressAd != null) {
            report("CommonBannerView", "destroyAd", null);
            expressAd.destroy();
            expressAd = null;
        }
        removeAllViews();
    }

    private void onCountdownTick(long countdown) {
        AppLog.info("xxq", "statCountdownTimer: banner 倒计时 = " + countdown);
        if (paused) {
            AppLog.info("xxq", "statCountdownTimer: 现在是暂停状态");
            pause();
        } else {
            if (countdown == 0) {
                AppLog.info("xxq", "onCountDown: 倒计时结果，重新加载");
                loadAd();
            }
        }
    }

    private void loadAd() {
        // These checks come before the width check, so an unconfigured banner is hidden rather
        // than left as empty space.
        if (TextUtils.isEmpty(adCode) || aspectRatio == 0) {
            AppLog.info("xxq", "loadAd: 没有设置 banner 广告位 ，需要调用 setConfig 方法");
            setVisibility(View.GONE);
            return;
        }
        // Returning here is the normal case when the view attaches before its first layout; the
        // layout listener calls loadAd again once the width is known.
        if (bannerWidth == 0) {
            AppLog.info("xxq", "loadAd: 宽度 = 0 ");
            return;
        }
        if (bannerHeight == 0) {
            // Example: a width of 1080 px with ratio 6.4 gives (int) 168.75 = 168 px; both pixel
            // sizes are then converted to dp for the express view slot.
            bannerHeight = (int) (bannerWidth / aspectRatio);
            expressWidth = DensityUtils.pxToDp(bannerWidth);
            expressHeight = DensityUtils.pxToDp(bannerHeight);
        }
        AppLog.info("xxq", "banner loadAd: 宽 = " + bannerWidth + ",高 = " + bannerHeight);
        setVisibility(View.VISIBLE);
        session = DeviceInfo.newSessionId();
        report("banner", "startLoad", ImmutableMap.of("adCode", Strings.nullToEmpty(adCode)));
        TTAdSdk.getAdManager().createAdNative(getContext())
                .loadBannerExpressAd(new AdSlot.Builder()
                        .setCodeId(adCode)
                        .setImageAcceptedSize(bannerWidth, bannerHeight)
                        .setExpressViewAcceptedSize(expressWidth, expressHeight)
                        .setAdCount(1)
                        .build(), new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        report("onAdError", "banner", ImmutableMap.of("info", AdEcpmFormatter.formatError("" + code, Strings.nullToEmpty(msg), adType, adCode), "session", session));
                        if (CommonBannerView.this != null) {
                            CommonBannerView.this.setVisibility(GONE);
                        }
                        // releaseAd destroys the current ad and clears the child views but leaves
                        // refreshTimer as it is.
                        releaseAd();
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        if (ads != null && ads.size() > 0) {
                            AppLog.info("xxq", "banner load success");
                            // If the view was detached while loading, release has already run, so
                            // the new ad is destroyed instead of being bound to a view that is off
                            // screen.
                            if (!CommonBannerView.this.isAttachedToWindow()) {
                                ads.get(0).destroy();
                                return;
                            }
                            // The old ad is kept until bindExpressAd has removed its view and
                            // added the new one, and only then destroyed; the identity check keeps
                            // the ad just installed from being destroyed.
                            TTNativeExpressAd oldAd = expressAd;
                            expressAd = ads.get(0);
                            report("onAdLoad", "banner", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(expressAd.getMediationManager().getBestEcpm(), adType, adCode), "session", session));
                            bindExpressAd();
                            if (oldAd != null && oldAd != expressAd) {
                                oldAd.destroy();
                            }
                        } else {
                            AppLog.info("xxq", "banner load success, but list is null");
                        }
                    }
                });
    }

    /**
     * Used on detach: destroys the ad and view, then clears the refresh timer so no further reload
     * fires.
     */
    public void release() {
        releaseAd();
        if (refreshTimer != null) {
            refreshTimer.clearTimer();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppLog.info("xxq", "onAttachedToWindow: banner");
        report("CommonBannerView", "onAttachedToWindow", null);
        loadAd();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLog.info("xxq", "onDetachedFromWindow: banner");
        report("CommonBannerView", "onDetachedFromWindow", null);
        release();
    }

    /**
     * Stops the timer if one exists and sets paused either way, so a timer created later is also
     * stopped on its first tick.
     */
    public void pause() {
        AppLog.info("xxq", "pause:  暂停倒计时 ");
        if (refreshTimer != null) {
            report("CommonBannerView", "pause", null);
            refreshTimer.stop();
        }
        paused = true;
    }

    /**
     * The listeners read the expressAd field when they fire, so they report on whichever ad is
     * current at that moment.
     */
    public final void bindExpressAd() {
        if (expressAd == null) {
            // 需要先加载广告或等待广告加载完毕后再展示广告
            AppLog.info("xxq", "请先加载广告或等待广告加载完毕后再展示广告");
            return;
        }
        //设置广告互动监听回调
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AppLog.info("xxq", "banner clicked");
                String ecpmInfo = AdEcpmFormatter.formatEcpm(expressAd.getMediationManager().getShowEcpm(), adType, adCode);
                report("onAdClicked", "banner", ImmutableMap.of("info", ecpmInfo, "text", ScreenTextUtils.getViewText(CommonBannerView.this), "session", session));
            }

            @Override
            public void onAdShow(View view, int type) {
                AppLog.info("xxq", "banner showed");
                showInfo = AdEcpmFormatter.formatEcpm(expressAd.getMediationManager().getShowEcpm(), adType, adCode);
                report("onAdShow", "banner", ImmutableMap.of("info", showInfo, "text", ScreenTextUtils.getViewText(CommonBannerView.this), "session", session));
                // The second show report is built one second later on the main thread, from the
                // showInfo value set just above.
                MainThreadHandler.getHandler().postDelayed(this::onShowDelayed, 1000);
            }

            // the map is reported once the image text arrives in the callback
            private void onShowDelayed() {
                if (CommonBannerView.this == null || TextUtils.isEmpty(showInfo)) return;
                final HashMap<String, String> map = new HashMap<>();
                map.put("info", showInfo);
                map.put("text", ScreenTextUtils.getViewTextAndImage(CommonBannerView.this, s -> onImageText(map, s)));
                map.put("session", session);
            }

            private void onImageText(HashMap<String, String> map, String s) {
                if (map != null) {
                    map.put("image", Strings.nullToEmpty(s));
                    report("onAdShow2", "banner", map);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                report("onRenderFail", "banner", ImmutableMap.of("errCode", "" + code, "errMsg", Strings.nullToEmpty(msg), "session", session));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                AppLog.info("xxq", "banner render success");
                report("onRenderSuccess", "banner", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(expressAd.getMediationManager().getShowEcpm(), adType, adCode), "session", session));
            }
        });
        // The cast requires this view's context to be an Activity.
        expressAd.setDislikeCallback((Activity) getContext(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                AppLog.info("xxq", "banner render success");
                report("onShow", "bannerViewDislike", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(expressAd.getMediationManager().getShowEcpm(), adType, adCode), "session", session));
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                AppLog.info("xxq", "banner closed");
                if (expressAd != null && expressAd.getMediationManager() != null) {
                    report("onSelected", "bannerViewDislike", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(expressAd.getMediationManager().getShowEcpm(), adType, adCode), "msg", Strings.nullToEmpty(value), "session", session));
                }
                // Choosing a dislike reason removes the banner; a running refresh countdown is not
                // stopped here.
                releaseAd();
            }

            @Override
            public void onCancel() {
                report("onCancel", "bannerViewDislike", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(expressAd.getMediationManager().getShowEcpm(), adType, adCode), "session", session));
            }
        });
        View adView = expressAd.getExpressAdView();
        if (adView != null) {    //获取成功，则删除以前老的广告，添加新的广告
            // Replacing the children here is what detaches the previous ad's view before the load
            // callback destroys that ad; the countdown restarts only when a view was obtained.
            removeAllViews();
            addView(adView);
            startCountdown();
        }
    }

    /**
     * Runs after each successful bind, so every new ad restarts the interval taken from the server
     * config; an interval below 1 disables refresh. The same timer instance is reused across
     * restarts, and onCountdownTick reloads when the value it receives reaches 0.
     */
    public final void startCountdown() {
        if (!refreshEnabled) {
            AppLog.info("xxq", "statCountdownTimer: 不需要循环");
            return;
        }
        final int commonBannerInterval = AppServer.getConfig(Application.get()).commonBannerInterval;
        if (commonBannerInterval < 1) {
            AppLog.info("xxq", "statCountdownTimer: 不需要刷新");
            return;
        }
        report("CommonBannerView", "statCountdownTimer", null);
        if (refreshTimer == null) {
            refreshTimer = new CountdownTimer();
        }
        refreshTimer.start(commonBannerInterval, this::onCountdownTick);
    }
}
