/*
 * Keeps two queues of preloaded feed ads, one for in-line slots and one for middle-page slots, and
 * hands them out through callbacks. The get methods serve an ad from a queue and top the queue up,
 * or load one extra ad when the queue is empty. The preload methods read the slot code from the
 * app config. loadAd asks the ad SDK for a batch: its first ad goes to a waiting callback and the
 * rest join the queue. One shared instance holds both queues.
 */
package com.obbevel.mygold.story;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.utils.ActivityStack;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.Reportable;

import java.util.LinkedList;
import java.util.List;

import ads.AdEcpmFormatter;

public class StoryAdLoader implements Reportable {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built loader.
     */
    public static volatile StoryAdLoader instance;

    public LinkedList<TTFeedAd> middlePageAds = new LinkedList<>();
    public LinkedList<TTFeedAd> lineAds = new LinkedList<>();
    public ResultCallback<TTFeedAd> middlePageCallback;
    public ResultCallback<TTFeedAd> lineCallback;

    /**
     * Target queue size taken from the server config. Zero or negative values become 1.
     */
    public int cacheNum;

    /**
     * Computed lazily on the first line-ad preload and reused for every later line-ad request.
     */
    public int screenWidth, imageHeight;


    public StoryAdLoader() {
        cacheNum = AppServer.getConfig(Application.get()).storyAdCacheNum;
        if (cacheNum <= 0) {
            cacheNum = 1;
        }
    }

