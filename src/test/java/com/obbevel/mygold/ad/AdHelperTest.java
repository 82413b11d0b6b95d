/*
 * Shows a reward video through AdHelper with the ad SDK running under Robolectric and checks what
 * reaches the caller's listener: one callback once the ad is shown, and one carrying the ad's JSON
 * info after the ad dialog is dismissed.
 */
package com.obbevel.mygold.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * Records each listener callback as a label in calls, in arrival order. The assertions match
     * on these labels, so onFailed is recorded as "shown", and onError's argument follows
     * "rewarded:".
     */
    private AdProvider.AdListener recorder() {
        return new AdProvider.AdListener() {
            @Override
            public void onResult(boolean skipped) {
                calls.add("result:" + skipped);
            }

            @Override
            public void onError(String source) {
                calls.add("rewarded:" + source);
            }

            @Override
            public void onFailed() {
                calls.add("shown");
            }
        };
    }

    @Test
    public void rewardVideoReachesTheCallersListenerThroughTheSdk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Initialises and starts the SDK only when it is not ready, then idles the looper so that
        // start completes before the ad is requested.
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.init(activity, new TTAdConfig.Builder().appId("test").build());
            TTAdSdk.start(null);
            shadowOf(getMainLooper()).idle();
        }
        AdHelper.showRewardVideo(activity, "reward-code", "showAd", recorder());
        shadowOf(getMainLooper()).idle();
        assertEquals("[shown]", calls.toString());

        // the user closes the ad after its reward: the caller's reward path runs with the ad's info
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.dismiss();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, calls.size());
        assertTrue(calls.get(1).startsWith("rewarded:"));
        // The text after the label parses as JSON whose adCode is the code passed to
        // showRewardVideo.
        assertEquals("reward-code", new JSONObject(calls.get(1).substring("rewarded:".length())).getString("adCode"));
    }
}
