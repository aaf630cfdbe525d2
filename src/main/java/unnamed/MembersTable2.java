/*
 * Builds and runs SQL against members_table, where each row links a conversation id to a member's
 * user name, user id and member id. Rows are added one at a time, read back or removed per
 * conversation, or cleared in one statement.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class MembersTable2 implements BaseColumns
{

	
	
	public static final 	String 				tableName 				= 	"members_table";//MembersOfConversation
	public static final 	String 				columnUserName			=	"user_name";
	public static final 	String 				columnUserId 			=	"user_id";
	public static final 	String 				columnConversationId	=	"conversation_id";
	public static final 	String 				columnMemberId	  		=	"member_id";
	
	
	private static 			long 				insertMember(SQLiteDatabase db,String conversationId, String userName, String memberId,String userId) 
	{
		ContentValues values = new ContentValues();
		values.put(columnConversationId , conversationId);
		values.put(columnUserName, userName);
		values.put(columnMemberId, memberId);
        values.put(columnUserId, userId);
        // Passing columnUserName as the null-column hack lets SQLite accept a row even if every
        // value is null; the result is the new row id, or -1 if the insert fails.
        return db.insert(tableName, columnUserName , values);
	}
	
	
	private static Cursor queryByConversation(SQLiteDatabase DB, String conversationId) 
	{	
		return DB.query(tableName,
    			new String[] { columnUserName , columnUserId , columnConversationId,columnMemberId}, 
    			columnConversationId+"=?", 
    			new String[]{String.valueOf(conversationId)}, null, null, null, null);
    	
	}
	
	private static void deleteAll(SQLiteDatabase db) 
	{	
		db.execSQL("DELETE FROM "+tableName);
	}
	
	private static void deleteByConversation(SQLiteDatabase db,String conversationId) 
	{	
		// The id is bound as an argument rather than joined into the SQL string, so quotes in it
		// cannot break the statement.
		db.execSQL("DELETE FROM " + tableName + " WHERE "+columnConversationId+"=?", new Object[]{conversationId});		
	}
	
	
}
