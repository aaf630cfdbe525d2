// Stand-in for Google Play services gcm's instance id (com.google.android.gms.gcm's obfuscated
// `e`, the InstanceID of the app), which is not served: a(Context) gives the app's instance, and
// a(String) gives its registration token for a sender scope. The instance id is made once per
// install and kept in the app's own preferences, so the token stays the same between runs.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public final class e {

    private static e instance;
    private final SharedPreferences store;

    private e(Context context) {
        store = context.getApplicationContext().getSharedPreferences("gcm_instance_id", Context.MODE_PRIVATE);
    }

    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e(context);
        }
        return instance;
    }

    public String a(String scope) throws IOException {
        String id = store.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.edit().putString("id", id).commit();
        }
        return id + ":" + scope;
    }
}
