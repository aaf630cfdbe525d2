package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * Static access to the table of recently used GIFs, one row per full-size and small image URL
 * pair.
 */
public final class RecentGifTable implements BaseColumns{

    public static final String TABLE_NAME="recent_gif_table";
    public static final String TABLE_LABEL="MARecentGifTable";

    public static final String IMG_URL="img_url";
    public static final String SMALL_IMG_URL="small_img_url";

    /**
     * Counting, trimming and inserting run in one transaction. With 48 rows stored, the oldest is
     * deleted before the insert, so the count stays at 48. An insert failure skips
     * setTransactionSuccessful, so endTransaction rolls back the trim too and -1 is returned;
     * otherwise the new row id is returned.
     */
    public static long addGif(SQLiteDatabase mDB, String imgUrl, String smallImgUrl){
        Cursor mCursor = null;
        mDB.beginTransaction();
        try{
            mCursor = mDB.query(TABLE_NAME, new String[] {"count(*)" }, null, null, null, null, null, null);
            mCursor.moveToFirst();
            int count=mCursor.getInt(0);
            if(count >= 48){
                deleteOldestGif(mDB);
            }

        } catch (RuntimeException e) {
            // A RuntimeException during the count or trim ends the transaction before rethrowing,
            // so the insert below is not attempted.
            mDB.endTransaction();
            throw e;
        } finally {
            mCursor.close();
        }

        ContentValues mContVal=new ContentValues();
        mContVal.put(IMG_URL, imgUrl);
        mContVal.put(SMALL_IMG_URL,smallImgUrl);
        long id=0;
        try{
            id=mDB.insertOrThrow(TABLE_NAME, null, mContVal);
            new StringBuilder().append(id);
            mDB.setTransactionSuccessful();
        }catch (Exception e){
            id=-1;
        } finally {
            mDB.endTransaction();
        }
        return id;
    }

    /**
     * Ordered by _ID descending, so the most recently inserted GIF comes first.
     */
    private static Cursor queryRecentGifs(SQLiteDatabase mDb2) {
        return mDb2.query(TABLE_NAME, new String[] {
                RecentGifTable.IMG_URL,RecentGifTable.SMALL_IMG_URL}, null, null, null, null, BaseColumns._ID+" DESC", null);
    }

    public static void clearRecentGifs(SQLiteDatabase mDb2) {
        mDb2.execSQL("DELETE FROM " + RecentGifTable.TABLE_NAME);
    }

    private static void deleteOldestGif(SQLiteDatabase mDb2) {
        // The oldest GIF is the row with the smallest rowid.
        mDb2.execSQL("DELETE FROM " + RecentGifTable.TABLE_NAME+ " WHERE rowid =(SELECT rowid FROM "+RecentGifTable.TABLE_NAME+" ORDER BY ROWID ASC LIMIT 1 )");

    }

    /**
     * Returns the stored GIFs newest first, each as a pair whose key is the full image URL and
     * whose value is the small one; an empty table gives an empty list.
     */
    public static ArrayList<NameValuePair2> loadRecentGifs(SQLiteDatabase mDb2){
        ArrayList<NameValuePair2> gifs = new ArrayList<>();

        Cursor c = queryRecentGifs(mDb2);
        if (c != null) {
            new StringBuilder("loadToCache() : c.getCount() :: ").append(c.getCount());

            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        String imgUrl = c.getString(c.getColumnIndex(IMG_URL));

                        String smallImgUrl = c.getString(c.getColumnIndex(SMALL_IMG_URL));

                        NameValuePair2 pair = new NameValuePair2();
                        pair.value = smallImgUrl;
                        pair.key = imgUrl;

                        gifs.add(pair);
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        new StringBuilder("loadToCache() : MARecentGifTable").append(ConversationCache2.getInstance().teams);

        return gifs;
    }
}
