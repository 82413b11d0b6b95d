/*
 * Shows one banner express ad across the screen width and refreshes it on a timer while the view
 * is attached. Attaching registers for app-state events and calls loadAd, which reads the banner
 * code from the server config, opens a new session and requests one ad. The load callback keeps
 * the ad in expressAd and calls showAd, which wires listeners, puts the ad view into a lazily
 * created container and starts the countdown. A zero tick calls loadAd again, background and
 * foreground events pause and resume the countdown, and detaching frees the ad and clears the
 * timer.
 */
package com.obbevel.mygold.story;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import screentext.ScreenTextUtils;

import com.bytedance.sdk.nov.api.widget.AbsNovBannerView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.event.AppStateEvent;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.CountdownTimer;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.EventBusHelper;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.Reportable;

import concurrent.MainThreadHandler;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import ads.AdEcpmFormatter;

public class NovBannerView extends AbsNovBannerView implements Reportable {
    /**
     * Format tag passed to AdEcpmFormatter in every eCPM and error report from this view.
     */
    private String adType = "Banner";
    private String adCode;
    private FrameLayout container;
    private TTNativeExpressAd expressAd;
    /**
     * Formatted show eCPM saved by onAdShow, so addText can reuse it a second later; addText skips
     * its report while this is empty.
     */
    private String showInfo;
    private int bannerWidth;
    private int bannerHeight;
    /**
     * Set by pauseCountdown and cleared by resumeCountdown; onCountDown checks it, so a tick that
     * arrives while paused stops the timer again instead of reloading.
     */
    private boolean paused;
    /**
     * Starts as an empty string, so reports made before the first load carry no null, which
     * Guava's ImmutableMap.of would reject; each load that passes the code check replaces it.
     */
    private String session = "";
    /**
     * Created on the first startCountdown and reused by later shows; null until an ad has been
     * shown with a refresh interval of 1 or more.
     */
    private CountdownTimer countdownTimer;

    public NovBannerView(@NonNull Context context) {
        this(context, null);
    }

