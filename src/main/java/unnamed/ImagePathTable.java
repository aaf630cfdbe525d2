package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.Hashtable;

/**
 * Defines an interface to the image path table used to persist profile image paths
 * to the database
 */
public final class ImagePathTable
implements BaseColumns
{
    /** The table name. */
    public static final String TABLE_NAME = "profile_image_path_table";

    /** The column image url. */
    public static final String COLUMN_IMAGE_URL = "image_url";

    /** The column image path. */
    public static final String COLUMN_IMAGE_PATH = "image_path";

    /**
     * Replaces the stored path for an image url
     *
     * @param aDatabase The database to use
     * @param aKey The image url
     * @param aValue The image path
     *
     * @return The row id of the inserted row
     */
    public static long insertImagePath(SQLiteDatabase aDatabase, String aKey, String aValue)
    {
        ContentValues values = new ContentValues();
        values.put(ImagePathTable.COLUMN_IMAGE_URL, aKey);
        values.put(ImagePathTable.COLUMN_IMAGE_PATH, aValue);
        // Delete-then-insert keeps at most one row per url. sqlEscapeString quotes the url as an
        // SQL literal. insert returns -1 if the row could not be added.
        aDatabase.execSQL("DELETE FROM " + ImagePathTable.TABLE_NAME + " WHERE " +  ImagePathTable.COLUMN_IMAGE_URL+"="+DatabaseUtils.sqlEscapeString(aKey));
        return aDatabase.insert(ImagePathTable.TABLE_NAME, null, values);
    }

    /**
     * Retrieves the image paths
     *
     * @param aDatabase The database to use
     *
     * @return A table of image paths keyed by image url
     */
    public static Hashtable<String, String> getImagePaths(SQLiteDatabase aDatabase)
    {
        String[] columns = new String[] { ImagePathTable.COLUMN_IMAGE_URL, ImagePathTable.COLUMN_IMAGE_PATH };
        String orderBy = null;
        Cursor cursor = aDatabase.query(ImagePathTable.TABLE_NAME, columns, null, null, null, null, orderBy);

        Hashtable<String, String> pathsTable = new Hashtable<String, String>();

        if (cursor != null)
        {
        	// moveToFirst is called only when there are rows. The do-while reads the first row
        	// before advancing.
        	if (cursor.getCount() > 0){
        		cursor.moveToFirst();

        		do{
        			// A later row with the same url overwrites an earlier one. A null url or path
        			// makes Hashtable.put throw.
        			pathsTable.put(cursor.getString(cursor.getColumnIndex(ImagePathTable.COLUMN_IMAGE_URL)), 
        					cursor.getString(cursor.getColumnIndex(ImagePathTable.COLUMN_IMAGE_PATH)));
        		} while (cursor.moveToNext());
        	}
        	cursor.close();
        }
        // Empty when the query returned a null cursor or no rows.
        return pathsTable;
    }

    private static void clearImagePaths(SQLiteDatabase aDatabase)
    {
        aDatabase.execSQL("DELETE FROM " + ImagePathTable.TABLE_NAME);
    }
}
