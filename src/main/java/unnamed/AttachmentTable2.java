/*
 * Persists chat attachment records in one SQLite table, keyed by conversation id and attachment
 * id, and rebuilds DocumentItem objects from it. Writers either take raw column strings or copy
 * fields out of a DocumentItem, storing flags as their string form. loadAttachments is the one
 * read path that builds objects: it reuses items already in DocumentCache.itemsById, otherwise
 * constructs one, links a complete local copy from the attachment directory, and registers it in
 * the cache so later loads get the same instance. Deletes remove rows by conversation, by message
 * time or by attachment, or clear the whole table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.StringIds;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Column name constants shared by every query and write below; changing one changes the SQL column
 * these methods address, so it must still match the table's schema.
 */
@SuppressWarnings("RedundantInterface")
final public class AttachmentTable2 implements BaseColumns {

    public static final String ATTACHMENT_TABLE_ALIAS = "MAAttachmentTable";
    public static final String TABLE_NAME = "ma_attachment_table";
    public static final String COLUMN_CONV_ID = "conv_id";
    public static final String COLUMN_ATT_ID = "att_id";
    public static final String COLUMN_ATT_NAME = "att_name";
    public static final String COLUMN_DOWNLOAD_URL = "download_url";
    public static final String COLUMN_PREVIEW_URL = "preview_url";
    public static final String COLUMN_MESSAGE_TIME = "message_time";
    public static final String COLUMN_ATT_SIZE = "att_size";
    public static final String COLUMN_MESSAGE_SENDER = "message_sender";
    public static final String COLUMN_ATT_TYPE = "att_type";
    public static final String COLUMN_FROM_USER_NAME = "from_user_name";

    public static final String COLUMN_IS_FOLDER = "isfolder";
    public static final String COLUMN_IS_FAV = "isfav_string";
    public static final String COLUMN_IS_COMMENT_ENABLED = "iscomment_enabled";
    public static final String COLUMN_ACK = "ack";

    //MA Attachment Table Row Related Methods

    private static void updateAttachmentRow(SQLiteDatabase db, String convId, String attId, String attName, String downloadUrl, String previewUrl, String messageTime, String attSize, String sender, String attType, String fromUserName, String isFolder, String isFav, String comEnabled, int ack) {
        // Writes every column except att_id, which serves only as the match key. The WHERE clause
        // tests att_id alone, so every row with that id, in any conversation, gets these values,
        // including the new conv_id; when no row matches, nothing is written and no row is
        // created.
        final ContentValues values = new ContentValues();
        values.put(AttachmentTable2.COLUMN_CONV_ID, convId);
        values.put(AttachmentTable2.COLUMN_ATT_NAME, attName);
        values.put(AttachmentTable2.COLUMN_DOWNLOAD_URL, downloadUrl);
        values.put(AttachmentTable2.COLUMN_PREVIEW_URL, previewUrl);
        values.put(AttachmentTable2.COLUMN_MESSAGE_TIME, messageTime);
        values.put(AttachmentTable2.COLUMN_ATT_SIZE, attSize);
        values.put(AttachmentTable2.COLUMN_MESSAGE_SENDER, sender);
        values.put(AttachmentTable2.COLUMN_MESSAGE_SENDER, sender);
        values.put(AttachmentTable2.COLUMN_ATT_TYPE, attType);
        values.put(AttachmentTable2.COLUMN_FROM_USER_NAME, fromUserName);
        values.put(AttachmentTable2.COLUMN_IS_FOLDER, isFolder);
        values.put(AttachmentTable2.COLUMN_IS_FAV, isFav);
        values.put(AttachmentTable2.COLUMN_IS_COMMENT_ENABLED, comEnabled);
        values.put(AttachmentTable2.COLUMN_ACK, ack);
        db.update(AttachmentTable2.TABLE_NAME, values, AttachmentTable2.COLUMN_ATT_ID + "=?", new String[]{String.valueOf(attId)});
    }

