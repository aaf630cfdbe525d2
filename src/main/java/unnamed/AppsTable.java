package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;

import com.ms.engage.EngageApp;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Static helpers over apps_table. Each row describes one app entry that loadToCache turns into a
 * TabSpec placed on a ScreenLayout screen.
 */
public final class AppsTable implements BaseColumns {

	public static final String tableName = "apps_table";
	public static final String appIdColumn = "app_id";
	public static final String appNameColumn = "app_name";
	public static final String displayNameColumn = "display_name";
	public static final String iconIdColumn = "icon_id";
	public static final String updateIconIdColumn = "update_icon_id";
	public static final String appActionClassColumn = "app_action_class";
	public static final String appScreenNumberColumn = "app_screen_number";
	public static final String appTypeColumn = "app_type";
	public static final String appLevelColumn = "app_level";
	public static final String appIndexColumn = "app_index";
	public static final String isShortcutColumn = "is_shortcut";
	public static final String bundleIdColumn = "bundle_id";
	public static final String menuIconColumn = "menu_icon";
	public static final String bundleKeysColumn = "bundle_keys";
	public static final String menuValuesColumn = "menu_values";

	private static final String TAG = "AT";
	private static String logTag = "AT";

	/**
	 * Inserts a new row into the Apps Table. Any existing row with the same
	 * appId is deleted first.
	 * 
	 * @param db
	 *            The writable database, previously opened.
	 * @param appId
	 *            A string that uniquely identifies the app. It is stored as
	 *            the app name as well.
	 * @param iconId
	 *            The resource id of the icon associated with this app.
	 * @param updateIconId
	 *            The resource id of the update icon.
	 * @param actionClass
	 *            className or registered class for action
	 * @param appScreenNumber
	 *            indicates the user screen this app will be added to
	 * @param appType
	 *            apps can be segmented into different type
	 * @param appLevel
	 *            apps can be grouped according to their level
	 * @param displayName
	 *            the name shown for the app
	 * @param appIndex
	 *            the index of the current app
	 * @return The rowId of the inserted row, if the data was inserted properly.
	 */
	public static long insertApp(SQLiteDatabase db, String appId, int iconId, int updateIconId, String actionClass, int appScreenNumber,
			int appType, int appLevel, String displayName, int appIndex, int shortcutFlag, String bundleId, String menuIcon, String bundleKeys, String menuValues)
	{
		ContentValues values = new ContentValues();
		values.put(appIdColumn, appId);
		// The app id doubles as the app name; loadToCache reads the name column as the TabSpec
		// key.
		values.put(appNameColumn, appId);
		values.put(appActionClassColumn, actionClass);
		values.put(iconIdColumn, iconId);
		values.put(updateIconIdColumn, updateIconId);
		values.put(appScreenNumberColumn, appScreenNumber);
		values.put(appTypeColumn, appType);
		values.put(appLevelColumn, appLevel);
		values.put(displayNameColumn, displayName);
		values.put(appIndexColumn, appIndex);
		values.put(isShortcutColumn, shortcutFlag);
		values.put(bundleIdColumn, bundleId);
		values.put(menuIconColumn, menuIcon);
		values.put(bundleKeysColumn, bundleKeys);
		values.put(menuValuesColumn, menuValues);
		// Delete any old values with the same app id

		db.execSQL("DELETE FROM " + tableName + " WHERE " + appIdColumn + "="
				+ DatabaseUtils.sqlEscapeString(appId));
		// The delete above keeps one row per appId for rows written here. insert returns -1 on
		// failure, and the old row is already gone by then.
		return db.insert(tableName, null, values);
	}

