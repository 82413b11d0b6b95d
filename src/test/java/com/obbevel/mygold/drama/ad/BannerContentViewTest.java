/*
 * Robolectric tests check that a loaded BannerContentView changes its session once the configured
 * banner interval passes and not before, stops after destroy, and never reloads when the interval
 * is zero. setUp prepares MMKV and the process-wide ad SDK. loadedBanner writes the interval into
 * the app config, attaches a new banner, loads it and idles the main looper until the first ad
 * view is present.
 */
package com.obbevel.mygold.drama.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obbevel.mygold.service.AppServer;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BannerContentViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        // The ad SDK is shared by the whole process, so init and start run only while it is not
        // yet ready. Idling the main looper lets the start work posted there finish before any
        // banner loads.
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.init(activity, new TTAdConfig.Builder().appId("test").build());
            TTAdSdk.start(null);
            shadowOf(getMainLooper()).idle();
        }
    }

    private BannerContentView loadedBanner(int interval) {
        // The interval goes into the config before the banner exists, so the banner's load runs
        // with this value.
        AppServer.getConfig(activity).dramaBannerInterval = interval;
        BannerContentView banner = new BannerContentView(activity);
        activity.setContentView(banner);
        // The height callback is ignored, because only the loaded child and the session string are
        // checked.
        banner.load("banner-code", height -> { });
        shadowOf(getMainLooper()).idle();
        // A first child proves the initial load rendered before any timing is measured.
        assertNotNull(banner.getChildAt(0));
        return banner;
    }

    @Test
    public void bannerReloadsAfterTheConfiguredIntervalOnly() {
        BannerContentView banner = loadedBanner(30);
        String first = banner.session;
        // With an interval of 30, 29 seconds of fake clock leave the session alone. One more
        // second reaches 30 and changes it, so the reload lands exactly on the interval.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(first, banner.session);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        String second = banner.session;
        assertNotEquals(first, second);

        // destroyed: the next due reload does not happen
        banner.destroy();
        // Sixty seconds would span two more intervals, yet the session stays at the second value.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(second, banner.session);
    }

    @Test
    public void noIntervalMeansNoReload() {
        BannerContentView banner = loadedBanner(0);
        String first = banner.session;
        // Five minutes of fake clock with an interval of 0 leave the first session in place.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(first, banner.session);
    }
}
