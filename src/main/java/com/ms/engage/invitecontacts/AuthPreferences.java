package com.ms.engage.invitecontacts;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.utils.PrefKeys;

/**
 * The OAuth token of the Google account whose contacts are read, kept in the app's preferences. A
 * null token means no account is connected.
 */
final class AuthPreferences {

    private static final String KEY_TOKEN = "google_contacts_token";

    private final SharedPreferences preferences;

    AuthPreferences(Context context) {
        preferences = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    void saveToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).commit();
    }
}
