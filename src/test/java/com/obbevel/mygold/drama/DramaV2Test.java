/*
 * Robolectric tests of the dramaV2 tab and the KS player, with the same setup as the other drama
 * tab tests, except that setUp also waits for KsAdSDK's load manager. The tab test loads pages
 * until the module reports End, then checks the order, the uniqueness by source and id, and which
 * player a row opens. The player test opens KsDramaPlayerActivity over another screen with a
 * reward cover and checks that exactly one ad dialog appears. played scans Reporter.pending for a
 * view event of the TTDramaPlayerActivity page to tell whether the episode played.
 */
package com.obbevel.mygold.drama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.kwad.sdk.api.KsAdSDK;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.RewardMainCoverView;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The "dramaV2" tab over the server's list, the drama SDK and the Kuaishou tube page, which opens the player of each
 * drama's source, and the Kuaishou player: an episode waits for a reward ad (one, from the screen in front) before it
 * plays.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaV2Test extends ServerTestBase {
    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        // Retrofit answers are delivered on the main executor, so they run when the looper is
        // drained, in the same place the views are touched.
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        // Clears the token so a token left by another test's server is not sent to this one.
        AppServer.setToken("");
        DJXSdk.init(context, "dp_sdk_setting.json", null);
        DJXSdk.start((ok, msg, error) -> {
        });
        // the ad SDK's mediation starts the Kuaishou SDK (KsCustomerConfig), which hands out the tube page
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId("test").build());
            TTAdSdk.start(null);
        }
        // Unlike a single drain, this polls until both the drama SDK start and the Kuaishou load
        // manager are in place, because the tab's "ks" rows depend on the latter.
        waitFor(() -> DJXSdk.isStartSuccess() && KsAdSDK.getLoadManager() != null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void tabPagesTheServersListThenTheFeedWithNoDramaTwiceAndOpensTheKsPlayer() throws Exception {
        FragmentActivity activity = open(Robolectric.buildActivity(FragmentActivity.class));
        DramaFragmentV2 fragment = new DramaFragmentV2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "dramaV2").commitNow();
        waitFor(() -> fragment.dramasRes != null && fragment.dramaAdapter.getData().size() > 0);

        // the server's first type, "推荐": the server's list ten ids a load (its "ks" dramas filled by the tube page, "api"
        // ones left out), then the SDK's feed six a page, until a page is empty
        assertEquals("推荐", fragment.selectedType);
        // Each poll re-triggers a load-more that finished as Complete, and the wait ends only at
        // End, so shown holds every page the tab can load.
        waitFor(() -> {
            if (fragment.dramaAdapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Complete) {
                fragment.dramaAdapter.getLoadMoreModule().loadMoreToLoading();
            }
            return fragment.dramaAdapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End;
        });
        List<DramaLoader.DramaItem> shown = fragment.dramaAdapter.getData();
        // The first ten rows must be the server's ids 1001 through 1010, in order.
        for (int i = 0; i < 10; i++) {
            assertEquals(1001 + i, shown.get(i).id);
        }
        Set<String> distinct = new HashSet<>();
        int ks = -1;
        for (int i = 0; i < shown.size(); i++) {
            // The key joins source and id, so the same id under two sources counts as two rows and
            // only a true repeat fails.
            assertTrue(distinct.add(shown.get(i).src + shown.get(i).id));
            assertFalse("api".equals(shown.get(i).src));
            if (shown.get(i).id == 4001) {
                ks = i;
            }
        }
        // 14 rows in total, one of which is the "ks" drama 4001 with its title and 12 episodes
        // filled in.
        assertEquals(14, shown.size());
        assertEquals("ks", shown.get(ks).src);
        assertEquals("海上明月", shown.get(ks).title);
        assertEquals(12, shown.get(ks).total);

        fragment.dramaAdapter.getOnItemClickListener().onItemClick(fragment.dramaAdapter, fragment.dramaRecycler, 0);
        Intent tt = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTDramaPlayerActivity.class.getName(), tt.getComponent().getClassName());
        // Row 0 holds an int id, while the Intent's DramaItem carries it as the String "1001".
        assertEquals("1001", ((DramaItem) tt.getSerializableExtra("drama")).id);

        fragment.dramaAdapter.getOnItemClickListener().onItemClick(fragment.dramaAdapter, fragment.dramaRecycler, ks);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(KsDramaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4001, ((DramaLoader.DramaItem) started.getSerializableExtra("drama")).id);
        // The KS player gets the DramaLoader item itself and starts at pos 1.
        assertEquals(1, started.getIntExtra("pos", 0));

        // another type: its dramas come from the drama SDK
        fragment.selectedType = fragment.dramasRes.types.get(1);
        // The category is switched by setting the type and both flags directly; the next load-more
        // then fetches it, and every row must carry the new type.
        fragment.needsReload = true;
        fragment.forceReload = false;
        fragment.dramaAdapter.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> !fragment.dramaAdapter.getData().isEmpty()
                && fragment.dramaAdapter.getData().stream().allMatch(item -> fragment.selectedType.equals(item.type)));
    }

    @Test
    public void playerShowsTheEpisodeAndPlaysItOnlyAfterTheRewardAd() throws Exception {
        DramaLoader.DramaItem drama = new DramaLoader.DramaItem();
        drama.id = 4001;
        drama.src = "ks";
        drama.title = "海上明月";
        drama.total = 12;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KsDramaPlayerActivity.class);
        intent.putExtra("drama", drama);
        intent.putExtra("pos", 2);
        // a screen behind the player has its own reward cover, which leaves the unlock to the player's
        FragmentActivity behind = open(Robolectric.buildActivity(FragmentActivity.class));
        behind.setContentView(new RewardMainCoverView(behind));
        // Counts the dialogs already shown, so the assertion below can require exactly one new
        // one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        KsDramaPlayerActivity player = open(Robolectric.buildActivity(KsDramaPlayerActivity.class, intent));
        // Cleared after the player opens, so played only sees records made after this point.
        Reporter.pending.clear();
        View unlock = player.findViewById(R.id.play);
        waitFor(() -> unlock.getVisibility() == View.VISIBLE);

        // episode 2 is entered and shown, but waits for the reward ad before it plays
        assertEquals(2, player.currentPos);
        assertEquals("第2集", ((TextView) player.findViewById(R.id.drama_pos)).getText().toString());
        assertEquals("《海上明月》· 已完结共12集", ((TextView) player.findViewById(R.id.select_drama_title)).getText().toString());
        assertFalse(played());
        // Exactly one new dialog means the cover on the screen behind did not show an ad of its
        // own.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad != null && ad.isShowing());
        ad.dismiss();
        idle();

        // After the dialog is dismissed and the looper drained, the unlock view hides and a view
        // record appears.
        assertEquals(View.INVISIBLE, unlock.getVisibility());
        assertTrue(played());
    }

    /**
     * Copies the list while holding the lock it is synchronized on, so iterating cannot overlap a
     * concurrent append; it returns true on the first record whose page is "TTDramaPlayerActivity"
     * and whose event is "view".
     */
    private static boolean played() {
        List<Map<String, Object>> records;
        synchronized (Reporter.pending) {
            records = new ArrayList<>(Reporter.pending);
        }
        for (Map<String, Object> record : records) {
            if ("TTDramaPlayerActivity".equals(record.get("page")) && "view".equals(record.get("event"))) {
                return true;
            }
        }
        return false;
    }
}
