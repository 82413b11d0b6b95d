/*
 * Exercises NativeFeedAdLoader's ad cache against the ad SDK, which is started in startSdk only
 * when it is not yet ready. Ads loaded through the SDK's own feed call are cached with a view and
 * taken back oldest first. They expire on the paused main looper's clock. With setKeepLastAd, the
 * last ad taken is returned again when nothing is cached.
 */
package ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.obbevel.mygold.utils.AdView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeFeedAdLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private int cachedCalls;

    @Before
    public void startSdk() {
        // @Before runs before each test, so the readiness check keeps init and start to one run.
        // Idling the looper lets start's posted work complete.
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId("test").build());
            TTAdSdk.start(null);
            shadowOf(getMainLooper()).idle();
        }
    }

    private List<TTFeedAd> feedAds(int count) {
        final List<TTFeedAd> out = new ArrayList<>();
        // The load answers through the main looper, so the idle below is what fills out. On
        // onError it stays empty, and a later get(0) throws.
        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(
                new AdSlot.Builder().setCodeId("feed-code").setAdCount(count).build(),
                new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        out.addAll(ads);
                    }
                });
        shadowOf(getMainLooper()).idle();
        return out;
    }

    @Test
    public void cachedAdsLeaveOldestFirstAndExpireAfterFiftyMinutes() {
        // The listener lambda counts one call per cached ad in cachedCalls.
        NativeFeedAdLoader loader = new NativeFeedAdLoader(context, self -> cachedCalls++, "feed-code", 0);
        List<TTFeedAd> ads = feedAds(3);
        loader.cacheAd(ads.get(0), new View(context));
        // The clock moves ten minutes, so ads 1 and 2 are cached at minute 10 while ad 0 was
        // cached at minute 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        loader.cacheAd(ads.get(1), new View(context));
        loader.cacheAd(ads.get(2), new View(context));
        // Three cacheAd calls give three listener calls.
        assertEquals(3, cachedCalls);

        assertSame(ads.get(0), loader.takeAd().ad);
        assertSame(ads.get(1), loader.takeAd().ad);

        // ads.get(2) was cached 10 minutes in: still there at 59 minutes, gone (and destroyed) at 60
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(49));
        // At minute 59 (10 + 49), the ad cached at minute 10 is 49 minutes old and still cached.
        assertTrue(loader.hasCachedAd());
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        // One more minute makes it 50 minutes old, and it leaves the cache.
        assertFalse(loader.hasCachedAd());
        assertTrue(ads.get(2).getMediationManager().isDestroyed());
        // With keepLastAd off, an empty cache yields null.
        assertNull(loader.takeAd());
    }

    @Test
    public void keptLastAdIsHandedOutAgainWhenTheCacheIsEmpty() {
        NativeFeedAdLoader loader = new NativeFeedAdLoader(context, self -> cachedCalls++, "feed-code", 0);
        loader.setKeepLastAd(true);
        TTFeedAd ad = feedAds(1).get(0);
        loader.cacheAd(ad, new View(context));
        AdView first = loader.takeAd();
        assertSame(ad, first.ad);
        // With the cache empty, the very same AdView object comes back, not a new one.
        assertSame(first, loader.takeAd());
    }
}
