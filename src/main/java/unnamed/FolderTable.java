package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the company pages (the children of ChatDataManager.sentinelOne) between runs: one row
 * per page with its id, title, link and parent.
 */
public final class FolderTable {
	static final String TABLE_NAME = "folder_table";

	static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, page_id TEXT, title TEXT, page_url TEXT, parent_id TEXT)";

	public static void clear(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}

	public static long insert(SQLiteDatabase db, MenuItem3 page) {
		ContentValues values = new ContentValues();
		values.put("page_id", page.id);
		values.put("title", page.title);
		values.put("page_url", page.pageUrl);
		values.put("parent_id", page.parentPage != null ? page.parentPage.id : "");
		return db.insert(TABLE_NAME, null, values);
	}
}
