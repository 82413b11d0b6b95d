/*
 * Reward videos come from AdPreloader when one is stored for the code, or are loaded on demand,
 * and their SDK events are mapped onto AdProvider.AdListener. Full-screen requests go to
 * AdController, whose callback is mapped onto AdHelper.AdListener. When the caller gives no code,
 * the trimmed reward code from the config is used.
 */
package com.obbevel.mygold.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.AdPreloader;

import org.greenrobot.eventbus.EventBus;

import ads.AdEcpmFormatter;

/**
 * The app's way to show an ad: reward videos (the config's reward code unless one is given),
 * reported through AdProvider.AdListener, and full-screen ads through AdController. A reward
 * video posts AdEvent(4, 1) when it shows and AdEvent(4, 2) when it closes.
 */
public class AdHelper {

    /** The outcome of a full-screen ad asked for with showAd. */
    public abstract static class AdListener {
        public abstract void onShow(String info);

        public abstract void onReward(boolean verify);

        public abstract void onClose(boolean click);
    }

    public static String rewardAdCode(Context context) {
        return AppServer.getConfig(context).mRewardAd;
    }

    /** The reward code as the app sends it: the config value, "" when unset. */
    public static String resolveAdKey(String rewardAd) {
        // Null gives "" and surrounding whitespace is trimmed, e.g. " 945 " gives "945".
        return rewardAd == null ? "" : rewardAd.trim();
    }

    public static Toast showToast(Activity activity, String text) {
        // Uses the long duration and returns the Toast so the caller can cancel it, e.g. the
        // loading toast once the ad shows.
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }

    public static Toast showLoadingToast(Activity activity) {
        return showToast(activity, "广告加载中...");
    }

    /**
     * These three no-code overloads do the same thing: start AdPreloader's preload for the
     * activity.
     */
    public static void preloadAd(Activity activity) {
        AdPreloader.getInstance().preload(activity);
    }

    public static void preload(Activity activity) {
        AdPreloader.getInstance().preload(activity);
    }

    public static void prepare(Activity activity) {
        AdPreloader.getInstance().preload(activity);
    }

    /** Preloads the full-screen ad of this code. */
    public static void preloadAd(Activity activity, String code) {
        // Unlike the overloads above, this prepares a full-screen ad through AdController, not a
        // reward video.
        AdController.prepare(activity, code);
    }

    public static void showRewardAd(Activity activity, String scene, AdProvider.AdListener listener) {
        // An empty code falls back to the config's reward code; the scene labels the eCPM info
        // passed to onError.
        showRewardVideo(activity, "", scene, listener);
    }

    public static void loadAd(Activity activity, String code, AdProvider.AdListener listener) {
        // The scene is empty, so the info reported for a verified reward is labelled "Reward".
        showRewardVideo(activity, code, "", listener);
    }

    public static void load(Activity activity, String code, AdProvider.AdListener listener) {
        showRewardVideo(activity, code, "", listener);
    }

    /**
     * Shows a reward video of the given code (the config's reward code when empty): the preloaded
     * one when it is ready, else one loaded now.
     */
    public static void showRewardVideo(final Activity activity, String code, final String scene, final AdProvider.AdListener listener) {
        final String adCode = TextUtils.isEmpty(code) ? resolveAdKey(rewardAdCode(activity)) : code;
        // An ad taken from AdPreloader is shown before the code and SDK checks below run.
        TTRewardVideoAd preloaded = AdPreloader.getInstance().take(adCode);
        if (preloaded != null) {
            show(activity, preloaded, adCode, scene, listener);
            return;
        }
        // Without a code or an initialised SDK nothing can load, so the listener gets
        // onResult(false) at once.
        if (TextUtils.isEmpty(adCode) || !TTAdSdk.isSdkReady()) {
            listener.onResult(false);
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(adCode).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                listener.onResult(false);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The freshly loaded ad is shown straight away rather than kept.
                show(activity, ad, adCode, scene, listener);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    private static void show(Activity activity, final TTRewardVideoAd ad, final String adCode, final String scene, final AdProvider.AdListener listener) {
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            // rewarded records whether any onRewardArrived reported a valid reward; done lets only
            // the first of close or video error answer the listener.
            boolean rewarded;
            boolean done;

            @Override
            public void onAdShow() {
                EventBus.getDefault().post(new AdEvent(4, 1));
                // Following AdProvider's naming, onFailed here means the ad is on screen, so the
                // caller can drop its loading toast; the price is "" when the SDK has no show
                // eCPM.
                listener.onFailed();
                listener.onPriceUpdate(ad.getMediationManager().getShowEcpm() == null ? "" : ad.getMediationManager().getShowEcpm().getEcpm());
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                // Posted before the done check, so the close event still goes out after a video
                // error has already answered the listener.
                EventBus.getDefault().post(new AdEvent(4, 2));
                if (done) return;
                done = true;
                // With a verified reward, the eCPM info goes to onError, labelled with the scene
                // or "Reward"; otherwise onResult(true) reports that the ad closed without one.
                if (rewarded) {
                    listener.onError(AdEcpmFormatter.format(ad.getMediationManager().getShowEcpm(), TextUtils.isEmpty(scene) ? "Reward" : scene, adCode));
                } else {
                    listener.onResult(true);
                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
                if (done) return;
                done = true;
                listener.onResult(false);
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // Once true it stays true, so a later invalid report cannot undo an earlier valid
                // one.
                rewarded = rewarded || isRewardValid;
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        ad.showRewardVideoAd(activity);
    }

    /** Shows the full-screen ad of this code; onClose follows in every case. */
    public static void showAd(Activity activity, String scene, String code, final AdListener listener) {
        // onResult(ok) becomes onReward(ok) and arrives before onShow, and onClose passes false
        // whatever AdController reports; with no ad the listener gets onReward(false), then
        // onClose(false).
        AdController.showFullScreenAd(activity, scene, code, new AdController.AdControllerCallback() {
            @Override
            public void onShow(String info) {
                listener.onShow(info);
            }

            @Override
            public void onClose(boolean shown) {
                listener.onClose(false);
            }

            @Override
            public void onResult(boolean ok) {
                listener.onReward(ok);
            }
        });
    }
}
