/*
 * A Gson TypeToken for LinkedHashMap<String, String[]>, built the same way as the priority token
 * and likewise holding a PreferenceStore.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

final class TaskTypeListToken extends TypeToken<LinkedHashMap<String, String[]>> {
    final PreferenceStore store;

    TaskTypeListToken(PreferenceStore preferenceStore) {
        super();
        store = preferenceStore;
    }
}