    private static void insertAttachmentRow(SQLiteDatabase db, String convId, String attId, String attName, String downloadUrl, String previewUrl, String messageTime, String attSize, String sender, String attType, String fromUserName, String isFolder, String isFav, String comEnabled, int ack) {
        // Adds a new row with all fourteen columns. Nothing here checks for an existing row with
        // the same att_id, so the caller decides between this and updateAttachmentRow.
        final ContentValues values = new ContentValues();
        values.put(AttachmentTable2.COLUMN_CONV_ID, convId);
        values.put(AttachmentTable2.COLUMN_ATT_ID, attId);
        values.put(AttachmentTable2.COLUMN_ATT_NAME, attName);
        values.put(AttachmentTable2.COLUMN_DOWNLOAD_URL, downloadUrl);
        values.put(AttachmentTable2.COLUMN_PREVIEW_URL, previewUrl);
        values.put(AttachmentTable2.COLUMN_MESSAGE_TIME, messageTime);
        values.put(AttachmentTable2.COLUMN_ATT_SIZE, attSize);
        values.put(AttachmentTable2.COLUMN_MESSAGE_SENDER, sender);
        values.put(AttachmentTable2.COLUMN_ATT_TYPE, attType);
        values.put(AttachmentTable2.COLUMN_FROM_USER_NAME, fromUserName);
        values.put(AttachmentTable2.COLUMN_IS_FOLDER, isFolder);
        values.put(AttachmentTable2.COLUMN_IS_FAV, isFav);
        values.put(AttachmentTable2.COLUMN_IS_COMMENT_ENABLED, comEnabled);
        values.put(AttachmentTable2.COLUMN_ACK, ack);
        // insert returns the new row id or -1 on failure; that result is discarded here.
        db.insert(AttachmentTable2.TABLE_NAME, null, values);
    }

    //MA Attachment Table Methods

    private static void insertAttachment(SQLiteDatabase db, String conversationId, DocumentItem attachment, String messageTime, String sender, String fromUserName, int ack) {

        // Maps DocumentItem fields onto columns: description is stored as the download URL,
        // summary as the preview URL and rating as the attachment type. loadAttachments passes
        // these columns back into the DocumentItem constructor in matching slots.
        final String attId = attachment.attId;
        final String attName = attachment.attName;
        final String downloadUrl = attachment.description;
        final String previewUrl = attachment.summary;
        final String attSize = attachment.attSize;
        final String attType = attachment.rating;
        // Concatenating with "" stores the String.valueOf text of each flag, so a boolean true is
        // stored as "true".
        final String isFolder = "" + attachment.isFolder;
        final String isFaverite = "" + attachment.isPublic;
        final String isCommentEnabled = "" + attachment.isFavorite;

        final ContentValues values = new ContentValues();
        values.put(AttachmentTable2.COLUMN_CONV_ID, conversationId);
        values.put(AttachmentTable2.COLUMN_ATT_ID, attId);
        values.put(AttachmentTable2.COLUMN_ATT_NAME, attName);
        values.put(AttachmentTable2.COLUMN_DOWNLOAD_URL, downloadUrl);
        values.put(AttachmentTable2.COLUMN_PREVIEW_URL, previewUrl);
        values.put(AttachmentTable2.COLUMN_MESSAGE_TIME, messageTime);
        values.put(AttachmentTable2.COLUMN_ATT_SIZE, attSize);
        values.put(AttachmentTable2.COLUMN_MESSAGE_SENDER, sender);
        values.put(AttachmentTable2.COLUMN_ATT_TYPE, attType);
        values.put(AttachmentTable2.COLUMN_FROM_USER_NAME, fromUserName);
        values.put(AttachmentTable2.COLUMN_IS_FOLDER, isFolder);
        values.put(AttachmentTable2.COLUMN_IS_FAV, isFaverite);
        values.put(AttachmentTable2.COLUMN_IS_COMMENT_ENABLED, isCommentEnabled);
        values.put(AttachmentTable2.COLUMN_ACK, ack);

        db.insert(AttachmentTable2.TABLE_NAME, null, values);
    }

