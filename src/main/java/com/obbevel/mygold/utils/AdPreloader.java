package com.obbevel.mygold.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obbevel.mygold.ad.AdController;
import com.obbevel.mygold.ad.AdHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads ads before they are asked for: the config's reward video once the ad SDK is up (kept per
 * code until AdHelper shows it) and, on request, a full-screen ad of a given code.
 */
public class AdPreloader {
    private static volatile AdPreloader instance;

    public final Map<String, TTRewardVideoAd> rewardAds = new HashMap<>();
    public final Set<String> loading = new HashSet<>();

    public static AdPreloader getInstance() {
        if (instance == null) {
            synchronized (AdPreloader.class) {
                if (instance == null) {
                    instance = new AdPreloader();
                }
            }
        }
        return instance;
    }

    /** Preloads the reward video when the SDK is already up; otherwise the SDK start does. */
    public void init(Context context) {
        if (TTAdSdk.isSdkReady()) {
            preload(context);
        }
    }

    /** Preloads the config's reward video. */
    public void preload(Context context) {
        preloadReward(context, AdHelper.resolveAdKey(AdHelper.rewardAdCode(context)));
    }

    /** Preloads a full-screen ad of the given code. */
    public static void preload(Context context, String fullScreenCode) {
        AdController.prepare(context, fullScreenCode);
    }

    public void preloadReward(Context context, final String code) {
        if (TextUtils.isEmpty(code) || !TTAdSdk.isSdkReady() || loading.contains(code)) return;
        TTRewardVideoAd waiting = rewardAds.get(code);
        if (waiting != null && waiting.getMediationManager().isReady()) return;
        loading.add(code);
        AdSlot slot = new AdSlot.Builder().setCodeId(code).build();
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                loading.remove(code);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                loading.remove(code);
                TTRewardVideoAd old = rewardAds.put(code, ad);
                if (old != null && old != ad) old.getMediationManager().destroy();
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    /** The preloaded reward video of this code, handed out once; null when none is ready. */
    public TTRewardVideoAd take(String code) {
        TTRewardVideoAd ad = rewardAds.remove(code);
        return ad != null && ad.getMediationManager().isReady() ? ad : null;
    }
}
