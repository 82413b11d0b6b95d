/*
 * Wraps HMS services behind one lazily created shared instance. It initialises the JosApps client,
 * checks for app updates and shows the update dialog through UpdateCallback, and sets up the
 * analytics instance that the report methods use. initAnalytics must run first: until it has, the
 * analytics field is null, and every report method and setChannel do nothing. Event parameters
 * read the user id from the multi-process MMKV store, and the one-time ipu1 event keeps its sent
 * flag there too.
 */
package app.hms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.type.ReportPolicy;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.AppLog;
import com.tencent.mmkv.MMKV;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class HuaweiHelper {
    /**
     * Null until initAnalytics runs; each reporting method checks it and returns early while it is
     * still null.
     */
    public HiAnalyticsInstance analytics;

    public static volatile HuaweiHelper instance = null;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock lets only one thread create it when several race on first use.
     */
    public static HuaweiHelper getInstance() {
        if (instance == null) {
            synchronized (HuaweiHelper.class) {
                if (instance == null) {
                    instance = new HuaweiHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Receives the result of checkAppUpdate. Only onUpdateInfo acts; the market and store error
     * callbacks are left empty.
     */
    public static class UpdateCallback implements
            CheckUpdateCallBack {

        /**
         * Held weakly so a pending update check does not keep an Activity alive; once the context
         * is collected, the dialog is skipped but the logs still run.
         */
        public WeakReference<Context> contextRef;
        public UpdateCallback(Context context) {
            this.contextRef = new WeakReference<>(context);
        }


        @Override
        public void onUpdateInfo(Intent intent) {
            // Missing extras read as -99 for the status and fail cause, null for the reason and
            // false for the compulsory flag, so the logs show those defaults when the check did
            // not report them.
            if (intent != null) {
                AppLog.info("xxq", "check update status is:"
                        + intent.getIntExtra("status", -99));
                int rtnCode = intent.getIntExtra("failcause", -99);
                String rtnMessage = intent.getStringExtra("failreason");
                boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                AppLog.info("xxq", "rtnCode = " + rtnCode + "rtnMessage = " + rtnMessage);
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // The update dialog is shown only when the intent carries an ApkUpgradeInfo; any
                // other or missing payload just logs.
                if (info instanceof ApkUpgradeInfo) {
                    Context context = contextRef.get();
                    if(context!=null){
                        JosApps.getAppUpdateClient(context).showUpdateDialog(context,
                                (ApkUpgradeInfo) info, false);
                    }

                    AppLog.info("xxq", "check update success and there is a new update");
                }
                AppLog.info("xxq", "check update isExit=" + isExit);
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
        }


        @Override
        public void onMarketStoreError(int i) {
        }


        @Override
        public void onUpdateStoreError(int i) {
        }
    }


    public void checkUpdate(Context context){
        AppLog.info("xxq", "checkUpdate: 华为升级检查");
        // Each call creates a new callback that holds its own weak reference to this context.
        JosApps.getAppUpdateClient(context).checkAppUpdate(context, new UpdateCallback(context));
    }

    public static void onAuthSuccess(Void aVoid){

    }

    public static void onAuthFailure(Exception e){

    }
    public void initAuth(Activity activity){
        // Uses the default account auth parameters; the result is forwarded to the static success
        // and failure handlers.
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM;
        JosAppsClient client = JosApps.getJosAppsClient(activity);
        client.init(new AppParams(authParams)).addOnSuccessListener(aVoid -> onAuthSuccess(aVoid))
                .addOnFailureListener(e -> onAuthFailure(e));
    }

    public void initAnalytics(Context context){
        // Three upload triggers are combined in one set: on app launch, on moving to the
        // background, and on a schedule whose threshold is set to 60.
        analytics = HiAnalytics.getInstance(context);
        ReportPolicy appLaunchPolicy = ReportPolicy.ON_APP_LAUNCH_POLICY;
        ReportPolicy appBackgroundPolicy = ReportPolicy.ON_MOVE_BACKGROUND_POLICY;
        ReportPolicy timedPolicy = ReportPolicy.ON_SCHEDULED_TIME_POLICY;
        timedPolicy.setThreshold(60);
        Set<ReportPolicy> reportPolicySet = new HashSet<>();
        reportPolicySet.add(timedPolicy);
        reportPolicySet.add(appLaunchPolicy);
        reportPolicySet.add(appBackgroundPolicy);
        analytics.setReportPolicies(reportPolicySet);

        // The channel is taken from AppServer.adChannelId as it stands at this moment; an empty or
        // null value leaves the channel unset, and setChannel can still apply one later.
        if(!TextUtils.isEmpty(AppServer.adChannelId)){
            setChannel(AppServer.adChannelId);
        }
    }
    /**
     * MMKV key holding whether the ipu1 event has already been sent.
     */
    private static final String KEY_HW_IPU1 = "key_hw_ipu1";

    // ipu1 事件只上报一次
    public void reportIpu1(String uuid){
        if(analytics == null){
            return;
        }
        // The flag lives in the multi-process MMKV store, so it survives restarts and is shared
        // across the app's processes; when the key is absent it reads false.
        boolean alreadyReport = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).decodeBool(KEY_HW_IPU1,false);
        if(alreadyReport){
            return;
        }
        // The flag is written before onEvent, so any later call returns early even if this event
        // never reached the analytics service.
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode(KEY_HW_IPU1, true);
        Bundle bundle = new Bundle();
        bundle.putString("ipu1_uuid", uuid);
        bundle.putLong("ipu1_time", System.currentTimeMillis());
        analytics.onEvent("ipu1", bundle);
    }
    // VIP点击事件
    public void reportVipClick(String vipLocation, String taskId){
        if(analytics == null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("$VipLocation", vipLocation);
        // The user id comes from the auth_uid entry; when that entry is absent it is sent as an
        // empty string rather than left out.
        bundle.putString("$UserID", MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("auth_uid", ""));
        bundle.putString("$TaskId", taskId);
        analytics.onEvent("$VipClick", bundle);
    }

    // VIP成功事件
    public void reportVipSuccess(String taskId){
        if(analytics == null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("$UserID", MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("auth_uid", ""));
        bundle.putString("$TaskId", taskId);
        analytics.onEvent("$VipSuc", bundle);
    }

    /**
     * Ignored when called before initAnalytics.
     */
    public void setChannel(String channel){
        if(analytics != null){
            analytics.setChannel(channel);
        }
    }
}
