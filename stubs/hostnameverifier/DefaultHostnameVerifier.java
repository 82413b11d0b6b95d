// Stand-in for Huawei's secure-network kit (not served by any registry here), under the name GrsSslHelper imports:
// the usual host name check, handed on to OkHttp's verifier.
package hostnameverifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public class DefaultHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String host, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(host, session);
    }
}
