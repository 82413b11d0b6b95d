/*
 * Reads the eCPM of an ad that is held through a weak reference, so this holder does not keep the
 * ad alive. getEcpmInfo picks the mediation manager according to the ad's type, and getEcpmValue
 * turns that manager's eCPM string into a whole number. withAd sets the ad, and touch stamps the
 * update time.
 */
package ads;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.lang.ref.WeakReference;

public class EcpmHolder {
    public String tag;
    public WeakReference<Object> adRef;
    public long updatedAt;

    /**
     * Returns 0 when the ad is gone, when no info is found, or when the string is empty, "0" or
     * unparsable. Any other value has its fraction cut off, so "123.9" gives 123.
     */
    public int getEcpmValue() {
        if (adRef == null || adRef.get() == null) return 0;
        MediationAdEcpmInfo ecpmInfo = getEcpmInfo();
        String ecpm = "0";
        if (ecpmInfo != null) {
            ecpm = ecpmInfo.getEcpm();
        }
        if (TextUtils.isEmpty(ecpm) || TextUtils.equals("0", ecpm)) return 0;
        float v = 0;
        try {
            v = Float.parseFloat(ecpm);
        } catch (NumberFormatException ignored) {
        }
        return (int) v;
    }

    /**
     * Prefers the shown eCPM and falls back to the best one. Any ad type other than the three
     * checked gives null.
     */
    public MediationAdEcpmInfo getEcpmInfo() {
        if (adRef == null || adRef.get() == null) return null;

        Object ad = adRef.get();
        MediationBaseManager manager = null;
        if (ad instanceof TTRewardVideoAd) {
            manager = ((TTRewardVideoAd) ad).getMediationManager();
        } else if (ad instanceof CSJSplashAd) {
            manager = ((CSJSplashAd) ad).getMediationManager();
        } else if (ad instanceof TTFullScreenVideoAd) {
            manager = ((TTFullScreenVideoAd) ad).getMediationManager();
        }

        if (manager != null) {
            MediationAdEcpmInfo info = manager.getShowEcpm();
            if (info == null) {
                info = manager.getBestEcpm();
            }
            return info;
        }
        return null;
    }

    public void touch() {
        // Stored in seconds since the epoch, not in milliseconds.
        updatedAt = System.currentTimeMillis() / 1000;
    }

    public EcpmHolder withAd(Object interstitialAd) {
        this.adRef = new WeakReference<>(interstitialAd);
        return this;
    }
}
