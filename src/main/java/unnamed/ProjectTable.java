/*
 * Maps PageItem objects to rows of project_table and back. insertProject writes one row per item,
 * storing boolean flags as "Y"/"N" text. loadProjects reads every row through queryProjectColumns,
 * rebuilds each PageItem and refills ConversationCache2's active conversations. The remaining
 * methods delete rows, rename the rows that match a Folder's conversation id, or check whether a
 * column exists.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.utils.Utility;

/**
 * Column names plus the inherited BaseColumns _ID. Most flag columns hold PageItem fields whose
 * names differ from theirs, for example IS_GUEST holds isGroupEditable. That pairing is set only
 * by insertProject and loadProjects, so both must change together.
 */
public final class ProjectTable implements BaseColumns {
    public static final String TABLE_NAME       = "project_table";
    public static final String NAME             = "name";
    public static final String IMG_URL          = "img_url";
    public static final String IS_PRIVATE       = "is_private";
    public static final String IS_PROJECT       = "is_project";
    public static final String CAN_INVITE_MEMBERS = "can_invite_members";
    public static final String UPLOAD_ACCESS    = "upload_access";
    public static final String DESCRIPTION    	= "description";

    public static final String CREATOR_ID       = "creatorId";
    public static final String CONVERSATION_ID  = "conversation_id";
    public static final String IS_GUEST         = "is_guest";
    public static final String IS_TASK          = "is_task";
    public static final String IS_FILE          = "is_file";
    public static final String IS_WALL          = "is_wall";
    public static final String CAN_POST         = "can_post";
    public static final String IS_SECRET        = "is_secret";
    public static final String IS_OPPORTUNITY   = "is_opportunity";
    public static final String IS_ARCHIVE       = "is_archive";
    public static final String LAST_UPDATED     = "last_updated";
    public static final String FOLDER_ID        = "folderId";
    public static final String CONV_SUB_TYPE   	= "conv_sub_type";
    public static final String IS_POST          = "is_post";

    public static final String IS_MY_GROUP         ="isMyGroup";
    public static final String IS_WIKI          ="is_wiki";
    public static final String HAS_GUEST_USERS        ="hasGuestUsers";
    public static final String IS_IDEA_ENABLED         ="is_idea_enabale";

    public static long insertProject(SQLiteDatabase db, PageItem item) {
        ContentValues cv = new ContentValues();
        cv.put(ProjectTable.NAME, item.name);
        cv.put(ProjectTable.IMG_URL, item.imageUrl);
        // Flags are written as "Y" or "N". loadProjects reads them back with equals("Y"), so any
        // other stored value reads as false.
        cv.put(ProjectTable.IS_PRIVATE, item.isSpecial ? "Y" : "N");
        cv.put(ProjectTable.IS_PROJECT, item.projectType);
        cv.put(ProjectTable.CAN_INVITE_MEMBERS, item.canInviteMembers ? "Y" : "N");
        cv.put(ProjectTable.UPLOAD_ACCESS, item.status);
        cv.put(ProjectTable.DESCRIPTION,item.hasDescription?"Y":"N");
        cv.put(ProjectTable.CREATOR_ID,item.creatorId);
        cv.put(ProjectTable.CONVERSATION_ID, item.conversationId);
        cv.put(ProjectTable.IS_GUEST, item.isGroupEditable ? "Y" : "N");
        cv.put(ProjectTable.IS_TASK, item.isTeamEditable ? "Y" : "N");
        cv.put(ProjectTable.IS_FILE, item.isFileEditable ? "Y" : "N");
        cv.put(ProjectTable.IS_SECRET, item.isSharedSet ? "Y" : "N");
        cv.put(ProjectTable.IS_OPPORTUNITY, item.isOrderRestricted ? "Y" : "N");
        cv.put(ProjectTable.IS_ARCHIVE, item.isStarred ? "Y" : "N");
        // Concatenating with "" stores these values as text. A null folderId becomes the text
        // "null", and loadProjects reads that text back unchanged.
        cv.put(ProjectTable.LAST_UPDATED, ""+item.getTimestamp());
        cv.put(ProjectTable.FOLDER_ID, ""+item.folderId);
        cv.put(ProjectTable.CONV_SUB_TYPE,item.convSubType);
        // CAN_POST holds the integer sortOrder2, which loadProjects reads back with getInt.
        cv.put(ProjectTable.CAN_POST,item.sortOrder2);
        cv.put(ProjectTable.IS_WALL, item.isVisible ? "Y" : "N");
        cv.put(ProjectTable.IS_POST, item.isUpdated ? "Y" : "N");
        cv.put(ProjectTable.IS_WIKI, item.isDownloaded ? "Y" : "N");
        cv.put(ProjectTable.IS_MY_GROUP, item.isEditable ? "Y" : "N");
        cv.put(ProjectTable.HAS_GUEST_USERS, item.isReadOnly ? "Y" : "N");
        cv.put(ProjectTable.IS_IDEA_ENABLED, item.isPinned ? "Y": "N");
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return db.insert(ProjectTable.TABLE_NAME, null, cv);
    }

