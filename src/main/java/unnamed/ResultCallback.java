/*
 * Receives a string result table and a tag, as FileUploader delivers them.
 */
package unnamed;

import java.util.Hashtable;

public interface ResultCallback {
    void onResult(Hashtable<String, String> result, String type);
}
