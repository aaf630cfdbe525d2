package unnamed;

import android.content.Context;

/**
 * Opens the app's database (the one PulseDatabaseHelper defines) for the message loaders.
 */
public final class DatabaseHelper extends PulseDatabaseHelper {

    public DatabaseHelper(final Context context) {
        super(context);
    }
}
