/*
 * Persists colleague records and loads them into ColleagueCache. Inserts and updates map Colleague
 * fields onto columns with other names, and loadColleagues reverses that mapping, drawing a fresh
 * color index for each colleague. Every update and delete finds its rows by felix_id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.HashMap;

public final class FollowColleaguesTable implements BaseColumns
{
	public static final String tableName = "follow_colleagues_table";
	public static final String nameColumn = "name";
	public static final String imgUrlColumn = "img_url";
	public static final String felixIdColumn = "felix_id";
	public static final String imageColumn = "image";
	public static final String convIdColumn = "conv_id";
	public static final String emailIdColumn = "email_id";
	public static final String hasDefaultPhotoColumn = "has_default_photo";
	public static final String customStatusColumn = "custom_status";
	public static final String activeAtColumn = "active_at";
	public static final String serverEmailIdColumn = "server_email_id";
	
	/**
	 * Writes one row and returns its new _ID, or -1 on failure. accountId goes to felix_id and
	 * aliasName to conv_id.
	 */
	private static long insertColleagueRow(SQLiteDatabase db, String name, String imgUrl, String accountId, String aliasName, String emailId, String hasDefaultPhoto, String customStatus, long activeAt, String serverEmailId)
	{
		ContentValues values = new ContentValues();
		values.put(nameColumn, name);
		values.put(imgUrlColumn, imgUrl);
		values.put(felixIdColumn, accountId);
		values.put(convIdColumn, aliasName);
		values.put(emailIdColumn, emailId);
		values.put(serverEmailIdColumn, serverEmailId);
		values.put(hasDefaultPhotoColumn, hasDefaultPhoto);
		values.put(customStatusColumn, customStatus);
		values.put(activeAtColumn, activeAt);
		
		long returnval = db.insert(tableName, null, values);
		
		return returnval;
	}
	
	/**
	 * Reads the map by fixed two-letter keys. The "EI" value fills both email_id and
	 * server_email_id, and the photo flag, custom status and activeAt get the defaults "N", "" and
	 * 0.
	 */
	@SuppressWarnings("unused")
	private static long insertColleagueFromMap(SQLiteDatabase db, HashMap m)
	{
		String name = (String)m.get("ME");
		String imgUrl = (String)m.get("UU");
		String accountId = (String)m.get("FD");
		String aliasName = (String)m.get("OI");
		String emailId = (String)m.get("EI");
		String hasDefaultPhoto = "N";
		String customStatus = ""; 
		long activeAt = 0;
		String serverEmailId = (String)m.get("EI");
		
		return insertColleagueRow(db, name, imgUrl, accountId, aliasName, emailId, hasDefaultPhoto, customStatus, activeAt, serverEmailId);
	}
	
	/**
	 * Uses the same field-to-column mapping as updateColleague and loadColleagues: email to
	 * img_url, alias to conv_id, fax to email_id, pager to server_email_id, and isDeleted to
	 * has_default_photo as "Y"/"N".
	 */
	public static long insertColleague(SQLiteDatabase db, Colleague colleague)
	{
		String name = colleague.displayName;
		String imgUrl = colleague.email;
		String accountId = colleague.felixId;
		String aliasName = colleague.alias;
		String emailId = colleague.fax;
		String hasDefaultPhoto = colleague.isDeleted?"Y":"N";
		String customStatus = colleague.statusText;
		long activeAt = colleague.activeAt;
		String serverEmailId = colleague.pager;
		
		return insertColleagueRow(db, name, imgUrl, accountId, aliasName, emailId, hasDefaultPhoto, customStatus, activeAt, serverEmailId);
	}
	
	public static void clearColleagues(SQLiteDatabase db)
	{
		db.execSQL("DELETE FROM "+tableName);
	}
	
	@SuppressWarnings("unused")
	private static Cursor queryColleagueColumns(SQLiteDatabase db)
	{
		return db.query(tableName, 
						new String[] {_ID, felixIdColumn, nameColumn, imgUrlColumn, imageColumn, emailIdColumn, hasDefaultPhotoColumn, customStatusColumn, activeAtColumn},
					    null,
					    null, null, null, null);
	}
	
	public static void loadColleagues(SQLiteDatabase db)
	{
		Cursor cursor = db.query(tableName, 
								 new String[] {_ID, felixIdColumn, nameColumn, imgUrlColumn, imageColumn, convIdColumn, emailIdColumn, hasDefaultPhotoColumn, customStatusColumn, activeAtColumn, serverEmailIdColumn},
							     null,
							     null, null, null, null);
		if(cursor==null)
			return;

	    int count = cursor.getCount();
	    if(count>0)
	    {   
	    	cursor.moveToFirst();
	    	do {
	    		// The Colleague is built from felix_id and name, and its other fields are assigned
	    		// afterwards.
	    		Colleague colleague = new Colleague(cursor.getString(cursor.getColumnIndex(felixIdColumn)), cursor.getString(cursor.getColumnIndex(nameColumn)));
	    		colleague.email = cursor.getString(cursor.getColumnIndex(imgUrlColumn));
	    		colleague.alias = cursor.getString(cursor.getColumnIndex(convIdColumn));
	    		colleague.fax = cursor.getString(cursor.getColumnIndex(emailIdColumn));
	    		// The stored flag is kept only when img_url is null or empty. Otherwise it is
	    		// replaced below by Utility.isDefaultImage applied to that url.
	    		colleague.isDeleted = cursor.getString(cursor.getColumnIndex(hasDefaultPhotoColumn)).equals("Y");
	    		// A color index is drawn for each row, so colleagues get their indexes in load
	    		// order rather than from stored data.
	    		colleague.colorIndex = UiUtils.nextColorResId();
	    		colleague.pager = cursor.getString(cursor.getColumnIndex(serverEmailIdColumn));
	    		colleague.statusText = cursor.getString(cursor.getColumnIndex(customStatusColumn));
	    		
	    		if(colleague.email!=null && colleague.email.length()>0)
	    			colleague.isDeleted = Utility.isDefaultImage(colleague.email);
	    		colleague.activeAt = cursor.getLong(cursor.getColumnIndex(activeAtColumn));
	    		ColleagueCache.getInstance().addColleague(colleague);
	    	} while(cursor.moveToNext());
	    }
	    cursor.close(); 
	}
	
	/**
	 * Sets has_default_photo to "N" on every row with this felix_id and returns how many rows
	 * changed.
	 */
	@SuppressWarnings("unused")
	private static int resetHasDefaultPhoto(SQLiteDatabase db, String felixId)
	{
		int returnval = 0;
		
		ContentValues values = new ContentValues();
		values.put(hasDefaultPhotoColumn, "N");
		
		returnval = db.update(tableName, values, felixIdColumn+"=?", new String[] { String.valueOf(felixId) });
		
		return returnval;
	} 
	
	/**
	 * Changes only conv_id on rows that match felixId and returns the number updated. The result
	 * is 0 when the colleague has no row, and no row is inserted in that case.
	 */
	public static int updateConvId(SQLiteDatabase db, String felixId, String convId)
	{
		int returnval = 0;
		
		ContentValues values = new ContentValues();
		values.put(convIdColumn, convId);
		
		returnval = db.update(tableName, values, felixIdColumn+"=?", new String[] { String.valueOf(felixId) });
		
		return returnval;
	}
	
	@SuppressWarnings("unused")
	private static int updateCustomStatus(SQLiteDatabase db, String felixId, String customStatus)
	{
		int returnval = 0;
		ContentValues values = new ContentValues();
		values.put(customStatusColumn, customStatus);
		returnval = db.update(tableName, values, felixIdColumn+"=?", new String[] { String.valueOf(felixId) });
		return returnval;
	}
	
	/**
	 * Rewrites every stored column, felix_id included with its own value, on rows that match
	 * colleague.felixId. It returns 0 and inserts nothing when there is no such row.
	 */
	public static int updateColleague(SQLiteDatabase db, Colleague colleague)
	{
		int returnval = 0;
		
		ContentValues values = new ContentValues();
		values.put(nameColumn, colleague.displayName);
		values.put(imgUrlColumn, colleague.email);
		values.put(felixIdColumn, colleague.felixId);
		values.put(convIdColumn, colleague.alias);
		values.put(emailIdColumn, colleague.fax);
		values.put(serverEmailIdColumn, colleague.pager);
		values.put(hasDefaultPhotoColumn, colleague.isDeleted?"Y":"N");
		values.put(customStatusColumn, colleague.statusText);
		values.put(activeAtColumn, colleague.activeAt);
		
		returnval = db.update(tableName, values, felixIdColumn+"=?", new String[] { String.valueOf(colleague.felixId) });
		
		return returnval;
	}
	
	/**
	 * Deletes by felix_id bound as an argument. String.valueOf turns a null id into the text
	 * "null", which matches only a row stored with that literal id.
	 */
	public static void deleteColleague(SQLiteDatabase db, String felixId)
	{
		db.execSQL("DELETE FROM "+tableName+" WHERE "+felixIdColumn+"=?", new Object[] { String.valueOf(felixId) });
	}
}
