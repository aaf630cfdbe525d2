/*
 * Watches navigation in the SSO WebView of the SSOAppsWebView behind an SsoWebLoadTask. tel: and
 * mailto: links are handed to external dial and email activities instead of being loaded, while
 * other URLs load normally. Each page start shows the progress bar and checks the task's cookie
 * manager for a user_session cookie; once found, the session or a login access error goes into a
 * result intent, which is either passed to handleSessionIntent or followed by closing the
 * activity. Load errors show a toast, and pageLoadState makes each load hide the bar once.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ms.engage.postreader.UrlParamEncoder;
import com.ms.engage.utils.Utility;

import java.net.URLDecoder;
import java.util.HashMap;

final class SsoWebViewClient extends WebViewClient {
    /**
     * Values for pageLoadState: reset to stateIdle on each page start and set to stateFinished by
     * the first onPageFinished after it.
     */
    private final int stateIdle = 0;
    private final int stateFinished = 1;
    final SsoWebLoadTask task;
    private int pageLoadState;

    SsoWebViewClient(SsoWebLoadTask task) {
        this.task = task;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent;
        if (url.startsWith("tel:")) {
            this.task.webView.webView.stopLoading();
            TelephonyManager telephonyManager;
            // Dialing is offered only when a telephony service exists; otherwise the method falls
            // through to return false and the WebView handles the URL itself.
            if ((telephonyManager = (TelephonyManager)this.task.webView.getSystemService("phone")) != null) {
                Uri uri = Uri.parse(url);
                intent = new Intent("android.intent.action.DIAL", uri);
                this.task.webView.leavingScreen = true;
                this.task.webView.startActivity(intent);
                return true;
            }
        } else if (url.startsWith("mailto:")) {
            this.task.webView.webView.stopLoading();
            String email = "";
            int queryIndex;
            // The address runs from the first ':' to the first '?' or to the end, so
            // mailto:a%40b?subject=Hi gives a%40b before UrlParamEncoder.decode.
            email = url.substring(url.indexOf(":") + 1, (queryIndex = url.indexOf("?")) != -1 ? queryIndex : url.length());
            intent = new Intent("android.intent.action.SEND");
            intent.setType("message/rfc822");
            intent.putExtra("android.intent.extra.EMAIL", new String[]{UrlParamEncoder.decode(email)});
            // A plain substring test, so the query is parsed whenever either word appears anywhere
            // in the URL; a missing subject or body still yields an empty-string extra.
            if (url.contains("subject") || url.contains("body")) {
                HashMap params = Utility.parseQueryParams2(url);
                String value;
                if (params.get("subject") != null) {
                    value = UrlParamEncoder.decode((String)params.get("subject"));
                } else {
                    value = "";
                }

                intent.putExtra("android.intent.extra.SUBJECT", value);
                if (params.get("body") != null) {
                    value = UrlParamEncoder.decode((String)params.get("body"));
                } else {
                    value = "";
                }

                intent.putExtra("android.intent.extra.TEXT", value);
            }

            // leavingScreen is set before the external activity starts, as in the tel: branch.
            this.task.webView.leavingScreen = true;
            this.task.webView.startActivity(intent);
            return true;
        }

        // Returning false lets the WebView load the URL itself; the true returns above mean the
        // link was consumed.
        return false;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        String tag = this.task.webView.className;
        (new StringBuilder()).append("errorCode - ").append(errorCode).append(" description ").append(description).toString();
        this.task.webView.progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(this.task.webView.getApplicationContext(), description, Toast.LENGTH_LONG).show();
        // Only failures of a URL ending in the fixed SSO path go to handleLoadError; other errors
        // just hide the bar and show the description as a toast.
        if (failingUrl != null && failingUrl.endsWith("mangosso")) {
            this.task.webView.handleLoadError();
        }

    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        String tag = this.task.webView.className;
        // Resetting here lets the next onPageFinished hide the bar again for this load.
        this.pageLoadState = this.stateIdle;
        this.task.webView.progressBar.setVisibility(View.VISIBLE);
        if (this.task.webView.landOnSSOView) {
            // Only when landOnSSOView is set is each starting URL passed to sendProgressMessage.
            this.task.webView.sendProgressMessage(url);
        }

        // The cookie string comes from the task's CookieManager; finding user_session in it ends
        // the sign-in flow on this page start.
        String cookie = this.task.cookieManager.getCookie(url);
        String cookieTag = this.task.webView.className;
        if (cookie != null && cookie.contains("user_session")) {
            int sessionIndex = cookie.indexOf("user_session");
            // The session value starts one character after "user_session", skipping the separator,
            // and runs to the next ';'. For example, "user_session=abc; x=1" gives "abc".
            int sessionStart = sessionIndex + 1 + "user_session".length();
            String session = cookie.substring(sessionStart).split(";")[0];
            // Loading stops so the page does not continue once the session has been read.
            this.task.webView.webView.stopLoading();
            Intent resultIntent = new Intent();
            // When an access error cookie is present it wins: the intent carries Access_Error and
            // no User_Session.
            if (cookie.contains("login_access_error")) {
                int errorStart = cookie.indexOf("login_access_error");
                // The error value is everything after the name and one separator up to the end of
                // the cookie string, URL-decoded as UTF-8; user_session=abc;
                // login_access_error=No%20access gives No access, and a decode failure leaves an
                // empty string.
                errorStart = errorStart + 1 + "login_access_error".length();
                String accessError = "";

                try {
                    accessError = URLDecoder.decode(cookie.substring(errorStart), "UTF-8");
                } catch (Exception e) {
                }

                resultIntent.putExtra("Access_Error", accessError);
            } else {
                resultIntent.putExtra("User_Session", session);
            }

            // RESULT_OK is set in both cases, so only the extra present tells success from an
            // access error.
            this.task.webView.setResult(Activity.RESULT_OK, resultIntent);
            if (this.task.webView.landOnSSOView) {
                this.task.webView.handleSessionIntent(resultIntent);
            } else {
                this.task.webView.progressBar.setVisibility(View.INVISIBLE);
                this.task.webView.closeActivity();
            }
        }

        // Independently of the cookie check, reaching a URL ending in /u on the reduced domainUrl
        // finishes the activity, and isFinishing keeps finish from being called a second time.
        if (url.endsWith("/u") && url.contains(this.task.webView.domainUrl) && !this.task.webView.isFinishing()) {
            String finishTag = this.task.webView.className;
            this.task.webView.leavingScreen = true;
            this.task.webView.finish();
        }

    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        String tag = this.task.webView.className;
        // The state check makes repeated onPageFinished calls for one load hide the bar only once.
        if (this.pageLoadState != this.stateFinished) {
            this.pageLoadState = this.stateFinished;
            this.task.webView.progressBar.setVisibility(View.INVISIBLE);
        }

    }
}
