/*
 * Builds and holds, as one shared instance, the configuration handed to the novel reader SDK,
 * plugging in ad views, a chapter locker, a menu dialog and listeners for reading and unlock
 * events. Lock state flows from a server config cached in MMKV and a persisted per-story set of
 * unlocked chapters into chapterLockMap, which onEnter fills, the locker interceptor and
 * onChapterSelected read, and onUnlockEnd updates and saves back. Page selections drive a small
 * state machine over currentChapterId and lastPageIndex that shows or hides the lock and the
 * reward cover in the reader activity. buildReaderConfig must run before a reader opens, since it
 * loads the unlock records and records the referring scene sent with server requests.
 */
package com.obbevel.mygold.story;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.nov.api.NovRewardAdResult;
import com.bytedance.sdk.nov.api.iface.INovBannerAdProvider;
import com.bytedance.sdk.nov.api.iface.INovLockerInterceptor;
import com.bytedance.sdk.nov.api.iface.INovMiddleLineAdProvider;
import com.bytedance.sdk.nov.api.iface.INovMiddlePageAdProvider;
import com.bytedance.sdk.nov.api.iface.INovReaderListener;
import com.bytedance.sdk.nov.api.iface.INovUnlockListener;
import com.bytedance.sdk.nov.api.model.NovPage;
import com.bytedance.sdk.nov.api.model.NovStory;
import com.bytedance.sdk.nov.api.params.NovReaderConfig;
import com.bytedance.sdk.nov.api.widget.AbsNovBannerView;
import com.bytedance.sdk.nov.api.widget.AbsNovLineView;
import com.bytedance.sdk.nov.api.widget.AbsNovLockerView;
import com.bytedance.sdk.nov.api.widget.AbsNovMenuDialogView;
import com.bytedance.sdk.nov.api.widget.AbsNovPageView;
import com.bytedance.sdk.nov.core.reader.NovReaderActivity;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.RewardMainCoverView;
import com.obbevel.mygold.ad.AdHelper;
import com.obbevel.mygold.ad.AdProvider;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.service.TasksServiceBackend;
import com.obbevel.mygold.utils.ActivityStack;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.EventBusHelper;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Reportable;
import com.obbevel.mygold.utils.ToastUtils;
import com.tencent.mmkv.MMKV;

import concurrent.MainThreadHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses report from Reportable for every reader and unlock event, always under the "story_Detail"
 * category.
 */
