/*
 * Stores integration users as rows of name, label and icon, and loads them into
 * ChatDataManager.integrationUsers, a map keyed by label. Inserts and deletes act directly on the
 * user table, while loadUsers replaces the whole in-memory map on each call instead of merging
 * into it.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.HashMap;

@SuppressWarnings("RedundantInterface")
final public class IntegrationDb implements BaseColumns {

    public static final String INTEGRATION_TABLE_NAME = "IntegrationTable";
    public static final String USER_TABLE_NAME = "integration_user_table";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_ICON = "icon";

    //DB Helper Methods

    private static long insertUser(SQLiteDatabase db, String label, String name, String icon) {

        // Returns the new row id, or -1 when the insert fails.
        final ContentValues iValues = new ContentValues();
        iValues.put(IntegrationDb.COLUMN_NAME, name);
        iValues.put(IntegrationDb.COLUMN_ICON, icon);
        iValues.put(IntegrationDb.COLUMN_LABEL, label);
        return db.insert(IntegrationDb.USER_TABLE_NAME, IntegrationDb.COLUMN_NAME, iValues);
    }

    private static Cursor queryUsers(SQLiteDatabase db) {
        // The caller owns the returned cursor and must close it.
        return db.query(IntegrationDb.USER_TABLE_NAME, new String[]{IntegrationDb.COLUMN_NAME, IntegrationDb.COLUMN_LABEL, IntegrationDb.COLUMN_ICON}, null, null, null, null, null, null);
    }

    public static void loadUsers(SQLiteDatabase db) {

        // The map is filled completely before it is assigned, so ChatDataManager.integrationUsers
        // never refers to a partly filled map.
        final HashMap<String, StringTriple> integrationUsers = new HashMap<>();
        final Cursor c = db.query(IntegrationDb.USER_TABLE_NAME, new String[]{IntegrationDb.COLUMN_NAME, IntegrationDb.COLUMN_LABEL, IntegrationDb.COLUMN_ICON}, null, null, null, null, null, null);

        if (c != null) {

            if (c.getCount() > 0) {
                c.moveToFirst();
                do {

                    final String id = c.getString(c.getColumnIndex(IntegrationDb.COLUMN_NAME));
                    final String label = c.getString(c.getColumnIndex(IntegrationDb.COLUMN_LABEL));
                    final String icon = c.getString(c.getColumnIndex(IntegrationDb.COLUMN_ICON));

                    // In StringTriple, first holds the label, second the icon and third the name
                    // column.
                    final StringTriple s = new StringTriple();
                    s.second = icon;
                    s.third = id;
                    s.first = label;

                    // Keyed by label, so when two rows share a label, the one read later replaces
                    // the earlier.
                    integrationUsers.put(label, s);

                } while (c.moveToNext());
            }

            // Runs even when no rows were found, so an empty table replaces the previous map with
            // an empty one. A null cursor leaves the old map in place.
            ChatDataManager.integrationUsers = integrationUsers;
            c.close();
        }
    }

    private static void clearUsers(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + IntegrationDb.USER_TABLE_NAME);
    }

    private static void deleteUserByLabel(SQLiteDatabase db, String label) {
        // Removes every row with that label, however many there are.
        db.execSQL("DELETE FROM " + IntegrationDb.USER_TABLE_NAME + " WHERE " + IntegrationDb.COLUMN_LABEL + "=?", new Object[]{String.valueOf(label)});
    }
}
