/*
 * Hosts a self-refreshing express banner ad inside a FrameLayout. load stores the ad unit id and
 * the height callback, reads the refresh interval from the server config, and starts loadBanner.
 * loadBanner sizes the view from the configured aspect ratio and requests an ad. A loaded ad goes
 * to bindAd and the next load is scheduled refreshInterval seconds later, while an error or an
 * empty result retries after retryDelay seconds. bindAd swaps in the new ad view, destroys the
 * previous ad, and polls until layout yields a height to report; destroy sets a flag that stops
 * further loads.
 */
package com.obbevel.mygold.drama.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.ViewUtils;

import concurrent.MainThreadHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.AdEcpmFormatter;

public class BannerContentView extends FrameLayout {
    public String session;
    /**
     * Counts height polls posted since the last successful bind; bindAd resets it to 0.
     */
    public int heightRetryCount = 0;
    public int maxHeightRetries = 30;
    public ResultCallback<Integer> heightCallback;
    /**
     * Seconds between refreshes after a successful load; zero or negative disables refresh because
     * scheduleBannerLoad ignores non-positive delays.
     */
    public int refreshInterval;
    /**
     * Seconds to wait before retrying after a load error or an empty ad list.
     */
    public int retryDelay = 60;
    /**
     * Created lazily once and reused for every schedule, so destroy can cancel the pending refresh
     * by this same instance.
     */
    public Runnable refreshRunnable;
    public String codeId;
    public String placementName = "Banner";
    public int bannerWidthPx;
    public int bannerHeightPx;
    /**
     * Once set it is never cleared, so loadBanner and scheduleBannerLoad return early for good.
     */
    public boolean destroyed = false;
    /**
     * The ad whose view is attached; destroyed when a different ad replaces it or in destroy.
     */
    private TTNativeExpressAd currentAd;
    /**
     * Shared, mutable map reused by every onAdShow2 report and refilled on each show.
     */
    public HashMap<String, String> eventParams = new HashMap<>();
    public BannerContentView(@NonNull Context context) {
        this(context, null);
    }

    public BannerContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 延迟一定时间后刷新广告
     */
    public final void scheduleBannerLoad(int delayTime) {
        AppLog.info("xxq", "delayLoadBanner: delayTime = " + delayTime);
        if (destroyed) {
            return;
        }
        // A non-positive delay, such as a dramaBannerInterval of 0, means no further load is
        // scheduled.
        if (delayTime <= 0) {
            return;
        }
        if (refreshRunnable == null) {
            refreshRunnable = () -> {
                AppLog.info("xxq", "run: 重新请求banner");
                loadBanner();
            };
        }
        // Seconds are converted to milliseconds in long arithmetic, e.g. 60 becomes 60000 ms.
        postDelayed(refreshRunnable, delayTime * 1000L);
    }

