/*
 * Captures the platform default hostname verifier once, when the class loads, so a later change to
 * the default does not affect it; verify returns that verifier's answer unchanged.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * AllowAllHostnameVerifier checks host names with the platform's default verifier.
 */
public final class AllowAllHostnameVerifier implements HostnameVerifier
{
    private static final HostnameVerifier PLATFORM_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    public AllowAllHostnameVerifier() {
    }

    public final boolean verify(String hosts, SSLSession session)
    {
        return PLATFORM_VERIFIER.verify(hosts, session);
    }

}