public class NovelStoryReader implements Reportable {
    /**
     * Maps a story id (decimal string) to the chapter ids unlocked in it; stays null until loaded
     * from storage or created by the first unlock.
     */
    public HashMap<String, HashSet<String>> unlockedRecords;
    /**
     * Chapter id to unlocked flag, inserted in ascending chapter order, so the first false entry
     * is the earliest chapter still locked.
     */
    public LinkedHashMap<String, Boolean> chapterLockMap = new LinkedHashMap<>();
    /**
     * Counts page selections since onEnter reset it to 0; tryUnlockDrama acts only once it reaches
     * 2.
     */
    public int pageCounter = 0;
    /**
     * Together with currentChapterId, -1 means no page has been seen yet since onEnter.
     */
    public int lastPageIndex = -1;
    public int currentChapterId = -1;
    /**
     * Set by onEnter so the first page selection after entering skips refreshRewardCover.
     */
    public boolean enteringStory = false;
    /**
     * Filled from the reward ad's onError string and consumed once by the next unlock request,
     * after which it is reset to "".
     */
    public String adId;
    /**
     * Besides showing text, a non-null toast marks that a reward ad flow is in progress;
     * onShowCustomAd checks it.
     */
    public Toast toast;
    public String readerRefer;
    public NovBannerView bannerView;
    public NovelLockView lockerView;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public volatile static NovelStoryReader instance;
    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * from both creating one.
     */
    public static NovelStoryReader getInstance() {
        if (instance == null) {
            synchronized (NovelStoryReader.class) {
                if (instance == null) {
                    instance = new NovelStoryReader();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the records only while unlockedRecords is null; if nothing was saved it stays null, so
     * each later call reads storage and requests the story config again.
     */
    private void loadUnlockedRecords() {
        if (unlockedRecords != null) return;
        MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        String unlocksJson = kv.decodeString("novel_has_unlock", "");
        if (!TextUtils.isEmpty(unlocksJson)) {
            Type type = new TypeToken<HashMap<String, HashSet<String>>>(){}.getType();
            unlockedRecords = new Gson().fromJson(unlocksJson, type);
        }
        // Refreshes the cached story config in the background; the reply is only stored, so
        // loadStoryConfig sees it on a later call.
        requestStoryConfig();
    }

    /**
     * Called once per reader opening with the referring scene; every listener below shares this
     * instance's fields, so only one open reader is tracked at a time.
     */
    public NovReaderConfig buildReaderConfig(String scene) {
        loadUnlockedRecords();
        // Clears any leftover toast so onShowCustomAd starts a fresh ad flow instead of treating
        // it as one in progress.
        if (toast != null) toast.cancel();
        toast = null;
        readerRefer = scene;
        NovReaderConfig config = new NovReaderConfig();
        // Custom reward mode makes the SDK call onShowCustomAd and wait for the callback rather
        // than showing its own ad.
        config.setRewardAdMode(NovReaderConfig.NovRewardAdMode.MODE_CUSTOM);
        config.setReaderListener(new INovReaderListener() {
            @Override
            public boolean isDelegateBackPressed() {
                return false;
            }

            @Override
            public void onBackPressed(@NonNull Activity activity, @NonNull NovStory novStory, @NonNull INovBackCallback iNovBackCallback) {
                activity.finish();
                report("story_Detail", "onBackPressed", null);
            }

            @Override
            public void onBookEnd(@NonNull Map<String, ?> map) {
                // Warms up an ad on book end so the next reward ad can show sooner.
                AdHelper.preloadAd(getCurrentActivity());
                if (map != null) {
                    report("story_Detail", "onBookEnd", reportParamsOf(map));
                }
            }

            @Nullable
            @Override
            public Pair<Boolean, String> onChapterSelected(@NonNull Map<String, ?> map) {
                if (map.containsKey("chapterId")) {
                    String chapterId = (String) map.get("chapterId");
                    if (chapterLockMap == null || !chapterLockMap.containsKey(chapterId)) {
                        return null;
                    }
                    // Unboxing is safe here because the map only ever holds true or false values.
                    boolean isUnLock = chapterLockMap.get(chapterId);
                    Pair<Boolean, String> result;
                    AppLog.info("xxq", "onChapterSelected: isUnLock = " + isUnLock);
                    String jumpChapterId = "";
                    for (Map.Entry<String, Boolean> entry : chapterLockMap.entrySet()) {
                        if (!entry.getValue()) {
                            jumpChapterId = entry.getKey();
                            break;
                        }
                    }
                    if (isUnLock) {
                        result = new Pair<>(true, jumpChapterId);
                    } else {
                        result = new Pair<>(false, jumpChapterId);
                    }

                    report("story_Detail", "onChapterSelected", ImmutableMap.of(
                            "isJump", result.getFirst() + "",
                            "jumpChapterId", jumpChapterId
                    ));
                    return result;
                } else {
                    return null;
                }
            }

            @Override
            public void onEnter(@NonNull Map<String, ?> map) {
                // Subscribes to reader activity events for banner countdown control; onExit
                // unregisters, so enter and exit must stay paired.
                EventBusHelper.register(NovelStoryReader.this);
                requestStoryConfig();
                AppLog.info("xxq", "onEnter: ");
                // Lock state is per story, so it is reset here before being rebuilt from the
                // config below.
                if (chapterLockMap != null) {
                    chapterLockMap.clear();
                } else {
                    chapterLockMap = new LinkedHashMap<>();
                }
                pageCounter = 0;
                lastPageIndex = -1;
                enteringStory = true;
                currentChapterId = -1;
                report("story_Detail", "onEnter", reportParamsOf(map));

                try {
                    if (map != null && map.containsKey("storyInfo")) {
                        NovStory novStory = (NovStory) map.get("storyInfo");
                        StoryConfigModel storyConfig = loadStoryConfig();
                        if (lockerView != null) {
                            lockerView.setLockConfig(storyConfig);
                        }
                        // Chapters are numbered from 1, so a start of 0 or below is raised to 1.
                        int start = storyConfig.unlockStartPosition;
                        if (start <= 0) {
                            start = 1;
                        }
                        HashSet<String> set = null;
                        // Returning here leaves chapterLockMap empty, so no chapter of this story
                        // is gated.
                        if (novStory == null) return;
                        if (unlockedRecords != null && unlockedRecords.containsKey(""+novStory.getId())) {
                            set = unlockedRecords.get(""+novStory.getId());
                        }
                        // With start 1, interval 2 and 10 chapters the loop gates 1, 4, 7 and 10;
                        // interval 0 gates every chapter from start. Keys are decimal strings to
                        // match NovPage chapter ids.
                        int interval = storyConfig.unlockInterval;
                        // 从起始章节开始，每隔 interval 章标记一个需要解锁的章节
                        for (int i = start; i <= novStory.getTotal(); i = i + interval + 1) {
                            if (set == null) {
                                chapterLockMap.put(i + "", false);
                            } else {
                                // A chapter found in the saved set for this story is stored as
                                // unlocked, so it is not gated again.
                                chapterLockMap.put(i + "", set.contains(i + ""));
                            }
                        }

                        AppLog.info("xxq", "onEnter: ");
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onExit(@NonNull Map<String, ?> map) {
                // Releases the lock and banner views and drops the references, so the next reader
                // gets fresh views from the providers.
                EventBusHelper.unregister(NovelStoryReader.this);
                report("story_Detail", "onExit", reportParamsOf(map));
                if (lockerView != null) {
                    lockerView.hideLock();
                    lockerView = null;
                }
                if (bannerView != null) {
                    bannerView.release();
                    bannerView = null;
                }
            }

            @Override
            public void onPageSelected(@NonNull Map<String, ?> map) {
                // Every page turn except the first after entering refreshes the reward cover's
                // info.
                if (!enteringStory) {
                    refreshRewardCover();
                } else {
                    enteringStory = false;
                }
                pageCounter++;
                AppLog.info("xxq", "onPageSelected: " + map.toString());
                try {
                    if (chapterLockMap != null && map.containsKey("pageInfo")) {
                        NovStory novStory = null;
                        if (map.containsKey("storyInfo")) {
                            novStory = (NovStory) map.get("storyInfo");
                        }
                        NovPage novPage = (NovPage) map.get("pageInfo");
                        if (novPage != null) {
                            try {
                                int pageIndex = novPage.getPageIndex();
                                // Chapter ids are compared as integers; a non-numeric id throws
                                // and the catch below skips the state update for this page, while
                                // the last-page check still runs.
                                int newChapterId = Integer.parseInt(novPage.getChapterId());
                                // Moving to a higher chapter number counts as a forward chapter
                                // change; the lock shows only when that chapter is gated and still
                                // locked and this is its first page.
                                if (currentChapterId < newChapterId) {
                                    // 新的章节：该章节未解锁且位于第一页时显示解锁按钮
                                    if (Boolean.FALSE.equals(chapterLockMap.get(newChapterId + "")) && pageIndex == 0) {
                                        AppLog.info("xxq", "onPageSelected: 需要显示解锁");
                                        if (lockerView != null) {
                                            AppServerBackend.Config config = AppServer.getConfig(Application.get());
                                            // Style 1 shows the reward cover together with the
                                            // lock; style 0 instead shows it when the reward ad
                                            // reports an error.
                                            if (config.rewardViewStyle == 1) {
                                                setRewardCoverVisible(true);
                                            }
                                            lockerView.showLock();
                                        }
                                    }
                                } else if (currentChapterId == newChapterId) {
                                    // 同一章节内滑动：
                                    //       当 last page index < 新的 page index 时候，代表正向滑动
                                    //       当 last page index = 新的 page index 时候，代表没有移动
                                    //       当 last page index > 新的 page index 时候，代表反向滑动（需要隐藏解锁按钮）
                                    if (lastPageIndex < pageIndex) {
                                        // lastPageIndex is -1 only before the first selection
                                        // after entering, so this branch is the initial page, not
                                        // a swipe.
                                        if (lastPageIndex == -1) {
                                            AppLog.info("xxq", "onPageSelected: 刚进入故事详情");
                                        } else {
                                            AppLog.info("xxq", "onPageSelected: 正常滑动");
                                            AppServerBackend.Config config = AppServer.getConfig(Application.get());
                                            if (config.rewardViewStyle == 1) {
                                                setRewardCoverVisible(false);
                                            }
                                        }
                                    } else if (lastPageIndex == pageIndex) {
                                        AppLog.info("xxq", "onPageSelected: 没有变动");
                                    } else {
                                        AppLog.info("xxq", "onPageSelected: 倒退了页数");
                                        if (lockerView != null) {
                                            lockerView.hideLock();
                                        }
                                    }
                                } else {
                                    // A lower chapter number means reading backwards, so the lock
                                    // and a style 1 cover are both hidden.
                                    AppLog.info("xxq", "onPageSelected: 倒退了章节");
                                    AppServerBackend.Config config = AppServer.getConfig(Application.get());
                                    if (config.rewardViewStyle == 1) {
                                        setRewardCoverVisible(false);
                                    }
                                    if (lockerView != null) {
                                        lockerView.hideLock();
                                    }
                                }
                                AppLog.info("xxq", "onPageSelected: last currentChapterId = " + currentChapterId + " newChapterId = " + newChapterId);
                                AppLog.info("xxq", "onPageSelected: last = " + lastPageIndex + " newPage = " + pageIndex);
                                // Stored only after the comparisons above, so the next call
                                // compares against this page.
                                lastPageIndex = pageIndex;
                                currentChapterId = newChapterId;
                            } catch (NumberFormatException e) {

                            }
                        }
                        // If pageCount is missing, unboxing null throws and the outer catch skips
                        // the rest, including tryUnlockDrama.
                        int pageCount = (int) map.get("pageCount");
                        // Page indexes are zero based: with pageCount 5 the last page has index 4.
                        if (novPage != null && pageCount == novPage.getPageIndex() + 1) {
                            AppLog.info("xxq", "onPageSelected: 最后一页，预加载广告");
                            AdHelper.preloadAd(getCurrentActivity());

                            if (novStory != null) {
                                reportStoryComplete(novStory, novPage);
                            }
                        }
                        // Runs on each selected page that carries page info; the checks inside
                        // decide whether anything is sent.
                        tryUnlockDrama(novStory, novPage);
                    }
                } catch (Exception ignored) {
                }

                // Reported after the try block, so the event is logged even when handling above
                // threw.
                report("story_Detail", "onPageSelected", reportParamsOf(map));
            }
        });

        // the lock text is read when a locked page shows: the config's reply may arrive after this reader is built
        config.setCustomLockerViewProvider(()->createLockerView(loadStoryConfig()));
        // The provider callbacks below read their intervals and line number from this snapshot,
        // not from config fetched later.
        AppServerBackend.Config appConfig = AppServer.getConfig(Application.get());
        report("story_Detail", "addAd", ImmutableMap.of(
                "storyBannerCode", Strings.nullToEmpty(appConfig.storyBannerCode),
                "storyInsertAdCode", Strings.nullToEmpty(appConfig.storyInsertAdCode),
                "storyMiddlePageCode", Strings.nullToEmpty(appConfig.storyMiddlePageCode)
        ));
        // Each ad provider is installed only when its ad code is non-empty.
        if (!TextUtils.isEmpty(appConfig.storyMiddlePageCode)) {
            config.setMiddlePageAdProvider(new INovMiddlePageAdProvider() {
                @Nullable
                @Override
                public AbsNovPageView getView() {
                    return new MiddlePageAdView(getCurrentActivity());
                }

                @Override
                public int getPageInterval() {
                    return appConfig.storyMiddlePageInterval;
                }
            });
        }
        if (!TextUtils.isEmpty(appConfig.storyBannerCode)) {
            config.setBannerViewAdProvider(new INovBannerAdProvider() {
                @Nullable
                @Override
                public AbsNovBannerView getView() {
                    // One banner view is reused across getView calls until onExit releases it.
                    if (bannerView == null) {
                        bannerView = new NovBannerView(getCurrentActivity());
                    }
                    return bannerView;
                }
            });
        }
        if (!TextUtils.isEmpty(appConfig.storyInsertAdCode)) {
            config.setMiddleLineAdProvider(new INovMiddleLineAdProvider() {
                @Nullable
                @Override
                public AbsNovLineView getView() {
                    return new NovLineView(getCurrentActivity());
                }

                @Nullable
                @Override
                public Integer getInsertInterval(int total) {
                    return appConfig.storyInsertAdInterval;
                }

                @Override
                public int getStartLineNumber() {
                    return appConfig.storyInsertLineNumber;
                }
            });
        }
        config.setLockerInterceptor(new INovLockerInterceptor() {
            @Override
            public boolean onInterceptPage(@NonNull NovPage novPage) {
                String chapterId = novPage.getChapterId();
                boolean needLock = false;
                if (chapterLockMap.containsKey(chapterId)) {
                    needLock = !chapterLockMap.get(novPage.getChapterId()) && novPage.getPageIndex() == 0;
                }
                AppLog.info("xxq", "onInterceptPage: 是否有锁 = " + needLock + " " + novPage.toString());
                return needLock;
            }
        });
        config.setCustomMenuDialogViewProvider(()->createMenuDialogView());
        config.setUnlockListener(new INovUnlockListener() {
            @Override
            public void onShowCustomAd(@NonNull CustomAdCallback customAdCallback) {
                report("story_Detail", "onShowCustomAd", null);
                AppLog.info("xxq", "onShowCustomAd: ");
                // A toast still showing means an ad flow is running, so instead of starting
                // another ad the toast becomes a loading notice and the method returns, skipping
                // the one-time preload below.
                if (toast != null) {
                    toast.cancel();
                    toast = AdHelper.showToast(getCurrentActivity(), "广告加载中...");
                    return;
                } else {
                    toast = AdHelper.showToast(getCurrentActivity(), "看完广告解锁小说");
                    AdHelper.showRewardAd(getCurrentActivity(), "novel", new AdProvider.AdListener() {
                        @Override
                        public void onResult(boolean skipAd) {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = null;
                            if (skipAd) {
                                ToastUtils.showToast(getCurrentActivity(), "跳过广告无法获得奖励");
                            } else {
                                AppLog.info("xxq", "onCancel: 加载广告失败，请稍候再试");
                                ToastUtils.showToast(getCurrentActivity(), "加载广告失败，请稍候再试");
                                if (customAdCallback != null) {
                                    NovRewardAdResult rewardAdResult = new NovRewardAdResult(true, null);
                                    customAdCallback.onRewardVerify(rewardAdResult);
                                }
                            }
                        }

                        @Override
                        public void onError(String e) {
                            AppServerBackend.Config config = AppServer.getConfig(Application.get());
                            if (config.rewardViewStyle == 0) {
                                setRewardCoverVisible(true);
                            }
                            adId = e;
                            if (customAdCallback != null) {
                                NovRewardAdResult rewardAdResult = new NovRewardAdResult(true, null);
                                customAdCallback.onRewardVerify(rewardAdResult);
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = null;
                        }

                        @Override
                        public void onPriceUpdate(String ecpm) {
                            AppLog.info("xxq", "onShow: ecpm = " + ecpm);
                            if (customAdCallback != null) {
                                customAdCallback.onShow(ecpm);
                            }
                        }
                    });
                }

                // The flag is stored across processes and set before the config check, so the
                // story ad preload is attempted at most once per install.
                boolean hasShowed = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).decodeBool("story_detail_show_reward", false);
                if (!hasShowed) {
                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode("story_detail_show_reward", true);
                    AppServerBackend.Config appConfig = AppServer.getConfig(Application.get());
                    if (appConfig == null) return;
                    if (!TextUtils.isEmpty(appConfig.storyMiddlePageCode) || !TextUtils.isEmpty(appConfig.storyInsertAdCode)) {
                        StoryAdLoader.getInstance().preloadAds();
                    }
                }
            }

            @Override
            public void onUnlockEnd(boolean success, @Nullable UnlockErrorStatus status, @Nullable NovStory novStory, @Nullable NovPage novPage) {
                AppLog.info("xxq", "onUnlockEnd: ");
                if (success && novPage != null && novStory != null) {
                    String dramaId = "" + novStory.getId();
                    ReadTimerBackend.UnlockDramaReq unlockDramaReq = new ReadTimerBackend.UnlockDramaReq();
                    unlockDramaReq.dramaId = "" + dramaId;
                    unlockDramaReq.dramaPos = "" + novPage.getChapterId();
                    unlockDramaReq.name = novStory.getTitle();
                    unlockDramaReq.image = novStory.getCoverImage();
                    unlockDramaReq.dramaSrc = "ttStory";
                    unlockDramaReq.refer = readerRefer;
                    unlockDramaReq.adCompleted = true;
                    unlockDramaReq.ad = adId;
                    // Cleared so a later unlock does not resend the same ad string.
                    adId = "";

                    showRewardUnlockView(unlockDramaReq);

                    // Without this the interceptor would keep gating the chapter's first page for
                    // the rest of this session.
                    chapterLockMap.put(novPage.getChapterId(), true);
                    if (unlockedRecords == null) {
                        unlockedRecords = new HashMap<>();
                    }
                    HashSet<String> set = null;
                    if (unlockedRecords.containsKey(dramaId)) {
                        set = unlockedRecords.get(dramaId);
                    }
                    if (set == null) {
                        set = new HashSet<>();
                    }
                    set.add(novPage.getChapterId());
                    // Saved under the same string id used by onEnter's lookup, so the chapter
                    // stays unlocked on later entries.
                    unlockedRecords.put(""+novStory.getId(), set);
                    // The whole record map is rewritten as JSON on each unlock and read back by
                    // loadUnlockedRecords.
                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode("novel_has_unlock", new Gson().toJson(unlockedRecords));

                    HashMap<String, String> map = StoryUtil.storyToMap(novStory);
                    map.put("chapterId", novPage.getChapterId() + "");
                    map.put("pageIndex", novPage.getPageIndex() + "");
                    report("story_Detail", "onUnlockEnd", map);
                }
                // Pairs with pauseCountdown in onUnlockStart so the banner does not count down
                // while the ad flow runs.
                if (bannerView != null) {
                    bannerView.resumeCountdown();
                }
            }

            @Override
            public void onUnlockStart(@NonNull NovStory novStory, @NonNull NovPage novPage) {
                AppLog.info("xxq", "onUnlockStart: novPage = " + novPage.toString());
                HashMap<String, String> map = StoryUtil.storyToMap(novStory);
                map.put("chapterId", novPage.getChapterId() + "");
                map.put("pageIndex", novPage.getPageIndex() + "");
                report("story_Detail", "onUnlockStart", map);
                // The lock view is hidden as soon as unlocking starts, before the ad result is
                // known.
                if (lockerView != null) {
                    lockerView.hideLock();
                }
                if (bannerView != null) {
                    bannerView.pauseCountdown();
                }
            }
        });
        return config;
    }

    /**
     * Returns the cached server config, or a new model with its defaults applied when nothing is
     * cached; it never returns null.
     */
    public final StoryConfigModel loadStoryConfig() {
        MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        StoryConfigModel storyConfigModel = kv.decodeParcelable("key_story_config", StoryConfigModel.class);
        if (storyConfigModel == null) {
            storyConfigModel = new StoryConfigModel();
            storyConfigModel.defaultConfig();
        }
        return storyConfigModel;
    }

    @Nullable
    public final HashMap<String, String> reportParamsOf(Map<String, ?> map) {
        HashMap<String, String> params = null;
        if (map != null && !map.isEmpty()) {
            params = new HashMap<>();
            if (map.containsKey("storyInfo") ) {
                NovStory novStory = (NovStory) map.get("storyInfo");
                if (novStory != null) {
                    params.put("id", "" + novStory.getId());
                    params.put("title", novStory.getTitle());
                    params.put("total", novStory.getTotal() + "");
                }
            }
            if (map.containsKey("pageCount") ) {
                params.put("pageCount", map.get("pageCount") + "");
            }
            if ( map.containsKey("isContentPage") ) {
                params.put("isContentPage", map.get("isContentPage") + "");
            }
            if ( map.containsKey("pageInfo") ) {
                NovPage novPage = (NovPage)map.get("pageInfo");
                if (novPage != null) {
                    params.put("chapterId", novPage.getChapterId() + "");
                    params.put("pageIndex", novPage.getPageIndex() + "");
                }
            }
        }
        return params;
    }

    /**
     * Acts only when the top activity is the reader activity and contains the reward cover view;
     * otherwise it does nothing.
     */
    public final void setRewardCoverVisible(boolean visible) {
        Activity current = ActivityStack.getInstance().getTopActivity();
        if (!(current instanceof NovReaderActivity)) return;
        RewardMainCoverView rewardMainCoverView = current.findViewById(R.id.reward_main_cover_view);
        if (rewardMainCoverView == null) {
            return;
        }
        rewardMainCoverView.setCoverVisible(visible);
    }

    public final Activity getCurrentActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }

    public final AbsNovLockerView createLockerView(StoryConfigModel config) {
        lockerView = new NovelLockView(getCurrentActivity());
        lockerView.setLockConfig(config);
        return lockerView;
    }

    public final AbsNovMenuDialogView createMenuDialogView() {
        return new StoryDialogView(getCurrentActivity());
    }

    public final void hideRewardCover() {
        setRewardCoverVisible(false);
    }

    /**
     * Used as the cover's unlock result listener: for style 0 and a true argument, the cover is
     * hidden after 3000 ms on the main thread; a null argument throws on unboxing.
     */
    public final void hideCoverAfterDelay(Boolean isDelay) {
        if (!isDelay) {
            return;
        }
        AppServerBackend.Config config = AppServer.getConfig(Application.get());
        if (config.rewardViewStyle == 0) {
            MainThreadHandler.getHandler().postDelayed(this::hideRewardCover, 3000);
        }
    }

    /**
     * Sends a completion request for the chapter whose last page was reached; the response and
     * failure are ignored, and a non-numeric chapter id throws before the request is made.
     */
    public final void reportStoryComplete(NovStory novStory, NovPage novPage) {
        AppLog.info("xxq", "onComplete: 短故事 " + novStory.getTitle() + " 看完了第 " + novPage.getChapterId() + " 章");
        NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).dramaVideoCompleted(
                "ttStory",
                novStory.getId() + "",
                Integer.parseInt(novPage.getChapterId()),
                novStory.getTotal(),
                novStory.getTitle(),
                novStory.getCategoryName(),
                "player",
                readerRefer
        ).enqueue(new Callback<ReadTimerBackend.VideoHomeInfoRes>() {
            @Override
            public void onResponse(Call<ReadTimerBackend.VideoHomeInfoRes> call, Response<ReadTimerBackend.VideoHomeInfoRes> response) {

            }

            @Override
            public void onFailure(Call<ReadTimerBackend.VideoHomeInfoRes> call, Throwable t) {

            }
        });
    }

    public final void refreshRewardCover() {
        Activity current = ActivityStack.getInstance().getTopActivity();
        if (!(current instanceof NovReaderActivity)) return;
        RewardMainCoverView rewardMainCoverView = current.findViewById(R.id.reward_main_cover_view);
        if (rewardMainCoverView == null) {
            return;
        }
        rewardMainCoverView.refresh("refreshInfo");
    }

    /**
     * Fetches the story config asynchronously and caches a successful body under the key
     * loadStoryConfig reads; failures leave the previous cache in place.
     */
    public final void requestStoryConfig() {
        NetworkClients.getApiRetrofit().create(TasksServiceBackend.class)
                .getStoryConfig()
                .enqueue(new Callback<StoryConfigModel>() {
                    @Override
                    public void onResponse(Call<StoryConfigModel> call, Response<StoryConfigModel> response) {
                        if (response == null) return;
                        if (response.isSuccessful() && response.body() != null) {
                            StoryConfigModel storyConfig = response.body();
                            MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
                            kv.encode("key_story_config", storyConfig);
                        }
                    }

                    @Override
                    public void onFailure(Call<StoryConfigModel> call, Throwable t) {
                    }
                });
    }

    /**
     * Registers hideCoverAfterDelay before passing the request on, so the cover can hide itself
     * after the unlock result.
     */
    public final void showRewardUnlockView(ReadTimerBackend.UnlockDramaReq unlockDramaReq) {
        Activity current = ActivityStack.getInstance().getTopActivity();
        if (!(current instanceof NovReaderActivity)) return;
        RewardMainCoverView rewardMainCoverView = current.findViewById(R.id.reward_main_cover_view);
        if (rewardMainCoverView == null) {
            return;
        }
        rewardMainCoverView.setOnUnlockResultListener(this::hideCoverAfterDelay);
        rewardMainCoverView.unlockDrama(unlockDramaReq);
    }

    public final void tryUnlockDrama(NovStory novStory, NovPage novPage) {
        // Only builds for the "ad" channel send this request, and only from the second page
        // selection after entering.
        if (!TextUtils.equals(DeviceInfo.getChannel(Application.get()), "ad")) {
            return;
        }
        if (novStory == null || novPage == null) return;
        if (pageCounter < 2) return;
        ReadTimerBackend.UnlockDramaReq unlockDramaReq = new ReadTimerBackend.UnlockDramaReq();
        unlockDramaReq.dramaId = "" + novStory.getId();
        // Joins the chapter id string and page index as text: chapter "3", page 2 gives "32".
        unlockDramaReq.dramaPos = novPage.getChapterId() + novPage.getPageIndex();
        unlockDramaReq.name = novStory.getTitle();
        unlockDramaReq.image = novStory.getCoverImage();
        unlockDramaReq.dramaSrc = "ttStory";
        unlockDramaReq.refer = readerRefer;
        unlockDramaReq.adCompleted = true;
        // Consumes the stored adId the same way onUnlockEnd does, so whichever request runs first
        // sends it.
        unlockDramaReq.ad = adId;
        adId = "";
        showRewardUnlockView(unlockDramaReq);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNovReaderActivityEvent(NovReaderActivityEvent event) {
        AppLog.info("xxq","onNovReaderActivityEvent:收到 事件 " + event.state);
        if (bannerView != null) {
            if (event.state == 2) {
                bannerView.resumeCountdown();
            } else if (event.state == 3) {
                bannerView.pauseCountdown();
            }
        }
    }
}
