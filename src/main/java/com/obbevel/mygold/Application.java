package com.obbevel.mygold;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.story.NovReaderCoverCallbacks;
import com.obbevel.mygold.utils.ActivityStack;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.DramaSdkManager;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;

import ads.AdSdkInitializer;
import app.hms.HuaweiHelper;
import net.security.device.api.SecurityDevice;

/**
 * The app's Application: sets up storage, the activity stack, the network client and the server
 * config before any screen, and starts the SDKs through the code that already exists for each.
 */
public class Application extends android.app.Application {
    public static Application instance;
    public static int aliveActivities;

    public boolean sdksInited;
    public boolean ttliveInited;
    public boolean aliDeviceInit;
    /** A device login is under way (PayBaseActivity.loginWithDevice starts one at a time). */
    public boolean deviceLoginRunning;
    public boolean hasInitHomeTaskBroadcastReceiver;
    public String channel;

    public static Application get() {
        return instance;
    }

    public static boolean hasAliveActivity() {
        return aliveActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        ActivityStack.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                ActivityStack.getInstance().addActivity(activity);
                aliveActivities++;
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ActivityStack.getInstance().removeActivity(activity);
                aliveActivities--;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }
        });
        registerActivityLifecycleCallbacks(new NovReaderCoverCallbacks());
        AppServer.setApp(this);
        NetworkClients.init(this);
        AppServer.initConfig();
    }

    /**
     * Starts the ad SDK once (its start preloads the ads); once it is ready the drama and novel SDKs
     * start, since they need it.
     */
    public void initSDKs() {
        if (sdksInited) {
            return;
        }
        sdksInited = true;
        AdSdkInitializer.initialize(this);
        AdSdkInitializer.getInstance().addCallback(ready -> {
            if (ready) {
                DramaSdkManager.init("Application.initSDKs");
            }
        });
    }

    /**
     * The other ad network (Kuaishou) starts on the InitOtherAdSdkEvent that AppServer posts next
     * (KsCustomerConfig); here only the choice is logged.
     */
    public void initOtherAdSdk() {
        AppLog.info("xxq", "initOtherAdSdk");
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void initAliDevice() {
        initAliDevice(null);
    }

    public void initAliDevice(@Nullable ResultCallback<Boolean> callback) {
        SecurityDevice.getInstance().init(this, "YOUR_ALI_APP_KEY", code -> {
            aliDeviceInit = code == SecurityDevice.CODE_SUCCESS;
            if (callback != null) {
                callback.onResult(aliDeviceInit);
            }
        });
    }

    /** MainActivityV2 registers the home-key receiver itself (registerReceiver) right after this. */
    public void initReceiver() {
        AppLog.info("xxq", "initReceiver");
    }

    /** Nothing of the app's own runs on a timer from here; the call stays for MainActivityV2's start. */
    public void initTimer() {
        AppLog.info("xxq", "initTimer");
    }

    /** The loading dialogs are set up by MainActivityV2 itself (LoadingDialogs.init) right after this. */
    public void initDialog() {
        AppLog.info("xxq", "initDialog");
    }

    public void initX5() {
        QbSdk.initX5Environment(this, null);
    }

    public void initHwAnalytics() {
        HuaweiHelper.getInstance().initAnalytics(this);
    }

    /** Opens the system page that lets this app install packages (a downloaded update or app). */
    public static void doRequireInstallPermission() {
        Application app = get();
        if (app == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + app.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /** After a click on a download ad: asks for the install permission unless the app has it. */
    public static void requireInstallPermission() {
        Application app = get();
        if (app == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || app.getPackageManager().canRequestPackageInstalls()) {
            return;
        }
        doRequireInstallPermission();
    }
}
