package com.obbevel.mygold.drama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.utils.DramaSdkManager;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The default drama tab ("dramaV4") and the "ttdrama" tab over the drama SDK and the server replacement: it lists the catalogue, a click opens the
 * player, the player keeps the watch position, and an episode past the free one unlocks through a reward ad.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaTabsTest extends ServerTestBase {
    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        // on a device Retrofit answers on the main thread, and the tabs touch their views from those answers
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        // a token of another test's server would be refused by this one
        AppServer.setToken("");
        DJXSdk.init(context, "dp_sdk_setting.json", null);
        DJXSdk.start((ok, msg, error) -> {
        });
        idle();
        assertTrue(DJXSdk.isStartSuccess());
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
    public void tabListsTheCatalogueAndOpensThePlayer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TTDramaFragment fragment = new TTDramaFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "ttdrama").commitNow();
        waitFor(() -> fragment.dramaAdapter.getData().size() > 0);

        DJXDrama first = fragment.dramaAdapter.getData().get(0);
        assertFalse(first.title.isEmpty());
        assertEquals(first, fragment.dramaAdapter.getItem(0));

        fragment.dramaAdapter.getOnItemClickListener().onItemClick(fragment.dramaAdapter, fragment.dramaList, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTDramaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("" + first.id, ((DramaItem) started.getSerializableExtra("drama")).id);
    }

    @Test
    public void defaultTabListsTheServersDramasFilledByTheSdkAndOpensThePlayer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DramaFragmentV4 fragment = new DramaFragmentV4();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "dramaV4").commitNow();
        waitFor(() -> fragment.adapter.getData().size() > 0);

        // the server's list has no covers: only the dramas the SDK filled are shown, at most one page
        assertTrue(fragment.adapter.getData().size() <= DramaFragmentV4.PAGE_SIZE);
        for (DramaItem item : fragment.adapter.getData()) {
            assertEquals("tt", item.src);
            assertTrue(item.hasLoadSuccessFromSdk);
        }
        int firstPage = fragment.adapter.getData().size();
        fragment.loadPage(false);
        waitFor(() -> !fragment.loading);
        assertTrue(fragment.adapter.getData().size() > firstPage);
        assertTrue(fragment.offset > DramaFragmentV4.PAGE_SIZE);

        DramaItem first = fragment.adapter.getData().get(0);
        fragment.adapter.getOnItemClickListener().onItemClick(fragment.adapter, fragment.binding.dramas, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTDramaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.id, ((DramaItem) started.getSerializableExtra("drama")).id);
    }

    @Test
    public void vipTabListsTheVipDramasInPagesOfItsServerTypeAndOpensThePlayer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DramaFragmentV3 fragment = new DramaFragmentV3();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "dramaV3").commitNow();
        waitFor(() -> fragment.dramasRes != null && fragment.dramaAdapter.getData().size() > 0);

        // the server's VIP list sets the types; the first type's dramas come from the SDK's catalogue, six a page
        assertEquals(fragment.dramasRes.types.get(0), fragment.currentType);
        assertTrue(fragment.dramaAdapter.getData().size() <= 6);
        for (DramaItem item : fragment.dramaAdapter.getData()) {
            assertEquals(fragment.currentType, item.type);
        }
        // "推荐" shows the server's VIP dramas first, then pages through the SDK's whole catalogue, six a page
        fragment.currentType = "推荐";
        fragment.needRefresh = true;
        fragment.needReload = false;
        fragment.dramaAdapter.getLoadMoreModule().loadMoreToLoading();
        List<String> vip = Arrays.asList("1004", "1008", "1012");
        waitFor(() -> fragment.dramaAdapter.getData().stream().allMatch(item -> vip.contains(item.id)));
        assertEquals(3, fragment.dramaAdapter.getData().size());
        fragment.dramaAdapter.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> fragment.page == 2);
        assertEquals(3 + 6, fragment.dramaAdapter.getData().size());

        DramaItem first = fragment.dramaAdapter.getData().get(0);
        fragment.dramaAdapter.getOnItemClickListener().onItemClick(fragment.dramaAdapter, fragment.dramaList, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTDramaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.id, ((DramaItem) started.getSerializableExtra("drama")).id);
    }

    @Test
    public void v5TabListsTheServersDramasFilledByTheSdkAndOpensThePlayer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DramaFragmentV5 fragment = new DramaFragmentV5();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "dramaV5").commitNow();
        waitFor(() -> fragment.adapter.getData().size() > 0);
        idle();

        DramaItem first = fragment.adapter.getData().get(0);
        assertTrue(first.hasLoadSuccessFromSdk);
        assertEquals(2, fragment.adapter.getItemViewType(0));
        fragment.adapter.getOnItemClickListener().onItemClick(fragment.adapter, fragment.binding.dramas, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTDramaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.id, ((DramaItem) started.getSerializableExtra("drama")).id);
        assertEquals("dramaV5", started.getStringExtra("from"));
    }

    @Test
    public void vipV4TabListsOnlyTheVipDramasAndOpensThePlayer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DramaFragmentVip fragment = new DramaFragmentVip();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "dramaV4Vip").commitNow();
        waitFor(() -> fragment.adapter.getData().size() > 0);

        // the catalogue's VIP dramas
        for (DramaItem item : fragment.adapter.getData()) {
            assertTrue(Arrays.asList("1004", "1008", "1012").contains(item.id));
        }
        fragment.adapter.getOnItemClickListener().onItemClick(fragment.adapter, fragment.binding.dramas, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTDramaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dramaV4Vip", started.getStringExtra("from"));
    }

    @Test
    public void playerRecordsHistoryAndUnlocksALockedEpisodeThroughARewardAd() throws Exception {
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().appId("test").build());
            TTAdSdk.start(null);
            idle();
        }
        DramaItem drama = new DramaItem();
        drama.src = "tt";
        drama.id = "1002";
        drama.title = "drama";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTDramaPlayerActivity.class);
        intent.putExtra("drama", drama);
        intent.putExtra("pos", 2);
        TTDramaPlayerActivity player = Robolectric.buildActivity(TTDramaPlayerActivity.class, intent).setup().get();
        idle();

        // episode 2 is past the free one: nothing plays until the reward ad is watched to its end
        assertEquals(1, DramaHistory.getHistoryPosition("tt", "1002"));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad != null && ad.isShowing());
        ad.dismiss();
        idle();

        assertEquals(2, DramaHistory.getHistoryPosition("tt", "1002"));
        assertEquals(2, player.drama.current);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private TTDramaPlayerActivity openPlayer() {
        DramaItem drama = new DramaItem();
        drama.src = "tt";
        drama.id = "1003";
        drama.title = "drama";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTDramaPlayerActivity.class);
        intent.putExtra("drama", drama);
        intent.putExtra("pos", 1);
        TTDramaPlayerActivity player = open(Robolectric.buildActivity(TTDramaPlayerActivity.class, intent));
        idle();
        return player;
    }

    @Test
    public void theDramaSdkLogsInWithTheAppSoALikeInThePlayerCountsAndStays() throws Exception {
        DramaSdkManager.logout2();
        AtomicReference<UsersServiceBackend.LoginResponse> login = new AtomicReference<>();
        AppServer.loginWithDevice(login::set);
        waitFor(() -> login.get() != null);
        assertTrue(DJXSdk.service().isLogin());

        TextView like = find(openPlayer().getWindow().getDecorView(), "追剧");
        like.performClick();
        assertEquals("已追剧", like.getText().toString());
        // opened again, the player shows the like
        assertNotNull(find(openPlayer().getWindow().getDecorView(), "已追剧"));
    }
}
