/*
 * Shows a login screen where the user enters a company domain and starts a web-based sign-in.
 * onCreate reads the "from" source byte and an optional "DomainURL" from the launching intent,
 * attaches this activity as click listener to eight views, sets the header text and prefills the
 * domain field. The login button checks the input and the network, then opens GAppsWebView for
 * source 1 or SingleSignOnWebView otherwise, with request code 10. onActivityResult passes a
 * successful result back to the caller, tagged with the source. The other buttons either fade the
 * tapped view out, leaving the next step to a listener class, or fade login_layout in.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomClearEditText;

import java.lang.ref.WeakReference;

public class GAppsLoginView extends BaseActivity implements android.view.View.OnClickListener{

    private static final String TAG = "GAppsLoginView";
    /**
     * Replaced on every onCreate, so it refers to the newest instance; being weak, it does not
     * keep a finished activity in memory.
     */
    static WeakReference<GAppsLoginView> activityRef;

    private CustomClearEditText urlField;
    private TextView headerText;

    /**
     * 1 selects the Google web view, 2 and 3 the single sign-on view with isSAML false and true;
     * it also picks the header's source word.
     */
    byte loginSource;
    private String domainUrl;
    /**
     * Length in milliseconds of every fade here except the logo fade, which uses 600.
     */
    static int animationDuration = 300;

    com.ms.engage.widget.ToolbarManager toolbarHelper;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must be set first, because the toolbar and every click listener below are taken from
        // activityRef.get().
        activityRef = new WeakReference<>(this);
        setContentView(ResourceIds.gapps_login_view);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarHelper = new com.ms.engage.widget.ToolbarManager(activityRef.get(), toolbar);

        // With no intent, loginSource stays 0, which gives the Google header but leads the login
        // button to the single sign-on view.
        if(getIntent()!=null)
        {
            // A missing "from" extra defaults to 1, the Google path.
            loginSource = getIntent().getByteExtra("from", (byte) 1);
            domainUrl = getIntent().getStringExtra("DomainURL");
        }
        // The back arrow shown here comes back as android.R.id.home in onOptionsItemSelected.
        toolbarHelper.setTitleWithBack(getResources().getString(StringIds.login_title), (AppCompatActivity) activityRef.get(),true);
        final Button loginButton = (Button) findViewById(ViewIds2.login_button);

        final View signInPresentation = findViewById(ViewIds2.sign_in_presentation);
        signInPresentation.setOnClickListener(activityRef.get());

        final View signInGoogle = findViewById(ViewIds2.sign_in_google);
        signInGoogle.setOnClickListener(activityRef.get());

        final View signInSso = findViewById(ViewIds2.sign_in_sso);
        signInSso.setOnClickListener(activityRef.get());

        final View ssoBack = findViewById(ViewIds2.sso_back);
        ssoBack.setOnClickListener(activityRef.get());

        final View ssoHelp = findViewById(ViewIds2.sso_help);
        ssoHelp.setOnClickListener(activityRef.get());

        final View switchUser = findViewById(ViewIds2.switch_user);
        switchUser.setOnClickListener(activityRef.get());

        final View trySso = findViewById(ViewIds2.try_sso);
        trySso.setOnClickListener(activityRef.get());
        loginButton.setOnClickListener(activityRef.get());

        urlField = (CustomClearEditText)findViewById(ViewIds2.url_field);


        // Runs after loginSource is read, since the header's wording depends on it.
        updateHeaderText();
        // A non-blank DomainURL from the intent wins and is shown untrimmed; otherwise prefix
        // "acme" and suffix "example.com" give "acme.example.com"; if either is empty the field
        // keeps its layout content.
        if (domainUrl != null && domainUrl.trim().length() > 0) {
            urlField.setText(domainUrl);
        }else{
            if(Engage.domainPrefix != null && Engage.domainSuffix != null && Engage.domainPrefix.length() > 0 && Engage.domainSuffix.length() > 0) {
                String domain =  Engage.domainPrefix + "." + Engage.domainSuffix;
                urlField.setText(domain);
            }
        }
    }

    /**
     * Formats header_format with the source word and header_suffix: 2 gives the SSO word, 3 the
     * SAML word, any other value the Google word.
     */
    final void updateHeaderText() {
        headerText = (TextView)findViewById(ViewIds2.header_text);
        String headerFormat = getString(StringIds.header_format);
        String source = getString(StringIds.login_source_google);
        if (loginSource == 2) {
            source = getString(StringIds.login_source_sso);
        } else if (loginSource == 3) {
            source = getString(StringIds.login_source_saml);
        }
        String header = String.format(headerFormat, source, getString(StringIds.header_suffix));
        headerText.setText(header);
    }


    @Override
    public void onClick(View view) {
        // Views whose id matches none of the branches are ignored.
        int viewId = view.getId();
        if(viewId == ViewIds2.login_button){
            // This local shadows the domainUrl field, which keeps the value from the intent.
            String domainUrl = urlField.getText().toString().trim();
            int dominUrlLength = domainUrl.length();
            // Input of only spaces trims to length 0 and is treated as empty.
            if (dominUrlLength == 0) {
                Toast.makeText(activityRef.get(), getString(StringIds.empty_domain_message), Toast.LENGTH_SHORT).show();
                if(urlField != null)
                    urlField.requestFocus();
            } else {
                // Reduces the input to its host, which must have a part after the first dot (the
                // server's, "example.com" in "acme.example.com") and be a domain name or an
                // address, with or without a port.
                domainUrl = Utility.getHostFromUrl(domainUrl);
                // For "acme.example.com" the first dot is at index 4, leaving "example.com";
                // "localhost" has no dot, leaves "" and is rejected.
                int index = domainUrl.indexOf(".");
                String hostWithoutCompanyName;
                if (index >= 0) {
                    hostWithoutCompanyName = domainUrl.substring(index + 1);
                } else {
                    hostWithoutCompanyName = "";
                }

                // A trailing port such as ":8080" is removed only for the pattern check, so
                // "acme.example.com:8080" passes and keeps its port in the url extra.
                if (hostWithoutCompanyName.isEmpty() || !android.util.Patterns.DOMAIN_NAME.matcher(domainUrl.replaceFirst(":\\d+$", "")).matches()) {
                    Toast.makeText(activityRef.get(), getString(StringIds.invalid_domain_message), Toast.LENGTH_LONG).show();
                    if(urlField != null){
                        urlField.requestFocus();
                    }
                } else {
                    // The network is checked only after the input is valid, and the method returns
                    // without leaving the screen.
                    if (!Utility.isNetworkConnected(getApplicationContext())) {
                        Utility.showToast(this, getString(StringIds.no_network_message), Toast.LENGTH_SHORT);
                        return;
                    }
                    Intent ssoIntent;
                    if(loginSource == 1) {
                        ssoIntent = new Intent(activityRef.get(), GAppsWebView.class);
                    } else {
                        ssoIntent = new Intent(activityRef.get(), SingleSignOnWebView.class);
                        ssoIntent.putExtra("isSAML", (loginSource == 3));
                    }
                    ssoIntent.putExtra("url", domainUrl);
                    // Set before every startActivity or finish in this class.
                    isNavigating = true;
                    // Request code 10 is the one onActivityResult accepts.
                    startActivityForResult(ssoIntent, 10);

                }
            }
        }else if(viewId == ViewIds2.sign_in_google){
            // Hides the help link, then fades the tapped view from opaque to clear over
            // animationDuration; what follows is up to GAppsLoginHideAnimationListener.
            findViewById(ViewIds2.sso_help).setVisibility(View.GONE);
            AlphaAnimation hideLoginLayout = new AlphaAnimation  (1, 0);
            hideLoginLayout.setInterpolator(new AccelerateInterpolator());
            hideLoginLayout.setDuration(animationDuration);
            GAppsLoginHideAnimationListener animationListener = new GAppsLoginHideAnimationListener(this);
            hideLoginLayout.setAnimationListener(animationListener);
            view.startAnimation(hideLoginLayout);
        }else if(viewId == ViewIds2.sign_in_sso){
            showSsoPanel(true);
        }else if(viewId == ViewIds2.sign_in_presentation){
            // Same fade of the tapped view as the Google branch, ending in
            // GAppsLoginResetAnimationListener.
            findViewById(ViewIds2.sso_help).setVisibility(View.GONE);
            AlphaAnimation hideLoginLayout = new AlphaAnimation  (1, 0);
            hideLoginLayout.setInterpolator(new AccelerateInterpolator());
            hideLoginLayout.setDuration(animationDuration);
            GAppsLoginResetAnimationListener animationListener = new GAppsLoginResetAnimationListener(this);
            hideLoginLayout.setAnimationListener(animationListener);
            view.startAnimation(hideLoginLayout);

        }else if(viewId == ViewIds2.sso_back){
            showSignInPanel(true);
        }else if(viewId == ViewIds2.sso_help){
            // The "fromSSO" extra marks that help was opened from this screen.
            Intent helpIntent = new Intent(activityRef.get(), Help.class);
            helpIntent.putExtra("fromSSO", true);
            isNavigating = true;
            startActivity(helpIntent);
        }else if(viewId == ViewIds2.switch_user){
            // Same fade again; GAppsLoginSwitchAnimationListener handles its end.
            findViewById(ViewIds2.sso_help).setVisibility(View.GONE);
            AlphaAnimation hideLoginLayout = new AlphaAnimation  (1, 0);
            hideLoginLayout.setInterpolator(new AccelerateInterpolator());
            hideLoginLayout.setDuration(animationDuration);
            GAppsLoginSwitchAnimationListener animationListener = new GAppsLoginSwitchAnimationListener(this);
            hideLoginLayout.setAnimationListener(animationListener);
            view.startAnimation(hideLoginLayout);
        }else if(viewId == ViewIds2.try_sso){
            showLoginPanel(true);
        }

    }


    /**
     * Passing true also runs fadeInLogo; login_layout is made visible before its 0-to-1 fade
     * starts so the fade can be seen, and GAppsLoginStep3Listener receives its events.
     */
    final void showLoginPanel(boolean fadeOutLogo) {
        if (fadeOutLogo) {
            fadeInLogo();
        }
        AlphaAnimation mShowLoginLayout = new AlphaAnimation (0, 1);
        mShowLoginLayout.setInterpolator(new AccelerateInterpolator());
        mShowLoginLayout.setDuration(animationDuration);
        GAppsLoginStep3Listener animationListener1 = new GAppsLoginStep3Listener(this);
        findViewById(ViewIds2.login_layout).setVisibility(View.VISIBLE);
        mShowLoginLayout.setAnimationListener(animationListener1);
        findViewById(ViewIds2.login_layout).startAnimation(mShowLoginLayout);
    }

    /**
     * Raises the logo layout's alpha from 0 to 1 over 600 ms with no listener attached.
     */
    private void fadeInLogo() {
        AlphaAnimation mHideLogoLayout = new AlphaAnimation (0, 1);
        mHideLogoLayout.setInterpolator(new AccelerateInterpolator());
        mHideLogoLayout.setDuration(600);
        findViewById(ViewIds2.logo_layout).startAnimation(mHideLogoLayout);
    }

    /**
     * Same steps as showLoginPanel, but with GAppsLoginStep1Listener.
     */
    final void showSignInPanel(boolean fadeOutLogo) {
        if (fadeOutLogo) {
            fadeInLogo();
        }
        AlphaAnimation showLoginLayout = new AlphaAnimation  (0, 1);
        showLoginLayout.setInterpolator(new AccelerateInterpolator());
        showLoginLayout.setDuration(animationDuration);
        GAppsLoginStep1Listener animationListener = new GAppsLoginStep1Listener(this);
        findViewById(ViewIds2.login_layout).setVisibility(View.VISIBLE);
        showLoginLayout.setAnimationListener(animationListener);
        findViewById(ViewIds2.login_layout).startAnimation(showLoginLayout);
    }

    /**
     * Same steps again, with GAppsLoginStep2Listener.
     */
    final void showSsoPanel(boolean fadeOutLogo) {
        if (fadeOutLogo) {
            fadeInLogo();
        }
        AlphaAnimation showLoginLayout = new AlphaAnimation  (0, 1);
        showLoginLayout.setInterpolator(new AccelerateInterpolator());
        showLoginLayout.setDuration(animationDuration);
        GAppsLoginStep2Listener animationListener = new GAppsLoginStep2Listener(this);
        findViewById(ViewIds2.login_layout).setVisibility(View.VISIBLE);
        showLoginLayout.setAnimationListener(animationListener);
        findViewById(ViewIds2.login_layout).startAnimation(showLoginLayout);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 10 closes this screen; a cancelled or other result
        // leaves it open.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // With null data, finish runs without setResult, so the caller gets the default
            // cancelled result.
            if (data != null) {
                // Adds loginSource to the returned data so the caller knows which sign-in path
                // produced it.
                data.putExtra("from", loginSource);
                setResult(resultCode, data);
            }
            isNavigating = true;
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow acts; returning true consumes every other item without action.
        switch(item.getItemId()) {
            case android.R.id.home:
                isNavigating = true;
                finish();
                break;
        }
        return true;
    }

}
