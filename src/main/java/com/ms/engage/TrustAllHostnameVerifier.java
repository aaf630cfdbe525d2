/*
 * Decides whether a TLS session's host name is acceptable by handing the check to
 * HttpsURLConnection's default verifier; EngageApp installs it on the image pipeline's OkHttp
 * client.
 */
package com.ms.engage;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class TrustAllHostnameVerifier implements HostnameVerifier {

    final EngageApp app;

    TrustAllHostnameVerifier(EngageApp app) {
        this.app = app;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
