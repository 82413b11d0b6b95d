/*
 * Sets up the MSA OAID SDK. initCert reads a PEM certificate from the app's assets and passes it
 * to MdidSdkHelper.InitCert, keeping success in a static flag so later calls skip the work.
 * initSdk asks the SDK for identifiers, which arrive at the given listener.
 */
package com.obbevel.mygold.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidHelper {
    public static boolean certLoaded = false;

    public static void initCert(Context context) {
        if (!certLoaded) {
            final String cert = loadPemFromAssets(context, "oaid.cert.pem");
            // A failed init leaves certLoaded false, so the next call reads the asset and tries
            // again.
            certLoaded = MdidSdkHelper.InitCert(context, cert);
            if (!certLoaded)
                Log.w("xxq", "证书没有初始化");
        }
    }

    public static void initSdk(Context context, IIdentifierListener listener) {
        MdidSdkHelper.InitSdk(context, false, listener);
    }

    /**
     * Lines are rejoined with '\n', so carriage returns are dropped and a final newline is always
     * present. On IOException the result is "", which initCert still passes to the SDK.
     */
    public static String loadPemFromAssets(Context context, String assetsPemFileName) {
        try (InputStream is = context.getAssets().open(assetsPemFileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e("xxq", "loadPemFromAssetFile failed");
        }
        return "";
    }
}