    /**
     * Selects the single row whose _ID equals id. The long is concatenated directly into the WHERE
     * clause, so no quoting is needed.
     */
    private static Cursor queryById(SQLiteDatabase db, long id) {
        return db.query(ProjectTable.TABLE_NAME,
                new String[]{NAME, IMG_URL, IS_PRIVATE,CONVERSATION_ID,IS_GUEST,IS_TASK,IS_FILE,IS_SECRET,IS_OPPORTUNITY,DESCRIPTION,IS_ARCHIVE,LAST_UPDATED,FOLDER_ID,CONV_SUB_TYPE,IS_WALL,CAN_POST,IS_POST,IS_MY_GROUP,HAS_GUEST_USERS,IS_WIKI,IS_IDEA_ENABLED, IS_PROJECT, CAN_INVITE_MEMBERS, UPLOAD_ACCESS,CREATOR_ID},
                _ID+"="+id, null, null, null, null, null);
    }

    /**
     * Selects every row without filter or ORDER BY, so rows come back in whatever order SQLite
     * returns them.
     */
    private static Cursor queryProjectColumns(SQLiteDatabase db) {
        return db.query(ProjectTable.TABLE_NAME,
                new String[]{NAME, IMG_URL, IS_PRIVATE,CONVERSATION_ID,IS_GUEST,IS_TASK,IS_FILE,IS_SECRET,IS_PROJECT,DESCRIPTION,CAN_INVITE_MEMBERS, UPLOAD_ACCESS,CREATOR_ID,IS_OPPORTUNITY,IS_ARCHIVE,LAST_UPDATED,FOLDER_ID,CONV_SUB_TYPE,IS_WALL,CAN_POST,IS_POST,IS_MY_GROUP,HAS_GUEST_USERS,IS_WIKI,IS_IDEA_ENABLED},
                null, null, null, null, null, null);
    }


