// Stand-in for Huawei's app update check (not served by any registry here; the app store is not rebuilt): the
// check always finds no update and says so to the callback on the main looper, with no update info.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static final int STATUS_NO_UPDATE = 3;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        Intent result = new Intent();
        result.putExtra("status", STATUS_NO_UPDATE);
        new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateInfo(result));
    }

    /** Never reached here: the check offers no update to show. */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
    }
}
