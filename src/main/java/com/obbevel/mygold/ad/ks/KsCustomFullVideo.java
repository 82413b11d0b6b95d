/*
 * Adapts a KsAdSDK full-screen video ad to the mediation SDK's custom full-video loader. The
 * mediation SDK calls load with a slot and a service config, and load fetches an ad on a worker
 * thread and reports success, with an eCPM when client bidding is on, or failure back to the
 * mediation layer. Once loaded, the ad's play, click, skip and dismiss events are forwarded as the
 * matching mediation callbacks. isReadyCondition, showAd and receiveBidResult all read the single
 * stored ad, which onDestroy clears. Bid results are reported to Reporter, and a lost bid is also
 * reported to the ad itself with a winning price.
 */
package com.obbevel.mygold.ad.ks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.fullvideo.MediationCustomFullVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.google.common.collect.ImmutableMap;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.obbevel.mygold.utils.Reporter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import ads.EcpmHolder;
import ads.ThreadUtil;

public class KsCustomFullVideo extends MediationCustomFullVideoLoader {
    private final static String TAG = "TTMediationSDK";
    /**
     * Holds the first ad of the latest successful load. It is written on the load callback thread,
     * read from the executor, main and calling threads, and set to null in onDestroy, so every
     * reader checks it for null.
     */
    private KsFullScreenVideoAd mKsFullScreenVideoAd;
    /**
     * Comes from the slot's extra map in load and is only read in receiveBidResult, where it
     * supplies a fallback winning price when the reported one is 0.
     */
    private EcpmHolder priceHolder;

