/*
 * Stores direct-message threads in direct_message_feed_table by passing this table's name to
 * shared FeedTable helpers, and pushes threads into FeedManager. Inserting a thread also writes
 * its comments and attachments to their own tables, keyed by the thread's name.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.utils.PrefKeys;

public final class DirectMessageFeedTable extends FeedTable {

    protected static String TABLE_NAME = "direct_message_feed_table";

    /**
     * Expects a ChatThread. The thread is always put into FeedManager, and it is added to sections
     * only when markedNew is set.
     */
    protected static void processFeedItem(final MessageItem feedItem) {
        final ChatThread item = (ChatThread) feedItem;
        FeedManager.getInstance();
        FeedManager.putItem(item);
        if (feedItem.markedNew) {
            FeedManager.getInstance();
            FeedManager.addItemToSections(item);
        }
    }

    public static long insertIntoFeedTable(final SQLiteDatabase database, final MessageItem messageItem) {
        // Casts to ChatThread to build the contact name and feed-id strings, so any other
        // MessageItem throws ClassCastException before anything is written.
        final long id = database.insert(TABLE_NAME, "updated_at", toContentValues(messageItem, PrefKeys.DIRECT_MESSAGE_FEED_TYPE, joinNames(((ChatThread) messageItem).contacts), joinFeedIds(((ChatThread) messageItem).contacts)));
        if (messageItem.comments.size() > 0) {
            for (int index = 0, noOfComments = messageItem.comments.size(); index < noOfComments; index++) {
                CommentTable.insertCommentWithAttachments(database, messageItem.comments.get(index), messageItem.name);
            }
        }
        if (messageItem.attachments.size() > 0) {
            for (int i = 0, noOfAttachments = messageItem.attachments.size(); i < noOfAttachments; i++) {
                // Attachments are keyed by messageItem.name with -1L as the last argument.
                // Comments and attachments are written even when the thread insert returned -1.
                AttachmentTable.insertAttachment(database, messageItem.attachments.get(i), messageItem.name, -1L);
            }
        }
        return id;
    }

    public static void loadToCache(final SQLiteDatabase database) {
        FeedTable.loadToCache2(database, TABLE_NAME);
    }

    private static Cursor queryById(final SQLiteDatabase database, final long id) {
        return queryById(database, id, TABLE_NAME);
    }

    public static void deleteAllRows(final SQLiteDatabase database) {
        database.execSQL("DELETE FROM " + TABLE_NAME);
    }

    public static void updateFlag(final SQLiteDatabase database, boolean flag) {
        FeedTable.clearTable(database, TABLE_NAME, flag);
    }

    public static void updateUnreadFlagDefault(final SQLiteDatabase database, final String id, final String flag) {
        FeedTable.updateUnreadFlag2(database, id, flag, TABLE_NAME);
    }

    private static void updateAllUnreadFlagDefault(final SQLiteDatabase database, final String flag) {
        FeedTable.updateAllUnreadFlag2(database, flag, TABLE_NAME);
    }
}
