/*
 * Maps conversations to member user ids in a two-column table. insertMember adds one pair,
 * queryMembers returns a cursor over one conversation's members that the caller must close, and
 * the delete methods remove one conversation's rows or all rows.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

@SuppressWarnings("RedundantInterface")
final public class MembersTable implements BaseColumns {

    public static final String TABLE_NAME = "members_table";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_CONVERSATION_ID = "conversation_id";

    //DB Helper Methods

    public static long insertMember(SQLiteDatabase db, String conversationId, String userId) {

        // Nothing checks for an existing pair, so calling this twice for the same user and
        // conversation stores two rows.
        final ContentValues iValues = new ContentValues();

        iValues.put(MembersTable.COLUMN_CONVERSATION_ID, conversationId);
        iValues.put(MembersTable.COLUMN_USER_ID, userId);

        // Returns the new row id, or -1 when the insert fails.
        return db.insert(MembersTable.TABLE_NAME, MembersTable.COLUMN_USER_ID, iValues);
    }

    public static Cursor queryMembers(SQLiteDatabase db, String conversationId) {
        // A null conversationId becomes the text "null" through String.valueOf and matches only
        // rows holding that text.
        return db.query(MembersTable.TABLE_NAME, new String[] {MembersTable.COLUMN_USER_ID, MembersTable.COLUMN_CONVERSATION_ID}, MembersTable.COLUMN_CONVERSATION_ID + "=?", new String[]{String.valueOf(conversationId)}, null, null, null, null);
    }

    private static void clearMembers(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + MembersTable.TABLE_NAME);
    }

    public static void deleteByConversation(SQLiteDatabase db, String conversationId) {
        // Removes every membership row of the conversation and leaves other conversations
        // untouched.
        db.execSQL("DELETE FROM " + MembersTable.TABLE_NAME + " WHERE " + MembersTable.COLUMN_CONVERSATION_ID + "=?", new Object[]{String.valueOf(conversationId)});
    }
}
