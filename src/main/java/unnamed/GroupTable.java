package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The groups of the session, one row per group id; a group saved again replaces its row.
 */
public final class GroupTable {
    public static final String TABLE_NAME = "group_table";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String OWNER_ID = "owner_id";
    public static final String CATEGORY = "category";
    public static final String MEMBER_COUNT = "member_count";
    public static final String UNREAD_COUNT = "unread_count";
    public static final String PHOTO_URL = "photo_url";
    public static final String CREATED_AT = "created_at";
    public static final String UPDATED_AT = "updated_at";
    public static final String STATUS = "status";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
            + " TEXT PRIMARY KEY, " + NAME + " TEXT, " + DESCRIPTION + " TEXT, " + OWNER_ID + " TEXT, "
            + CATEGORY + " TEXT, " + MEMBER_COUNT + " TEXT, " + UNREAD_COUNT + " TEXT, " + PHOTO_URL
            + " TEXT, " + CREATED_AT + " TEXT, " + UPDATED_AT + " TEXT, " + STATUS + " TEXT)";

    public static long insert(SQLiteDatabase db, String name, String description, String ownerId, String category,
                              String memberCount, String unreadCount, String photoUrl, String createdAt,
                              String updatedAt, String id, String status) {
        db.execSQL(CREATE_TABLE);
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(NAME, name);
        values.put(DESCRIPTION, description);
        values.put(OWNER_ID, ownerId);
        values.put(CATEGORY, category);
        values.put(MEMBER_COUNT, memberCount);
        values.put(UNREAD_COUNT, unreadCount);
        values.put(PHOTO_URL, photoUrl);
        values.put(CREATED_AT, createdAt);
        values.put(UPDATED_AT, updatedAt);
        values.put(STATUS, status);
        return db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
