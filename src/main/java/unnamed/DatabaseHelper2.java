package unnamed;

import android.content.Context;

/**
 * Opens the app's database (the one PulseDatabaseHelper defines) for the conversation and
 * attachment stores.
 */
public final class DatabaseHelper2 extends PulseDatabaseHelper {

    public DatabaseHelper2(final Context context) {
        super(context);
    }
}
