/*
 * Reports to owner.callback through a map of strings. A 200 stores the body under "response_code"
 * and the URL under "200". A 301 or 302 replaces owner.url with the Location header and stores an
 * empty body. Both also record the two extra strings. Failures store only "errorMessage". The
 * callback runs from finally, once per run.
 */
package com.ms.engage.communication;

import android.os.Build;
import android.util.Log;

import com.ms.engage.utils.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;

import unnamed.ErrorLogger;

/**
 * Requests the owner's url without following redirects and hands the result
 * (or an error message) to the owner's callback.
 */
final class RedirectRequest extends Thread {
    final HttpRequestThread owner;
    final String extraInfo;
    final String extraInfoAlt;

    RedirectRequest(HttpRequestThread parent, String extra1, String extra2) {
        this.owner = parent;
        this.extraInfo = extra1;
        this.extraInfoAlt = extra2;
    }

    @Override
    public final void run() {
        HashMap<String, String> result = new HashMap<>();
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            String responseText;
            InputStream stream;
            // Both branches open the same URL; only https connections also get caching turned off.
            if (owner.url.startsWith("https://")) {
                URL url = new URL(owner.url);
                HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
                c.setUseCaches(false);
                connection = c;
            } else {
                URL url = new URL(owner.url);
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setConnectTimeout(40000);
            connection.setReadTimeout(40000);
            // Redirects are not followed, so a 301 or 302 reaches the switch and its Location can
            // be returned.
            connection.setInstanceFollowRedirects(false);
            // Only on API levels below Ice Cream Sandwich is the connection marked for output as
            // well.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                connection.setDoOutput(true);
            }
            // The stored session cookie, when there is one, goes out as a Cookie header.
            if (Utility.getSessionCookie() != null) {
                connection.setRequestProperty("Cookie", Utility.getSessionCookie());
            }

            // getResponseCode sends the request. Any status other than 200, 301 or 302 matches no
            // case, so the callback gets an empty map.
            switch (connection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    stream = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(stream));
                    StringBuffer sb = new StringBuffer(1024);
                    String line;
                    // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    responseText = sb.toString();
                    new StringBuilder("Response from server -- ").append(responseText);
                    // Keys do not match contents: the body goes under "response_code" and the
                    // requested URL under "200".
                    result.put("response_code", responseText);
                    result.put("200", owner.url);
                    result.put("extraInfo", extraInfo);
                    result.put("extra_info", extraInfoAlt);
                    stream.close();
                    reader.close();
                    break;
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    // getHeaderField returns null when Location is absent, and that null then
                    // becomes owner.url.
                    owner.url = connection.getHeaderField("Location");
                    result.put("response_code", "");
                    result.put("200", owner.url);
                    result.put("extraInfo", extraInfo);
                    result.put("extra_info", extraInfoAlt);
                    Log.e("CommunicatonManager: got response", "Redirected url is -- " + owner.url);
                    break;
            }
        } catch (SSLException ex) {
            Log.e(HttpRequestThread.logTag, "sendRequestForRedirection:SSLE");
            result.put("errorMessage", "sslException");
        } catch (ClientProtocolException ex) {
            Log.e(HttpRequestThread.logTag, "sendRequestForRedirection:CPE");
            ErrorLogger.log(ex);
            result.put("errorMessage", "No data network available");
        } catch (IOException ex) {
            Log.e(HttpRequestThread.logTag, "sendRequestForRedirection:IOE");
            ErrorLogger.log(ex);
            result.put("errorMessage", "No data network available");
        } catch (Exception ex) {
            Log.e(HttpRequestThread.logTag, "sendRequestForRedirection:E");
            ErrorLogger.log(ex);
            result.put("errorMessage", "Network connection error");
        } finally {
            // On the 200 path the reader is already closed; a second close does nothing, and close
            // errors are ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Placed in finally so success, redirect and every exception all reach the callback;
            // with no callback the map is dropped.
            if (owner.callback != null) {
                owner.callback.parse(result);
            }
        }
    }
}
