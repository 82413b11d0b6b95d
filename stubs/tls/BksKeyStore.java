// Stand-in for Huawei's secure-network kit (not served by any registry here), under the name GrsSslHelper imports:
// a BKS trust store loaded from a stream (the platform's BouncyCastle provider reads BKS; where none does, IOException).
package tls;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class BksKeyStore {
    public final KeyStore keyStore;

    public BksKeyStore(InputStream in, String password) throws IOException {
        try {
            keyStore = KeyStore.getInstance("BKS");
            keyStore.load(in, password.toCharArray());
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot load BKS trust store", e);
        } finally {
            in.close();
        }
    }
}
