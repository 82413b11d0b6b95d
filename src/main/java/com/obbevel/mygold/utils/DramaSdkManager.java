/*
 * Starts the third-party drama SDK and tracks its login state. init moves the work onto the main
 * thread. initSdk then checks a config switch, earlier success and ad SDK readiness before
 * starting. A guard flag, a 5-second timeout and attempt counters let a failed start retry after
 * one second, up to five times per caller label. On success it posts init events and, when a
 * stored auth uid exists and the SDK has no session, logs in with a signature built from that uid.
 * Login requests from the SDK leave their callback in a static field, which login2 answers and
 * clears.
 */
package com.obbevel.mygold.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.DJXSdkConfig;
import com.bytedance.sdk.djx.IDJXPrivacyController;
import com.bytedance.sdk.djx.IDJXRouter;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.djx.model.DJXUser;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.MainConfig;
import com.obbevel.mygold.drama.TTDramaLoginEvent;
import com.obbevel.mygold.story.NovSdkInitializer;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import com.obbevel.mygold.event.AppInitedEvent;
import com.obbevel.mygold.event.DramaInitedEvent;
import concurrent.MainThreadHandler;
import org.greenrobot.eventbus.EventBus;

public class DramaSdkManager {
    private static final DramaSdkManager INSTANCE = new DramaSdkManager();

    /** The instance form its callers also use: getInstance().init(context), getInstance().isInited(). */
    public static DramaSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Forwards to the static init with the fixed caller label "getInstance".
     */
    public void init(Context context) {
        init("getInstance");
    }

    /**
     * Reports the SDK's own start-success state, not the isInitializing flag.
     */
    public boolean isInited() {
        return DJXSdk.isStartSuccess();
    }

    /**
     * Set by the router when the SDK asks for a login, then answered and cleared by login2's
     * success or error handler.
     */
    public static IDJXService.IDJXCallback<Boolean> loginCallback = null;

    public static IDJXService.IDJXCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(IDJXService.IDJXCallback loginCallback) {
        DramaSdkManager.loginCallback = loginCallback;
    }

    /**
     * True from the moment a start is issued until the current attempt's callback or the timeout
     * clears it; while it is true, initSdk returns early.
     */
    public static boolean isInitializing = false;

    /**
     * Set true by a successful login or when a start finds an existing session; cleared by a login
     * error and by logout2.
     */
    public static AtomicBoolean loggedIn = new AtomicBoolean(false);

    /**
     * Cold-start count read from MMKV under "key_cold_start" on the first initSdk that gets this
     * far; -1 means it has not been loaded yet.
     */
    public static int appStartNum = -1;

    /**
     * Caller label from the last initSdk that passed the ad SDK check; a different label resets
     * initCount to 0.
     */
    public static String lastFrom;

    /**
     * initCount is per label and capped at 5; allInitNum is only incremented and tags each
     * attempt, so a callback can tell whether it belongs to the newest one.
     */
    public static int initCount;
    public static int allInitNum;

    /**
     * Pending one-second retry after a failed start; a fresh attempt removes it before starting,
     * so it is replaced rather than stacked.
     */
    public static Runnable retryRunnable = null;

    public static Runnable timeoutRunnable = null;

    public static String getAuthUid() {
        // Reads from the multi-process default store and returns "" when no uid was saved.
        MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        return mmkv.getString("auth_uid", "");
    }

    /**
     * The signature input is the app key, a 16-character random nonce, the current Unix time in
     * seconds and the stored uid under "ouid"; the SDK's service builds the string.
     */
    public static String buildSignString() {
        String appkey = "YOUR_DJX_APP_KEY";
        String appnonce = generateNonce();
        long apptime = System.currentTimeMillis() / 1000;
        HashMap<String, String> other = new HashMap<>();
        other.put("ouid", getAuthUid());
        return DJXSdk.service().getSignString(appkey, appnonce, apptime, other);
    }

