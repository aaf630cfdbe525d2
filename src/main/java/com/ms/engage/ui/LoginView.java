package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.EncryptedFileHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.HttpRequest2;
import unnamed.Response2;

/**
 * Sign-in with the company domain, the user's login id and password. The domain ("acme.example.com")
 * is split into the company part and the server part, which every later request is built from. On
 * success the next screen is chosen as after a single sign-on: the first-login password screen, the
 * change-photo screen for a new user, or the landing page.
 */
public class LoginView extends BaseActivity implements View.OnClickListener {

    static WeakReference<LoginView> activityRef;
    /** Login request type, as RequestUtility.login sends it. */
    private static final int LOGIN_REQUEST = 1;
    /** Domains signed in to before, offered in the domain field's dropdown. */
    private static final String PREVIOUS_DOMAINS = "previous_domains";

    AutoCompleteTextView domainField;
    DomainAdapter domainAdapter;
    Dialog helpDialog;
    boolean ssoLaunched;
    private EditText loginIdField;
    private EditText passwordField;
    private View progressView;
    private String loginId = "";
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        setContentView(ResourceIds.login_view);

        domainField = (AutoCompleteTextView) findViewById(ViewIds2.domain_edit_text);
        loginIdField = (EditText) findViewById(ViewIds2.login_id_field);
        passwordField = (EditText) findViewById(ViewIds2.password_field);
        progressView = findViewById(ViewIds2.progress_bar);
        progressView.setVisibility(View.GONE);

        SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        String company = prefs.getString("domain", "");
        String server = prefs.getString("server_url", "");
        if (company.length() > 0 && server.length() > 0) {
            domainField.setText(company + "." + server);
        }
        loginIdField.setText(prefs.getString("user_name", ""));

        List<String> domains = new ArrayList<>();
        for (String domain : prefs.getString(PREVIOUS_DOMAINS, "").split(",")) {
            if (domain.trim().length() > 0) {
                domains.add(domain.trim());
            }
        }
        if (!domains.isEmpty()) {
            domainAdapter = new DomainAdapter(this, domains);
            domainField.setAdapter(domainAdapter);
            domainField.setCompoundDrawablesWithIntrinsicBounds(ViewIds.domainIcon, 0, ViewIds.ic_dropdown, 0);
            domainField.setOnTouchListener(new LoginDropdownTouchListener(this));
        } else {
            domainField.setOnTouchListener(new LoginClearTouchListener(this));
        }
        domainField.addTextChangedListener(new LoginTextWatcher(this));
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
        findViewById(ViewIds2.login_button).setOnClickListener(this);
        findViewById(ViewIds2.login_help).setOnClickListener(this);
        findViewById(ViewIds2.forgot_password_label).setOnClickListener(this);
        findViewById(com.ms.engage.R.id.login_settings).setOnClickListener(this);

