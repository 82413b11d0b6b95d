/*
 * Starts the mediation ad SDK once per process and passes the init outcome to registered
 * listeners. The constructor reports a start event and builds a TTAdConfig whose custom controller
 * answers privacy and device-id questions from the AppServer config, DeviceInfo and MMKV. It then
 * calls TTAdSdk.init followed by TTAdSdk.start. The start callback reports and logs success or
 * failure, hands the boolean to every callback added by then, and on success also starts ad
 * preloading. The outcome is not stored, so callers must register with addCallback before start
 * reports back.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.AdPreloader;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.CacheFileUtils;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.Reporter;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdSdkInitializer {
    /**
     * Set by initialize on its first call and null until then, so getInstance can return null.
     */
    public static AdSdkInitializer instance;


    /**
     * Only the first call builds the instance; later calls ignore their context and do not run SDK
     * setup again.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new AdSdkInitializer(context);
        }
    }

    public static AdSdkInitializer getInstance() {
        return instance;
    }

    /**
     * Created lazily by addCallback, so it stays null until the first registration; entries are
     * kept after notification.
     */
    public ArrayList<ResultCallback<Boolean>> callbacks;

    /**
     * Runs the whole SDK setup up to TTAdSdk.start; the init result arrives later through the
     * start callback, not as a return value.
     */
    public AdSdkInitializer(Context context) {
        Reporter.report("TTAd", "", 0, 0, "start", "onInit", null);

        JSONObject localConfig = null;
        // Any read or parse failure is swallowed and leaves localConfig null, which is then passed
        // to setCustomLocalConfig as it is.
        try {
            String localData = "";
            if (!Strings.isNullOrEmpty(localData)) {
                localConfig = new JSONObject(CacheFileUtils.readFile(localData, context));
            }
        } catch (Exception ignore) {
        }

        // Handed to the SDK by reference through userPrivacyConfig; it holds
        // installUninstallListen=0 only when the no_install_uninstall string resource is exactly
        // "1", and is otherwise empty.
        HashMap<String, Object> privacy = new HashMap<>();
        Application app = Application.get();
        boolean noInstallUninstall = TextUtils.equals(app.getString(R.string.no_install_uninstall),"1") ;
        if(noInstallUninstall){
            privacy.put("installUninstallListen","0");
        }

        AppLog.info("xxq","TTAd: noInstallUninstall = "+noInstallUninstall);

        // Each controller answer below calls AppServer.getConfig(context) when the SDK queries it,
        // rather than capturing a value now; the anonymous class keeps the constructor's context
        // for this.
        TTAdConfig.Builder builderAdConfig = new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .useMediation(true)
                .supportMultiProcess(false)
                .appName(context.getResources().getString(com.obbevel.miaokan.R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .setMediationConfig(new MediationConfig.Builder().
                        setCustomLocalConfig(localConfig).
                        setPublisherDid(DeviceInfo.getPublisherDid(context)).
                        setOpenAdnTest(false).
                                setMediationConfigUserInfoForSegment(createUserInfo(AppServer.getConfig(context).mInfo)).
                                build()).
                debug(false).
                        customController(new TTCustomController() {
                    @Override
                    public boolean alist() {
                        return AppServer.getConfig(context).gdtEnableCollectApp;
                    }

                    @Override
                    public Map<String, Object> userPrivacyConfig() {
                        return privacy;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        if(AppServer.getConfig(context).TTADIsCanUseWifiState) {
                            return true;
                        }
                        return false;
                    }

                    @Override
                    @Nullable
                    public String getMacAddress() {
                       // The platform default from super is returned only when
                       // TTADIsCanGetMacAddress is set; otherwise null withholds the address.
                       if(AppServer.getConfig(context).TTADIsCanGetMacAddress) {
                           return super.getMacAddress();
                       }
                        return null;
                    }

                    @Nullable
                    @Override
                    public IMediationPrivacyConfig getMediationPrivacyConfig() {
                        // A new MediationPrivacyConfig is built on each call, and
                        // isLimitPersonalAds reads the multi-process MMKV flag disable_recommend
                        // every time; an unwritten flag defaults to false, so personal ads are not
                        // limited.
                        return new MediationPrivacyConfig() {
                            @Override
                            public boolean isLimitPersonalAds() {
                                MMKV mm = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null);
                                return mm.getBoolean("disable_recommend",false);
                            }
                        };
                    }
                    @Override
                    public boolean isCanUseAndroidId() {
                        if(AppServer.getConfig(context).TTADIsCanUseAndroidId){
                            return true;
                        }
                        return false;
                    }

                    @Override
                    @Nullable
                    public String getDevImei() {
                        // The IMEI, OAID and Android ID getters return DeviceInfo values without
                        // checking any of the isCanUse flags in this controller.
                        return DeviceInfo.getImei(context);
                    }

                    @Override
                    @Nullable
                    public String getDevOaid() {
                        return DeviceInfo.getOaid(context);
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        if(AppServer.getConfig(context).TTADIsCanUsePhoneState){
                            return true;
                        }
                        return false;
                    }
                    @Override
                    public String getAndroidId() {
                        // Uses the application context rather than the context captured from the
                        // constructor.
                        return DeviceInfo.getAndroidId(Application.get());
                    }

                });


        if (AppServer.getConfig(context).silentDownload) {
            // network types on which downloads start without asking the user
            builderAdConfig.directDownloadNetworkType(4, 3, 5, 6);
        } else {
            // With no types listed, no network type qualifies for starting downloads without
            // asking.
            builderAdConfig.directDownloadNetworkType();
        }
        // init receives the finished config first; start is called only afterwards and reports
        // back through its callback.
        TTAdSdk.init(context, builderAdConfig.build());

        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Reporter.report("TTAd","",0,0,"init","success", ImmutableMap.of("noInstallUninstall", "" + noInstallUninstall));
                AppLog.info("xxq","TTAdSdk init ok");
                // Listeners hear about success before AdPreloader.preload runs.
                notifyCallbacks(true,0,"");
                AdPreloader.getInstance().preload(Application.get());
            }

            @Override
            public void fail(int code, String msg) {
                // ImmutableMap.of rejects null values, so a null msg is reported as an empty
                // string.
                Reporter.report("TTAd","",0,0,"init","fail", ImmutableMap.of("failCode","" + code, "failMsg", Strings.nullToEmpty(msg),"noInstallUninstall",""+noInstallUninstall));
                AppLog.info("xxq","TTAdSdk init fail" + code + "," + msg);
                // Listeners receive only false; the code and message go only to the report and the
                // log.
                notifyCallbacks(false,code,msg);
            }
        });
    }

    public static MediationConfigUserInfoForSegment createUserInfo(Map<String, String> mInfo) {
        Context context = Application.get();
        MediationConfigUserInfoForSegment userInfo = new MediationConfigUserInfoForSegment();
        // The server uid is used once the base login is done; otherwise the publisher device id
        // stands in as the user id.
        userInfo.setUserId(AppServer.hasBaseLogged() ? AppServer.getUid() : DeviceInfo.getPublisherDid(context));
        userInfo.setChannel(AppServer.getConfig(context).channel);

        Map<String, String> customInfos = new HashMap<>();
        if (mInfo != null)
            customInfos.putAll(mInfo);
        // Written after copying mInfo, so it always ends as "1": {a=x, ksbidding=0} becomes {a=x,
        // ksbidding=1}, and a null mInfo yields just {ksbidding=1}.
        customInfos.put("ksbidding", "1");
        userInfo.setCustomInfos(customInfos);
        return userInfo;
    }

    /**
     * Duplicates are allowed; a callback added twice is notified twice and needs two
     * removeCallback calls before it is gone.
     */
    public void addCallback(ResultCallback<Boolean> c){
        if(callbacks == null){
            callbacks = new ArrayList<>();
        }
        callbacks.add(c);
    }

    /**
     * A null callback, or a removal before any registration, does nothing.
     */
    public void removeCallback(ResultCallback<Boolean> c){
        if(c == null) return;
        if(callbacks != null && callbacks.size() > 0){
            callbacks.remove(c);
        }
    }
    /**
     * Calls listeners in registration order; with no listeners the result is dropped and not kept
     * for later registrants.
     */
    private void notifyCallbacks(boolean ok,int code,String msg) {
        if(callbacks != null && callbacks.size() > 0) {
            for (ResultCallback<Boolean> c:callbacks){
                c.onResult(ok);
            }
        }
    }

    /**
     * Fetches the manager from TTAdSdk on each call instead of caching it.
     */
    public TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
