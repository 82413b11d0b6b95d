// Stand-in for Huawei IAP (not served by any registry here; billing is not rebuilt): hands out the IapClient.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
