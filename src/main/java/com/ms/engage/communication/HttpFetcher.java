/*
 * Fetches a URL with HttpURLConnection and reports the outcome in a Hashtable. Each hop encodes
 * spaces. For /media URLs on the first URL's host it adds the session id as a query parameter and
 * cookie and handles redirects in its own loop.
 */
package com.ms.engage.communication;

import com.ms.engage.Engage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import unnamed.ErrorLogger;

public final class HttpFetcher {
	/**
	 * Follows up to 20 redirects itself; past that the result is empty. The result holds
	 * RESPONSE_CODE, plus INPUTSTREAM only for 200. Any exception leaves just ERROR "-1".
	 */
	public static Hashtable<String, Object> fetchUrl(String url) {
		final Hashtable<String, Object> hashtable = new Hashtable<>();
		// Host of the first URL only, so a redirect to another host gets no session id.
		String sessionHost = null;
		try {
			for (int hop = 0; hop < 20; hop++) {
				url = url.replaceAll(" ", "%20");
				final URL target = new URL(url);
				if (sessionHost == null) {
					sessionHost = target.getHost();
				}
				final boolean withSession = url.contains("/media") && sessionHost.equalsIgnoreCase(target.getHost());
				if (withSession)
					if (url.contains("?"))
						url += "&_felix_session_id=" + Engage.sessionId;
					else
						url += "?_felix_session_id=" + Engage.sessionId;

				final HttpURLConnection connection = ((HttpURLConnection) new URL(url).openConnection());
				if (withSession) {
					// With automatic following off, redirects return to this loop so the host
					// check runs again for each Location.
					connection.setInstanceFollowRedirects(false);
					connection.setRequestProperty("Cookie", "_felix_session_id=" + Engage.sessionId);
				}
				final int responseCode = connection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
						|| responseCode == HttpURLConnection.HTTP_SEE_OTHER || responseCode == 307 || responseCode == 308) {
					final String location = connection.getHeaderField("Location");
					// Location is resolved against the pre-session URL, so relative paths work.
					url = new URL(target, location).toString();
					connection.disconnect();
					continue;
				}

				hashtable.put("RESPONSE_CODE", responseCode);

				if (responseCode == HttpURLConnection.HTTP_OK) {
					// The connection is left open so the caller can read this stream.
					hashtable.put("INPUTSTREAM", connection.getInputStream());
				}

				return hashtable;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			hashtable.put("ERROR", "-1");
		}
		return hashtable;
	}
}
