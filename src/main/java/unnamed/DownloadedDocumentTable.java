/*
 * Records downloaded documents and rebuilds ChatDataManager's downloaded-documents list from them.
 * insertDownloadedDocument keeps one row per document name and id by deleting any match before
 * inserting. loadDownloadedDocuments turns each row into a FavoriteItem and hands it to
 * ChatDataManager.addDownloadedDocument.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class DownloadedDocumentTable implements BaseColumns
{
	public static final String tableName = "downloaded_document_table";
	public static final String docIdColumn = "doc_id";
	public static final String docNameColumn = "doc_name";
	public static final String downloadUrlColumn = "download_url";
	public static final String downloadedPathColumn = "downloaded_path";
	public static final String urlColumn = "url";
	
	@SuppressWarnings("unused")
	private static long insertDownloadedDocument(SQLiteDatabase db, String docId, String name, String downloadUrl, String downloadedPath, String url)
	{
		ContentValues values = new ContentValues();
		values.put(docIdColumn, docId);
		values.put(docNameColumn, name);
		values.put(downloadUrlColumn, downloadUrl);
		values.put(downloadedPathColumn, downloadedPath);
		values.put(urlColumn, url);
		
		// DELETE any entry of the same document
		db.execSQL("DELETE FROM "+tableName+" WHERE "+docNameColumn+"="+DatabaseUtils.sqlEscapeString(name)+" AND "+docIdColumn+"="+DatabaseUtils.sqlEscapeString(docId));
		
		// The old row is deleted first, so a failed insert leaves no row at all for this name and
		// id pair.
		return db.insert(tableName, null, values);
	}
	
	/**
	 * Returns the row with this _ID without the url column; the caller must close the cursor.
	 */
	@SuppressWarnings("unused")
	private static Cursor queryDownloadedDocumentById(SQLiteDatabase db, long id)
	{
		return db.query(tableName, 
						new String[] {_ID, docIdColumn, docNameColumn, downloadUrlColumn, downloadedPathColumn},
					    _ID + "=" + id,
					    null, null, null, null, null);
	}
	
	@SuppressWarnings("unused")
	private static Cursor queryAllDownloadedDocuments(SQLiteDatabase db)
	{
		return db.query(tableName, 
						new String[] {docIdColumn, docNameColumn, downloadUrlColumn, downloadedPathColumn, urlColumn},
					    null,
					    null, null, null, null);
	}
	
	public static void loadDownloadedDocuments(SQLiteDatabase db)
	{
		Cursor cursor = db.query(tableName, 
								 new String[] {docIdColumn, docNameColumn, downloadUrlColumn, downloadedPathColumn, urlColumn},
							     null,
							     null, null, null, null);
		if(cursor==null)
			return;

	    int count = cursor.getCount();
	    if(count>0)
	    {   
	    	cursor.moveToFirst();
	    	// The list is cleared only when the table has rows, so an empty table keeps whatever
	    	// was loaded before.
	    	ChatDataManager.downloadedDocuments.clear();
	    	do {
	    		String docId = cursor.getString(cursor.getColumnIndex(docIdColumn));
	    	    String docName = cursor.getString(cursor.getColumnIndex(docNameColumn));
	    	    String downloadUrl = cursor.getString(cursor.getColumnIndex(downloadUrlColumn));
	    	    String downloadedPath = cursor.getString(cursor.getColumnIndex(downloadedPathColumn));
	    	    // The table stores only the id, name, download url, saved path and url. Every
	    	    // loaded item therefore gets size "0", a null mime type and image url, and an
	    	    // empty doc type.
	    	    String fileSize = "0";
	    	    String mimeType = null;
	    	    String docImgUrl = null;
	    	    String shortUrl = cursor.getString(cursor.getColumnIndex(urlColumn));
	    	    String docType = "";
	    	    
	    		FavoriteItem favoriteItem = new FavoriteItem(docId, docName, mimeType, downloadUrl, docImgUrl, "", "0", fileSize, null, "", docType, shortUrl);
	    		// The constructor has no slot for the local path, so it is carried in the note
	    		// field.
	    		favoriteItem.note = downloadedPath;
	    		ChatDataManager.addDownloadedDocument(favoriteItem);
	    	} while(cursor.moveToNext());
	    }
	    cursor.close(); 
	}
	
	@SuppressWarnings("unused")
	private static void clearDownloadedDocuments(SQLiteDatabase db)
	{
		db.execSQL("DELETE FROM "+tableName);
	}
}
