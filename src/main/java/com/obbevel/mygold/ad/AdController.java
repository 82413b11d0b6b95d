package com.obbevel.mygold.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.obbevel.mygold.ResultCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import ads.AdEcpmFormatter;
import ads.EcpmHolder;

/**
 * The full-screen (interstitial) ads: one loaded ad kept per code until it is shown, so a prepare
 * or preload makes the later show immediate. The code of the pending full-screen ad (the one the
 * draw-ad preloader compares) is dropped with its ad when another code is set. While one shows,
 * AdEvent(1, 1) is posted, and AdEvent(1, 2) when it closes, so playing videos pause meanwhile.
 */
public class AdController {

    /** onShow gets the shown ad's eCPM info, onResult whether an ad could be shown, onClose follows. */
    public interface AdControllerCallback {
        void onShow(String info);

        void onClose(boolean shown);

        void onResult(boolean ok);
    }

    public static final Map<String, TTFullScreenVideoAd> loadedAds = new HashMap<>();
    public static String fullScreenAdCode = "";

    public static void prepare(Context context, String code) {
        loadFullScreenAd(context, code, null);
    }

    /** Answers true once an ad of this code is loaded (at once when one is waiting), else false. */
    public static void loadFullScreenAd(Context context, String code, ResultCallback<Boolean> callback) {
        if (TextUtils.isEmpty(code)) {
            if (callback != null) callback.onResult(false);
            return;
        }
        fullScreenAdCode = code;
        TTFullScreenVideoAd cached = loadedAds.get(code);
        if (cached != null && cached.getMediationManager().isReady()) {
            if (callback != null) callback.onResult(true);
            return;
        }
        if (!TTAdSdk.isSdkReady()) {
            if (callback != null) callback.onResult(false);
            return;
        }
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(code)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("ref", new EcpmHolder())
                        .build())
                .build();
        TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code1, String message) {
                if (callback != null) callback.onResult(false);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                TTFullScreenVideoAd old = loadedAds.put(code, ad);
                if (old != null && old != ad) old.getMediationManager().destroy();
                if (callback != null) callback.onResult(true);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    /** The best eCPM of the waiting ad of this code, 0 when none is loaded. */
    public static float getFullScreenEcpm(String code) {
        TTFullScreenVideoAd ad = loadedAds.get(code);
        if (ad == null) return 0f;
        MediationAdEcpmInfo info = ad.getMediationManager().getBestEcpm();
        return Float.parseFloat(AdEcpmFormatter.ecpmOf(info));
    }

    public static void setFullScreenAdCode(String code) {
        if (!TextUtils.equals(code, fullScreenAdCode)) {
            TTFullScreenVideoAd dropped = loadedAds.remove(fullScreenAdCode);
            if (dropped != null) dropped.getMediationManager().destroy();
        }
        fullScreenAdCode = code == null ? "" : code;
    }

    public static void showDismissAd(Activity activity, String type, String code, AdControllerCallback callback) {
        showFullScreenAd(activity, type, code, callback);
    }

    /**
     * Shows the waiting ad of this code, loading one first when none is waiting. Without an ad
     * the callback gets onResult(false) and then onClose(false), so the caller's close path runs.
     */
    public static void showFullScreenAd(Activity activity, String type, String code, AdControllerCallback callback) {
        TTFullScreenVideoAd ad = loadedAds.get(code);
        if (ad == null || !ad.getMediationManager().isReady()) {
            loadFullScreenAd(activity, code, ok -> {
                TTFullScreenVideoAd loaded = loadedAds.get(code);
                if (ok && loaded != null && loaded.getMediationManager().isReady()) {
                    show(activity, type, code, loaded, callback);
                } else if (callback != null) {
                    callback.onResult(false);
                    callback.onClose(false);
                }
            });
            return;
        }
        show(activity, type, code, ad, callback);
    }

    private static void show(Activity activity, String type, String code, TTFullScreenVideoAd ad, AdControllerCallback callback) {
        loadedAds.remove(code);
        if (activity == null || activity.isFinishing()) {
            ad.getMediationManager().destroy();
            if (callback != null) {
                callback.onResult(false);
                callback.onClose(false);
            }
            return;
        }
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                EventBus.getDefault().post(new AdEvent(1, 1));
                if (callback != null) {
                    callback.onResult(true);
                    callback.onShow(AdEcpmFormatter.format(ad.getMediationManager().getShowEcpm(), type, code));
                }
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                EventBus.getDefault().post(new AdEvent(1, 2));
                ad.getMediationManager().destroy();
                if (callback != null) callback.onClose(true);
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        ad.showFullScreenVideoAd(activity);
    }
}
