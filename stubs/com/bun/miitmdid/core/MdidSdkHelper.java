// Stand-in for the MSA OAID SDK (not served by any registry here; device ids are not rebuilt): takes any non-empty
// certificate, and answers every id request "not supported" with empty ids, through the listener on the main looper.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static final int NOT_SUPPORTED = 1;

    public static boolean InitCert(Context context, String cert) {
        return cert != null && !cert.trim().isEmpty();
    }

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        IdSupplier unsupported = new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onSupport(unsupported));
        return NOT_SUPPORTED;
    }
}
