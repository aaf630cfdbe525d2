/*
 * Persists LabelTag values as their toString() text in status_table and loads them back into
 * ChatDataManager.statusList.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class StatusTable implements BaseColumns {

    public static final String TABLE_NAME = "status_table";
    public static final String COLUMN_NAME = "status_name";

    /**
     * Returns the new row id, or -1 on failure; an equal status already stored is not checked for.
     */
    public static long insertStatus(final SQLiteDatabase database, final LabelTag labelTag) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, labelTag.toString());
        return database.insert(TABLE_NAME, null, values);
    }

    /**
     * Appends to statusList without clearing it first, so calling this twice adds every status
     * twice.
     */
    public static void loadStatuses(final SQLiteDatabase database) {
        final Cursor cursor = database.query(
                TABLE_NAME,
                new String[]{COLUMN_NAME},
                null,
                null,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    final String status = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                    ChatDataManager.statusList.add(new LabelTag(status));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Matches on the label's toString() text, so every row with that text is removed, including
     * duplicates left by repeated insertStatus calls.
     */
    public static void deleteStatus(final SQLiteDatabase database, final LabelTag label) {
        database.execSQL(
                "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME + "=" + DatabaseUtils.sqlEscapeString(label.toString())
        );
    }

    public static void deleteAllStatuses(final SQLiteDatabase database) {
        database.execSQL("DELETE FROM " + TABLE_NAME);
    }
}