        // The cached image paths are read off the main thread.
        new Thread(new LoginDatabaseLoader(this)).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds2.login_button) {
            doLogin();
        } else if (id == ViewIds2.login_help) {
            showHelpDialog();
        } else if (id == ViewIds2.forgot_password_label) {
            // the reset screen starts from the login id and domain entered here
            Intent forgot = new Intent(this, ForgotPasswordScreen.class);
            forgot.putExtra("LoginID", loginIdField.getText().toString().trim());
            forgot.putExtra("DomainURL", domainField.getText().toString().trim());
            leavingScreen = true;
            startActivity(forgot);
        } else if (id == com.ms.engage.R.id.login_settings) {
            // the settings before sign-in (about, feedback, help); feedback names the user and
            // domain entered here
            Intent settings = new Intent(this, MAShortSettingsScreen.class);
            settings.putExtra("uName", loginIdField.getText().toString().trim());
            settings.putExtra("domainName", domainField.getText().toString().trim());
            leavingScreen = true;
            startActivity(settings);
        }
    }

    /**
     * Help for users who can't sign in with a password: close it, or switch to the company's
     * single sign-on for the entered domain.
     */
    private void showHelpDialog() {
        helpDialog = new Dialog(this);
        helpDialog.setContentView(ResourceIds.login_help_dialog);
        helpDialog.findViewById(ViewIds2.dialog_cancel).setOnClickListener(new LoginDismissClickListener(this, domainField));
        helpDialog.findViewById(ViewIds2.dialog_ok).setOnClickListener(new LoginSwitchDomainClickListener(this, domainField));
        helpDialog.show();
    }

    /**
     * Editing the domain again makes the login id editable, for a user of another company.
     */
    final void enableLoginIdField() {
        loginIdField.setEnabled(true);
        loginIdField.setFocusableInTouchMode(true);
        loginIdField.setFocusable(true);
    }

    final void setLoginIdText(String text) {
        domainField.setText(text);
        loginIdField.setText(text);
    }

    /**
     * Checks the three fields, stores the domain's company and server parts for the requests, and
     * sends the sign-in.
     */
    final void doLogin() {
        String domain = Utility.getHostFromUrl(domainField.getText().toString().trim());
        loginId = loginIdField.getText().toString().trim();
        password = passwordField.getText().toString();
        int dot = domain.indexOf('.');
        if (domain.length() == 0) {
            Toast.makeText(this, getString(StringIds.empty_domain_message), Toast.LENGTH_SHORT).show();
            domainField.requestFocus();
            return;
        }
        if (dot <= 0 || dot == domain.length() - 1) {
            Toast.makeText(this, getString(StringIds.invalid_domain_message), Toast.LENGTH_LONG).show();
            domainField.requestFocus();
            return;
        }
        if (loginId.length() == 0 || password.length() == 0) {
            Toast.makeText(this, getString(StringIds.empty_field_message), Toast.LENGTH_SHORT).show();
            (loginId.length() == 0 ? loginIdField : passwordField).requestFocus();
            return;
        }
        if (!Utility.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(this, getString(StringIds.no_network_message), Toast.LENGTH_SHORT).show();
            return;
        }
        String company = domain.substring(0, dot);
        String server = domain.substring(dot + 1);
        getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("domain", company)
                .putString("server_url", server).commit();
        Engage.domain = company;
        Engage.serverUrl = server;
        Engage.domainPrefix = company;
        Engage.domainSuffix = server;
        Engage.serverHost = server;
        Utility.initTaskUrls();
        Utility.hideKeyboard(this);
        progressView.setVisibility(View.VISIBLE);
        findViewById(ViewIds2.login_button).setEnabled(false);
        RequestUtility.login(this, getApplicationContext(), loginId, password);
    }

    @Override
    public Response2 handleServerResponse(HttpRequest2 request) {
        HashMap responseMap = request.response != null ? request.response.headers : null;
        Response2 response = super.handleServerResponse(request);
        if (request.requestType == LOGIN_REQUEST) {
            if (response.failed) {
                // arg2 4: the sign-in was refused; the text is shown.
                uiHandler.sendMessage(uiHandler.obtainMessage(1, LOGIN_REQUEST, 4, response.errorMessage));
            } else {
                boolean success = Utility.processLoginResponse(getApplicationContext(), responseMap, this);
                uiHandler.sendMessage(uiHandler.obtainMessage(1, LOGIN_REQUEST, success ? 3 : 4, ""));
            }
        }
        return response;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && msg.arg1 == LOGIN_REQUEST) {
            progressView.setVisibility(View.GONE);
            findViewById(ViewIds2.login_button).setEnabled(true);
            if (msg.arg2 == 3) {
                onLoginSucceeded();
            } else {
                String error = (String) msg.obj;
                Toast.makeText(this, error != null && error.length() > 0 ? error : getString(StringIds.error_message),
                        Toast.LENGTH_LONG).show();
            }
            return;
        }
        super.handleMessage(msg);
    }

    /**
     * Keeps the user name and the encrypted password for later automatic sign-ins and the domain
     * for the dropdown, then opens the next screen.
     */
    private void onLoginSucceeded() {
        Engage.encryptedPassword = EncryptedFileHelper.encrypt(password);
        Utility.saveCredentials(loginId, Engage.encryptedPassword, getApplicationContext());
        SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        String domain = Engage.domain + "." + Engage.serverUrl;
        String previous = prefs.getString(PREVIOUS_DOMAINS, "");
        if (!("," + previous + ",").contains("," + domain + ",")) {
            previous = previous.length() == 0 ? domain : previous + "," + domain;
        }
        prefs.edit().putString(PREVIOUS_DOMAINS, previous).putBoolean("last_logged_in", false)
                .putBoolean("isPasscodeScreenShown", true).putBoolean("ENTER_PIN_SHOWN", false).commit();
        openNextScreen();
    }

    /**
     * Signs in through the chosen single sign-on provider; its result comes back as request 10.
     */
    final void openSsoLogin(String loginUrl) {
        Intent intent = new Intent(this, SSOAppsWebView.class);
        intent.putExtra("DomainURL", loginUrl);
        ssoLaunched = true;
        startActivityForResult(intent, 10);
    }

    /**
     * A single sign-on started from the help dialog (request 10) signs the user in as well: RESULT_OK
     * with a session, or 2222 (the sign-on screen kept the session), continue as a password sign-in
     * does. A refused sign-on (Access_Error) or one with no session shows the reason and stays here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            ssoLaunched = false;
            if (resultCode == RESULT_OK || resultCode == 2222) {
                String session = data != null ? data.getStringExtra("User_Session") : null;
                String error = data != null ? data.getStringExtra("Access_Error") : null;
                if (error != null || session == null && resultCode == RESULT_OK) {
                    Toast.makeText(this, error != null && error.length() > 0 ? error : getString(StringIds.error_message),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (session != null) {
                    // "user:session:domain:expiry", kept as a password sign-in keeps its session
                    String[] parts = session.replaceAll("%2C", ":").split(":");
                    SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                    String domain = Utility.decodeValue(parts[2]);
                    int dot = domain.indexOf('.');
                    prefs.edit().putString("user_id", parts[0]).putString("session_id", parts[1])
                            .putString("domain", domain.substring(0, Math.max(dot, 0)))
                            .putString("server_url", domain.substring(dot + 1)).commit();
                    Utility.loadCredentials(prefs, getApplicationContext());
                }
                openNextScreen();
            }
        }
    }

    /**
     * Started for a result (by the launcher), the sign-in is handed back and the launcher's routing
     * opens the next screen. Otherwise: first login, the password screen; a user new on this
     * device, the change-photo screen; else the landing page.
     */
    private void openNextScreen() {
        leavingScreen = true;
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        Intent next;
        if (Engage.firstLogin) {
            next = new Intent(this, SetPasswordScreen.class);
        } else if (!Engage.userAlreadyLoggedIn) {
            next = new Intent(this, MAChangePhotoScreen.class);
        } else {
            next = Utility.getLandingPageIntent(this);
            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        setResult(RESULT_OK);
        startActivity(next);
        finish();
    }

    /**
     * The domains of the dropdown; getDomains tells whether there are any to show.
     */
    static final class DomainAdapter extends ArrayAdapter<String> {
        private final List<String> domains;

        DomainAdapter(Context context, List<String> domains) {
            super(context, android.R.layout.simple_dropdown_item_1line, domains);
            this.domains = domains;
        }

        final List<String> getDomains() {
            return domains.isEmpty() ? null : domains;
        }
    }
}
