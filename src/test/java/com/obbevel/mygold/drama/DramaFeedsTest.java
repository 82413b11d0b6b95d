package com.obbevel.mygold.drama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Reporter;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The drama feed tabs ("dramaFeed", "dramaFeedV4") over the drama SDK and the server replacement: the feed shows the
 * server's dramas, filled by the SDK, and the first one's first episode plays in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaFeedsTest extends ServerTestBase {
    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        // on a device Retrofit answers on the main thread, and the feeds touch their views from those answers
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        AppServer.setToken("");
        DJXSdk.init(context, "dp_sdk_setting.json", null);
        DJXSdk.start((ok, msg, error) -> {
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DJXSdk.isStartSuccess());
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether a "view" report (an episode started playing) has field key = value. */
    private static boolean viewReported(String key, String value) {
        synchronized (Reporter.pending) {
            for (Map<String, Object> record : new ArrayList<>(Reporter.pending)) {
                Object extra = record.get("extra");
                if ("view".equals(record.get("event")) && extra instanceof Map && value.equals(((Map<?, ?>) extra).get(key))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T extends Fragment> T host(T fragment, String tag) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag).commitNow();
        return fragment;
    }

    @Test
    public void ttFeedShowsTheServersDramasAndPlaysTheFirstEpisode() throws Exception {
        TTDramaFeedFragment fragment = host(new TTDramaFeedFragment(), "dramaFeed");
        waitFor(() -> fragment.currentDrama != null && viewReported("drama_id", "" + fragment.currentDrama.id));

        DJXDrama first = fragment.dramaAdapter.getData().get(0);
        assertEquals(first, fragment.currentDrama);
        // listed by the server, filled by the SDK
        assertNotNull(fragment.dramaInfoById.get(first.id));
        assertTrue(viewReported("index", "1"));
        assertTrue(fragment.detailWidget.getFragment().isResumed());
    }

    @Test
    public void feedV4ShowsTheServersDramasAndPlaysTheFirstEpisode() throws Exception {
        DramaFeedFragment fragment = host(new DramaFeedFragment(), "dramaFeedV4");
        waitFor(() -> fragment.adapter != null && fragment.adapter.getData().size() > 0
                && viewReported("id", fragment.adapter.getData().get(0).id));

        DramaItem first = fragment.adapter.getData().get(0);
        assertEquals("tt", first.src);
        assertTrue(first.hasLoadSuccessFromSdk);
        assertTrue(viewReported("pos", "1"));
    }
}
