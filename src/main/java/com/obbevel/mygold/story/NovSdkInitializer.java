/*
 * Starts the novel SDK once per process, but only after the ad SDK is ready, and retries when a
 * start fails. init moves the call onto the main thread, and initSdk starts one attempt guarded by
 * a 5-second timeout. The start callback feeds onInitResult, which either posts an AppInitedEvent
 * or schedules retryInitDelayed one second later. All bookkeeping lives in unsynchronized static
 * fields.
 */
package com.obbevel.mygold.story;

import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.nov.api.NovSdk;
import com.bytedance.sdk.nov.api.NovSdkConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.Reporter;
import com.tencent.mmkv.MMKV;

import concurrent.MainThreadHandler;

import org.greenrobot.eventbus.EventBus;

import com.obbevel.mygold.event.AppInitedEvent;

public class NovSdkInitializer {
    /**
     * True while an attempt is in flight. It is cleared by the timeout or by a result, and checked
     * so that overlapping calls do not start a second attempt.
     */
    public static boolean initializing;
    /**
     * Counts attempts for the current lastFrom and resets when a different source calls in.
     */
    public static int initCount = 0;
    /**
     * -1 means not yet read. The value is loaded once from MMKV and used only in reports.
     */
    public static int appStartNum = -1;
    /**
     * Counts every attempt and is never reset, so the start callback can tell whether its attempt
     * is still the latest.
     */
    public static int allInitCount = 0;
    public static Runnable timeoutTask, countdownTask;
    public static String lastFrom;

    public static void init(String from) {
        // Dispatching to the main thread keeps the static state on the same thread that runs the
        // timeout and retry tasks.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            initSdk(from);
        } else {
            MainThreadHandler.getInstance().post(() -> {
                initSdk(from);
            });
        }
    }

    public static void initSdk(String from) {
        // Once a start has succeeded, every later call does nothing.
        if (NovSdk.INSTANCE.isStartSuccess()) {
            return;
        }
        if (appStartNum == -1) {
            appStartNum = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).decodeInt("key_cold_start", 0);
        }
        // Nothing is rescheduled here, so init must be called again once the ad SDK is ready.
        if (!TTAdSdk.isSdkReady()) {
            Reporter.report("NovSdk", "", 0, 0, "start", "ttAdSdkNotSuccess", null);
            return;
        }
        // A new source gets a fresh budget: after five failures from one source, a call from
        // another source resets initCount to 0. Retries reuse lastFrom, so they never reset it.
        if (!TextUtils.equals(lastFrom, from)) {
            initCount = 0;
            lastFrom = from;
        }
        if (initializing) {
            return;
        }
        // The check comes before the increment, so each source gets attempts 1 through 5 and a
        // sixth call only reports.
        if (initCount >= 5) {
            Reporter.report("NovSdk", "", 0, 0, "start", "onInitMax", ImmutableMap.of("initCount", "" + initCount, "appStartNum", "" + appStartNum, "lastFrom", Strings.nullToEmpty(lastFrom), "allInitNum", "" + allInitCount));
            return;
        }
        initCount++;
        allInitCount++;
        // A direct call cancels a pending retry, so the one-second task cannot start a duplicate
        // attempt.
        if (countdownTask != null) {
            AppLog.info("xxq", "init: 移除倒计时");
            MainThreadHandler.getInstance().removeCallbacks(countdownTask);
            countdownTask = null;
        }
        Reporter.report("NovSdk", "", 0, 0, "start", "onInit", ImmutableMap.of("initCount", "" + initCount, "appStartNum", "" + appStartNum, "lastFrom", Strings.nullToEmpty(lastFrom), "allInitNum", "" + allInitCount));

        // Both values are captured for the callback. count is reported as this attempt's number,
        // and attempt is compared with allInitCount to spot newer attempts.
        int count = initCount;
        int attempt = allInitCount;
        if (timeoutTask != null) {
            MainThreadHandler.getInstance().removeCallbacks(timeoutTask);
        }
        timeoutTask = () -> {
            onInitTimeout();
        };
        // If the SDK never answers, the timeout clears initializing after 5000 ms so a later init
        // can proceed. The timeout schedules no retry itself.
        MainThreadHandler.getInstance().postDelayed(timeoutTask, 5000);
        initializing = true;
        AppLog.info("xxq", "init: 小说sdk 开始初始化");
        NovSdkConfig config = new NovSdkConfig.Builder()
                .debug(false)
                .build();
        NovSdk.init(Application.get(), "dp_sdk_setting.json", config);
        NovSdk.start((isSuccess, log, error) -> {
            if (isSuccess || attempt == allInitCount) {
                onInitResult(count, isSuccess, log, error);
            }
        });
    }

    /**
     * A result arriving after the timeout is still handled by onInitResult, unless it is a failure
     * and a newer attempt has started.
     */
    public static void onInitTimeout() {
        timeoutTask = null;
        initializing = false;
    }

    public static void retryInitDelayed() {
        AppLog.info("xxq", "init: 延迟执行");
        // Cleared first because this is the task now running.
        countdownTask = null;
        init(lastFrom);
    }

    public static void onInitResult(int initCount, boolean isSuccess, String log, DJXError error) {
        initializing = false;
        if (timeoutTask != null) {
            MainThreadHandler.getInstance().removeCallbacks(timeoutTask);
        }

        AppLog.info("xxq", "init: 小说sdk 初始化结果 = " + isSuccess + " 原因 = " + log);
        Reporter.report("NovSdk", "", 0, 0, isSuccess ? "success" : "fail", "onInitComplete", ImmutableMap.of("error", "" + log, "error2", error == null ? "" : error.msg, "initCount", "" + initCount, "appStartNum", "" + appStartNum, "lastFrom", Strings.nullToEmpty(lastFrom), "allInitNum", "" + allInitCount));
        // A failure schedules retryInitDelayed after 1000 ms. The chain stops once initSdk reaches
        // the five-attempt cap.
        if (isSuccess) {
            EventBus.getDefault().post(new AppInitedEvent(2));
        } else {
            Reporter.report("NovSdk", "", 0, 0, "start", "reTry", ImmutableMap.of("initCount", "" + initCount, "appStartNum", "" + appStartNum, "lastFrom", Strings.nullToEmpty(lastFrom), "allInitNum", "" + allInitCount));
            countdownTask = () -> {
                retryInitDelayed();
            };
            MainThreadHandler.getInstance().postDelayed(countdownTask, 1000);
        }

    }
}