    public void destroy() {
        destroyed = true;
        removeCallbacks(refreshRunnable);
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }
    }

    /**
     * Polls every 100 ms until the laid-out height is non-zero, then reports that height to
     * heightCallback. It gives up silently after about 31 attempts (roughly 3 s). heightRetryCount
     * is reset on every bind, so each bind gets its own budget.
     */
    public final void checkBannerHeight() {
        if (getHeight() > 0) {
            if (heightCallback != null) {
                heightCallback.onResult(getHeight());
            }
        } else {
            getBannerHeight();
        }
    }

    private void getBannerHeight() {
        // Stops once the counter has passed maxHeightRetries, leaving heightCallback uncalled.
        if (heightRetryCount > maxHeightRetries) {
            return;
        }
        ++heightRetryCount;
        // Re-enters checkBannerHeight after 100 ms on this view's handler.
        postDelayed(this::checkBannerHeight, 100);
    }

    public final void loadBanner() {
        if (destroyed) {
            return;
        }
        // A fresh session per request tags that load's events; because it is a field, listeners of
        // an older ad that fire later also report the newest session.
        session = DeviceInfo.newSession();
        int w = AppServer.getConfig(getContext()).dramaBannerWidth;
        int h = AppServer.getConfig(getContext()).dramaBannerHeight;
        // Falls back to a 320x50 ratio when either configured side is zero, which also avoids
        // dividing by zero below.
        if (w == 0 || h == 0) {
            w = 320;
            h = 50;
        }

        //获取屏幕宽度（px）
        bannerWidthPx = DensityUtils.getScreenWidth(getContext());
        //期望View高宽比例和图片的一致
        bannerHeightPx = bannerWidthPx * h / w;
        //创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getContext());
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setImageAcceptedSize(bannerWidthPx, bannerHeightPx)
                .build();

        // 预先设置广告尺寸
        ViewUtils.setSize(this, bannerWidthPx, bannerHeightPx);
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                reportAdEvent("onAdError", "banner",
                        ImmutableMap.of("info", AdEcpmFormatter.formatError("" + code, message, placementName, codeId),
                                "session", session));
                AppLog.info("xxq", "banner load fail: errCode: " + code + ", errMsg: " + message);
                // After a failure the whole request is retried from loadBanner, with a new
                // session.
                scheduleBannerLoad(retryDelay);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad of the list is bound; any others are ignored.
                if (ads != null && ads.size() > 0) {
                    TTNativeExpressAd ad = ads.get(0);
                    reportAdEvent("onAdLoad", "banner",
                            ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(ad.getMediationManager().getBestEcpm(), placementName, codeId),
                                    "session", session));
                    bindAd(ad);
                    // Success schedules the periodic refresh, which binds a new ad and destroys
                    // this one.
                    scheduleBannerLoad(refreshInterval);
                } else {
                    // An empty or null list is reported as loadSuccess with a count of 0 and then
                    // retried after retryDelay.
                    reportAdEvent("loadSuccess", "banner",
                            ImmutableMap.of("list", "" + 0));
                    scheduleBannerLoad(retryDelay);
                }
            }
        });
    }

    public final void reportAdEvent(String type, String adType, Map<String, String> info) {
        // The event source is this class's simple name; the second and third arguments are always
        // an empty string and 0.
        Reporter.report(getClass().getSimpleName(), "", 0, TimeUtils.now(), type, adType, info);
    }

    public void load(String codeId, ResultCallback<Integer> callback) {
        // The callback receives the laid-out height in px, or 0 after the user dismisses the ad
        // through the dislike dialog.
        heightCallback = callback;
        this.codeId = codeId;
        // The interval is read once per load call, so later config changes apply only on the next
        // load.
        refreshInterval = AppServer.getConfig(getContext()).dramaBannerInterval;
        loadBanner();
    }

    public final void bindAd(final TTNativeExpressAd ad) {
        if (ad == null) {
            return;
        }
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                reportAdEvent("onAdClicked", "banner",
                        ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(ad.getMediationManager().getShowEcpm(), placementName, codeId),
                                "session", session));
            }

            @Override
            public void onAdShow(View view, int type) {
                String info = AdEcpmFormatter.formatEcpm(ad.getMediationManager().getShowEcpm(), placementName, codeId);
                reportAdEvent("onAdShow", "banner",
                        ImmutableMap.of("info", info,
                                "session", session));
                // The on-screen content is read one second after the show event, on the main
                // thread handler.
                MainThreadHandler.get().postDelayed(() -> {
                    onTextReady(info);
                }, 1000);
            }

            public final void onTextReady(String info) {
                // BannerContentView.this is never null, so in practice only an empty info string
                // skips the second show report.
                if (BannerContentView.this != null && !TextUtils.isEmpty(info)) {
                    if (eventParams == null) {
                        eventParams = new HashMap<>();
                    }
                    // Cleared and refilled on every show; a later show rewrites the map that an
                    // earlier image callback will still report.
                    eventParams.clear();
                    eventParams.put("info", info);
                    eventParams.put("session", session);
                    // The text is stored only after getViewText returns, so if the image callback
                    // runs before that, the reported map has no text entry.
                    String text = ScreenTextUtils.getViewText(BannerContentView.this, (image) -> {
                        eventParams.put("image", Strings.nullToEmpty(image));
                        reportAdEvent("onAdShow2", "banner", eventParams);
                    });
                    eventParams.put("text", text);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                reportAdEvent("onRenderFail", "banner",
                        ImmutableMap.of("info", AdEcpmFormatter.formatError("" + code, msg, placementName, codeId),
                                "session", session));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                reportAdEvent("onRenderSuccess", "banner",
                        ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(ad.getMediationManager().getBestEcpm(), placementName, codeId),
                                "session", session));
            }
        });
        // Requires this view's context to be an Activity; any other context makes this cast throw
        // ClassCastException.
        ad.setDislikeCallback((Activity) getContext(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                reportAdEvent("onAdDislikeShow", "banner",
                        ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(ad.getMediationManager().getShowEcpm(), placementName, codeId),
                                "session", session));
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                reportAdEvent("onAdDislikeSelected", "banner",
                        ImmutableMap.of("position", "" + position, "value", "" + value, "session", session));
                // Clears the banner and reports height 0 so the host can collapse it; currentAd
                // and any scheduled refresh are left in place, so a later load can show a banner
                // again.
                removeAllViews();
                if (heightCallback != null) {
                    heightCallback.onResult(0);
                }
            }

            @Override
            public void onCancel() {
                reportAdEvent("onAdDislikeCancel", "banner",
                        ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(ad.getMediationManager().getShowEcpm(), placementName, codeId),
                                "session", session));
            }
        });
        // When the ad yields no view, the previous banner and currentAd stay untouched.
        View expressAdView = ad.getExpressAdView();
        if (expressAdView != null) {
            removeAllViews();
            // The identity check keeps a rebound ad from destroying itself.
            if (currentAd != null && currentAd != ad) {
                currentAd.destroy();
            }
            currentAd = ad;
            addView(expressAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Resets the polling budget and starts polling for the new view's height.
            heightRetryCount = 0;
            getBannerHeight();
        }
    }
}
