/*
 * Captures the type LinkedHashMap<String, String[]> for Gson, whose erased generics need it to
 * deserialize such maps; it also keeps a PreferenceStore.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

final class TaskPriorityListToken extends TypeToken<LinkedHashMap<String, String[]>> {
    final PreferenceStore store;

    TaskPriorityListToken(PreferenceStore preferenceStore) {
        super();
        store = preferenceStore;
    }
}