    /**
     * Decides whether load passes the ad's eCPM to callLoadSuccess; a bidding type of 1 counts as
     * client bidding and any other value does not.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;//客户端竞价时有效
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // The readiness check runs on ThreadUtil's executor and not on the caller's thread, and
        // the caller then waits for it with a bound.
        Future<MediationConstant.AdIsReadyStatus> future = ThreadUtil.submit(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                if (mKsFullScreenVideoAd != null && mKsFullScreenVideoAd.isAdEnable()) {
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                }
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        });
        try {
            // Waits at most 500 ms. A timeout, an interruption or an exception inside the check
            // lands in the catch below and reads as not ready.
            MediationConstant.AdIsReadyStatus adIsReadyStatus = future.get(500, TimeUnit.MILLISECONDS);
            // A null result is treated like a failed check and reported as not ready.
            if (adIsReadyStatus != null) {
                return adIsReadyStatus;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    @Override
    public void load(Context context, AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        // Each link is checked so that a slot without mediation extras leaves priceHolder
        // unchanged. A value under "ref" that is not an EcpmHolder would throw ClassCastException
        // here, before any load starts.
        if (adSlot != null && adSlot.getMediationAdSlot() != null && adSlot.getMediationAdSlot().getExtraObject() != null) {
            priceHolder = (EcpmHolder) adSlot.getMediationAdSlot().getExtraObject().get("ref");
        }
        // The whole request, including slot-id parsing and every failure callback, runs on a
        // worker thread, so load itself returns at once.
        ThreadUtil.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // With no load manager, the load fails with code -1.
                if (KsAdSDK.getLoadManager() != null) {
                    long posId = 0;
                    try {
                        // The network slot id must be a decimal long. A non-numeric or null id
                        // throws NumberFormatException and ends the load with code -1 before any
                        // request is made.
                        posId = Long.parseLong(serviceConfig.getADNNetworkSlotId());
                    } catch (Exception e) {
                        callLoadFail(-1, "代码位ID不合法");
                        return;
                    }
                    KsScene scene = new KsScene.Builder(posId).build();
                    Log.i(TAG, "KsCustomFullVideoLoader loadFullScreenVideoAd");
                    KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            Log.i(TAG, "KsCustomFullVideoLoader onError i:" + code + "  s:" + message);
                            callLoadFail(code, message);
                        }

                        @Override
                        public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                            Log.i(TAG, "KsCustomFullVideoLoader onFullScreenVideoAdLoad ");
                            if (list != null && list.size() > 0) {
                                // Only the first ad in the list is kept, and any others are
                                // dropped.
                                mKsFullScreenVideoAd = list.get(0);
                                if (isClientBidding()) {
                                    double price = mKsFullScreenVideoAd.getECPM();
                                    // A negative eCPM is raised to 0 before bidding, so for
                                    // example -1 is reported as 0.
                                    if (price < 0) price = 0;
                                    Log.e(TAG, "ecpm:" + price);
                                    // Under client bidding the success callback carries the price,
                                    // while other bidding types use the price-less overload.
                                    callLoadSuccess(price);
                                } else {
                                    callLoadSuccess();
                                }

                                // The interaction listener is set after the success callback, so
                                // the mediation layer already treats the ad as loaded when event
                                // forwarding is wired up.
                                mKsFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                                    @Override
                                    public void onAdClicked() {
                                        Log.i(TAG, "KsCustomFullVideoLoader  onAdClicked");
                                        callFullVideoAdClick();
                                    }

                                    @Override
                                    public void onPageDismiss() {
                                        Log.i(TAG, "KsCustomFullVideoLoader  onPageDismiss");
                                        callFullVideoAdClosed();
                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                        Log.i(TAG, "KsCustomFullVideoLoader  onSkippedVideo");
                                        callFullVideoSkippedVideo();
                                    }

                                    @Override
                                    public void onVideoPlayEnd() {
                                        Log.i(TAG, "KsCustomFullVideoLoader  onVideoPlayEnd");
                                        callFullVideoComplete();
                                    }

                                    @Override
                                    public void onVideoPlayError(int code, int extra) {
                                        Log.i(TAG, "KsCustomFullVideoLoader  onVideoPlayError");
                                        callFullVideoError();
                                    }

                                    @Override
                                    public void onVideoPlayStart() {
                                        Log.i(TAG, "KsCustomFullVideoLoader  onVideoPlayStart");
                                        // Playback start is what the mediation layer counts as the
                                        // ad being shown.
                                        callFullVideoAdShow();
                                    }
                                });
                            } else {
                                // A null or empty list is a load failure with code -2, and in that
                                // case the stored ad is not replaced.
                                callLoadFail(-2, "no data");
                            }
                        }

                        // Left empty, so only onFullScreenVideoAdLoad sets the ad and reports
                        // success or failure.
                        @Override
                        public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

                        }
                    });
                } else {
                    callLoadFail(-1, "load manager is null");
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // The superclass is notified first, and then the stored ad reference is dropped on a
        // background thread.
        super.onDestroy();
        Log.i(TAG, "KsCustomFullVideoLoader onDestroy");
        //这里释放资源
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (mKsFullScreenVideoAd != null) {
                    mKsFullScreenVideoAd = null;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "KsCustomFullVideoLoader onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "KsCustomFullVideoLoader onResume");

    }


    @Override
    public void receiveBidResult(final boolean win, final double winnerPrice, final int loseReason, Map<String, Object> extraHashMap) {
        Log.i(TAG, "receiveBidResult" + "win:" + win + "winnerPrice:" + winnerPrice + "loseReason:" + loseReason);
        // A negative winning price is clamped to 0 and then truncated to an int, so -3.5 becomes 0
        // and 12.9 becomes 12. The clamped double, not the int, goes to the superclass.
        final double clampedPrice = winnerPrice < 0 ? 0 : winnerPrice;
        final int price = (int) clampedPrice;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The field is copied once on the main thread so that the null check and the
                // exposure-failure report use the same object, even if onDestroy clears the field
                // in between.
                final KsFullScreenVideoAd ad = mKsFullScreenVideoAd;
                if (ad != null) {
                    if (win) {
                        //竞价成功
                        Reporter.report("KsCustomFullVideo", "", 0, 0, "", "sendWinNotification", ImmutableMap.of("win", win + "", "price", price + "", "reason", loseReason + ""));
                    } else {
                        //竞价失败上报广告源失败原因以及竞胜方价格
                        // 竞胜价格为0时，用priceHolder兜底
                        int winPrice = price;
                        // A loss reported with price 0 falls back to the holder's eCPM if it is
                        // positive. For example, price 0 with a holder value of 15 sends 15, while
                        // a holder value of 0 or less keeps 0.
                        if (winPrice == 0) {
                            if (priceHolder != null) {
                                int value = priceHolder.getEcpmValue();
                                if (value > 0) {
                                    winPrice = value;
                                }
                            }
                        }
                        Log.i(TAG, "sendLossNotification" + "win:" + win + ",winnerPrice:" + winPrice + ",loseReason:" + loseReason);
                        Reporter.report("KsCustomFullVideo", "", 0, 0, "", "sendLossNotification", ImmutableMap.of("win", win + "", "price", winPrice + "", "reason", loseReason + ""));
                        AdExposureFailedReason failedReason = new AdExposureFailedReason();
                        failedReason.winEcpm = winPrice;
                        // The ad receives the resolved winning price as winEcpm together with the
                        // fixed reason code 2.
                        ad.reportAdExposureFailed(2, failedReason);
                    }
                }
            }
        });
        // The superclass receives the result at once on the calling thread, before the posted
        // report has run.
        super.receiveBidResult(win, clampedPrice, loseReason, extraHashMap);
    }


    @Override
    public void showAd(Activity activity) {
        /*
         * 展示广告，直接调用原生SDK
         * */
        Log.i(TAG, "KsCustomFullVideoLoader showAd");
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Showing needs both an activity and a loaded ad; if either is missing, the call
                // does nothing and reports no error.
                if (activity != null) {
                    if (mKsFullScreenVideoAd != null) {
                        KsVideoPlayConfig.Builder builder = new KsVideoPlayConfig.Builder();
                        // A default play config is used, so no sound or orientation options are
                        // set here.
                        mKsFullScreenVideoAd.showFullScreenVideoAd(activity, builder.build());
                    }
                }
            }
        });

    }
}
