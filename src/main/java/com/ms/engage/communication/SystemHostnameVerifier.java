/*
 * Hostname checks are passed to the platform's default HttpsURLConnection verifier, fetched on
 * each call, and its answer is returned unchanged.
 */
package com.ms.engage.communication;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class SystemHostnameVerifier implements HostnameVerifier {
	@Override
	public final boolean verify(String str, SSLSession sSLSession) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(str, sSLSession);
	}
}