    /**
     * Returns true only if at least one row was read. A null cursor or an empty table returns
     * false and leaves the existing active conversations untouched, because the cache is cleared
     * only inside the count check.
     */
    public static boolean loadProjects(SQLiteDatabase db){
        Cursor c = queryProjectColumns(db);

        if(c != null) {
            int count = c.getCount();
            if(count>0) {

                c.moveToFirst();
                ConversationCache.getInstance();
                // The cache is emptied before the loop so that it ends up holding exactly the
                // table's rows.
                ConversationCache2.activeConversations.clear();
                do {
                    String name= c.getString(c.getColumnIndex(NAME));
                    String isSpecial = c.getString(c.getColumnIndex(IS_PRIVATE));
                    String imgUrl = c.getString(c.getColumnIndex(IMG_URL));
                    int type = c.getInt(c.getColumnIndex(IS_PROJECT));
                    String creatorId = c.getString(c.getColumnIndex(CREATOR_ID));
                    String canInviteMembers = c.getString(c.getColumnIndex(CAN_INVITE_MEMBERS));

                    PageItem item = new PageItem(c.getString(c.getColumnIndex(CONVERSATION_ID)), name, isSpecial, imgUrl, type, creatorId,canInviteMembers);
                    item.status = c.getInt(c.getColumnIndex(UPLOAD_ACCESS));
                    // These flag columns are expected to be non-null, because equals is called on
                    // the returned string. A null value throws NullPointerException here, unlike
                    // DESCRIPTION below, which is checked first.
                    item.isGroupEditable = c.getString(c.getColumnIndex(IS_GUEST)).equals("Y");
                    item.isTeamEditable = c.getString(c.getColumnIndex(IS_TASK)).equals("Y");
                    item.isFileEditable = c.getString(c.getColumnIndex(IS_FILE)).equals("Y");
                    item.isSharedSet = c.getString(c.getColumnIndex(IS_SECRET)).equals("Y");
                    item.isOrderRestricted = c.getString(c.getColumnIndex(IS_OPPORTUNITY)).equals("Y");
                    item.isStarred = c.getString(c.getColumnIndex(IS_ARCHIVE)).equals("Y");
                    // If LAST_UPDATED is null or not numeric, the parse fails and the error is
                    // logged. The item then keeps whatever timestamp its constructor set.
                    try {
                        item.setTimestamp(Long.parseLong(c.getString(c.getColumnIndex(LAST_UPDATED))));
                    }catch(Exception e){
                        ErrorLogger.log(e);
                    }
                    item.folderId = c.getString(c.getColumnIndex(FOLDER_ID));
                    item.convSubType = c.getString(c.getColumnIndex(CONV_SUB_TYPE));
                    // Computed from item.imageUrl after the constructor has run.
                    item.defaultImage = Utility.getDefaultImage(item.imageUrl);
                    item.isVisible=c.getString(c.getColumnIndex(IS_WALL)).equals("Y");
                    item.sortOrder2=c.getInt(c.getColumnIndex(CAN_POST));
                    item.isUpdated=c.getString(c.getColumnIndex(IS_POST)).equals("Y");

                    item.isDownloaded = c.getString(c.getColumnIndex(IS_WIKI)).equals("Y");
                    item.isEditable = c.getString(c.getColumnIndex(IS_MY_GROUP)).equals("Y");
                    item.isReadOnly = c.getString(c.getColumnIndex(HAS_GUEST_USERS)).equals("Y");
                    item.isPinned = c.getString(c.getColumnIndex(IS_IDEA_ENABLED)).equals("Y");

                    String descAvailable = c.getString(c.getColumnIndex(DESCRIPTION));
                    // When DESCRIPTION is null, hasDescription keeps its default value.
                    if(descAvailable!=null)
                        item.hasDescription = descAvailable.equals("Y");

                    ConversationCache.getInstance();
                    ConversationCache2.addActiveConversation(item);
                } while(c.moveToNext());
            }
            // count was saved before closing, so the return value is still known after close.
            c.close();
            if(count > 0 ) {
                return true;
            }
        }
        return false;
    }

    public static void deleteAll(SQLiteDatabase db) {
        db.execSQL("DELETE FROM "+ProjectTable.TABLE_NAME);
    }

    /**
     * The id is bound as a parameter. String.valueOf turns a null id into the text "null", which
     * matches only rows stored with that text.
     */
    public static void deleteByConversationId(SQLiteDatabase db, String ConversationId) {
        db.execSQL("DELETE FROM "+ProjectTable.TABLE_NAME +" WHERE "+CONVERSATION_ID + "=?", new Object[]{String.valueOf(ConversationId)});
    }

    /**
     * Changes only NAME, to folder.name2, in every row whose conversation_id matches. Returns the
     * number of rows updated, which is 0 when none match.
     */
    public static int updateProject(SQLiteDatabase db,Folder folder) {
        ContentValues cv = new ContentValues();
        cv.put(NAME, folder.name2);
        return db.update(TABLE_NAME, cv, CONVERSATION_ID+"=?", new String[]{String.valueOf(folder.conversationId)});
    }
    /**
     * Queries all columns of the table only to read the cursor's column names. The match ignores
     * case, and the cursor is closed on both return paths.
     */
    public static boolean hasColumn(String columnName,SQLiteDatabase db) {
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        String[] columns = cursor.getColumnNames();
        for (String name : columns) {
            if (name.equalsIgnoreCase(columnName)) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }
}
