/*
 * Hosts one draw-feed video ad and reports its lifecycle. A caller first calls setConfig to set
 * the code id and slot indices, which destroys any ad already held. It then calls bindDrawAd with
 * a loaded ad: express ads get render and video listeners and are rendered, and on render success
 * bindAdView adds the ad's view to fill this container. Render and bind failures pass false to the
 * supplied callback. Every event goes through report, and most carry a session id that is
 * regenerated for each bound ad.
 */
package com.obbevel.mygold.drama.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.chat.AdEventTracker;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.Reporter;

import java.lang.ref.WeakReference;
import java.util.Map;

import ads.AdEcpmFormatter;

public class DramaDrawAdContentView extends FrameLayout {
    public int position;
    public ResultCallback<Boolean> resultCallback;
    /**
     * Set by bindDrawAd and cleared by render failure or setConfig; bindAdView treats null as a
     * failed render.
     */
    public TTDrawFeedAd drawAd;
    public int index;
    public String codeId;
    public String session = "";

    public DramaDrawAdContentView(@NonNull Context context) {
        this(context, null);
    }

    public DramaDrawAdContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DramaDrawAdContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getIndex() {
        return index;
    }

    public void bindDrawAd(Activity activity, TTDrawFeedAd ad, ResultCallback<Boolean> onRenderSuccess) {
        // This report runs before the session id is renewed, so it carries no session entry.
        if (ad.getMediationManager() != null) {
            report("addDrawAd", "Draw", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(ad.getMediationManager().getBestEcpm(), "Draw", codeId)));
        }
        drawAd = ad;
        removeAllViews();
        MediationNativeManager mediationManager = drawAd.getMediationManager();
        session = DeviceInfo.newSessionId();
        // A null mediation manager is treated like an express ad; only a non-null, non-express
        // manager takes the failure branch.
        if (mediationManager == null || mediationManager.isExpress()) {
            // The click, show and playback listeners read the ad through this weak reference and
            // skip their reports once get() returns null.
            final WeakReference<TTDrawFeedAd> adRef = new WeakReference<>(drawAd);
            drawAd.setExpressRenderListener(new MediationExpressRenderListener() {
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    AppLog.info("xxq", "DramaDrawAd onRenderFail: 渲染失败");
                    report("onRenderFail", "Draw", ImmutableMap.of("info", AdEcpmFormatter.formatError("" + code, msg, "Draw", codeId), "session", session));
                    // Clearing drawAd makes a later bindAdView call fail with a report instead of
                    // attaching a view.
                    drawAd = null;
                    if (onRenderSuccess != null) {
                        onRenderSuccess.onResult(false);
                    }
                }

                @Override
                public void onAdClick() {
                    AppLog.info("xxq", "DramaDrawAd onAdClick: ");
                    TTDrawFeedAd ad = adRef.get();
                    if (ad != null && ad.getMediationManager() != null) {
                        report("onAdClicked", "Draw", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(ad.getMediationManager().getShowEcpm(), "Draw", codeId), "session", session));
                    }
                }

                @Override
                public void onAdShow() {
                    AppLog.info("xxq", "DramaDrawAd onAdShow: draw 显示 position = " + position + " index = " + index);
                    // The tracker's current ad is cleared before this ad's show eCPM is recorded.
                    AdEventTracker.setCurrentAd(null);
                    TTDrawFeedAd ad = adRef.get();
                    if (ad != null && ad.getMediationManager() != null) {
                        AdEventTracker.recordShowInfo(AdEcpmFormatter.formatEcpm(ad.getMediationManager().getShowEcpm(), "Draw", codeId));
                        report("onAdShow", "Draw", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(ad.getMediationManager().getShowEcpm(), "Draw", codeId), "session", session));
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                    AppLog.info("xxq", "DramaDrawAd onRenderSuccess: 渲染成功");
                    if (drawAd != null && drawAd.getMediationManager() != null) {
                        report("onRenderSuccess", "Draw", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(drawAd.getMediationManager().getBestEcpm(), "Draw", codeId), "session", session));
                    }
                    // Attaching waits for render success; the caller's callback is passed on so
                    // that bindAdView's failure paths can answer false.
                    bindAdView(onRenderSuccess);
                }
            });
            drawAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ad) {
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ad) {
                    AppLog.info("xxq", "onVideoAdStartPlay: position = " + position + " index = " + index);
                    TTDrawFeedAd nAd = adRef.get();
                    if (nAd != null && nAd.getMediationManager() != null) {
                        // The show eCPM is recorded again when playback starts, in addition to the
                        // recording in onAdShow.
                        AdEventTracker.recordShowInfo(AdEcpmFormatter.formatEcpm(nAd.getMediationManager().getShowEcpm(), "Draw", codeId));
                    }
                    if (nAd != null && nAd.getMediationManager() != null) {
                        report("onAdPlayStart", "Draw", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(nAd.getMediationManager().getShowEcpm(), "Draw", codeId), "session", session));
                    }
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ad) {

                }

                @Override
                public void onVideoAdPaused(TTFeedAd ad) {

                }

                @Override
                public void onVideoAdComplete(TTFeedAd ad) {
                    // The activity passed to bindDrawAd is handed to the tracker when the video
                    // finishes.
                    AdEventTracker.onVideoComplete(activity);
                }

                @Override
                public void onProgressUpdate(long current, long duration) {

                }
            });
            // Rendering starts only after both listeners are attached; its outcome arrives through
            // onRenderSuccess or onRenderFail.
            drawAd.render();
        } else {
            // Reached only when the manager is non-null and not express, so the
            // getMediationManager() call here has a value.
            report("bindFail", "Draw", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(ad.getMediationManager().getBestEcpm(), "Draw", codeId), "failMsg", "notExpress", "session", session));
            if (onRenderSuccess != null) {
                onRenderSuccess.onResult(false);
            }
        }
    }

    /**
     * Each failure path reports and passes false to the callback. On success the method replaces
     * any children with the ad view, full size and centered, and does not call the callback.
     */
    public final void bindAdView(ResultCallback<Boolean> onRenderSuccess) {
        if (drawAd == null) {
            report("addViewOnRenderFail", "Draw", ImmutableMap.of("info", AdEcpmFormatter.formatError("0", "curLoadAd==null", "Draw", codeId), "session", session));
            if (onRenderSuccess != null) {
                onRenderSuccess.onResult(false);
            }
            return;
        }
        if (drawAd.getAdView() == null) {
            report("bindFail", "Draw", ImmutableMap.of("info", AdEcpmFormatter.formatEcpm(drawAd.getMediationManager().getBestEcpm(), "Draw", codeId), "failMsg", "getAdView() == null", "session", session));
            if (onRenderSuccess != null) {
                onRenderSuccess.onResult(false);
            }
            return;
        }
        removeAllViews();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(drawAd.getAdView(), layoutParams);
    }

    /**
     * An empty code id returns before anything changes, keeping the current ad and settings.
     * Otherwise the held ad is destroyed first, so bindDrawAd must be called again before anything
     * is shown.
     */
    public void setConfig(Activity activity, String codeId, int position, int index, ResultCallback<Boolean> resultCallback) {
        if (TextUtils.isEmpty(codeId)) return;
        if (drawAd != null) {
            drawAd.destroy();
            drawAd = null;
        }
        this.position = position;
        this.resultCallback = resultCallback;
        this.index = index;
        this.codeId = codeId;
    }

    public final void report(String label, String adType, Map<String, String> data) {
        // Uses this class's simple name and the global TimeUtils session id as the event context;
        // the per-ad session, where included, travels inside data.
        Reporter.report(this.getClass().getSimpleName(), "", 0L, TimeUtils.getSessionId(), label, adType, data);
    }
}
