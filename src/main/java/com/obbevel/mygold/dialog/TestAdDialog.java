/*
 * A centered popup whose reward text, when clicked, creates a rewarded-video ad and shows it as
 * soon as loading succeeds. onCreate binds the inflated popup view and registers the click, and
 * onDismiss drops the binding, so click handling relies on the window between those two calls. Of
 * the ad callbacks, only the failure and loaded events do anything: both log, and the loaded one
 * also shows the ad.
 */
package com.obbevel.mygold.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.ViewClickBinder;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.databinding.DialogTestAdBinding;

/**
 *
 * 描述：自定义弹窗
 */
public class TestAdDialog extends BaseCenterPopupView implements ViewClickBinder {

    /**
     * Set in onCreate and cleared in onDismiss; onClick reads it without a null check.
     */
    public DialogTestAdBinding binding;

    public TestAdDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_test_ad;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binding = DialogTestAdBinding.bind(getPopupImplView());
        viewClick(binding.rewardText);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        binding = null;
    }


    @Override
    public void onClick(View v) {
        if (v == binding.rewardText){
            loadAd();
        }
    }

    /**
     * Replaced by each loadAd call, so it refers only to the most recently created ad.
     */
    public RewardVideoAd rewardVideoAd;
    public final void loadAd() {
        // A one-element array lets the anonymous listener reach the ad built in this same
        // statement, because a local variable still being assigned here could not be captured by
        // the listener.
        final RewardVideoAd[] loadingAd = new RewardVideoAd[1];
        rewardVideoAd = loadingAd[0] = new RewardVideoAd(this.getContext(), "11012283", new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose(float v) {

            }

            @Override
            public void onAdFailed(String s) {
                AppLog.info("xxq" , "onAdFailed: 百度加载失败 = " + s);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void playCompletion() {

            }

            @Override
            public void onRewardVerify(boolean b) {

            }

            @Override
            public void onAdLoaded() {
                AppLog.info("xxq" , "onAdLoaded: 百度加载成功");
                // Shows the ad this listener was created for.
                if (loadingAd[0] != null) {
                    loadingAd[0].show();
                }

            }

            @Override
            public void onAdSkip(float v) {

            }
        }, false);

        // Nothing is shown here; show() runs from onAdLoaded once loading succeeds, and a failure
        // only logs.
        rewardVideoAd.load();
    }
}
