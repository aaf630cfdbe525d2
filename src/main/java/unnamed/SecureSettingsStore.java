package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The app's own secret values (AesCipher's key and IV), kept in private preferences. A value asked
 * for the first time is made of 16 random bytes and stored, so every later call gets the same one.
 */
final class SecureSettingsStore {

    private static final String PREFS_NAME = "secure_settings";
    private static final int VALUE_SIZE = 16;

    private final SharedPreferences prefs;

    SecureSettingsStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    synchronized byte[] getBytes(String key) {
        String stored = prefs.getString(key, null);
        if (stored != null) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        byte[] value = new byte[VALUE_SIZE];
        new SecureRandom().nextBytes(value);
        prefs.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).commit();
        return value;
    }
}
