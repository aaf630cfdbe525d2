/*
 * Keeps a many-to-many link between documents and followers as (doc_id, felix_id) rows.
 * insertFollower adds one row per call without checking for duplicates. getFollowersForDoc reads
 * the rows for one document and resolves each felix_id through ColleagueCache into a Vector.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.Vector;

/**
 * Defines the schema and operations related to a document - followers relation in table format used in the app
 */
public final class DocFollowColleaguesTable implements BaseColumns {

    public static final String TABLE_NAME = "doc_follow_colleagues_table";
    public static final String docIdColumn = "doc_id";
    public static final String felixIdColumn = "felix_id";

    /**
     * Returns the new row id, or -1 on failure.
     */
    public static long insertFollower(final SQLiteDatabase database, final String docId, final String felixId) {
        final ContentValues values = new ContentValues();
        values.put(docIdColumn, docId);
        values.put(felixIdColumn, felixId);
        return database.insert(TABLE_NAME, null, values);
    }

    private static void deleteAllFollowers(final SQLiteDatabase database) {
        database.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Returns an empty Vector, never null, when the cursor is null or has no rows. A felix_id
     * linked twice to the same document appears twice in the result.
     */
    public static Vector<Colleague> getFollowersForDoc(final SQLiteDatabase database, final String docId) {
        final Cursor cursor = database.query(
                TABLE_NAME,
                new String[]{BaseColumns._ID, felixIdColumn, docIdColumn},
                docIdColumn + "=" + DatabaseUtils.sqlEscapeString(docId),
                null,
                null,
                null,
                null);
        final Vector<Colleague> followers = new Vector<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // moveToFirst runs only after getCount() > 0, so the do-while never reads from an
                // empty cursor.
                cursor.moveToFirst();
                do {
                    ColleagueCache.getInstance();
                    followers.add(ColleagueCache.getColleague(cursor.getString(cursor.getColumnIndex(felixIdColumn))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return followers;
    }

    private static Cursor queryAllFollowers(final SQLiteDatabase database) {
        return database.query(
                TABLE_NAME,
                new String[]{BaseColumns._ID, felixIdColumn, docIdColumn},
                null,
                null,
                null,
                null,
                null);
    }
}