    public NovBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bannerWidth = DensityUtils.getScreenWidth(getContext());
        // Height is a quarter of the width (300:75), truncated by integer division; for example, a
        // width of 1080 gives 1080 * 75 / 300 = 270.
        bannerHeight = bannerWidth * 75 / 300;

    }

    @Override
    public int getRealMeasureHeight() {
        // Returns the computed height rather than a measured one, so the same value is reported
        // before any ad has loaded.
        return bannerHeight;
    }

    /**
     * Same teardown as detaching (free the ad, clear the timer), but the view stays registered on
     * the event bus.
     */
    public void release() {
        destroyAd();

        if (countdownTimer != null) {
            countdownTimer.clearTimer();
        }
    }

    @Override
    public void updateByTheme(int theme) {
    }

    /**
     * Runs on every show but builds the container only once: bottom-aligned, banner-sized, added
     * to this view; later calls reuse it.
     */
    public final void ensureContainer() {
        if (container == null) {
            container = new FrameLayout(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
            layoutParams.gravity = Gravity.BOTTOM;
            addView(container, layoutParams);
        }
    }

    /**
     * Delivered on the main thread; does nothing until a countdown exists, that is, until an ad
     * has been shown with refresh enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStateEvent(AppStateEvent event) {
        AppLog.info("xxq", "NovelLockView: 收到前后台事件 " + event.isEnterBackground);

        if (countdownTimer != null) {
            if (event.isEnterBackground) {
                pauseCountdown();
                AppLog.info("xxq", "NovBannerView: 暂停倒计时");
            } else {
                resumeCountdown();
                AppLog.info("xxq", "NovBannerView: 恢复倒计时");
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and unregistered on detach, so app-state events reach the view only
        // while it is in a window.
        EventBusHelper.register(this);

        AppLog.info("xxq", "onAttachedToWindow: banner");
        report("NovBannerView", "onAttachedToWindow", null);

        // Every attach starts a new load, even if an ad was shown before a previous detach.
        loadAd();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);

        AppLog.info("xxq", "onDetachedFromWindow: banner");
        report("NovBannerView", "onDetachedFromWindow", null);

        // Clearing the timer after freeing the ad stops a pending zero tick from calling loadAd on
        // a detached view.
        destroyAd();

        if (countdownTimer != null) {
            countdownTimer.clearTimer();
        }
    }

    /**
     * paused is set even when no timer exists, so a timer started later stops itself on its first
     * tick through onCountDown.
     */
    public void pauseCountdown() {
        AppLog.info("xxq", "pause:  暂停倒计时 ");
        if (countdownTimer != null) {
            report("pause", "NovBannerView", null);
            countdownTimer.stop();
        }
        paused = true;
    }

    /**
     * paused is cleared before resuming, otherwise the next tick would call pauseCountdown and
     * stop the timer again.
     */
    public void resumeCountdown() {
        AppLog.info("xxq", "resume: 恢复倒计时 ");
        paused = false;
        if (countdownTimer != null) {
            report("resume", "NovBannerView", null);
            countdownTimer.resume();
        }
    }

    /**
     * Repeat calls only report, because the ad is nulled after destroy. The container is emptied
     * but kept, so ensureContainer reuses it.
     */
    private void destroyAd() {
        report("destroyAd", "NovBannerView", null);

        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Tick callback from CountdownTimer. Non-zero values only log; a paused tick re-stops the
     * timer and returns before the zero check.
     */
    private void onCountDown(long ms) {
        AppLog.info("xxq", "statCountdownTimer: banner 倒计时 = " + ms);
        if (paused) {
            AppLog.info("xxq", "statCountdownTimer: 现在是暂停状态");
            pauseCountdown();
            return;
        }

        if (ms == 0) {
            AppLog.info("xxq", "onCountDown: 倒计时结果，重新加载");
            loadAd();
        }
    }

    private void loadAd() {
        // The code is read again on each load. If it is empty, nothing restarts the countdown, so
        // refreshing stops until the next attach.
        adCode = AppServer.getConfig(Application.get()).storyBannerCode;
        if (TextUtils.isEmpty(adCode)) {
            AppLog.info("xxq", "loadAd: code is empty");
            return;
        }

        // A new session per load ties this load's start, error, load, show and click reports
        // together.
        session = DeviceInfo.newSessionId();
        report("startLoad", "banner", ImmutableMap.of("code", Strings.nullToEmpty(adCode)));

        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(getContext());
        // Asks for one ad, with the banner size given for both the image and the express view.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setImageAcceptedSize(bannerWidth, bannerHeight)
                .setExpressViewAcceptedSize(bannerWidth, bannerHeight)
                .setAdCount(1)
                .build();
        adNativeLoader.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                report("onAdError", "banner", ImmutableMap.of("info", AdEcpmFormatter.formatErrorInfo("" + code, Strings.nullToEmpty(message), adType, adCode), "session", session));

                // On error the container is hidden; showAd makes it visible again after a later
                // success. No new countdown is started here.
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                destroyAd();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result leaves the current ad untouched and starts no countdown.
                if (list == null || list.size() <= 0) {
                    AppLog.info("xxq", "banner load success, but list is null");
                    return;
                }
                AppLog.info("xxq", "banner load success");
                // An ad that arrives after detach is freed at once, because detach has already
                // cleaned up and nothing would release it later.
                if (!NovBannerView.this.isAttachedToWindow()) {
                    list.get(0).destroy();
                    return;
                }
                // The ad from a previous refresh is freed before it is replaced.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = list.get(0);

                // The load report uses the best eCPM; the show, click and dislike reports use the
                // show eCPM.
                report("onAdLoad", "banner", ImmutableMap.of("info", AdEcpmFormatter.formatEcpmInfo(NovBannerView.this.expressAd.getMediationManager().getBestEcpm(), adType, adCode), "session", session));
                showAd();
            }
        });
    }

    private void showAd() {
        ensureContainer();
        container.setVisibility(View.VISIBLE);

        if (expressAd != null) {

            // Listeners are set on each new ad object. Their callbacks read the expressAd field at
            // the time they fire, not a captured copy.
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                @Override
                public void onAdClicked(View view, int type) {
                    AppLog.info("xxq", "banner clicked");

                    String sdkInfo = AdEcpmFormatter.formatEcpmInfo(expressAd.getMediationManager().getShowEcpm(), adType, adCode);
                    report("onAdClicked", "banner", ImmutableMap.of("info", sdkInfo, "text", ScreenTextUtils.getViewText(container), "session", session));
                }

                @Override
                public void onAdShow(View view, int type) {
                    AppLog.info("xxq", "banner showed");

                    showInfo = AdEcpmFormatter.formatEcpmInfo(expressAd.getMediationManager().getShowEcpm(), adType, adCode);
                    report("onAdShow", "banner", ImmutableMap.of("info", showInfo, "text", ScreenTextUtils.getViewText(container)));

                    // Text capture waits one second on the main-thread handler after the show
                    // event.
                    MainThreadHandler.getHandler().postDelayed(this::addText, 1000);
                }

                // Reads the container's text now, while the image comes back through the callback
                // to addImage, which sends the combined onAdShow2 report.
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
                    // The callback keeps the same map, so if the image arrives after this line,
                    // the onAdShow2 report also carries the session.
                    params.put("session", session);
                }

                private void addImage(HashMap<String, String> params, String image) {
                    if (params != null) {
                        params.put("image", image);
                        report("onAdShow2", "banner", params);
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    report("onRenderFail", "banner", ImmutableMap.of("errCode", "" + code, "errMsg", Strings.nullToEmpty(msg)));
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    AppLog.info("xxq", "banner render success");
                    report("onRenderSuccess", "banner", ImmutableMap.of("info", AdEcpmFormatter.formatEcpmInfo(NovBannerView.this.expressAd.getMediationManager().getShowEcpm(), adType, adCode), "session", session));
                }

            });
            // The view's context must be an Activity; any other context makes this cast throw
            // ClassCastException.
            expressAd.setDislikeCallback((Activity) getContext(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    AppLog.info("xxq", "banner closed");

                    // Computed before destroyAd, which nulls expressAd.
                    String info = AdEcpmFormatter.formatEcpmInfo(NovBannerView.this.expressAd.getMediationManager().getShowEcpm(), adType, adCode);
                    // The ad is removed but the countdown is not cleared, so a running timer still
                    // loads a new banner at zero.
                    destroyAd();
                    report("onSelected", "bannerViewDislike", ImmutableMap.of("info", info, "msg", Strings.nullToEmpty(value), "session", session));
                }


                @Override
                public void onCancel() {
                    report("onCancel", "bannerViewDislike", ImmutableMap.of("info", AdEcpmFormatter.formatEcpmInfo(NovBannerView.this.expressAd.getMediationManager().getShowEcpm(), adType, adCode), "session", session));
                }

                @Override
                public void onShow() {
                    AppLog.info("xxq", "banner render success");
                    report("onShow", "bannerViewDislike", ImmutableMap.of("info", AdEcpmFormatter.formatEcpmInfo(NovBannerView.this.expressAd.getMediationManager().getShowEcpm(), adType, adCode), "session", session));
                }
            });
            // Only when the SDK returns a view is the container refilled and the countdown
            // started; with a null view, no refresh is scheduled.
            View adView = expressAd.getExpressAdView();
            if (adView != null) {

                if (container != null) {

                    container.removeAllViews();
                    container.addView(adView);

                    // Each successful show restarts the countdown, so the interval counts from the
                    // latest show.
                    startCountdown();
                }
            }
        } else {
            AppLog.info("xxq", "请先加载广告或等待广告加载完毕后再展示广告");
        }

    }

    private void startCountdown() {
        // Values below 1 (zero or negative) turn refresh off; other values go to
        // CountdownTimer.start unchanged.
        int interval = AppServer.getConfig(Application.get()).storyBannerInterval;
        if (interval < 1) {
            AppLog.info("xxq", "statCountdownTimer: 不需要刷新");
            return;
        }

        report("statCountdownTimer", "NovBannerView", null);

        // One timer per view, restarted with the current interval on each show.
        if (countdownTimer == null) {
            countdownTimer = new CountdownTimer();
        }
        countdownTimer.start(interval, (ms) -> onCountDown(ms));
    }
}
