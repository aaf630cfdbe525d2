/*
 * Records which felix ids liked a feed entry, one row per felix_id and feed_id pair. insertLike
 * stores a TextHolder's text under a numeric feed id, queryLikes reads those rows back as
 * TextHolder objects, and clearLikes empties the table.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

@SuppressWarnings("RedundantInterface")
final public class LikeTable implements BaseColumns {

    public static final String TABLE_NAME = "like_table";
    public static final String COLUMN_FELIX_ID = "felix_id";
    public static final String COLUMN_FEED_ID = "feed_id";

    //DB Helper Methods

    private static long insertLike(SQLiteDatabase writableDatabase, TextHolder like, long id) {

        // Nothing here checks for an existing pair, so inserting the same like twice gives two
        // rows, and queryLikes returns both.
        final ContentValues values = new ContentValues();
        values.put(LikeTable.COLUMN_FELIX_ID, like.text);
        values.put(LikeTable.COLUMN_FEED_ID, id);

        return writableDatabase.insert(LikeTable.TABLE_NAME, null, values);
    }

    private static ArrayList<TextHolder> queryLikes(SQLiteDatabase readableDatabase, long id) {
        final ArrayList<TextHolder> likes = new ArrayList<>();
        // The long id is concatenated into the WHERE clause, so id 42 yields feed_id=42, rather
        // than being passed as a bound argument. No ordering is requested, so rows come back in no
        // specified order.
        final Cursor c = readableDatabase.query(LikeTable.TABLE_NAME, new String[]{LikeTable.COLUMN_FEED_ID, LikeTable.COLUMN_FELIX_ID}, LikeTable.COLUMN_FEED_ID + "=" + id, null, null, null, null, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    likes.add(new TextHolder(c.getString(c.getColumnIndex(LikeTable.COLUMN_FELIX_ID))));
                } while (c.moveToNext());
            }
            c.close();
        }
        // Returns an empty list when no rows match or the cursor is null.
        return likes;
    }

    public static void clearLikes(SQLiteDatabase readableDatabase) {
        readableDatabase.execSQL("DELETE FROM " + LikeTable.TABLE_NAME);
    }
}
