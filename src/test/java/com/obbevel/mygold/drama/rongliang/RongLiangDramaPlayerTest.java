/*
 * Robolectric tests drive RongLiangDramaPlayerActivity against the in-process server of
 * ServerTestBase. They cover playing an episode to its end and advancing, unlocking a locked
 * episode through a reward ad (directly, or after a guest login), and merging episode pages
 * through DetailCallback. setUp makes a fresh device login before each test so requests carry a
 * token. open(pos) builds the intent extras "drama" and "pos" that the activity reads, and the
 * base class's open drives the controller. Progress is awaited with waitFor, and the fake main
 * looper is advanced by hand where playback time matters.
 */
package com.obbevel.mygold.drama.rongliang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.buy.PayBaseActivity;
import com.obbevel.mygold.drama.DramaHistory;
import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.SafeClickListener;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;

/**
 * The player of the server's own ("api") dramas over its episode pager (DramaDetailVideoMainView) and the server
 * replacement: drama 3001 has 6 episodes, the first one free.
 */
@RunWith(RobolectricTestRunner.class)
public class RongLiangDramaPlayerTest extends ServerTestBase {
    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        // Retrofit callbacks are moved onto the main executor, so replies touch the views on the
        // main thread that Robolectric's looper drives.
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        // Clearing the token forces a new device login; waitFor holds the test until the callback
        // has stored its response.
        AppServer.setToken("");
        AtomicReference<UsersServiceBackend.LoginResponse> login = new AtomicReference<>();
        AppServer.loginWithDevice(login::set);
        waitFor(() -> login.get() != null);
    }

    /**
     * pos is the 1-based episode number. Opening at 1 shows the first episode at pager index 0,
     * and opening at 2 shows the second episode at index 1.
     */
    private RongLiangDramaPlayerActivity open(int pos) {
        DramaItem drama = new DramaItem();
        drama.src = "api";
        drama.id = "3001";
        drama.title = "晨光小馆";
        drama.totalOfEpisodes = 6;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RongLiangDramaPlayerActivity.class);
        intent.putExtra("drama", drama);
        intent.putExtra("pos", pos);
        return open(Robolectric.buildActivity(RongLiangDramaPlayerActivity.class, intent));
    }

    @Test
    public void showsTheEpisodesAndPlaysTheFirstToItsEndThenMovesOn() throws Exception {
        RongLiangDramaPlayerActivity player = open(1);
        DramaDetailVideoMainView pager = player.mainView;
        waitFor(() -> pager.currentItemView != null && pager.currentItemView.playing);
        assertEquals(6, pager.adapter.getItemCount());
        assertEquals(1, pager.currentItemView.dramaItem.pos);
        // Index 0 (episode 1) is free, so it is unlocked, while index 1 (episode 2) is locked.
        // History already holds position 1 once playback starts.
        assertFalse(pager.items.get(0).itemViewLock);
        assertTrue(pager.items.get(1).itemViewLock);
        assertEquals(1, DramaHistory.getHistoryPosition("api", "3001"));

        // the episode ends: the server records it and the pager moves on to episode 2, which waits for its unlock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DramaVideoItemView.EPISODE_MILLIS));
        waitFor(() -> pager.currentIndex == 1);
        assertEquals(2, DramaHistory.getHistoryPosition("api", "3001"));
        assertFalse(pager.currentItemView.playing);
        assertEquals(View.VISIBLE, pager.currentItemView.lockView.getVisibility());
    }

    /**
     * Only the unlock tests need the ad SDK. Because it is process-wide, it is initialised only
     * when not already ready.
     */
    private static void startAdSdk() {
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().appId("test").build());
            TTAdSdk.start(null);
        }
    }

    @Test
    public void aLockedEpisodeUnlocksThroughARewardAdAndPlays() throws Exception {
        startAdSdk();
        RongLiangDramaPlayerActivity player = open(2);
        DramaDetailVideoMainView pager = player.mainView;
        // Opening at episode 2 lands on a locked episode, so it starts paused.
        waitFor(() -> pager.currentItemView != null && pager.currentItemView.dramaItem.pos == 2);
        DramaVideoItemView episode = pager.currentItemView;
        assertFalse(episode.playing);

        // The unlock tap shows the reward ad in a dialog. Closing that dialog after the ad has run
        // is what makes the episode play with its lock hidden.
        episode.unlockButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the reward ad is watched to its end, then closed
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> pager.currentItemView.playing);
        assertEquals(2, pager.currentItemView.dramaItem.pos);
        assertEquals(View.GONE, pager.currentItemView.lockView.getVisibility());
    }

    @Test
    public void aGuestsUnlockTapLogsInAndThenUnlocksByARewardAd() throws Exception {
        startAdSdk();
        // the served config (an earlier test's may be another), whose loginWithDevice the login follows
        AppServer.setCachedConfig(NetworkClients.getApiRetrofit().create(AppServerBackend.class).getConfig().execute().body());
        // Clearing the token after the config is fetched makes the user a guest again, so the
        // unlock tap has to log in first.
        AppServer.setToken("");
        // the tab host under the player (a PayBaseActivity, paused under it) runs the login the player asks for
        ActivityController<PayBaseActivity> host = Robolectric.buildActivity(PayBaseActivity.class);
        open(host);
        host.pause();
        DramaDetailVideoMainView pager = open(2).mainView;
        waitFor(() -> pager.currentItemView != null && pager.currentItemView.dramaItem.pos == 2);

        pager.currentItemView.unlockButton.performClick();
        // The first tap only logs in. The wait ends once a base login exists and the item no
        // longer needs login, and no ad dialog may be showing yet.
        waitFor(() -> AppServer.hasBaseLogged() && !pager.currentItemView.needLogin);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // the next tap (past the button's double-tap guard)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SafeClickListener.MIN_INTERVAL));
        pager.currentItemView.unlockButton.performClick();
        // Only this second tap opens the reward ad dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds a detail model holding just the given episode positions, so DetailCallback can be fed
     * a page without the network.
     */
    private static RongLiangDetailListModel page(int... positions) {
        RongLiangDetailListModel model = new RongLiangDetailListModel();
        model.items = new ArrayList<>();
        for (int pos : positions) {
            DramaItem item = new DramaItem();
            item.title = "晨光小馆";
            item.totalOfEpisodes = 6;
            item.pos = pos;
            model.items.add(item);
        }
        return model;
    }

    @Test
    public void pagesAddOnlyNewEpisodesAndAPageFromZeroCountsFromOne() throws Exception {
        RongLiangDramaPlayerActivity player = open(1);
        DramaDetailVideoMainView pager = player.mainView;
        // Waits for the first page of six episodes, so the pages below merge into a full list.
        waitFor(() -> pager.adapter.getItemCount() == 6);

        // an overlapping page: episodes 5 and 6 are held already, only 7 is added
        new DetailCallback(pager, player, false, -1).onResponse(null, Response.success(page(5, 6, 7)));
        assertEquals(7, pager.items.size());
        assertEquals(7, pager.items.get(6).pos);

        // a refresh replaces the list; its page numbered 0, 1 becomes episodes 1, 2
        new DetailCallback(pager, player, true, -1).onResponse(null, Response.success(page(0, 1)));
        assertEquals(2, pager.items.size());
        assertEquals(1, pager.items.get(0).pos);
        assertEquals(2, pager.items.get(1).pos);
    }
}
