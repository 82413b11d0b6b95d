/*
 * Tests the novel tab against an in-process server started once for the whole class. The ad SDK
 * and the novel SDK are started in setUp, and MMKV holds the story config and the unlocked
 * chapters. The tests cover: list items matched to NovSdk stories; chapter locks worked out from
 * unlockStartPosition and unlockInterval; a locked chapter unlocked by dismissing the reward-ad
 * dialog, with that unlock still in place in a new reader; reading to a chapter's end changing the
 * server balance; and StoryAdLoader's line and page ad queues, including views detached before
 * their ads arrive. NovelStoryReader.instance and StoryAdLoader.instance are reset so each test
 * builds them afresh.
 */
package com.obbevel.mygold.story;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.nov.api.NovSdk;
import com.bytedance.sdk.nov.api.model.NovPage;
import com.bytedance.sdk.nov.api.model.NovStory;
import com.bytedance.sdk.nov.api.params.NovReaderConfig;
import com.bytedance.sdk.nov.core.reader.NovReaderActivity;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * The novel tab's list filled from the novel SDK, the reader opened by story id with its chapter locks from the
 * served story config, a locked chapter unlocked by a reward ad, and the reader's line and page ads.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelStoryReaderTest {
    /**
     * One server is shared by all tests in the class and stopped only in stopServer.
     */
    private static ApiServer server;
    private static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        baseUrl = "http://127.0.0.1:" + server.start(0) + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The base URL is set again before NetworkClients.init in every test, because one test
        // points it at a port with no server.
        System.setProperty("api.baseUrl", baseUrl);
        NetworkClients.init(RuntimeEnvironment.getApplication());
        // Clearing the singleton makes getInstance build a new reader, with a fresh
        // chapterLockMap, for this test.
        NovelStoryReader.instance = null;
        // The ad SDK is set up only when not yet ready. Idling the main looper lets its start run
        // to completion.
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().appId("test").build());
            TTAdSdk.start(null);
            shadowOf(getMainLooper()).idle();
        }
        NovSdkInitializer.init("test");
        waitFor(() -> NovSdk.INSTANCE.isStartSuccess());
        // the SDK started in an earlier test keeps that test's application; each test is a new process here
        NovSdk.init(RuntimeEnvironment.getApplication(), "dp_sdk_setting.json", null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This tries at most 2000 rounds, each running due main-looper tasks and sleeping 10 ms,
        // then asserts so that a timeout fails the test. Unlike PageTestHost.waitFor, it does not
        // move the looper's clock forward.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The model is written under key_story_config in multi-process MMKV, where the reader looks
     * for its lock settings.
     */
    private static StoryConfigModel config(int start, int interval) {
        StoryConfigModel model = new StoryConfigModel();
        model.unlockStartPosition = start;
        model.unlockInterval = interval;
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode("key_story_config", model);
        return model;
    }

    /**
     * A story with id 77 and totalChapters chapter entries is passed to the config's
     * readerListener.onEnter, as the SDK would on opening it. That call fills the reader
     * instance's chapterLockMap. The config is returned so its lockerInterceptor can be queried.
     */
    private static NovReaderConfig enter(int totalChapters) throws Exception {
        NovReaderConfig config = NovelStoryReader.getInstance().buildReaderConfig("test");
        JSONObject o = new JSONObject().put("id", 77).put("title", "t");
        for (int i = 0; i < totalChapters; i++) {
            o.append("chapters", "line");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("storyInfo", new NovStory(o, "", 0));
        config.readerListener.onEnter(map);
        return config;
    }

    @Test
    public void storyListItemsAreFilledFromTheNovelSdkPageByPage() throws Exception {
        ReadTimerBackend api = NetworkClients.getApiRetrofit().create(ReadTimerBackend.class);
        // The server's list is read in pages of 4: six stories in all, so 4 and then 2.
        List<DramaItem> first = api.getStoryList("storyHome", 0, 4, "").execute().body().all;
        List<DramaItem> rest = api.getStoryList("storyHome", 4, 4, "").execute().body().all;
        assertEquals(4, first.size());
        assertEquals(2, rest.size());
        // The id 999999 is added to check that refreshStories drops stories the SDK cannot
        // resolve. The one-element array lets the callback lambda record completion.
        DramaItem unknown = new DramaItem();
        unknown.id = "999999";
        first.add(unknown);
        boolean[] done = {false};
        StoryUtil.refreshStories(first, () -> done[0] = true);
        waitFor(() -> done[0]);
        // a story the SDK does not know leaves the list; the others carry the SDK's story for the reader
        assertEquals(4, first.size());
        for (DramaItem item : first) {
            assertNotNull(item.novStory);
            assertEquals(item.id, "" + item.novStory.getId());
            assertEquals(item.novStory.getTitle(), item.title);
        }
    }

    @Test
    public void chaptersLockFromTheStartPositionEveryIntervalOnTheirFirstPage() throws Exception {
        // no server: the reader keeps the stored story config
        System.setProperty("api.baseUrl", "http://127.0.0.1:9/");
        // Re-initialising makes the client use the unreachable base URL set just above.
        NetworkClients.init(RuntimeEnvironment.getApplication());
        config(3, 2);
        NovReaderConfig reader = enter(10);
        // Start 3 and interval 2 lock one chapter and then skip two, so the step is 3. That gives
        // 3, 6 and 9; 12 exceeds the 10 chapters. Every entry starts locked (false).
        assertEquals("{3=false, 6=false, 9=false}", NovelStoryReader.getInstance().chapterLockMap.toString());
        // Only the first page (index 0) of a locked chapter is intercepted. Later pages and
        // unlocked chapters pass through.
        assertTrue(reader.lockerInterceptor.onInterceptPage(new NovPage("6", 0)));
        assertFalse(reader.lockerInterceptor.onInterceptPage(new NovPage("6", 1)));
        assertFalse(reader.lockerInterceptor.onInterceptPage(new NovPage("7", 0)));

        // no start position: from the first chapter; no interval: every chapter
        config(0, 0);
        enter(3);
        // An interval of 0 gives a step of 1 starting from chapter 1, so 1, 2 and 3 are all
        // locked.
        assertEquals("{1=false, 2=false, 3=false}", NovelStoryReader.getInstance().chapterLockMap.toString());
    }

    private static TextView find(View view, String text) {
        // Searches depth-first and returns the first shown TextView whose text matches exactly, in
        // child order, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String title(Activity reader) {
        // Reaches the title through fixed child positions in the reader's layout, so it depends on
        // how that layout nests its top bar.
        ViewGroup root = (ViewGroup) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup top = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        return ((TextView) top.getChildAt(0)).getText().toString();
    }

    private static NovReaderActivity openStory(String id) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // openStoryById starts the reader through the application. Its intent is peeked until
        // present, then taken once and used to build the reader activity.
        StoryUtil.openStoryById(host, id, "test");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the story config asked for when the reader was built is stored by the time the reader shows
        waitFor(() -> MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).decodeParcelable("key_story_config", StoryConfigModel.class) != null);
        return Robolectric.buildActivity(NovReaderActivity.class, started).setup().get();
    }

    @Test
    public void lockedChapterUnlocksAfterTheRewardAdAndStaysUnlocked() throws Exception {
        // the served config, which arrives after the first reader is built: from chapter 3, every third chapter
        NovReaderActivity reader = openStory("2001");
        // The reader layout carries the reward cover view that the unlock flow uses.
        assertNotNull(reader.findViewById(R.id.reward_main_cover_view));
        // Pages forward with 下一页, at most 40 times, until the title reaches chapter 3.
        for (int i = 0; i < 40 && !title(reader).contains("第3章"); i++) {
            find(reader.getWindow().getDecorView(), "下一页").performClick();
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(title(reader), title(reader).startsWith("夜读笔记 第3章 1/"));
        TextView unlock = reader.findViewById(R.id.novel_unlock_button);
        assertTrue(unlock.isShown());
        assertNotNull(find(reader.getWindow().getDecorView(), "本章需解锁\n从第3章起每隔2章解锁一章"));
        // the page stays until unlocked
        find(reader.getWindow().getDecorView(), "下一页").performClick();
        assertTrue(title(reader).startsWith("夜读笔记 第3章 1/"));

        // The unlock button opens the reward ad as a dialog, and dismissing it unlocks the
        // chapter. The button then disappears, and MMKV stores story 2001 mapped to chapter "3".
        unlock.performClick();
        shadowOf(getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        ad.dismiss();
        shadowOf(getMainLooper()).idle();
        assertEquals(null, reader.findViewById(R.id.novel_unlock_button));
        assertEquals("{\"2001\":[\"3\"]}", MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).decodeString("novel_has_unlock", ""));
        reader.finish();

        // a new reader (and a new process) still has chapter 3 open and chapter 6 locked
        NovelStoryReader.instance = null;
        reader = openStory("2001");
        // Only chapters 3 and 6 appear with the step of 3, so this story has six to eight
        // chapters. Chapter 3 is read back as unlocked.
        assertEquals("{3=true, 6=false}", NovelStoryReader.getInstance().chapterLockMap.toString());
        assertTrue(title(reader), title(reader).startsWith("夜读笔记 第3章 1/"));
        assertEquals(null, reader.findViewById(R.id.novel_unlock_button));
    }

    @Test
    public void readingAnOpenChapterToItsLastPageEarnsTheStoryReward() throws Exception {
        AtomicReference<Object> login = new AtomicReference<>();
        // A device login gives the read reward an account. The wait also covers AppServer
        // recording the login.
        AppServer.loginWithDevice(login::set);
        waitFor(() -> login.get() != null && AppServer.hasBaseLogged());
        ReadTimerBackend api = NetworkClients.getApiRetrofit().create(ReadTimerBackend.class);
        String before = api.getVideoHomeInfo().execute().body().balance;
        // Clearing the SDK's history makes the reader open at chapter 1, whatever earlier tests
        // read.
        NovSdk.SERVICE.history.clear();
        NovReaderActivity reader = openStory("2001");
        assertTrue(title(reader), title(reader).startsWith("夜读笔记 第1章 1/2"));
        // chapter 1 is not one of the locked chapters; its last page reports it read
        find(reader.getWindow().getDecorView(), "下一页").performClick();
        assertTrue(title(reader), title(reader).startsWith("夜读笔记 第1章 2/2"));
        // The balance is polled until it differs from the value read before. A failed request
        // counts as not yet changed.
        waitFor(() -> {
            try {
                return !before.equals(api.getVideoHomeInfo().execute().body().balance);
            } catch (Exception e) {
                return false;
            }
        });
        reader.finish();
    }

    /** The line and page ad codes, with one ad kept queued of each. */
    private static void serveStoryAdCodes() {
        // The codes are supplied as the cached config, so StoryAdLoader uses them without asking
        // the server. With storyAdCacheNum 1, one ad of each kind is kept queued.
        AppServerBackend.Config config = new AppServerBackend.Config();
        config.storyInsertAdCode = "feed-story";
        config.storyMiddlePageCode = "feed-story-page";
        config.storyAdCacheNum = 1;
        AppServer.setCachedConfig(config);
    }

    @Test
    public void lineAndPageAdsLoadFromTheirOwnCodesAndRefillTheirQueues() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        serveStoryAdCodes();
        try {
            StoryAdLoader loader = new StoryAdLoader();
            List<TTFeedAd> shown = new ArrayList<>();
            // nothing cached: two load, one shows, one waits
            loader.getLineAd("", shown::add);
            shadowOf(getMainLooper()).idle();
            assertEquals(1, shown.size());
            // The shown ad's slot id shows which code it was loaded from.
            assertEquals("feed-story", shown.get(0).getMediationManager().getBestEcpm().getSlotId());
            assertEquals(1, loader.lineAds.size());
            loader.getMiddlePageAd("", shown::add);
            shadowOf(getMainLooper()).idle();
            assertEquals("feed-story-page", shown.get(1).getMediationManager().getBestEcpm().getSlotId());
            assertEquals(1, loader.middlePageAds.size());
            // the waiting one shows at once and the queue is filled again
            TTFeedAd queued = loader.lineAds.peek();
            loader.getLineAd("", shown::add);
            assertEquals(queued, shown.get(2));
            shadowOf(getMainLooper()).idle();
            assertEquals(1, loader.lineAds.size());
            assertEquals(3, shown.size());
        } finally {
            // Clearing the cached config keeps these ad codes out of later tests.
            AppServer.setCachedConfig(null);
        }
    }

    @Test
    public void pageAndLineAdsLeftBeforeTheirAdsLoadOrRenderAreDestroyedWithoutACrash() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        serveStoryAdCodes();
        try {
            // The views take their ads from this fresh singleton.
            StoryAdLoader.instance = new StoryAdLoader();
            ViewGroup root = activity.findViewById(android.R.id.content);
            MiddlePageAdView page = new MiddlePageAdView(activity);
            NovLineView line = new NovLineView(activity);
            // left before the load answers: the late ads are not kept on the detached views
            root.addView(page);
            root.addView(line);
            root.removeView(page);
            root.removeView(line);
            shadowOf(getMainLooper()).idle();
            // Both views were detached when the loads answered, so the page has no feedAd and the
            // line view's container has no children.
            assertNull(page.feedAd);
            assertEquals(0, ((ViewGroup) line.getChildAt(0)).getChildCount());
            // queued ads come at once and render later: the views are left before that
            assertEquals(1, StoryAdLoader.instance.middlePageAds.size());
            assertEquals(1, StoryAdLoader.instance.lineAds.size());
            root.addView(page);
            root.addView(line);
            // On re-attach the queued ads are taken at once, so page.feedAd is set and the line
            // queue is empty.
            assertNotNull(page.feedAd);
            assertTrue(StoryAdLoader.instance.lineAds.isEmpty());
            root.removeView(page);
            root.removeView(line);
            // Detached before rendering: running the looper performs the late render steps, and
            // page.feedAd is null afterwards.
            shadowOf(getMainLooper()).idle();
            assertNull(page.feedAd);
        } finally {
            AppServer.setCachedConfig(null);
            // Resetting the singleton keeps this loader and its queues out of later tests.
            StoryAdLoader.instance = null;
        }
    }
}
