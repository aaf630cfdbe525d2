/*
 * Stores colleagues imported from outside contact sources and loads them back into ColleagueCache
 * by type. Several Colleague fields are saved into columns with other names (email into img_url,
 * fax into email_id, firstName into type, mobile into about_me), and loadByType reverses exactly
 * that mapping. The two methods must therefore change together, or loaded colleagues come back
 * with fields swapped. Rows are grouped by the type column, which deleteByType and loadByType both
 * filter on.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class ThirdPartyColleaguesTable  implements BaseColumns
{
	public static final 	String		tableClass			= 	"ThirdPartyColleaguesTable";
	public static final 	String		tableName 			= 	"thirdparty_colleagues_table";	//Colleagues
	public static final 	String		columnName			= 	"name";
	public static final 	String		columnImgUrl 		= 	"img_url";
	public static final 	String		columnFelixId 		= 	"felix_id";
	public static final 	String		columnAboutMe		= 	"about_me";
	public static final 	String		columnEmailId		= 	"email_id";
	public static final 	String		columnType		    = 	"type";
	
	
	
	/**
	 * The mapping below is mirrored in loadByType; a column moved here must be moved there too.
	 */
	public static 				long 		insertColleague(SQLiteDatabase db,Colleague colleague)
	{
		ContentValues values = new ContentValues();
        values.put(columnName, colleague.name);
        values.put(columnImgUrl, colleague.email);
        values.put(columnFelixId, colleague.felixId);
        values.put(columnEmailId, colleague.fax);
        values.put(columnType, colleague.firstName);//firstName storing type : Linkedin or Google
        values.put(columnAboutMe, colleague.mobile);// mobile storing about me info
        

       // Returns the new row id, or -1 if SQLite rejects the insert.
       return db.insert(tableName, null, values);
	}
	
	
	public static 				void 		deleteByType(SQLiteDatabase db, String type)
	{
		// The literal "type" is the same name as columnType.
		db.execSQL("DELETE FROM "+tableName+" WHERE type=?", new Object[]{type});
	}


	/**
	 * Reads every row of the given type, rebuilds a Colleague per row, and files it in
	 * ColleagueCache: a type of "Google" goes to contacts, any other type to externalColleagues,
	 * and every row also goes through putByJid.
	 */
	public static void loadByType(SQLiteDatabase db, String type) {
		Cursor c = db.query(ThirdPartyColleaguesTable.tableName,
    			new String[] { ThirdPartyColleaguesTable._ID,ThirdPartyColleaguesTable.columnFelixId,ThirdPartyColleaguesTable.columnName,
    					ThirdPartyColleaguesTable.columnImgUrl,ThirdPartyColleaguesTable.columnEmailId,
    					ThirdPartyColleaguesTable.columnType,ThirdPartyColleaguesTable.columnAboutMe},
    			ThirdPartyColleaguesTable.columnType+"=?", new String[]{String.valueOf(type)}, null, null, null);
    	
    	if(c != null)
    	{
    		// Checking the count first skips the do-while on an empty result, which would
    		// otherwise read a row before checking that one exists.
    		if(c.getCount() > 0)
    		{
    			c.moveToFirst();
	    		do
	            {
    				Colleague colleague = new Colleague(c.getString(c.getColumnIndex(ThirdPartyColleaguesTable.columnFelixId)),
    						c.getString(c.getColumnIndex(ThirdPartyColleaguesTable.columnName)));
    				
    				colleague.email = 		c.getString(c.getColumnIndex(ThirdPartyColleaguesTable.columnImgUrl));
    				// The loader reads the same swapped columns that insertColleague wrote, so
    				// each field lands back where it started.
    				colleague.fax = 		c.getString(c.getColumnIndex(ThirdPartyColleaguesTable.columnEmailId));//email
    				colleague.firstName =	c.getString(c.getColumnIndex(ThirdPartyColleaguesTable.columnType));//firstName : storing type Linkedin or Google
    				colleague.mobile = 		c.getString(c.getColumnIndex(ThirdPartyColleaguesTable.columnAboutMe));//mobile : storing about me info
    				
    				// firstName holds the stored type here, so this branch compares against the
    				// source name; the match is case-sensitive, so "google" goes to
    				// externalColleagues.
    				if(colleague.firstName.equals("Google")){
    					ColleagueCache.getInstance();
						ColleagueCache.contacts.add(colleague);
    				}else{
    					ColleagueCache.getInstance();
						ColleagueCache.externalColleagues.add(colleague);	
    				}
						
					ColleagueCache.getInstance();
					// Runs for both branches, so a colleague is always reachable by jid as well as
					// through its list.
					ColleagueCache.putByJid(colleague);
					
	            }
	            while (c.moveToNext());
    		}
    		
            // The cursor is closed only on the non-null path, after all rows are consumed.
            c.close();
            
    	}
    	ColleagueCache.getInstance();
    	String googleSize = "loadToCache() : MAColleaguesCache.googleContactsColleagueList.size() "+ColleagueCache.contacts.size();
    	ColleagueCache.getInstance();
    	String linkedinSize = "loadToCache() : MAColleaguesCache.linkedinContactsColleagueList.size() "+ColleagueCache.externalColleagues.size();
	}
	
}
