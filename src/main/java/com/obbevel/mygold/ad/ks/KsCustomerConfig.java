/*
 * Initializes the KsAdSDK for the mediation SDK and reports when it is ready. initializeADN saves
 * the context and app id, registers with the event bus, and on a background thread starts initSdk
 * unless ADB is enabled. When ADB is enabled, initialization waits for an InitOtherAdSdkEvent,
 * which starts the SDK regardless of ADB and then unregisters. The SDK asks a custom controller
 * for device identifiers and permission decisions. A static flag makes sure the mediation
 * init-success callback fires only once, even if initSdk runs more than once.
 */
package com.obbevel.mygold.ad.ks;

import android.content.Context;

import androidx.annotation.Keep;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.google.common.collect.ImmutableMap;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.obbevel.mygold.event.InitOtherAdSdkEvent;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.Reportable;
import com.obbevel.mygold.utils.EventBusHelper;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.DeviceInfo;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import ads.ThreadUtil;

@Keep
public class KsCustomerConfig extends MediationCustomInitLoader implements Reportable {
    private static final String TAG="KsCustomerConfig";
    /**
     * Set in initializeADN and read by initSdk and by the controller through getAppContext, so
     * initSdk must not run before initializeADN.
     */
    private Context context;
    private String appId;
    /**
     * Static, so the once-only guard on callInitSuccess is shared by every instance in the
     * process.
     */
    private static boolean hasInitSuccess;
    @Override
    public String getNetworkSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public void initializeADN(Context context, MediationCustomInitConfig initConfig, Map<String, Object> extraInfoMap) {
        this.context= context;
        appId=initConfig.getAppId();
        // Registration happens before the ADB check, so a sticky InitOtherAdSdkEvent that was
        // already posted can start initialization on the main thread while the background task
        // below is still running.
        EventBusHelper.register(this);
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                report(TAG, "initSdkStart", ImmutableMap.of("adb", String.valueOf(DeviceInfo.isAdbEnabled())));
                // With ADB enabled the task returns without initializing, and the SDK starts only
                // if an InitOtherAdSdkEvent arrives later.
                if (DeviceInfo.isAdbEnabled()) {
                    AppLog.info("xxq", "run: 快手初始化的时候，是  adb");
                    return;
                }
                callInitSdk(KsCustomerConfig.this);
            }
        });

    }

    private void initSdk() {
        report(TAG, "initSdk", null);
        // The SDK is configured with the saved app id and the app name resource, with the download
        // notification on and debug logging off.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .appName(context.getString(com.obbevel.miaokan.R.string.app_name))
                .showNotification(true) // 是否显示下载通知栏
                .debug(false) //是否允许输出日志
                .customController(new KsCustomController() {
                    @Override
                    public boolean canReadInstalledPackages() {
                        // Reading installed packages follows the gdtEnableCollectApp flag of the
                        // app's server config, fetched with the saved context.
                        return AppServer.getConfig(getAppContext(KsCustomerConfig.this)).gdtEnableCollectApp;
                    }

                    @Override
                    public boolean canUsePhoneState() {
                        // Phone-state access and OAID use are both refused, although the getters
                        // still return identifiers taken from DeviceInfo.
                        return false;
                    }

                    @Override
                    public String getImei() {
                        return DeviceInfo.getImei(getAppContext(KsCustomerConfig.this));
                    }

                    @Override
                    public String[] getImeis() {
                        return new String[]{
                                DeviceInfo.getImei(getAppContext(KsCustomerConfig.this))
                        };
                    }

                    @Override
                    public String getOaid() {
                        return DeviceInfo.getOaid(getAppContext(KsCustomerConfig.this));
                    }

                    @Override
                    public boolean canUseOaid() {//能否使用oaid
                        return false;
                    }


                    @Override
                    public String getAndroidId() {
                        return DeviceInfo.getAndroidId(getAppContext(KsCustomerConfig.this));//Android ID
                    }

                })
                .setStartCallback(new KsInitCallback() {
                    @Override
                    public void onSuccess() {
                        // Guarded by the static flag, so a second successful start does not call
                        // callInitSuccess again.
                        if (!KsCustomerConfig.isInitSuccess()) {
                            callInitSuccess();
                            KsCustomerConfig.setInitSuccess(true);
                            AppLog.info("xxq", "onSuccess: 快手初始化成功");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                })
                .build());
        // start is called right after init, without waiting for the start callback.
        KsAdSDK.start();
    }

    /**
     * Gives the anonymous controller access to the instance's saved context.
     */
    public static Context getAppContext(KsCustomerConfig ksCustomerConfig) {
        return ksCustomerConfig.context;
    }


    public static void callInitSdk(KsCustomerConfig ksCustomerConfig) {
        ksCustomerConfig.initSdk();
    }
    public static boolean isInitSuccess() {
        return hasInitSuccess;
    }
    public static void setInitSuccess(boolean setInitSuccess) {
        KsCustomerConfig.hasInitSuccess = setInitSuccess;
    }

    /**
     * 收到消息后，会进行 ad sdk 直接初始化，不考虑adb
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInitOtherAdSdk(InitOtherAdSdkEvent event){
        // Initializes the SDK whether or not ADB is enabled and whether or not it already started,
        // then unregisters so that later events do not start it again.
        AppLog.info("xxq", "onInitOtherAdSdk: 快手收到事件");
        initSdk();
        EventBusHelper.unregister(this);
    }
}