    private static void updateAttachment(SQLiteDatabase db, String convId, DocumentItem attachment, String messageTime, String sender, String fromUser, int ack) {

        // Same field mapping as insertAttachment. Like updateAttachmentRow, it leaves att_id
        // untouched and matches rows on att_id alone, so rows in other conversations that share
        // the id are rewritten too.
        final String attId = attachment.attId;
        final String attName = attachment.attName;
        final String downloadUrl = attachment.description;
        final String previewUrl = attachment.summary;
        final String attSize = attachment.attSize;
        final String attType = attachment.rating;
        final String isFolder = "" + attachment.isFolder;
        final String isFaverite = "" + attachment.isPublic;
        final String isCommentEnabled = "" + attachment.isFavorite;

        final ContentValues values = new ContentValues();
        values.put(AttachmentTable2.COLUMN_CONV_ID, convId);
        values.put(AttachmentTable2.COLUMN_ATT_NAME, attName);
        values.put(AttachmentTable2.COLUMN_DOWNLOAD_URL, downloadUrl);
        values.put(AttachmentTable2.COLUMN_PREVIEW_URL, previewUrl);
        values.put(AttachmentTable2.COLUMN_MESSAGE_TIME, messageTime);
        values.put(AttachmentTable2.COLUMN_ATT_SIZE, attSize);
        values.put(AttachmentTable2.COLUMN_MESSAGE_SENDER, sender);
        values.put(AttachmentTable2.COLUMN_MESSAGE_SENDER, sender);
        values.put(AttachmentTable2.COLUMN_ATT_TYPE, attType);
        values.put(AttachmentTable2.COLUMN_FROM_USER_NAME, fromUser);
        values.put(AttachmentTable2.COLUMN_IS_FOLDER, isFolder);
        values.put(AttachmentTable2.COLUMN_IS_FAV, isFaverite);
        values.put(AttachmentTable2.COLUMN_IS_COMMENT_ENABLED, isCommentEnabled);
        values.put(AttachmentTable2.COLUMN_ACK, ack);

        db.update(AttachmentTable2.TABLE_NAME, values, AttachmentTable2.COLUMN_ATT_ID + "=?", new String[]{String.valueOf(attId)});
    }

    private static Cursor queryByConversation(SQLiteDatabase readableDatabase, String conversationId) {

        // Columns come back in the order shown by the index comments, so callers can read by
        // position as well as by name. The caller owns the returned cursor and must close it.
        final String[] projection = {
                AttachmentTable2.COLUMN_CONV_ID, // 0
                AttachmentTable2.COLUMN_ATT_ID, // 1
                AttachmentTable2.COLUMN_ATT_NAME, // 2
                AttachmentTable2.COLUMN_DOWNLOAD_URL, // 3
                AttachmentTable2.COLUMN_PREVIEW_URL, // 4
                AttachmentTable2.COLUMN_MESSAGE_TIME, // 5
                AttachmentTable2.COLUMN_ATT_SIZE, // 6
                AttachmentTable2.COLUMN_MESSAGE_SENDER, // 7
                AttachmentTable2.COLUMN_ATT_TYPE, // 8
                AttachmentTable2.COLUMN_FROM_USER_NAME, // 9
                AttachmentTable2.COLUMN_IS_FOLDER, // 10
                AttachmentTable2.COLUMN_IS_FAV,
                AttachmentTable2.COLUMN_IS_COMMENT_ENABLED, //12
                AttachmentTable2.COLUMN_ACK
        };

        // String.valueOf turns a null conversationId into the text "null", so the query then
        // matches only rows whose conv_id is literally that text.
        return readableDatabase.query(AttachmentTable2.TABLE_NAME, projection, AttachmentTable2.COLUMN_CONV_ID + "=?", new String[]{String.valueOf(conversationId)}, null, null, null, null);
    }

    private static Cursor queryByAttachmentId(SQLiteDatabase readableDatabase, String attachmentId) {

        // Same projection as queryByConversation, but filtered by att_id, so the cursor holds zero
        // or more rows for that attachment across conversations.
        final String[] projection = {
                AttachmentTable2.COLUMN_CONV_ID, // 0
                AttachmentTable2.COLUMN_ATT_ID, // 1
                AttachmentTable2.COLUMN_ATT_NAME, // 2
                AttachmentTable2.COLUMN_DOWNLOAD_URL, // 3
                AttachmentTable2.COLUMN_PREVIEW_URL, // 4
                AttachmentTable2.COLUMN_MESSAGE_TIME, // 5
                AttachmentTable2.COLUMN_ATT_SIZE, // 6
                AttachmentTable2.COLUMN_MESSAGE_SENDER, // 7
                AttachmentTable2.COLUMN_ATT_TYPE, // 8
                AttachmentTable2.COLUMN_FROM_USER_NAME, // 9
                AttachmentTable2.COLUMN_IS_FOLDER, // 10
                AttachmentTable2.COLUMN_IS_FAV,
                AttachmentTable2.COLUMN_IS_COMMENT_ENABLED, //12
                AttachmentTable2.COLUMN_ACK
        };

        return readableDatabase.query(AttachmentTable2.TABLE_NAME, projection, AttachmentTable2.COLUMN_ATT_ID + "=?", new String[]{String.valueOf(attachmentId)}, null, null, null, null);
    }

