/*
 * Fetches the owner's URL with GET on its own thread and hands the outcome to the owner's callback
 * as a key/value map. Redirects are followed by hand: each 301 or 302 rewrites owner.url from the
 * Location header and the loop opens a new connection. On 200 the map holds the open response
 * stream and its length. Any other status stores the code, and exceptions store an error message
 * plus a cancelled marker when the owner was aborted.
 */
package com.ms.engage.communication;

import android.os.Build;
import android.util.Log;

import com.ms.engage.utils.Utility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;

import unnamed.ErrorLogger;

/**
 * Thread that downloads an attachment and hands the result to the owner's callback.
 */
final class AttachmentDownloadThread extends Thread {
    /**
     * Shared with the request that created this thread: supplies url, aborted and callback, and
     * its url is overwritten on every redirect.
     */
    final HttpRequestThread owner;

    /**
     * Constructor, which set target and create a new thread with the runner.
     * @param owner The request that owns this download.
     * @param runner The runner thread.
     */
    AttachmentDownloadThread(final HttpRequestThread owner, final Runnable runner) {
        super(runner);
        this.owner = owner;
    }

    /**
     * The thread main process.
     */
    public final void run() {
        HttpURLConnection urlConnection;
        final HashMap<String, Object> mData = new HashMap<String, Object>();

        try {
            // to get data connection, following redirects
            while (true) {
                // Each pass opens a fresh connection to the current owner.url. The loop only ends
                // on 200, on a non-redirect status, or by an exception.
                urlConnection = (HttpURLConnection) new URL(owner.url).openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.setConnectTimeout(40000);
                urlConnection.setReadTimeout(40000);
                // Automatic redirects are off so that 301/302 reach the loop below, which records
                // the new address in owner.url and re-sends the session cookie itself.
                urlConnection.setInstanceFollowRedirects(false);

                if (Utility.getSessionCookie() != null) {
                    urlConnection.setRequestProperty("Cookie", Utility.getSessionCookie());
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    urlConnection.setDoOutput(true);
                }

                // This call sends the request. Connection or TLS failures surface here and go to
                // the catch blocks.
                final int statusCode = urlConnection.getResponseCode();

                if (statusCode == 200) {
                    // The stream is not read or closed here; it stays open for the callback to
                    // consume.
                    mData.put("inputstream", urlConnection.getInputStream());
                    // getContentLength gives -1 when the server sends no length; it is boxed as a
                    // Long.
                    mData.put("streamLength", (long) urlConnection.getContentLength());
                    break;
                }
                if (statusCode == 301 || statusCode == 302) {
                    // A missing or relative Location makes new URL throw on the next pass, which
                    // ends in one of the exception branches.
                    owner.url = urlConnection.getHeaderField("Location");
                } else {
                    // Any other status, such as 404, ends the loop with only the code and no
                    // stream.
                    mData.put("response_code", statusCode);
                    break;
                }
            }

        } catch (SSLException e) {
            // SSLException and ClientProtocolException are both IOException subclasses, so these
            // catches must stay above the IOException one. In every branch the error message is
            // always set, and gotResponse=cancelled is only added when the owner was aborted.
            Log.e(HttpRequestThread.logTag, "sendRequestForAttachmentDownload:SSLE");
            if (owner.aborted) {
                mData.put("gotResponse", "cancelled");
            }
            mData.put("errorMessage", "sslException");

        } catch (ClientProtocolException e) {
            Log.e(HttpRequestThread.logTag, "sendRequestForAttachmentDownload:CPE");
            if (owner.aborted) {
                mData.put("gotResponse", "cancelled");
            }
            ErrorLogger.logException(e);
            mData.put("errorMessage", "No data network available");

        } catch (IOException e) {
            Log.e(HttpRequestThread.logTag, "sendRequestForAttachmentDownload:IOE");
            if (owner.aborted) {
                mData.put("gotResponse", "cancelled");
            }
            ErrorLogger.logException(e);
            mData.put("errorMessage", "No data network available");
        } catch (Exception ex) {
            Log.e(HttpRequestThread.logTag, "sendRequestForAttachmentDownload:E");
            if (owner.aborted) {
                mData.put("gotResponse", "cancelled");
            }
            ErrorLogger.logException(ex);
            mData.put("errorMessage", "Network connection error");
        } finally {
            // Runs on success and failure alike, so a non-null callback receives exactly one map
            // per run.
            if (owner.callback != null) {
                owner.callback.parse(mData);
            }
        }
    }
}
