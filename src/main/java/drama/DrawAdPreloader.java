/*
 * A process-wide cache of draw feed ads, so that a draw page can show one at once. preLoadAd
 * chooses the route. When the config has no drawFullVideoAdCode, preloadDrawAd loads draw ads
 * only. Otherwise preloadFullAndDraw runs a draw load and then a full-screen load in a TaskChain,
 * and compareAdEcpm answers 1 (draw), 2 (full-screen) or 0 (neither). Cached ads expire
 * timeoutMillis after the last load, and the same span bounds a pending draw request through a
 * delayed task on MainThreadHandler. The fields are read and written without synchronization.
 */
package drama;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.ad.AdController;
import com.obbevel.mygold.ad.VideoAdOptionUtil;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.ActivityUtils;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.DisplayUtils;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.TimeUtils;

import concurrent.MainThreadHandler;

import ads.AdEcpmFormatter;

import task.AdLoadTask;
import task.ResultListener;
import task.TaskChain;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DrawAdPreloader {
    /**
     * volatile makes the double-checked locking below publish a fully built instance.
     */
    public static volatile DrawAdPreloader instance;
    public static DrawAdPreloader getInstance() {
        if (instance == null) {
            synchronized (DrawAdPreloader.class) {
                if (instance == null) {
                    instance = new DrawAdPreloader();
                }
            }
        }
        return instance;
    }

    /**
     * 预加载超时时间
     */
    public final long timeoutMillis = 1000 * 60 * 5;
    /**
     * Receives the outcome of the current draw load (1 = an ad is cached, 0 = none) and is nulled
     * after use, so it fires at most once.
     */
    public ResultCallback<Integer> drawCallback;
    /**
     * The caller waiting for compareAdEcpm's 0/1/2 answer; read from this field at comparison
     * time.
     */
    public ResultCallback<Integer> fullCallback;
    public Runnable timeoutTask;
    /**
     * Zero marks any cached ads as expired, because the time since 0 always exceeds the lifetime.
     */
    public long lastLoadTime;
    /**
     * Set by the timeout, so SDK callbacks that arrive late are ignored.
     */
    public boolean timedOut = false;
    /**
     * Non-empty while a preloaded full-screen ad waits to be shown; emptied once it is shown or
     * once the draw ad wins.
     */
    public String fullScreenAdCode = "";
    /**
     * Stops a second request from starting while one is in flight.
     */
    public boolean loading = false;
    public LinkedList<TTDrawFeedAd> adCache = new LinkedList<>();


    /**
     * Showing the full-screen ad drops every cached draw ad. The code is emptied after showing, so
     * a second call shows nothing.
     */
    public void showFullVideo(Activity activity, String type, AdController.AdControllerCallback callback) {
        if (adCache != null) {
            AppLog.info("xxq", "showFullVideo: 清除缓存");
            adCache.clear();
            lastLoadTime = 0;
        }
        if (ActivityUtils.isAlive(activity) && !TextUtils.isEmpty(fullScreenAdCode)) {
            AppLog.info("xxq", "showFullVideo: 显示插屏");
            AdController.showFullScreenAd(activity, type, fullScreenAdCode, callback);
            fullScreenAdCode = "";
        } else {
            AppLog.info("xxq", "showFullVideo: 不需要显示插屏");
        }
    }

    /**
     * Clears both pending callbacks as a side effect, so results of a preload still in flight are
     * no longer delivered. Expiry is not checked here; pollAd checks it.
     */
    public boolean hasDrawCache() {
        AppLog.info("xxq","checkHasDrawCache: ");
        drawCallback = null;
        fullCallback = null;
        return adCache != null && adCache.size() > 0;
    }

    public TTDrawFeedAd pollAd() {
        AppLog.info("xxq","getAdCache: ");
        if (adCache != null && adCache.size() > 0) {
            // An expired cache is emptied by the check, and null is returned.
            if (!isAdCacheOutTime()) {
                // After a poll, any ads left over count as expired. With two cached ads, the first
                // poll returns one and the next check clears the other.
                lastLoadTime = 0;
                return adCache.poll();
            }
        }
        return null;
    }

    public final boolean isAdCacheOutTime() {
        // With lastLoadTime at 0 the difference is the whole current epoch time, far above 300000,
        // so the result is true.
        boolean isOutTime = System.currentTimeMillis() - lastLoadTime > timeoutMillis;
        if (isOutTime) {
            if (adCache != null && adCache.size() > 0) {
                adCache.clear();
                AppLog.info("xxq", "isAdCacheOutTime: 广告超时了，清除缓存");
            }
        }
        return isOutTime;
    }

    public boolean hasFullScreenAd() {
        return !TextUtils.isEmpty(fullScreenAdCode);
    }

    public void preLoadAd(final Activity activity, @NonNull String drawAdCode, ResultCallback<Integer> callback) {
        String fullAdCode = AppServer.getConfig(activity).drawFullVideoAdCode;
        // Reset first, so hasFullScreenAd is false during a draw-only preload; preloadFullAndDraw
        // sets it again.
        fullScreenAdCode = "";
        if (TextUtils.isEmpty(fullAdCode)) {
            AppLog.info("xxq", "preLoadAd: 只加载draw 广告");
            preloadDrawAd(activity, drawAdCode, callback);
        } else {
            AppLog.info("xxq", "preLoadAd: 加载draw 广告和插屏广告");
            preloadFullAndDraw(activity, drawAdCode, fullAdCode, callback);
        }
    }

    /**
     * Treats the request as failed: reports an ecpm of "0", answers 0, and sets timedOut so the
     * SDK's later callback is dropped.
     */
    public final void onPreloadTimeout(String drawAdCode) {
        // 超时上报
        String ecpm = "0";
        String reason = "请求超时";
        reportEvent("onAdLoadFail","Draw", ImmutableMap.of("info",AdEcpmFormatter.formatError(ecpm,reason,"Draw",drawAdCode)));
        timedOut = true;
        loading = false;
        if (drawCallback != null) {
            drawCallback.onResult(0);
            drawCallback = null;
        }
        cancelTimeout();
    }

    public final void preloadDrawAd(Activity activity, @NonNull String drawAdCode, ResultCallback<Integer> callback) {
        // Stored before the checks, so a call made while a load is in flight replaces the earlier
        // caller, and only the newer caller hears the result.
        drawCallback = callback;
        // A fresh cache answers 1 at once without a new request.
        if (adCache != null && adCache.size() > 0 && !isAdCacheOutTime()) {
            AppLog.info("xxq", "preLoadAd: 当前缓存数量 = " + adCache.size() + " 不需要预加载");
            if (drawCallback != null) {
                drawCallback.onResult(1);
                drawCallback = null;
            }
            return;
        }

        // 正在预加载中
        if (loading) {
            AppLog.info("xxq", "preLoadAd: 正在加载广告");
            return;
        }

        timedOut = false;
        loading = true;

        // The requested ad height is the screen height minus this offset; the width is the full
        // screen width.
        int distanceToBottom = DisplayUtils.dp2px(115.0F);
        AppLog.info("xxq", "preLoadAd  draw: 开始预加载");

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        AppServer.updateAdConfig();
        // Asks for a single ad, with sound on and bid notification enabled.
        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId(drawAdCode)
                .setImageAcceptedSize(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenHeight(activity) - distanceToBottom)
                .setExpressViewAcceptedSize(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenHeight(activity) - distanceToBottom)
                .setAdCount(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(false)
                        .setBidNotify(true)
                        .setExtraObject("key_gdt_video_option", VideoAdOptionUtil.getSlotGDTOption())
                        .build())
                .build();

        mTTAdNative.loadDrawFeedAd(adSlot2, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                AppLog.info("xxq", " preLoadAd  draw onError: i = " + code + " s = " + message);
                // Once the timeout has fired, loading and the callback have already been handled
                // there.
                if (timedOut) {
                    return;
                }
                // 失败上报
                reportEvent("onAdError","Draw", ImmutableMap.of("info",AdEcpmFormatter.formatError(code +"",message,"Draw",drawAdCode)));
                loading = false;
                if (drawCallback != null) {
                    drawCallback.onResult(0);
                    drawCallback = null;
                }
                cancelTimeout();
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                AppLog.info("xxq", "onDrawFeedAdLoad: list = " + list.size());
                if (timedOut) {
                    return;
                }
                // A response that arrives in time cancels the pending timeout before the result is
                // handled.
                cancelTimeout();

                // An empty list is reported as a load failure; the callback below then sends 0
                // unless older ads are still cached.
                if (list.size() == 0) {
                    // 加载错误上报
                    reportEvent("onAdLoadFail","Draw", ImmutableMap.of("info",AdEcpmFormatter.formatError("0","请求 draw 的数量为0","Draw",drawAdCode)));
                } else {
                    for (TTDrawFeedAd ad : list) {
                        if (ad.getMediationManager() != null) {
                            // 返回上报
                            reportEvent("onAdLoad","Draw", ImmutableMap.of("info",AdEcpmFormatter.formatEcpm(ad.getMediationManager().getBestEcpm(),"Draw",drawAdCode)));
                        }
                    }
                    if (adCache == null) {
                        adCache = new LinkedList<>();
                    }
                    // Ads are appended, and lastLoadTime renews the lifetime of every cached ad,
                    // including older ones.
                    adCache.addAll(list);
                    lastLoadTime = System.currentTimeMillis();
                }

                loading = false;
                if (drawCallback != null) {
                    // Answers 1 whenever anything is cached, even when this response added
                    // nothing.
                    if (adCache.size() > 0) {
                        drawCallback.onResult(1);
                    } else {
                        drawCallback.onResult(0);
                    }
                    drawCallback = null;
                }
            }
        });

        // 超时处理
        if (timeoutTask == null) {
            timeoutTask = () -> {
                onPreloadTimeout(drawAdCode);
            };
        }
        // Posts the timeout after the request. If an earlier runnable is still pending it is
        // posted again; cancelTimeout's removeCallbacks removes every posting of it.
        MainThreadHandler.getHandler().postDelayed(timeoutTask, timeoutMillis);

    }

    public final void preloadFullAndDraw(final Activity activity, @NonNull String drawAdCode, @NonNull String fullAdCode, ResultCallback<Integer> callback) {
        // Set before the tasks run, because fullTask and compareAdEcpm read the field.
        fullScreenAdCode = fullAdCode;
        AdLoadTask drawTask = new AdLoadTask() {
            @Override
            public void run(ResultCallback<Boolean> callback) {
                // The task reports true whether the draw load gave 1 or 0.
                preloadDrawAd(activity, drawAdCode, result -> {
                    AppLog.info("xxq", "start: draw 预加载完成");
                    if (callback != null) {
                        callback.onResult(true);
                    }
                });
            }
        };

        AdLoadTask fullTask = new AdLoadTask() {
            @Override
            public void run(ResultCallback<Boolean> callback) {
                // As with the draw task, completion is reported as true whatever the load result.
                AdController.loadFullScreenAd(activity, fullScreenAdCode, result -> {
                    AppLog.info("xxq", "start: 插屏预加载完成");
                    if (callback != null) {
                        callback.onResult(true);
                    }
                });
            }
        };
        // If hasDrawCache clears this field before the chain ends, compareAdEcpm returns without
        // answering.
        fullCallback = callback;
        // Both the timeout route and the normal completion route end in compareAdEcpm, so a caller
        // still in fullCallback gets one answer either way.
        TaskChain.withTimeout(10000)
                .then(drawTask)
                .then(fullTask).start(new ResultListener<ArrayList<AdLoadTask>>() {
            @Override
            public void onTimeout(ArrayList<AdLoadTask> result) {
                AppLog.info("xxq", "onOutTimeResult: ");
                compareAdEcpm(drawTask,fullTask,fullCallback);
            }

            @Override
            public void onResult(ArrayList<AdLoadTask> result) {
                AppLog.info("xxq", "onResult: 没有超时，对比 ecpm ");
                compareAdEcpm(drawTask,fullTask,fullCallback);
            }
        });

    }

    /**
     * Worked cases: a full-screen ecpm of 12.5 against a draw ecpm of "10" gives 2. Equal values
     * of 5 and 5 also give 2, because ties go to full-screen. A full-screen ecpm of 0 with a
     * cached draw ad gives 1. Zero on both sides with an empty cache gives 0.
     */
    public final void compareAdEcpm(AdLoadTask drawTask, AdLoadTask fullTask, ResultCallback<Integer> fullCallback) {
        AppLog.info("xxq", "compareAdEcpm: drawAndFullCallBack 是否为 null " + (fullCallback == null));
        if (fullCallback == null) {
            AppLog.info("xxq", "compareAdEcpm: 没有回调了");
            return;
        }

        // If either task is not marked successful, the answer is 0 and the fullCallback field
        // stays set.
        if (drawTask != null && drawTask.isSuccess() && fullTask != null && fullTask.isSuccess()) {
            float fullToEcpmFloat = 0f;
            if (fullTask.isSuccess() && !TextUtils.isEmpty(fullScreenAdCode)) {
                fullToEcpmFloat = AdController.getFullScreenEcpm(fullScreenAdCode);
            }

            TTNativeAd ad = null;
            if (adCache != null && adCache.size() > 0) {
                // getFirst only peeks, so the compared ad stays cached for pollAd.
                ad = adCache.getFirst();
            }
            float drawToEcpmFloat = 0f;
            if (ad != null && ad.getMediationManager() != null
                    && ad.getMediationManager().getBestEcpm() != null
                    && !TextUtils.isEmpty(ad.getMediationManager().getBestEcpm().getEcpm())) {
                // The ecpm comes back as a string; a non-numeric value makes Float.parseFloat
                // throw NumberFormatException, and the draw ecpm then stays 0.
                try {
                    drawToEcpmFloat = Float.parseFloat(ad.getMediationManager().getBestEcpm().getEcpm());
                } catch (NumberFormatException e) {
                    drawToEcpmFloat = 0f;
                }
            }
            AppLog.info("xxq", "compare:  fullEcpm = " + fullToEcpmFloat + " drawEcpm = " + drawToEcpmFloat);
            int result = 0;
            if (fullToEcpmFloat > 0 && fullToEcpmFloat >= drawToEcpmFloat) {
                AppLog.info("xxq", "compare: " + fullToEcpmFloat + " 显示插屏");
                result = 2;
                fullCallback.onResult(result);
            } else {
                if (ad != null) {
                    AppLog.info("xxq", "compare: " + drawToEcpmFloat + " 显示draw");
                    result = 1;
                    fullCallback.onResult(result);
                } else {
                    AppLog.info("xxq", "compare: 没有结果");
                    fullCallback.onResult(result);
                }
                // When the draw ad wins or nothing is available, the full-screen code is emptied
                // here and in AdController, so showFullVideo then shows nothing.
                fullScreenAdCode = "";
                AdController.setFullScreenAdCode("");
            }
            // Cleared after answering, so a repeated comparison returns early.
            this.fullCallback = null;
        } else {
            fullCallback.onResult(0);
            AppLog.info("xxq", "compareAdEcpm: 有任务未完成");
        }
    }

    /*
   * 取消延迟任务
   * */
    public final void cancelTimeout() {
        // Nulling the field makes the next preload build a fresh runnable.
        if (timeoutTask != null) {
            MainThreadHandler.getHandler().removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    public final void reportEvent(String event,String bizId, Map<String, String> extParams) {
        // Reports under this class's simple name with the current session id.
        Reporter.report(getClass().getSimpleName(), "", 0L, TimeUtils.getSessionId(), event, bizId, extParams);
    }
}