    /**
     * Returns the conversation's attachments keyed by att_id, or an empty map when there are no
     * rows or the cursor is null. Items already in DocumentCache.itemsById are returned as they
     * are. Each new item is built from its row, linked to a complete local file if one exists, and
     * added to that cache.
     */
    public static HashMap<String, DocumentItem> loadAttachments(SQLiteDatabase db, String convId, Context context){

        final HashMap<String, DocumentItem> items = new HashMap<>();
        final Cursor c = db.query(AttachmentTable2.TABLE_NAME, new String[]{AttachmentTable2.COLUMN_CONV_ID, AttachmentTable2.COLUMN_ATT_ID, AttachmentTable2.COLUMN_ATT_NAME, AttachmentTable2.COLUMN_DOWNLOAD_URL, AttachmentTable2.COLUMN_PREVIEW_URL, AttachmentTable2.COLUMN_MESSAGE_TIME, AttachmentTable2.COLUMN_ATT_SIZE, AttachmentTable2.COLUMN_MESSAGE_SENDER, AttachmentTable2.COLUMN_ATT_TYPE, AttachmentTable2.COLUMN_FROM_USER_NAME, AttachmentTable2.COLUMN_IS_FOLDER, AttachmentTable2.COLUMN_IS_FAV, AttachmentTable2.COLUMN_IS_COMMENT_ENABLED, AttachmentTable2.COLUMN_ACK}, AttachmentTable2.COLUMN_CONV_ID + "=?", new String[]{String.valueOf(convId)}, null, null, null, null);

        if (c != null) {

            if (c.getCount() > 0) {

                c.moveToFirst();

                do {

                    // Checking the shared cache first means an attachment loaded earlier keeps its
                    // existing object and file state, and skips the disk check below.
                    DocumentItem item = (DocumentItem) DocumentCache.itemsById.get(c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_ATT_ID)));

                    //If not in cache all ready, create new one
                    if(item == null) {

                        // The empty strings fill constructor slots for data this table does not
                        // store.
                        item = new DocumentItem(
                                c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_ATT_ID)),
                                c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_ATT_NAME)),
                                "",
                                c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_DOWNLOAD_URL)),
                                c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_PREVIEW_URL)),
                                c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_MESSAGE_TIME)),
                                c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_ATT_SIZE)),
                                "",
                                c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_MESSAGE_SENDER)),
                                c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_ATT_TYPE)),
                                c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_FROM_USER_NAME)),
                                "",
                                "",
                                "",
                                c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_IS_FOLDER)),
                                c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_IS_FAV)),
                                c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_IS_COMMENT_ENABLED)),
                                "",
                                ""
                        );

                        final String attachmentDirectory = context.getResources().getString(StringIds.attachmentDirectory);
                        final File f = new File(attachmentDirectory, item.attName);

                        // isInsideFolder runs before exists, so an attName such as "../x" that
                        // resolves outside the attachment directory is neither linked nor deleted.
                        // The null check keeps parseLong away from a missing size.
                        try {
                            //Reuse a fully downloaded local copy, drop an incomplete one
                            if (!item.isLocked && isInsideFolder(attachmentDirectory, f) && f.exists() && item.attSize != null) {
                                // The stored size is the completeness test. For example, with
                                // attSize "2048", a 2048-byte file is linked as present, and a
                                // 1500-byte file is treated as partial and deleted.
                                if(f.length() >= Long.parseLong(item.attSize))
                                {
                                    item.filePath = f.getAbsolutePath();
                                    item.subtitle = f.getAbsolutePath();
                                    item.fileExists = true;
                                }
                                else
                                {
                                    f.delete();
                                }
                            }
                        } catch (Exception e) {
                            // A non-numeric attSize makes parseLong throw NumberFormatException,
                            // and a path that cannot be canonicalised throws IOException. Either
                            // is logged, and the item is still cached, only without a file path.
                            ErrorLogger.log(e);
                        }

                        // Only newly built items are added to the cache, keyed by attId from the
                        // constructor, which is the same att_id column used as the map key below.
                        DocumentCache.itemsById.put(item.attId, item);
                    }

                    // If two rows share an att_id, the second iteration finds the cached item and
                    // the map keeps a single entry for that key.
                    items.put((c.getString(c.getColumnIndex(AttachmentTable2.COLUMN_ATT_ID))), item);

                } while (c.moveToNext());
            }

            // The cursor is closed only when it is non-null; an empty result still reaches here
            // and leaves the map empty.
            c.close();
        }

        return items;
    }

    public static void deleteByMessageTime(SQLiteDatabase writableDatabase, String conversationId, String messageTime) {
        // Compares conv_id and message_time as text and removes every attachment stored with that
        // message time in the conversation.
        writableDatabase.delete(AttachmentTable2.TABLE_NAME, AttachmentTable2.COLUMN_CONV_ID + "=? AND " + AttachmentTable2.COLUMN_MESSAGE_TIME + "=?", new String[]{String.valueOf(conversationId), String.valueOf(messageTime)});
    }

    public static void deleteByMessage(SQLiteDatabase db, String conversationId, String attId) {
        // Removes one attachment from one conversation; rows with the same att_id in other
        // conversations stay.
        db.execSQL("DELETE FROM " + AttachmentTable2.TABLE_NAME + " WHERE " + AttachmentTable2.COLUMN_CONV_ID + "=? AND " + AttachmentTable2.COLUMN_ATT_ID + "=?", new Object[]{String.valueOf(conversationId), String.valueOf(attId)});
    }

    private static void clearAttachments(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + AttachmentTable2.TABLE_NAME);
    }

    private static void deleteByConversationNotAcked(SQLiteDatabase writableDatabase, String conversationId) {
        // Keeps the conversation's rows whose ack is 4 and deletes those with any other value. A
        // NULL ack makes the comparison unknown in SQL, so those rows are kept as well.
        writableDatabase.execSQL("DELETE" + " FROM " + AttachmentTable2.TABLE_NAME + " WHERE " + AttachmentTable2.COLUMN_CONV_ID + "=? AND " + AttachmentTable2.COLUMN_ACK + "!=" + 4 + " OR 0", new Object[]{String.valueOf(conversationId)});
    }

    public static void deleteByConversation(SQLiteDatabase writableDatabase, String conversationId) {
        // Removes every row of the conversation whatever its ack, unlike
        // deleteByConversationNotAcked.
        writableDatabase.execSQL("DELETE" + " FROM " + AttachmentTable2.TABLE_NAME + " WHERE " + AttachmentTable2.COLUMN_CONV_ID + "=?", new Object[]{String.valueOf(conversationId)});
    }

    private static boolean isInsideFolder(String folder, File file) throws IOException {
        // Canonicalising folder plus "." resolves symlinks and dot segments on the folder side the
        // same way getCanonicalPath does for the file below.
        final String base = new File(folder, ".").getCanonicalPath();
        // The trailing separator stops a sibling folder that shares a name prefix from matching.
        // With base /data/att, the path /data/attic/f does not start with /data/att/ and is
        // rejected.
        final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // Throws IOException when either path cannot be canonicalised; loadAttachments catches it.
        return file.getCanonicalPath().startsWith(prefix);
    }

    private static void updateValues(SQLiteDatabase db, String conversationId, String attId, ContentValues values) {
        // Writes whatever columns the caller supplies and matches on both conv_id and att_id. The
        // other update methods match on att_id alone.
        db.update(AttachmentTable2.TABLE_NAME, values, AttachmentTable2.COLUMN_CONV_ID + "=? AND " + AttachmentTable2.COLUMN_ATT_ID + "=?", new String[]{String.valueOf(conversationId), String.valueOf(attId)});
    }

}
