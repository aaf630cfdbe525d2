package com.ms.engage.invitecontacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ms.engage.ui.BaseActivity;

import unnamed.ErrorLogger;

/**
 * Connects a Google account for the contacts feed: the user picks an account, the account manager
 * gives its OAuth token for the contacts scope (asking the user first when needed), and the token
 * is stored in AuthPreferences. The screen ends with RESULT_OK once a token is stored, otherwise
 * with RESULT_CANCELED; the caller (request code 100) then loads the contacts.
 */
public class AccountMangerForGoogle extends BaseActivity implements AccountManagerCallback<Bundle> {

    private static final String ACCOUNT_TYPE = "com.google";
    private static final String CONTACTS_SCOPE = "oauth2:https://www.google.com/m8/feeds";
    private static final int REQUEST_PICK_ACCOUNT = 1;
    private static final int REQUEST_AUTHORIZE = 2;
    private static final String KEY_ACCOUNT = "account";

    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            account = savedInstanceState.getParcelable(KEY_ACCOUNT);
            return;
        }
        Intent picker = AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE},
                false, null, null, null, null);
        internalNavigation = true;
        startActivityForResult(picker, REQUEST_PICK_ACCOUNT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_ACCOUNT, account);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        if (requestCode == REQUEST_PICK_ACCOUNT && data != null)
            account = new Account(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), ACCOUNT_TYPE);
        // After the user allowed access, the token is asked for again.
        AccountManager.get(this).getAuthToken(account, CONTACTS_SCOPE, null, this, this, null);
    }

    /** The account manager's answer: a token to store, or the screen that asks the user first. */
    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        try {
            Bundle bundle = future.getResult();
            Intent authorize = (Intent) bundle.get(AccountManager.KEY_INTENT);
            if (authorize != null) {
                internalNavigation = true;
                startActivityForResult(authorize, REQUEST_AUTHORIZE);
                return;
            }
            new AuthPreferences(this).saveToken(bundle.getString(AccountManager.KEY_AUTHTOKEN));
            setResult(Activity.RESULT_OK);
        } catch (Exception e) {
            ErrorLogger.log(e);
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