	/**
	 * Performs a database query to get an App Table entry with id = "appId"
	 * Cursor returned by the query will be positioned prior to the first entry.
	 * 
	 * @param db
	 *            The readable database, previously opened.
	 * @param appId
	 *            A string that uniquely identifies the app to receive.
	 * @return cursor positioned prior to the first entry. Note the database is
	 *         not closed.
	 */
	private static Cursor queryApp(SQLiteDatabase db, String appId) {
		String [] columns = { _ID, appIdColumn, appNameColumn, iconIdColumn, updateIconIdColumn, appActionClassColumn,
				appScreenNumberColumn, appTypeColumn, appLevelColumn, displayNameColumn, appIndexColumn,
				isShortcutColumn, bundleIdColumn, menuIconColumn, bundleKeysColumn, menuValuesColumn };

		// sqlEscapeString quotes the id, so quotes inside appId stay part of the value.
		String where = appIdColumn + "=" + DatabaseUtils.sqlEscapeString(appId);
		return db.query(tableName, columns, where, null, null, null, null, null);
	}
	
	/**
	 * returns all the apps
	 */
	private static Cursor queryAllApps(SQLiteDatabase db)
	{
		// Unlike queryApp, _ID is not selected.
		String[] columns = { appIdColumn, appNameColumn, iconIdColumn, updateIconIdColumn, appActionClassColumn,
				appScreenNumberColumn, appTypeColumn, appLevelColumn, displayNameColumn, appIndexColumn,
				isShortcutColumn, bundleIdColumn, menuIconColumn, bundleKeysColumn, menuValuesColumn};
		return db.query(tableName, columns, null, null, null, null, null);
	}

	/**
	 * loads all the cached apps
	 */
	public static void loadToCache(SQLiteDatabase db)
	{
		String[] columns = { appIdColumn, appNameColumn, iconIdColumn, updateIconIdColumn, appActionClassColumn,
				appScreenNumberColumn, appTypeColumn, appLevelColumn, displayNameColumn, appIndexColumn,
				isShortcutColumn, bundleIdColumn, menuIconColumn, bundleKeysColumn, menuValuesColumn};
		Cursor c = db.query(tableName, columns, null, null, null, null, null);
		if (c != null) {
			int size = c.getCount();
			if (size > 0) {
				c.moveToFirst();
				// When the table has rows, screens are reset before any item is added; an empty
				// table leaves the current layout untouched. Only a load type other than 1 also
				// clears ChatDataManager.notificationsList.
				if (EngageApp.loadAppType() == 1)
				{
					ScreenLayout.initScreens();
				}else
				{
					ChatDataManager.notificationsList.clear();
					ScreenLayout.initScreens();
				}

				do {
					// Column names do not match TabSpec fields: icon id goes to titleRes, app type
					// to order, level to flags, index to selectedIndex, shortcut flag to state,
					// and screen number to color. Keep insertApp and this mapping in step.
					TabSpec spec = new TabSpec(c.getString(c.getColumnIndex(appNameColumn)));
					spec.titleRes = c.getInt(c.getColumnIndex(iconIdColumn));
					// iconRes is always 0; update_icon_id is not read into the spec.
					spec.iconRes = 0;
					spec.order = c.getInt(c.getColumnIndex(appTypeColumn));
					spec.flags = c.getInt(c.getColumnIndex(appLevelColumn));
					spec.longTitle = c.getString(c.getColumnIndex(displayNameColumn));
					spec.selectedIndex = c.getInt(c.getColumnIndex(appIndexColumn));
					spec.state = c.getInt(c.getColumnIndex(isShortcutColumn));
					spec.menuIcon = c.getString(c.getColumnIndex(menuIconColumn));

					// state 1 builds extras holding only conv_id from bundle_id; state -1 rebuilds
					// extras from the comma lists; any other state leaves extras unset.
					if (spec.state == 1) {
						Bundle bundle = new Bundle();
						bundle.putString("conv_id", c.getString(c.getColumnIndex(bundleIdColumn)));
						spec.extras = bundle;
					} else if(spec.state == -1)
					{
						// we use "," as a value-separator to store bundle entries
						String bundleKeyValues = c.getString(c.getColumnIndex(bundleKeysColumn));
						String bundleValuesValues = c.getString(c.getColumnIndex(menuValuesColumn));
						// Keys and values pair by position, so the values list needs at least as
						// many entries as the keys list. For keys "a,b,c" and values "true,:,x", a
						// becomes boolean true, b the empty string, c the string "x".
						Vector<String> bundleKeys = Utility.splitBy(bundleKeyValues, ",");
						if(!bundleKeys.isEmpty())
						{
							Bundle bundle = new Bundle();
							Vector<String> bundleValues = Utility.splitBy(bundleValuesValues, ",");
							for(int index = 0; index < bundleKeys.size(); index++)
							{
								final String key = bundleKeys.get(index);
								final String value = bundleValues.get(index);
								if(value.equals("true"))
									bundle.putBoolean(key, true);
								else if(value.equals("false"))
									bundle.putBoolean(key, false);
								else if(value.equals(":"))
									bundle.putString(key, "");
								else
									bundle.putString(key, value);
							}
							spec.extras = bundle;
						}
					}

					// Must run after spec.order is read, since the default mark depends on it.
					markDefaultType(spec);
					Class<?> classname = null;
					try {
						// An unknown class name is only logged; actionClass stays null and the
						// spec is still added.
						classname = Class.forName(c.getString(c.getColumnIndex(appActionClassColumn)));
					} catch (ClassNotFoundException exception) {
						Log.e(logTag, "loadToCache:: c.getString(c.getColumnIndex(COLUMN_ACTION_CLASS): "+ c.getString(c.getColumnIndex(appActionClassColumn)));
					}
					spec.targetClass = classname;
					// Both branches add the item the same way; only the non-1 branch then adds
					// spec.label to ChatDataManager.notificationsList, which it cleared above.
					if (EngageApp.loadAppType() == 1) {
						try {
							spec.color = c.getInt(c.getColumnIndex(appScreenNumberColumn));
							ScreenLayout.addItem(spec, spec.color);
						} catch (RequestException e1) {
							ErrorLogger.logException(e1);
						}
					} else {
						try {
							spec.color = c.getInt(c.getColumnIndex(appScreenNumberColumn));
							ScreenLayout.addItem(spec, spec.color);
						} catch (RequestException e1) {
							ErrorLogger.logException(e1);
						}
						String colors;
						colors = spec.label;
						ChatDataManager.notificationsList.add(colors);
					}

				} while (c.moveToNext());
			}
			c.close();
		}
	}

