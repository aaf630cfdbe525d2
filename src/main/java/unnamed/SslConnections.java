/*
 * Each call installs a new TLS context, with default key and trust managers, as the process-wide
 * default socket factory, so every HttpsURLConnection created afterwards uses it. openConnection
 * rethrows checked failures unchanged but undeclared. openTrustAllConnection declares them and
 * also turns off redirect following.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

// These methods open HTTPS connections with caching turned off.
public final class SslConnections {
    public static HttpsURLConnection openConnection(String urlstr) {
        try {
            HttpsURLConnection httpsUrlConnectionv;

            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // The default trust managers check the server certificate chain.
            sslcontext.init(null, null, new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext
                    .getSocketFactory());

            URL url = new URL(urlstr);
            // The cast needs an https URL; any other scheme throws ClassCastException.
            httpsUrlConnectionv = (HttpsURLConnection) url.openConnection();
            httpsUrlConnectionv.setUseCaches(false);

            return httpsUrlConnectionv;
        } catch (Throwable e) {
            // The original exception, such as MalformedURLException, reaches the caller unwrapped,
            // so it can be caught by its own type.
            throw sneakyThrow(e);
        }
    }

    public static HttpsURLConnection openTrustAllConnection(String urlstr) throws IOException,
            KeyManagementException, NoSuchAlgorithmException {
        HttpsURLConnection httpsUrlConnection;
        SSLContext sslcontext = SSLContext.getInstance("TLS");
        // The default trust managers check the server certificate chain.
        sslcontext.init(null, null, new SecureRandom());

        HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext
                .getSocketFactory());

        URL url = new URL(urlstr);
        httpsUrlConnection = (HttpsURLConnection) url.openConnection();
        httpsUrlConnection.setInstanceFollowRedirects(false);
        httpsUrlConnection.setUseCaches(false);

        return httpsUrlConnection;
    }

    /**
     * The cast to T is erased, so any Throwable is thrown as it is; the RuntimeException return
     * type only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }


}
