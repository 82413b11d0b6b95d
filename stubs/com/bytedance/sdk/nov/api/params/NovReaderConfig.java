// Stand-in for the ByteDance novel SDK (not served by any registry here): reader settings: the app's listeners,
// ad providers, locker interceptor and custom views.
package com.bytedance.sdk.nov.api.params;

import com.bytedance.sdk.nov.api.iface.INovBannerAdProvider;
import com.bytedance.sdk.nov.api.iface.INovLockerInterceptor;
import com.bytedance.sdk.nov.api.iface.INovMiddleLineAdProvider;
import com.bytedance.sdk.nov.api.iface.INovMiddlePageAdProvider;
import com.bytedance.sdk.nov.api.iface.INovReaderListener;
import com.bytedance.sdk.nov.api.iface.INovUnlockListener;
import com.bytedance.sdk.nov.api.widget.AbsNovLockerView;
import com.bytedance.sdk.nov.api.widget.AbsNovMenuDialogView;

public class NovReaderConfig {

    /** MODE_CUSTOM: a locked page is unlocked by the app's own reward ad (INovUnlockListener.onShowCustomAd). */
    public enum NovRewardAdMode {
        MODE_CUSTOM
    }

    public interface ViewProvider<T> {
        T create();
    }

    public NovRewardAdMode rewardAdMode;
    public INovReaderListener readerListener;
    public INovMiddlePageAdProvider middlePageAdProvider;
    public INovBannerAdProvider bannerAdProvider;
    public INovMiddleLineAdProvider middleLineAdProvider;
    public INovLockerInterceptor lockerInterceptor;
    public INovUnlockListener unlockListener;
    public ViewProvider<AbsNovLockerView> lockerViewProvider;
    public ViewProvider<AbsNovMenuDialogView> menuDialogViewProvider;

    public void setRewardAdMode(NovRewardAdMode mode) {
        rewardAdMode = mode;
    }

    public void setReaderListener(INovReaderListener listener) {
        readerListener = listener;
    }

    public void setMiddlePageAdProvider(INovMiddlePageAdProvider provider) {
        middlePageAdProvider = provider;
    }

    public void setBannerViewAdProvider(INovBannerAdProvider provider) {
        bannerAdProvider = provider;
    }

    public void setMiddleLineAdProvider(INovMiddleLineAdProvider provider) {
        middleLineAdProvider = provider;
    }

    public void setLockerInterceptor(INovLockerInterceptor interceptor) {
        lockerInterceptor = interceptor;
    }

    public void setUnlockListener(INovUnlockListener listener) {
        unlockListener = listener;
    }

    public void setCustomLockerViewProvider(ViewProvider<AbsNovLockerView> provider) {
        lockerViewProvider = provider;
    }

    public void setCustomMenuDialogViewProvider(ViewProvider<AbsNovMenuDialogView> provider) {
        menuDialogViewProvider = provider;
    }
}
