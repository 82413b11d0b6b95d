/*
 * Adapts a KsAdSDK interstitial ad to the mediation SDK's custom interstitial loader. load parses
 * the network slot id, requests an interstitial in the background, stores the first ad returned
 * and reports load success, with an eCPM under client bidding, or failure. The ad's click, show
 * and close-like events are forwarded to the mediation callbacks. receiveBidResult reports win or
 * loss to Reporter and tells a losing ad the winning price, and showAd displays the stored ad with
 * sound enabled.
 */
package com.obbevel.mygold.ad.ks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.google.common.collect.ImmutableMap;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.obbevel.mygold.utils.Reporter;

import java.util.List;
import java.util.Map;

import ads.EcpmHolder;
import ads.ThreadUtil;

public class KsCustomInterstitial extends MediationCustomInterstitialLoader {
    private final static String TAG = "TTMediationSDK";
    /**
     * The loaded ad, written by the load callback and read on the main thread by showAd and
     * receiveBidResult, both of which skip their work while it is null.
     */
    private KsInterstitialAd mKsInterstitialAd;
    /**
     * Taken from the slot's extra map under "ref" and used only as the fallback winning price for
     * lost bids.
     */
    private EcpmHolder priceHolder;
    /**
     * A bidding type of 1 means the load result carries the ad's eCPM; any other value reports
     * success without a price.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;//客户端竞价时有效
    }
    @Override
    public void load(Context context, AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        // A missing slot, mediation slot or extra map leaves priceHolder as it was. A
        // non-EcpmHolder value under "ref" throws ClassCastException before the request is queued.
        if (adSlot != null && adSlot.getMediationAdSlot() != null && adSlot.getMediationAdSlot().getExtraObject() != null) {
            priceHolder = (EcpmHolder) adSlot.getMediationAdSlot().getExtraObject().get("ref");
        }
        // Unlike the full-video loader, this request is queued with runInBackground rather than
        // runOnWorkerThread.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // With no load manager, the load fails with code -1.
                if(KsAdSDK.getLoadManager() != null){
                    long posId = 0;
                    try {
                        // A slot id that is null or not a valid long fails the load with code -1,
                        // and no request is sent.
                        posId = Long.parseLong(serviceConfig.getADNNetworkSlotId());
                    } catch (Exception e) {
                        callLoadFail(-1, "代码位ID不合法");
                        return;
                    }
                    KsScene scene = new KsScene.Builder(posId).build();
                    Log.e(TAG, "KsCustomInterstitialLoader" + " loadInterstitialAd");
                    KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                        @Override
                        public void onError(int errCode, String errMsg) {
                            Log.e(TAG, "KsCustomInterstitialLoader" + " onError" + "   errCode:" + errCode + "  errMsg:" + errMsg);
                            callLoadFail(errCode, errMsg);
                        }

                        @Override
                        public void onRequestResult(int i) {

                        }

                        @Override
                        public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                            if (list != null && list.size() > 0) {
                                // Only the first ad in the list is kept.
                                mKsInterstitialAd = list.get(0);
                                if (isClientBidding()) {
                                    double price = mKsInterstitialAd.getECPM();
                                    // A negative eCPM is raised to 0 before it is used as the bid,
                                    // so for example -2 becomes 0.
                                    if (price < 0)
                                        price = 0;

                                    Log.e(TAG, "ecpm:" + price);
                                    Log.e(TAG, "KsCustomInterstitialLoader" + " onInterstitialAdLoad" + "  ecpm:" + price);
                                    callLoadSuccess(price);
                                } else {
                                    Log.e(TAG, "KsCustomInterstitialLoader" + " onInterstitialAdLoad ");
                                    callLoadSuccess();
                                }

                                // The listener is attached after the load is reported. Close, page
                                // dismiss and skip all map to callInterstitialClosed, and the
                                // three video-play events forward nothing.
                                mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        Log.e(TAG, "KsCustomInterstitialLoader " + " onAdClicked");
                                        callInterstitialAdClick();
                                    }

                                    @Override
                                    public void onAdShow() {
                                        Log.e(TAG, "KsCustomInterstitialLoader" + " onAdShow");
                                        callInterstitialShow();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        Log.e(TAG, "KsCustomInterstitialLoader" + " onAdClosed");
                                        callInterstitialClosed();
                                    }

                                    @Override
                                    public void onPageDismiss() {
                                        Log.e(TAG, "KsCustomInterstitialLoader" + " onPageDismiss");
                                        callInterstitialClosed();
                                    }

                                    @Override
                                    public void onVideoPlayError(int code, int extra) {
                                    }

                                    @Override
                                    public void onVideoPlayStart() {
                                    }

                                    @Override
                                    public void onVideoPlayEnd() {
                                    }

                                    @Override
                                    public void onSkippedAd() {
                                        Log.e(TAG, "KsCustomInterstitialLoader" + " onSkippedAd");
                                        callInterstitialClosed();
                                    }
                                });
                            } else {
                                // A null or empty ad list fails the load with code -2 and leaves
                                // any earlier ad in place.
                                Log.e(TAG, "KsCustomInterstitialLoader" + " onError" + "   errCode:" + -2 + "  errMsg:" + "no data");
                                callLoadFail(-2, "no data");
                            }

                        }
                    });
                } else {
                    callLoadFail(-1, "load manager is null");
                }
            }
        });
     }



    @Override
    public void receiveBidResult(final boolean win, final double winnerPrice, final int loseReason, Map<String, Object> extraOffers) {
        Log.d(TAG, "receiveBidResult" + "win:" + win + "winnerPrice:" + winnerPrice + "loseReason:" + loseReason);
        // The price is clamped at 0 and then truncated, so 7.8 reports 7 and -1 reports 0. The
        // superclass gets the clamped double.
        final double clampedPrice = winnerPrice < 0 ? 0 : winnerPrice;
        final int price = (int) clampedPrice;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The field is read again on the main thread each time it is used, with no local
                // copy.
                if (mKsInterstitialAd != null) {
                    if (win) {
                        //竞价成功
                        Reporter.report("KsCustomInterstitial", "", 0, 0, "", "sendWinNotification", ImmutableMap.of("win", win + "", "price", price + "", "reason", loseReason + ""));
                    } else {
                        // 竞胜价格为0时，用priceHolder兜底

                        int winPrice = price;
                        // On a loss with a winning price of 0, a positive holder eCPM replaces it;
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
                        Reporter.report("KsCustomInterstitial", "", 0, 0, "", "sendLossNotification", ImmutableMap.of("win", win + "", "price", winPrice + "", "reason", loseReason + ""));
                        AdExposureFailedReason failedReason = new AdExposureFailedReason();
                        failedReason.winEcpm = winPrice;
                        // The ad is told it lost, with the resolved winning price and the fixed
                        // reason code 2.
                        mKsInterstitialAd.reportAdExposureFailed(2, failedReason);
                    }
                }
            }
        });
        // This runs right away on the calling thread, independent of the posted report.
        super.receiveBidResult(win, clampedPrice, loseReason, extraOffers);
    }

    @Override
    public void showAd(final Activity activity) {
        Log.i(TAG, "KsCustomInterstitialLoader " + "自定义的showAd");
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mKsInterstitialAd != null) {
                    // The interstitial is shown with video sound turned on; without a loaded ad,
                    // nothing is shown.
                    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(true).build();
                    mKsInterstitialAd.showInterstitialAd(activity, config);
                }
            }
        });

    }
}