	/**
	 * apps of type 1 are marked as default
	 */
	private static void markDefaultType(TabSpec spec)
	{
		if(spec.order == 1)
			spec.isDefault = 1;
	}

	public static void deleteAllApps(SQLiteDatabase db) {
		String query = "DELETE FROM " + tableName;
		db.execSQL(query);
	}

	/**
	 * returns a cursor for the app-shortcuts
	 */
	private static Cursor queryShortcuts(SQLiteDatabase db)
	{
		// Only rows with flag exactly 1 count; the -1 rows that carry bundle extras are excluded.
		String query = "SELECT * FROM " + tableName + " WHERE " + isShortcutColumn + " = 1" ;
		return db.rawQuery(query, null);
	}

	/**
	 * remove an app given it's appId
	 */
	private static void deleteAppById(SQLiteDatabase db, String appId)
	{
		String whereClause = 	appIdColumn + " = ?";
		db.delete(tableName, whereClause, new String[] {appId});
	}

	/**
	 * remove a registered app-entry
	 */
	private static void deleteAppEntry(SQLiteDatabase db, String appId)
	{
		String whereClause = 	appIdColumn + " = ?";
		db.delete(tableName, whereClause, new String[] {appId});
	}
	
	/**
	 * update the appDisplayName
	 * @param fields
	 *            the appId followed by the new display name
	 */
	private static void updateDisplayName(SQLiteDatabase db, ArrayList<String> fields)
	{
		// fields must hold at least two entries: index 0 is the appId, index 1 the new display
		// name.
		String whereArgs[] = {fields.get(0)};
		ContentValues contentValues = new ContentValues();
		contentValues.put(displayNameColumn, fields.get(1));
		db.update(tableName, contentValues, appIdColumn+" = ?", whereArgs);		
	}
}
