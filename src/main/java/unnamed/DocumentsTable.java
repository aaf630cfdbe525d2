/*
 * Stores documents as rows of documents_table and rebuilds ChatDataManager's document collections
 * from them. insertDocument adds one row per call without checking for duplicates. loadDocuments
 * clears ChatDataManager.roomList and roomsByJid, then builds a FavoriteItem for every row, adding
 * it to the list and mapping it by name. The query helpers return raw cursors that the caller must
 * close.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class DocumentsTable implements BaseColumns {

    public static final String TABLE_NAME = "documents_table";
    public static final String nameColumn = "name";
    public static final String previewImgUrlColumn = "preview_img_url";
    public static final String downloadUrlColumn = "download_url";
    public static final String uploadedByColumn = "uploaded_by";
    public static final String followersColumn = "followers";
    public static final String uploadAccessColumn = "upload_access";
    public static final String creatorIdColumn = "creator_id";
    public static final String submissionDateColumn = "submission_date";
    public static final String documentIdColumn = "document_id";
    public static final String conversationIdColumn = "conversation_id";
    public static final String urlColumn = "url";

    /**
     * The argument order differs from the column order: conversationId comes before docId, so
     * swapping these two stores each value in the other's column without any error. Returns the
     * new row id, or -1 on failure.
     */
    public static long insertDocument(final SQLiteDatabase database,
                                      final String name,
                                      final String previewImgUrl,
                                      final String downloadUrl,
                                      final String uploadedBy,
                                      final String uploadAccess,
                                      final String followers,
                                      final String creatorId,
                                      final String submissionDate,
                                      final String conversationId,
                                      final String docId,
                                      final String documentUrl) {
        final ContentValues values = new ContentValues();
        values.put(nameColumn, name);
        values.put(previewImgUrlColumn, previewImgUrl);
        values.put(downloadUrlColumn, downloadUrl);
        values.put(uploadedByColumn, uploadedBy);
        values.put(followersColumn, followers);
        values.put(uploadAccessColumn, uploadAccess);
        values.put(creatorIdColumn, creatorId);
        values.put(submissionDateColumn, submissionDate);
        values.put(documentIdColumn, docId);
        values.put(conversationIdColumn, conversationId);
        values.put(urlColumn, documentUrl);
        return database.insert(TABLE_NAME, null, values);
    }

    /**
     * Matches on the numeric _id from BaseColumns; a long concatenated into the selection needs no
     * quoting. Only five columns are returned: name, the preview and download URLs, the document
     * id and the url.
     */
    private static Cursor queryDocumentById(final SQLiteDatabase database, final long id) {
        return database.query(
                TABLE_NAME,
                new String[]{nameColumn, previewImgUrlColumn, downloadUrlColumn, documentIdColumn, urlColumn},
                _ID + "=" + id,
                null,
                null,
                null,
                null,
                null);
    }

    private static Cursor queryAllDocuments(final SQLiteDatabase database) {
        return database.query(
                TABLE_NAME,
                new String[]{nameColumn, previewImgUrlColumn, downloadUrlColumn, downloadUrlColumn, uploadedByColumn, followersColumn, uploadAccessColumn, conversationIdColumn, submissionDateColumn, documentIdColumn, creatorIdColumn, urlColumn},
                null,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Replaces the in-memory document collections rather than adding to them. Both are cleared
     * only when the cursor is non-null, so a null cursor leaves the previous contents in place,
     * while an empty table leaves them empty.
     */
    private static void loadDocuments(final SQLiteDatabase database) {
        final Cursor cursor = database.query(
                TABLE_NAME,
                new String[]{nameColumn, previewImgUrlColumn, downloadUrlColumn, downloadUrlColumn, uploadedByColumn, followersColumn, uploadAccessColumn, conversationIdColumn, submissionDateColumn, documentIdColumn, creatorIdColumn, urlColumn},
                null,
                null,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            // first clear the existing data if present
            ChatDataManager.roomList.clear();
            ChatDataManager.roomsByJid.clear();
            // The count check and moveToFirst both guard the do-while, which would otherwise read
            // from an empty cursor.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name, so their order in the projection does not
                    // matter, but the argument order must match the FavoriteItem constructor. The
                    // third argument is always null here.
                    final FavoriteItem doc = new FavoriteItem(
                            cursor.getString(cursor.getColumnIndex(documentIdColumn)),
                            cursor.getString(cursor.getColumnIndex(nameColumn)),
                            null,
                            cursor.getString(cursor.getColumnIndex(downloadUrlColumn)),
                            cursor.getString(cursor.getColumnIndex(previewImgUrlColumn)),
                            cursor.getString(cursor.getColumnIndex(submissionDateColumn)),
                            cursor.getString(cursor.getColumnIndex(uploadAccessColumn)),
                            cursor.getString(cursor.getColumnIndex(followersColumn)),
                            cursor.getString(cursor.getColumnIndex(conversationIdColumn)),
                            cursor.getString(cursor.getColumnIndex(uploadedByColumn)),
                            cursor.getString(cursor.getColumnIndex(creatorIdColumn)),
                            cursor.getString(cursor.getColumnIndex(urlColumn))
                    );
                    // roomList keeps every row in cursor order, including rows that share a name.
                    ChatDataManager.roomList.add(doc);
                    // A repeated doc.name keeps the later row in roomsByJid.
                    ChatDataManager.roomsByJid.put(doc.name, doc);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Empties the table but leaves the ChatDataManager collections as they were loaded.
     */
    private static void deleteAllDocuments(final SQLiteDatabase database) {
        database.execSQL("DELETE FROM " + TABLE_NAME);
    }
}
