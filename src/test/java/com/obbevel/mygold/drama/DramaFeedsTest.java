package com.obbevel.mygold.drama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.RewardMainCoverView;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.dialog.SpeedDialog;
import com.obbevel.mygold.drama.rongliang.RlRecomendVideoItemView;
import com.obbevel.mygold.drama.rongliang.RongLiangDramaPlayerActivity;
import com.obbevel.mygold.event.DramaShownEvent;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Reporter;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The drama feed tabs ("dramaFeed", "dramaFeedV4") over the drama SDK and the server replacement: the feed shows the
 * server's dramas, filled by the SDK, and the first one's first episode plays in the page; "dramaFeedV4" also plays the
 * server's own ("api") dramas in their rows, and its reward cover's watch state drives the speed button.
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
        Reporter.pending.clear();
    }

    /**
     * The served config (its draw ad, whatever tests ran before), a device login (the watch reward and the drama-start
     * packet are a user's) and the ad SDK (unlocks).
     */
    private static void loginAndStartAds() throws Exception {
        AppServer.setCachedConfig(NetworkClients.getApiRetrofit().create(AppServerBackend.class).getConfig().execute().body());
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().appId("test").build());
            TTAdSdk.start(null);
        }
        AtomicReference<UsersServiceBackend.LoginResponse> login = new AtomicReference<>();
        AppServer.loginWithDevice(login::set);
        waitFor(() -> login.get() != null);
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

    private <T extends Fragment> T host(T fragment, String tag) {
        FragmentActivity activity = open(Robolectric.buildActivity(FragmentActivity.class));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag).commitNow();
        return fragment;
    }

    @Test
    public void ttFeedShowsTheServersDramasPlaysTheFirstEpisodeAndAtItsEndLeavesTheUnlockToThePlayer() throws Exception {
        loginAndStartAds();
        TTDramaFeedFragment fragment = host(new TTDramaFeedFragment(), "dramaFeed");
        waitFor(() -> fragment.currentDrama != null && viewReported("drama_id", "" + fragment.currentDrama.id));

        DJXDrama first = fragment.dramaAdapter.getData().get(0);
        assertEquals(first, fragment.currentDrama);
        // listed by the server, filled by the SDK
        assertNotNull(fragment.dramaInfoById.get(first.id));
        assertTrue(viewReported("index", "1"));
        assertTrue(fragment.detailWidget.getFragment().isResumed());

        // played to its end (20 s), the feed pauses and opens the player at episode 2: the player's unlock is the one reward ad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(23));
        Intent player = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(TTDramaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("pos", 0));
        assertNull(ShadowDialog.getLatestDialog());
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

    @Test
    public void feedV4PulledDownReloadsTheServersListFromTheTop() throws Exception {
        loginAndStartAds();
        DramaFeedFragment fragment = host(new DramaFeedFragment(), "dramaFeedV4");
        waitFor(() -> fragment.adapter != null && fragment.adapter.getData().size() > 0);
        // the user asks not to see the feed's last drama; pulled down, the feed shows the server's list without it
        DramaItem last = fragment.adapter.getData().get(fragment.adapter.getData().size() - 1);
        assertTrue(NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).commentDrama(last.id, last.src, "不感兴趣").execute().isSuccessful());
        SwipeRefreshLayout swipe = fragment.requireView().findViewById(R.id.swipeLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> fragment.adapter.getData().stream().noneMatch(item -> item.id.equals(last.id)));
    }

    @Test
    public void feedV4PlaysAnApiDramaInItsRowThenPaysItAndOpensItsPlayer() throws Exception {
        loginAndStartAds();
        DramaFeedFragment fragment = host(new DramaFeedFragment(), "dramaFeedV4");
        waitFor(() -> fragment.adapter != null && fragment.adapter.getData().size() > 0);
        // the server's own dramas come with a cover, so the feed keeps them
        int row = 0;
        while (!"api".equals(fragment.adapter.getData().get(row).src)) {
            row++;
        }
        assertEquals("3001", fragment.adapter.getData().get(row).id);
        fragment.layoutManager.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        fragment.updateCurrentPlayer();
        RlRecomendVideoItemView view = (RlRecomendVideoItemView) fragment.adapter.getViewByPosition(row, R.id.video_view);
        assertFalse(view.paused);
        assertTrue(viewReported("id", "3001"));

        // played to its end: the episode is paid (the cover shows the coins) and the player opens at the next one
        RewardMainCoverView cover = fragment.requireView().findViewById(R.id.cover);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> "10金币".equals(cover.binding.balance.getText().toString()));
        assertTrue(cover.binding.canGet.getText().toString().startsWith("看剧还可得"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent player = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(RongLiangDramaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("3001", ((DramaItem) player.getSerializableExtra("drama")).id);
    }

    @Test
    public void feedV4BackFromAnApiRowPlaysItsFirstDramaAgain() throws Exception {
        DramaFeedFragment fragment = host(new DramaFeedFragment(), "dramaFeedV4");
        waitFor(() -> fragment.adapter != null && fragment.adapter.getData().size() > 0
                && viewReported("id", fragment.adapter.getData().get(0).id));
        int row = 0;
        while (!"api".equals(fragment.adapter.getData().get(row).src)) {
            row++;
        }
        fragment.layoutManager.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        fragment.updateCurrentPlayer();

        // swiped back to the first row, its SDK drama plays again
        Reporter.pending.clear();
        fragment.layoutManager.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        fragment.updateCurrentPlayer();
        waitFor(() -> viewReported("id", fragment.adapter.getData().get(0).id));
    }

    public static class ShownEvents {
        public final List<String> tags = new ArrayList<>();

        @Subscribe
        public void onShown(DramaShownEvent event) {
            tags.add(event.feedTag);
        }
    }

    private static int coins(RewardMainCoverView cover) {
        return Integer.parseInt(cover.binding.balance.getText().toString().replace("金币", ""));
    }

    @Test
    public void feedV4OnItsNextEpisodeShowsTheSpeedButtonAndArmsTheRedPacketTriggerForItsSeconds() throws Exception {
        loginAndStartAds();
        DramaFeedFragment fragment = host(new DramaFeedFragment(), "dramaFeedV4");
        RewardMainCoverView cover = fragment.requireView().findViewById(R.id.cover);
        waitFor(() -> cover.getHomeInfo() != null && fragment.adapter.getData().size() > 0);
        // a reload reads the cover's watch state, which allows speed
        fragment.refresh();
        waitFor(() -> fragment.adapter.canSpeed && viewReported("id", fragment.adapter.getData().get(0).id));
        View speed = fragment.adapter.getViewByPosition(0, R.id.speed);
        assertEquals(View.GONE, speed.getVisibility());
        int coins = coins(cover);

        ShownEvents shown = new ShownEvents();
        EventBus.getDefault().register(shown);
        try {
            // episode 1 plays to its end, is paid and opens the player at episode 2, and the feed pauses; back on the
            // feed the player moves on to the config's draw ad (pager position 1), and 下一集 on to episode 2, which
            // unlocks by a reward ad
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            waitFor(() -> coins(cover) == coins + 10);
            fragment.onVisibleExceptFirst();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(2, shadowOf(fragment.requireActivity()).getNextStartedActivity().getIntExtra("pos", 0));
            ArrayList<View> next = new ArrayList<>();
            fragment.requireView().findViewsWithText(next, "下一集", View.FIND_VIEWS_WITH_TEXT);
            next.get(0).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals(View.VISIBLE, speed.getVisibility());
            speed.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof SpeedDialog);
            dialog.dismiss();

            // the drama-start packet's trigger: the drama counts as shown after its 15 seconds, with the packet's tag
            shown.tags.clear();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
            assertTrue(shown.tags.isEmpty());
            waitFor(() -> !shown.tags.isEmpty());
            assertFalse(shown.tags.get(0).isEmpty());

            // episode 2 played to its end pays too, and the player opens after it, at episode 3
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            waitFor(() -> coins(cover) == coins + 20);
            assertEquals(3, shadowOf(fragment.requireActivity()).getNextStartedActivity().getIntExtra("pos", 0));
        } finally {
            EventBus.getDefault().unregister(shown);
        }
    }
}