    public static void init(String from) {
        NovSdkInitializer.init(from);
        // Runs now if already on the main thread and posts otherwise, so the static flags and
        // counters below are changed from that thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            initSdk(from);
        } else {
            MainThreadHandler.getHandler().post(() -> initSdkOnMain(from));
        }
    }

    public static void initSdkOnMain(String from) {
        initSdk(from);
    }

    public static void initSdk(String from) {
        Boolean gameEnable = MainConfig.gameTTDJEnable;
        Log.i("newgame", "tt dramam init2 = " + gameEnable);
        if (!gameEnable) {
            return;
        }
        Log.i("newgame", "tt  init2 =  ");
        if(DJXSdk.isStartSuccess()) {
            return;
        }
        if(appStartNum == -1) {
            MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
            appStartNum = mmkv.decodeInt("key_cold_start", 0);
        }
        // The drama SDK is not started before the ad SDK reports ready; the skip is reported but
        // not retried here.
        if (!TTAdSdk.isSdkReady()) {
            Reporter.report("DJXSdk", "", 0, 0, "start", "ttAdSdkNotSuccess", null);
            return;
        }
        if (!android.text.TextUtils.equals(lastFrom, from)) {
            initCount = 0;
            lastFrom = from;
        }
        // Checked after the label check, so a new label still resets the count even while an
        // attempt is running.
        if (isInitializing) {
            return;
        }
        // Example: label "A" fails five times, with each retry one second apart, so initCount goes
        // from 1 to 5; the sixth call takes the else branch and reports onInitMax until a call
        // with another label resets the count.
        if (initCount < 5) {
            initCount++;
            allInitNum++;
            // 本次初始化的序号，回调里上报用
            final int currentInitCount = initCount;
            // The callback compares this with the live allInitNum to learn whether a newer attempt
            // has begun since.
            final int currentAttempt = allInitNum;
            if (retryRunnable != null) {
                AppLog.info("xxq", "init: 移除倒计时");
                MainThreadHandler.getHandler().removeCallbacks(retryRunnable);
                retryRunnable = null;
            }
            Reporter.report("DJXSdk", "", 0, 0, "start", "onInit", com.google.common.collect.ImmutableMap.of("initCount", "" + currentInitCount, "appStartNum", "" + appStartNum, "lastFrom", com.google.common.base.Strings.nullToEmpty(lastFrom), "allInitNum", "" + allInitNum));

            // 添加超时检查
            if (timeoutRunnable != null) {
                MainThreadHandler.getHandler().removeCallbacks(timeoutRunnable);
            }
            // If the SDK gives no answer within 5 seconds, the timeout clears isInitializing so a
            // later call can try again; it schedules no retry itself.
            timeoutRunnable = () -> onInitTimeout();
            MainThreadHandler.getHandler().postDelayed(timeoutRunnable, 5 * 1000);

            isInitializing = true;
            AppLog.info("xxq", "init: 短剧sdk 开始初始化");
            // Every isCanUse method returns false, while getImei and getAndroidId still supply
            // values read through DeviceInfo.
            IDJXPrivacyController controller = new IDJXPrivacyController() {
                @Override
                public boolean isCanUsePhoneState() {
                    return false;
                }

                @Override
                public String getImei() {
                    return DeviceInfo.getImei(Application.get());
                }

                @Override
                public boolean isCanUseOAID() {
                    return false;
                }

                @Override
                public boolean isCanUseAndroidId() {
                    return false;
                }

                @Override
                public String getAndroidId() {
                    return DeviceInfo.getAndroidId(Application.get());
                }

                @Override
                public boolean isCanUseMac() {
                    return false;
                }

                @Override
                public boolean isCanUseICCID() {
                    return false;
                }
            };
            // The SDK's login request only stores its callback; the answer comes later from
            // login2.
            IDJXRouter router = new IDJXRouter() {
                @Override
                public void onLogin(IDJXService.IDJXCallback<Boolean> callback) {
                    setLoginCallback(callback);
                }
            };
            DJXSdkConfig sdkConfig = new DJXSdkConfig.Builder()
                    .debug(false)
                    .privacyController(controller)
                    .router(router)
                    .build();

            DJXSdk.init(Application.get(), "dp_sdk_setting.json", sdkConfig);
            DJXSdk.start((boolean success, String errorMsg, DJXError error) -> {
                // Only the newest attempt may clear the flag, cancel the timeout and schedule a
                // retry, so a late failure from an older attempt changes no state.
                boolean isCurrent = currentAttempt == allInitNum;
                if (isCurrent) {
                    isInitializing = false;
                }
                // 清除超时检查
                if (isCurrent && timeoutRunnable != null) {
                    MainThreadHandler.getHandler().removeCallbacks(timeoutRunnable);
                }
                AppLog.info("xxq", "init: 短剧sdk 初始化结果 = " + success + " 原因 = " + errorMsg);
                Reporter.report("DJXSdk", "", 0, 0, success ? "success" : "fail", "onInitComplete", com.google.common.collect.ImmutableMap.of("error", "" + errorMsg, "error2", error == null ? "" : error.msg, "initCount", "" + currentInitCount, "appStartNum", "" + appStartNum, "lastFrom", com.google.common.base.Strings.nullToEmpty(lastFrom), "allInitNum", "" + allInitNum));
                if (success) {
                    // Sets loggedIn when the SDK already holds a session; otherwise a stored uid
                    // triggers login2 below.
                    if (DJXSdk.service().isLogin()) {
                        loggedIn.set(true);
                    }
                    EventBus.getDefault().post(new AppInitedEvent(1));
                    EventBus.getDefault().post(new DramaInitedEvent());
                    if (!TextUtils.isEmpty(DramaSdkManager.getAuthUid()) && !DJXSdk.service().isLogin()) {
                        DramaSdkManager.login2();
                    }
                } else if (isCurrent) {
                    Reporter.report("DJXSdk", "", 0, 0, "start", "reTry",com.google.common.collect.ImmutableMap.of("initCount", ""+currentInitCount, "appStartNum", "" + appStartNum, "lastFrom", com.google.common.base.Strings.nullToEmpty(lastFrom), "allInitNum", "" + allInitNum));
                    // Retries after one second with the last label and goes back through init, so
                    // the thread check and NovSdkInitializer.init run again.
                    retryRunnable = () -> {
                        AppLog.info("xxq", "init: 延迟执行");
                        retryRunnable = null;
                        init(lastFrom);
                    };
                    MainThreadHandler.getHandler().postDelayed(retryRunnable, 1000);
                }
            });
        } else {
            Reporter.report("DJXSdk", "", 0, 0, "start", "onInitMax", com.google.common.collect.ImmutableMap.of("initCount", "" + initCount, "appStartNum", "" + appStartNum, "lastFrom", com.google.common.base.Strings.nullToEmpty(lastFrom), "allInitNum", "" + allInitNum));
        }
    }

    /**
     * Frees the guard without touching the counters, so the next init call starts a new attempt
     * even if the old one answers later.
     */
    public static void onInitTimeout() {
        timeoutRunnable = null;
        isInitializing = false;
    }


    /**
     * Does nothing until the SDK has started; otherwise it logs in with a fresh signature and,
     * from the result, sets loggedIn, answers any pending login callback and posts a
     * TTDramaLoginEvent.
     */
    public static void login2() {
        if(!DJXSdk.isStartSuccess()){
            return;
        }
        DJXSdk.service().login(DramaSdkManager.buildSignString(), new IDJXService.IDJXCallback<DJXUser>() {
            @Override
            public void onSuccess(DJXUser data, @Nullable DJXOthers others) {
                loggedIn.set(true);
                if (getLoginCallback() != null) {
                    getLoginCallback().onSuccess(true, null);
                }
                setLoginCallback(null);
                EventBus.getDefault().post(new TTDramaLoginEvent(true));
            }

            @Override
            public void onError(@NonNull DJXError errorMsg) {
                loggedIn.set(false);
                if (getLoginCallback() != null) {
                    if (errorMsg != null) {
                        getLoginCallback().onError(errorMsg);
                    }
                }
                setLoginCallback(null);
                EventBus.getDefault().post(new TTDramaLoginEvent(false));
            }
        });
    }

    public static void logout2() {
        // The local flag is cleared before the start check, so it drops even when the SDK never
        // started; the SDK's logout result is not acted on.
        loggedIn.set(false);
        if(!DJXSdk.isStartSuccess()){
            return;
        }
        DJXSdk.service().logout(new IDJXService.IDJXCallback<DJXUser>() {
            @Override
            public void onSuccess(DJXUser data, @Nullable DJXOthers others) {
            }

            @Override
            public void onError(@NonNull DJXError errorMsg) {
            }

        });
    }

    /**
     * Builds a string of the given length, each character picked uniformly from 62 letters and
     * digits; a length of 0 or less gives an empty string.
     */
    public static String randomAlphanumeric(int length) {
        String characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char randomChar = characters.charAt(random.nextInt(characters.length()));
            sb.append(randomChar);
        }
        return sb.toString();
    }

    // Method to generate the nonce
    public static String generateNonce() {
        return randomAlphanumeric(16);
    }
}
