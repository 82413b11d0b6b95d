/*
 * Builds the TLS setup for GRS network calls: one shared hostname verifier, and an SSL socket
 * factory backed by a BKS key store read from app assets under a brand-specific path prefix. Every
 * call to createSslSocketFactory reopens and reloads that asset.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import tls.BksKeyStore;
import tls.TlsSocketFactory;

import com.huawei.hms.framework.network.grs.GrsApp;

import hostnameverifier.DefaultHostnameVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class GrsSslHelper {
    /**
     * A single verifier instance is returned to every caller.
     */
    private static final HostnameVerifier hostnameVerifier = new DefaultHostnameVerifier();

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static SSLSocketFactory createSslSocketFactory(Context context) {
        try {
            // The trust store is read from the brand-specific assets folder
            try (InputStream bksIn = context.getAssets().open(
                GrsApp.getInstance().getBrand("/") + "grs_sp.bks")) {
                BksKeyStore store = new BksKeyStore(bksIn, "");
                return new TlsSocketFactory(store);
            }
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Failures surface as an unchecked error, so callers never receive a null factory.
            throw new AssertionError(e);
        }
    }
}
