package com.ms.engage.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The company's single sign-on page in a web view. The page is the domain's SAML start page
 * ("https://" + domain + "/saml/init?is_mobile=true"); with Okta, the identity provider that page
 * redirects to is looked up first and its sign-in is loaded directly. Once the server sets the
 * user_session cookie, SingleSignOnWebViewClient returns it as the screen's result, or signs the
 * user in here when the app signs in within the single sign-on screen.
 */
public class SingleSignOnWebView extends BaseActivity {

    final String logTag = "SingleSignOnWebView";
    WeakReference<SingleSignOnWebView> activityRef;
    WebView webView;
    ProgressBar progressBar;
    SharedPreferences prefs;
    /** The domain (or, for Okta, the sign-in URL) the page is loaded from. */
    String domainUrl = "";
    boolean oktaLogin;
    boolean loginCompleted;
    /** The Okta host the SAML start page redirected to, "" until it is known. */
    String samlResponse = "";
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        setContentView(ResourceIds.single_sign_on_web_view);
        webView = (WebView) findViewById(ViewIds2.web_view);
        progressBar = (ProgressBar) findViewById(ViewIds2.progress_bar);
        prefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            domainUrl = extras.getString("url", "");
            oktaLogin = extras.getBoolean("OKTA", false);
        }
        isNavigating = true;
        if (oktaLogin) {
            // The SAML start page redirects to the identity provider; the redirect's host is the
            // Okta sign-in loaded in the web view.
            String samlInitUrl = "https://" + Utility.getHostFromUrl(domainUrl) + "/saml/init?is_mobile=true";
            showProgressMessage(getString(com.ms.engage.StringIds.loading_message));
            new OkHttpClient().newCall(new Request.Builder().url(samlInitUrl).build())
                    .enqueue(new OktaRedirectCallback(this, samlInitUrl, Utility.getSessionCookie()));
        } else {
            new CookieSyncTask(this, (byte) 0).execute();
        }
    }

    /**
     * Result of the Okta redirect lookup: 1 when the identity provider was found (its sign-in loads
     * next), 2 when there was none, and the SAML start page is loaded instead.
     */
    final void onCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressMessage();
                if (count == 2) {
                    oktaLogin = false;
                    new CookieSyncTask(SingleSignOnWebView.this, (byte) 0).execute();
                }
            }
        });
    }

    /**
     * Loads the Okta sign-in: the SAML start page through the identity provider host, carrying
     * the session token when one is held.
     */
    final void startOktaAuth(String loginUrl, String token) {
        domainUrl = loginUrl;
        new CookieSyncTask(this, (byte) 0).execute();
    }

    final void showProgressMessage(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void hideProgressMessage() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Signs the user in with the session the server returned ("user:session:domain:expiry"). An
     * access error ends the screen with the error shown instead.
     */
    final void handleLogin(Intent data) {
        progressBar.setVisibility(View.INVISIBLE);
        String accessError = data.getStringExtra("Access_Error");
        if (accessError != null && accessError.length() > 0) {
            Toast.makeText(this, accessError, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            closeScreen();
            return;
        }
        String[] parts = data.getStringExtra("User_Session").replaceAll("%2C", ":").split(":");
        Engage.loginUserId = parts[0];
        Engage.sessionId = parts[1];
        prefs.edit().putString("user_id", parts[0]).putString("session_id", parts[1])
                .putBoolean("last_logged_in", false).commit();
        loginCompleted = true;
        activityRef = null;
        isNavigating = true;
        finish();
    }

    /**
     * Ends the screen after a load error; the caller's result stays as it was set.
     */
    final void closeScreen() {
        hideProgressMessage();
        webView.stopLoading();
        isNavigating = true;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        hideProgressMessage();
        super.onDestroy();
    }
}
