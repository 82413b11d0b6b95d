/*
 * Robolectric tests that put each drama tab fragment into a bare FragmentActivity, wait for its
 * adapter to fill from the test server and the drama SDK, and then check its paging, its type
 * filters and the Intent a row click starts. setUp must run before each test: it initialises MMKV
 * and the network clients, sends Retrofit callbacks to the main executor, clears the token and
 * starts the drama and ad SDKs. Async answers only arrive when the paused main looper is drained,
 * so waitFor polls a condition while idling it. The player tests go through openPlayer, and the
 * cached config captured when each test instance is built is put back after the test.
 */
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
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.lxj.xpopup.XPopup;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.drama.dialog.SearchDramaRemoveDialog;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.utils.DramaSdkManager;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import drama.DrawAdPreloader;

/**
 * The default drama tab ("dramaV4") and the "ttdrama" tab over the drama SDK and the server replacement: it lists the catalogue, a click opens the
 * player, the player keeps the watch position, and an episode past the free one unlocks through a reward ad. An episode watched to its end pays
 * and enters the history; the config's banners and draw ads show; a row's close mark sends a "not interested" reason; the catalogue check.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaTabsTest extends ServerTestBase {
    /** The config the tests before this one left, put back after it. */
    private final AppServerBackend.Config configBefore = AppServer.getCachedConfig();

    /**
     * JUnit builds a new instance for each test, so configBefore holds the config as it was just
     * before this test; putting it back keeps a config cached by servedConfigAndLogin from
     * reaching later tests in the same process.
     */
    @After
    public void restoreConfig() {
        AppServer.setCachedConfig(configBefore);
    }

    /**
     * Runs before each test, so each one starts from a freshly initialised store, fresh network
     * clients and a started drama SDK, whatever the previous test left behind.
     */
    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        // on a device Retrofit answers on the main thread, and the tabs touch their views from those answers
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        // a token of another test's server would be refused by this one
        AppServer.setToken("");
        // The start callback is left empty; instead the looper is drained and isStartSuccess is
        // asserted, so a failed SDK start fails here rather than deep inside a tab test.
        DJXSdk.init(context, "dp_sdk_setting.json", null);
        DJXSdk.start((ok, msg, error) -> {
        });
        idle();
        assertTrue(DJXSdk.isStartSuccess());
        // The ad SDK is process-wide and may already be ready from an earlier test, so it is
        // initialised and started only when it is not.
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId("test").build());
            TTAdSdk.start(null);
            idle();
        }
    }

    /**
     * Runs every task already queued on the paused main looper; callbacks posted there by Retrofit
     * or the SDKs only run when this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls done up to 2000 times, draining the main looper and then sleeping 10 ms each round,
     * which gives a condition about 20 s plus the idling time, while background threads make
     * progress during the sleeps. The final assert evaluates done once more, so a timeout fails
     * the test instead of returning quietly.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The served config, and a user logged in by the device login. */
    private static void servedConfigAndLogin() throws Exception {
        // The config is fetched synchronously with execute(), so it is already cached when the
        // device login starts.
        AppServer.setCachedConfig(NetworkClients.getApiRetrofit().create(AppServerBackend.class).getConfig().execute().body());
        AtomicReference<Object> login = new AtomicReference<>();
        AppServer.loginWithDevice(login::set);
        // The login callback can fire before the base login is recorded, so the wait requires both
        // the callback value and hasBaseLogged.
        waitFor(() -> login.get() != null && AppServer.hasBaseLogged());
    }

    /**
     * Reads the user's score from the server and parses it as an int. The IOException is rethrown
     * as an AssertionError so the method can be called inside a BooleanSupplier lambda, which
     * cannot throw checked exceptions.
     */
    private static int coins() {
        try {
            return Integer.parseInt(NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getUserInfo().execute().body().score);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Requests the V4 list with the arguments "", 0, 100 and "", then reports whether any returned
     * item has the given id. The not-interested test polls this until the dismissed drama is gone.
     */
    private static boolean listedByTheServer(String id) {
        try {
            return NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).getDramasV4("", 0, 100, "").execute().body()
                    .all.stream().anyMatch(item -> item.id.equals(id));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts shown under view, one a line. */
    private static String texts(View view) {
        // Depth-first: a TextView's own text, followed by a newline, comes before its children's
        // texts. The output therefore keeps view order, which lets the options check compare the
        // exact string "看过了\n不感兴趣\n".
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Checks that the ttdrama tab lists each drama once across all its pages, filters by type and
     * goes back to the default list, and that a row click starts the TT player.
     */
    @Test
    public void tabListsTheCatalogueOnceAndItsTypesAndOpensThePlayer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TTDramaFragment fragment = new TTDramaFragment();
        // commitNow attaches the fragment synchronously, so its adapters and list exist before the
        // wait; the data itself still arrives through the looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "ttdrama").commitNow();
        waitFor(() -> fragment.dramaAdapter.getData().size() > 0);

        DJXDrama first = fragment.dramaAdapter.getData().get(0);
        assertFalse(first.title.isEmpty());
        assertEquals(first, fragment.dramaAdapter.getItem(0));
        // scrolled to its end: past the server's ids the SDK's pages add only the dramas not listed yet
        while (fragment.dramaAdapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.End) {
            // Each round asks for the next page and waits until the module leaves Loading. The
            // outer loop only stops once the status is End.
            fragment.dramaAdapter.getLoadMoreModule().loadMoreToLoading();
            waitFor(() -> fragment.dramaAdapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
        }
        // Comparing the number of distinct ids with the list size shows that no drama appears
        // twice across all the loaded pages.
        assertEquals(fragment.dramaAdapter.getData().size(), fragment.dramaAdapter.getData().stream().map(drama -> drama.id).distinct().count());

        // a category of the server's types, then its first one, "推荐", back to the server's list
        long second = fragment.dramaAdapter.getData().get(1).id;
        // Clicks type position 2 and then reads that type, and the wait requires every row to
        // carry it. A list still holding the previous rows fails the allMatch, so the wait lasts
        // until the new category has replaced them.
        fragment.typeAdapter.getOnItemClickListener().onItemClick(fragment.typeAdapter, fragment.dramaList, 2);
        String type = fragment.typeAdapter.getItem(2);
        waitFor(() -> !fragment.dramaAdapter.getData().isEmpty()
                && fragment.dramaAdapter.getData().stream().allMatch(drama -> type.equals(drama.type)));
        fragment.typeAdapter.getOnItemClickListener().onItemClick(fragment.typeAdapter, fragment.dramaList, 0);
        // Clicking position 0 counts as reloaded once the second row's id again equals the one
        // remembered before switching; after that the first row must match too.
        waitFor(() -> fragment.dramaAdapter.getData().size() > 1 && fragment.dramaAdapter.getData().get(1).id == second);
        assertEquals(first.id, fragment.dramaAdapter.getData().get(0).id);

        fragment.dramaAdapter.getOnItemClickListener().onItemClick(fragment.dramaAdapter, fragment.dramaList, 0);
        // getNextStartedActivity returns the Intent that the click started. The extra's DramaItem
        // keeps its id as a String, so the SDK's long id is compared as text, for example 1001 as
        // "1001".
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTDramaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("" + first.id, ((DramaItem) started.getSerializableExtra("drama")).id);
    }

    /**
     * Checks that the dramaV4 tab shows at most PAGE_SIZE SDK-filled "tt" rows first, that a
     * further page grows the list, and that a row click starts the TT player.
     */
    @Test
    public void defaultTabListsTheServersDramasFilledByTheSdkAndOpensThePlayer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DramaFragmentV4 fragment = new DramaFragmentV4();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "dramaV4").commitNow();
        waitFor(() -> fragment.adapter.getData().size() > 0);

        // the first page holds the catalogue's SDK dramas, each filled by the SDK (the server gives covers only to its own)
        assertTrue(fragment.adapter.getData().size() <= DramaFragmentV4.PAGE_SIZE);
        for (DramaItem item : fragment.adapter.getData()) {
            assertEquals("tt", item.src);
            assertTrue(item.hasLoadSuccessFromSdk);
        }
        // its status as the other tabs show it
        DramaItem shown = fragment.adapter.getData().get(0);
        // status 0 gives "已完结共N集" and any other status gives "更新至N集"; for example, status 1 with
        // 30 episodes must read "更新至30集".
        assertEquals((shown.status == 0 ? "已完结共" : "更新至") + shown.totalOfEpisodes + "集", shown.statusDesc);
        int firstPage = fragment.adapter.getData().size();
        // The wait watches the loading flag rather than the size, so the growth and the offset
        // past PAGE_SIZE are only checked after the second page has settled.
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

    /**
     * Checks that the dramaV3 tab starts with the three VIP dramas, adds an SDK page without
     * repeating them, and then switches category by setting the fields directly.
     */
    @Test
    public void vipTabListsTheVipDramasThenPagesTheSdkAndItsTypesAndOpensThePlayer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DramaFragmentV3 fragment = new DramaFragmentV3();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "dramaV3").commitNow();
        // Both dramasRes and adapter data are needed: the later type switch reads dramasRes.types.
        waitFor(() -> fragment.dramasRes != null && fragment.dramaAdapter.getData().size() > 0);

        // the server's first type, "推荐", shows the server's VIP dramas, then pages through the SDK's whole catalogue, six a page
        assertEquals("推荐", fragment.currentType);
        List<String> vip = Arrays.asList("1004", "1008", "1012");
        assertTrue(fragment.dramaAdapter.getData().stream().allMatch(item -> vip.contains(item.id)));
        assertEquals(3, fragment.dramaAdapter.getData().size());
        fragment.dramaAdapter.getLoadMoreModule().loadMoreToLoading();
        // The page counter is the signal that the load-more finished; the row count is checked
        // only after it reaches 2.
        waitFor(() -> fragment.page == 2);
        // the SDK's first page starts with the three VIP dramas, which are not listed twice
        assertEquals(3 + 3, fragment.dramaAdapter.getData().size());
        // another type: that category of the SDK's catalogue
        fragment.currentType = fragment.dramasRes.types.get(1);
        // The type and both flags are set on the fragment directly, and the switch then happens on
        // the next load-more; the wait requires every row to carry the new type.
        fragment.needRefresh = true;
        fragment.needReload = false;
        fragment.dramaAdapter.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> !fragment.dramaAdapter.getData().isEmpty()
                && fragment.dramaAdapter.getData().stream().allMatch(item -> fragment.currentType.equals(item.type)));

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
        // An extra drain after the data arrives lets the work posted while the first rows bind run
        // before the row's fill flag and view type are read.
        idle();

        DramaItem first = fragment.adapter.getData().get(0);
        assertTrue(first.hasLoadSuccessFromSdk);
        // The first row must use item view type 2.
        assertEquals(2, fragment.adapter.getItemViewType(0));
        fragment.adapter.getOnItemClickListener().onItemClick(fragment.adapter, fragment.binding.dramas, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTDramaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.id, ((DramaItem) started.getSerializableExtra("drama")).id);
        // The "from" extra carries the tab's tag, which is the same tag the fragment was added
        // with.
        assertEquals("dramaV5", started.getStringExtra("from"));
    }

    @Test
    public void vipV4TabListsOnlyTheVipDramasAndOpensThePlayer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DramaFragmentVip fragment = new DramaFragmentVip();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "dramaV4Vip").commitNow();
        // Every row must be one of the three VIP ids; the check does not require all three to be
        // present.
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
        // The player opens on episode 2, and the history stays at 1 while the reward ad dialog is
        // showing.
        TTDramaPlayerActivity player = openPlayer("1002", 2);

        // episode 2 is past the free one: nothing plays until the reward ad is watched to its end
        assertEquals(1, DramaHistory.getHistoryPosition("tt", "1002"));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad != null && ad.isShowing());
        // Dismissing the ad dialog and draining the looper is what moves both the history position
        // and drama.current to 2.
        ad.dismiss();
        idle();

        assertEquals(2, DramaHistory.getHistoryPosition("tt", "1002"));
        assertEquals(2, player.drama.current);
    }

    @Test
    public void ttPlayerPaysAnEpisodeWatchedToItsEndListsItInTheHistoryAndShowsItsBannerAndADrawAd() throws Exception {
        // Needs the served config for the banner and draw ad, and a logged-in user so coins can be
        // read.
        servedConfigAndLogin();
        // Baseline score; the payment is checked as a rise of exactly 10 over it.
        int coins = coins();
        // a preload cut short by an earlier test would leave the process-wide draw-ad cache loading
        DrawAdPreloader.instance = null;
        View screen = openPlayer("1005", 1).getWindow().getDecorView();
        assertTrue(texts(screen).contains("banner-drama-player"));

        // episode 1 (20 s in the stand-in) plays to its end; the config's draw ad (pager position 1) comes before episode 2
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        assertTrue(texts(screen).contains("draw-drama"));
        // The payment reaches the server asynchronously, so the balance is polled.
        waitFor(() -> coins() == coins + 10);

        // the history (更多) lists it at the next episode, as the drama tab's history row does
        FragmentActivity activity = open(Robolectric.buildActivity(FragmentActivity.class));
        DramaHistoryFragment history = new DramaHistoryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        waitFor(() -> history.adapter.getData().size() > 0);
        assertEquals("1005", history.adapter.getItem(0).id);
        // Drains once more so the first row is bound before its text is searched.
        idle();
        assertTrue(texts(history.getView()).contains("观看到第2集"));
    }

    /**
     * Checks that the list banner reloads at the shortened interval and that choosing the second
     * close option removes the row at once and, after a while, from the server's list.
     */
    @Test
    public void dramaTabShowsARefreshingBannerAndItsCloseMarkSendsANotInterestedReason() throws Exception {
        servedConfigAndLogin();
        // a reload every second rather than the served 30
        AppServer.getConfig(RuntimeEnvironment.getApplication()).commonBannerInterval = 1;
        FragmentActivity activity = open(Robolectric.buildActivity(FragmentActivity.class));
        DramaFragmentV4 fragment = new DramaFragmentV4();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "dramaV4").commitNow();
        // Both the rows and the banner's expressAd are awaited, because the banner text check
        // needs the ad already loaded.
        waitFor(() -> fragment.adapter.getData().size() > 0 && fragment.binding.banner.expressAd != null);
        assertTrue(texts(fragment.binding.banner).contains("banner-drama-list"));
        // The session value is captured now, and waiting until it differs shows that at least one
        // reload happened with the 1 s interval.
        String session = fragment.binding.banner.session;
        waitFor(() -> !session.equals(fragment.binding.banner.session));

        DramaItem first = fragment.adapter.getItem(0);
        // Drains queued work so row 0's views exist before getViewByPosition looks up the close
        // mark.
        idle();
        fragment.adapter.getViewByPosition(0, R.id.tv_item_close_2).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView options = popup.findViewById(R.id.rcv);
        // The popup's RecyclerView binds its options through the looper, so it is drained before
        // their texts are read.
        idle();
        assertEquals("看过了\n不感兴趣\n", texts(options));
        // Child 1 is "不感兴趣" by the order just asserted. The popup must close and the row must
        // leave the adapter at once, while the server side is polled afterwards.
        options.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertFalse(fragment.adapter.getData().contains(first));
        // the server leaves it out of the list from now on
        waitFor(() -> !listedByTheServer(first.id));
    }

    /**
     * Checks that the catalogue check reports only the ids it does not find, and that the CSV
     * gives each header column a value, even for a record with one field set.
     */
    @Test
    public void catalogueCheckListsOnlyTheMissingIdsAndTheCsvFillsEveryColumn() {
        FragmentActivity activity = open(Robolectric.buildActivity(FragmentActivity.class));
        SearchDramaRemoveDialog dialog = new SearchDramaRemoveDialog(activity);
        new XPopup.Builder(activity).asCustom(dialog).show();
        dialog.binding.input.setText("1001,1002,9999");
        dialog.binding.search.performClick();
        idle();
        // Of 1001, 1002 and 9999, only 9999 must be reported.
        assertEquals("下架的id集合：\n[9999]", dialog.binding.result.getText().toString());

        DramaListManager.DramaRecord record = new DramaListManager.DramaRecord();
        record.introduce = "简介";
        String[] lines = DramaListManager.toCsv(Arrays.asList(record)).split("\n");
        // A split limit of -1 keeps trailing empty fields, so a record with only introduce set
        // still yields one field per header column; the introduce value is then found by its
        // header's index.
        String[] header = lines[0].split(",", -1);
        assertEquals(header.length, lines[1].split(",", -1).length);
        assertEquals("简介", lines[1].split(",", -1)[Arrays.asList(header).indexOf("introduce")]);
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; contentEquals
     * compares against any CharSequence. It returns null when nothing matches.
     */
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

    /** The TT player on a drama of the SDK's catalogue, from episode pos. */
    private TTDramaPlayerActivity openPlayer(String id, int pos) {
        DramaItem drama = new DramaItem();
        drama.src = "tt";
        drama.id = id;
        drama.title = "drama";
        // The drama goes in as a Serializable extra and pos as the starting episode; the idle
        // after opening runs the work the player posted while starting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTDramaPlayerActivity.class);
        intent.putExtra("drama", drama);
        intent.putExtra("pos", pos);
        TTDramaPlayerActivity player = open(Robolectric.buildActivity(TTDramaPlayerActivity.class, intent));
        idle();
        return player;
    }

    /**
     * Checks that the device login also logs in the drama SDK, and that a like set in the player
     * is shown again when the player is reopened.
     */
    @Test
    public void theDramaSdkLogsInWithTheAppSoALikeInThePlayerCountsAndStays() throws Exception {
        // Logs the drama SDK out first, so the login asserted below must come from the device
        // login.
        DramaSdkManager.logout2();
        AtomicReference<UsersServiceBackend.LoginResponse> login = new AtomicReference<>();
        AppServer.loginWithDevice(login::set);
        waitFor(() -> login.get() != null);
        assertTrue(DJXSdk.service().isLogin());

        // The button is found by its text "追剧"; after the click the same view must read "已追剧".
        TextView like = find(openPlayer("1003", 1).getWindow().getDecorView(), "追剧");
        like.performClick();
        assertEquals("已追剧", like.getText().toString());
        // opened again, the player shows the like
        assertNotNull(find(openPlayer("1003", 1).getWindow().getDecorView(), "已追剧"));
    }
}