    public static StoryAdLoader getInstance() {
        if (instance == null) {
            synchronized (StoryAdLoader.class) {
                if (instance == null) {
                    instance = new StoryAdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * An empty from gets a fixed default name, used for logs and reports.
     */
    public void getLineAd(String from, ResultCallback<TTFeedAd> callback) {
        if (TextUtils.isEmpty(from)) {
            from = "NovLineView";
        }
        // A cached ad is taken only when the callback is non-null. With a null callback the queue
        // stays as it is, apart from the top-up.
        this.lineCallback = callback;
        if (lineAds.size() > 0) {
            if (this.lineCallback != null) {
                AppLog.info("xxq", "getLineAd: 有缓存");
                this.lineCallback.onResult(lineAds.poll());
            }
            // The top-up requests a full cacheNum, not just the shortfall. With cacheNum 2 and two
            // cached, one is handed out, one remains, and two more are requested, leaving three.
            if (lineAds.size() < cacheNum) {
                AppLog.info("xxq", "getLineAd: 缓存不足，加载下一个");
                preloadLineAd(from, cacheNum, null);
            }
        } else {
            // Loading cacheNum + 1 lets the first ad go straight to the callback and leaves
            // cacheNum in the queue. With cacheNum 1, two ads are requested: one is shown and one
            // is cached.
            AppLog.info("xxq", "getLineAd: 没有缓存，加载2条");
            preloadLineAd(from, cacheNum + 1, this.lineCallback);
        }
    }

    public void getMiddlePageAd(String from, ResultCallback<TTFeedAd> callback) {
        // Works like getLineAd, except that an empty from is defaulted later, in
        // preloadMiddlePageAd.
        this.middlePageCallback = callback;
        if (middlePageAds.size() > 0) {
            if (this.middlePageCallback != null) {
                AppLog.info("xxq", "getMiddlePageAd: 有缓存");
                this.middlePageCallback.onResult(middlePageAds.poll());
            }

            if (middlePageAds.size() < cacheNum) {
                AppLog.info("xxq", "getMiddlePageAd: 预加载下一个");
                preloadMiddlePageAd(from, cacheNum, null);
            }
        } else {
            AppLog.info("xxq", "getMiddlePageAd: 没有缓存，加载2条");
            preloadMiddlePageAd(from, cacheNum + 1, this.middlePageCallback);
        }
    }


    /**
     * Warms both queues with cacheNum ads each and no callback. The line-ad request carries an
     * empty source, because preloadLineAd does not default it.
     */
    public void preloadAds() {
        AppLog.info("xxq", "init: 先预加载广告");
        report("NativeManager", "init", null);
        preloadLineAd("", cacheNum, null);
        preloadMiddlePageAd("", cacheNum, null);
    }

    public final void preloadLineAd(String from, int loadNum, ResultCallback<TTFeedAd> callback) {
        if (screenWidth == 0) {
            screenWidth = DensityUtils.getScreenWidth(Application.get());
            // Gives a 5:7 image. For example, a width of 1080 gives 1080*5/7 = 771 by integer
            // division.
            imageHeight = screenWidth * 5 / 7;
        }
        // An empty slot code answers a waiting callback with null instead of loading, so callers
        // must handle a null ad.
        if (TextUtils.isEmpty(AppServer.getConfig(Application.get()).storyInsertAdCode)) {
            if (callback != null) {
                callback.onResult(null);
            }
            // 配置为空说明还没有配置好
            return;
        }

        loadAd(from, AppServer.getConfig(Application.get()).storyInsertAdCode, loadNum, screenWidth, imageHeight, list -> {
            handleLineAds(callback, list);
        });
    }


    /**
     * Only a non-empty list does anything. The first ad is removed for the callback and the rest
     * are queued. Without a callback, all of the ads are queued.
     */
    public final void handleMiddlePageAds(ResultCallback<TTFeedAd> callback, List<TTFeedAd> list) {
        if (list != null && list.size() > 0) {
            AppLog.info("xxq", "loadMiddlePageAd: 加载数量 = " + list.size());
            if (callback != null) {
                TTFeedAd ad = list.remove(0);
                AppLog.info("xxq", "loadMiddlePageAd: 加载成功就显示一条");
                callback.onResult(ad);
            }
            if (list.size() > 0) {
                AppLog.info("xxq", "loadMiddlePageAd: 剩下" + list.size());
                middlePageAds.addAll(list);
            }
        }
    }

    /**
     * Same split as handleMiddlePageAds, but the leftover ads go into lineAds.
     */
    public final void handleLineAds(ResultCallback<TTFeedAd> callback, List<TTFeedAd> list) {
        if (list != null && list.size() > 0) {
            AppLog.info("xxq", "loadLineAd: 加载数量 = " + list.size());
            if (callback != null) {
                TTFeedAd ad = list.remove(0);
                AppLog.info("xxq", "loadLineAd:  加载成功就显示一条");
                callback.onResult(ad);
            }
            if (list.size() > 0) {
                AppLog.info("xxq", "loadLineAd: 剩下" + list.size());
                lineAds.addAll(list);
            }
        }
    }


    public final void preloadMiddlePageAd(String from, int loadNum, ResultCallback<TTFeedAd> callback) {
        if (TextUtils.isEmpty(from)) {
            from = "MiddlePageAdView";
        }
        AppServerBackend.Config config = AppServer.getConfig(Application.get());
        if (TextUtils.isEmpty(config.storyMiddlePageCode)) {
            if (callback != null) {
                callback.onResult(null);
            }
            // 配置为空说明还没有配置好
            return;
        }
        // Middle-page ads use a fixed accepted size of 1080 by 720, unlike line ads, which use the
        // screen width.
        loadAd(from, config.storyMiddlePageCode, loadNum, 1080, 720, list -> {
            handleMiddlePageAds(callback, list);
        });
    }

    public final void loadAd(String from, String codeId, int loadNum, int width, int height, ResultCallback<List<TTFeedAd>> callback) {
        AppLog.info("xxq", "loadAd: 加载广告 from = " + from);
        // The native loader is built from the current top activity on every request.
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(ActivityStack.getInstance().getTopActivity());
        // The slot asks for loadNum ads at the given accepted size and passes network-specific
        // options as keyed extras of the mediation slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(width, height)
                .setAdCount(loadNum)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("key_gdt_video_option", new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build())
                        .setExtraObject("key_baidu_request_parameters", new RequestParameters.Builder().downloadAppConfirmPolicy(2).build())
                        .setExtraObject("key_baidu_cache_video_only_wifi", true)
                        .setExtraObject("key_gdt_min_video_duration", 1000)
                        .setExtraObject("key_gdt_max_video_duration", 2000)
                        .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)
                        .build()).build();
        adNativeLoader.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // On error the callback is never called, so a caller waiting in getLineAd or
                // getMiddlePageAd receives nothing. The failure is only reported.
                AppLog.info("xxq", "onError: i = " + code + ", s = " + message + " from = " + from);
                report(from, "nativeAd", "onAdError", ImmutableMap.of("info", AdEcpmFormatter.format("" + code, Strings.nullToEmpty(message), "nativeAd", codeId), "loadNum", "" + loadNum));
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // A null or empty result is also dropped without calling back.
                if (list != null && list.size() > 0) {
                    AppLog.info("xxq", "onFeedAdLoad: list 数量 = " + list.size() + "  loadNum = " + loadNum + " from = " + from);
                    if (callback != null) {
                        callback.onResult(list);
                    }
                }
            }
        });
    }

}
