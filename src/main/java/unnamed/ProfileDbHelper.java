package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Provides a database instance and simple helper methods for saving row data
 * to instances of the various profile tables
 */
public final class ProfileDbHelper
extends SQLiteOpenHelper
implements BaseColumns
{	
	/** The database name. */
	public static final String DATABASE_NAME = "profile_db";
	
	/** The database version. */
	public static final int    DATABASE_VERSION = 1;
	
	/**
	 * Instantiates a new profile db helper.
	 * 
	 * @param aContext The context
	 */
	public ProfileDbHelper(Context aContext)
	{
		// Raising DATABASE_VERSION triggers onUpgrade on existing installs.
		super(aContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
        public final void onCreate(SQLiteDatabase db)
	{
		// image_url is not unique. Uniqueness per url comes only from insertImagePath deleting
		// before inserting.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ImagePathTable.TABLE_NAME + " (" + 
				ImagePathTable._ID              + " INTEGER PRIMARY KEY, " +
				ImagePathTable.COLUMN_IMAGE_URL + " TEXT, " +
				ImagePathTable.COLUMN_IMAGE_PATH+" TEXT);");
		
	}

	@Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every upgrade discards all stored url-to-path rows and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + ImagePathTable.TABLE_NAME);
		onCreate(db);
	}
}
