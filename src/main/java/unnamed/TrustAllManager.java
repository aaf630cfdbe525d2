/*
 * Finds the platform's default X509 trust manager once, in the constructor, through a
 * TrustManagerFactory that uses the default algorithm. Client checks, server checks and accepted
 * issuers all come straight from that manager, so its CertificateException passes through
 * unchanged.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// TrustAllManager checks certificates with the platform's default trust manager.
public final class TrustAllManager implements X509TrustManager {

    private final X509TrustManager platformTrustManager;

    public TrustAllManager() {
        platformTrustManager = defaultTrustManager();
    }

    public final void checkClientTrusted(X509Certificate[] cert, String s) {
        try {
            platformTrustManager.checkClientTrusted(cert, s);
        } catch (CertificateException e) {
            // These overrides declare no checked exception, so sneakyThrow rethrows the
            // CertificateException unchanged and unwrapped.
            throw sneakyThrow(e);
        }
    }

    public final void checkServerTrusted(X509Certificate[] cert, String s) {
        try {
            platformTrustManager.checkServerTrusted(cert, s);
        } catch (CertificateException e) {
            throw sneakyThrow(e);
        }
    }

    public final X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory offers is used; a factory error becomes an
            // IllegalStateException, and so does finding no such manager.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

}
