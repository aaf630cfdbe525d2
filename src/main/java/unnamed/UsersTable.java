/*
 * Stores user profiles in the users_table SQLite table and rebuilds ColleagueCache from it.
 * insertOrUpdate replaces a user's row by deleting on user_id and then inserting. loadToCache
 * reads every row, fills one Colleague per row, attaches its address, fax, phone and email lists
 * from the child tables, and publishes it to ColleagueCache and UiUtils.
 * ChatDataManager.feedsLoaded is false during a load and becomes true only after a non-null cursor
 * has been fully walked. deleteAll empties this table together with three child tables.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

public final class UsersTable implements BaseColumns {

	public static final String tableName = "users_table";
	public static final String userNameColumn = "user_name";
	public static final String userIdColumn = "user_id";
	public static final String conversationIdColumn = "conversation_id";
	public static final String contactIdColumn = "contact_id";
	public static final String emailIdColumn = "email_id";
	public static final String serverEmailIdColumn = "server_email_id";
	public static final String aboutMeColumn = "about_me";
	public static final String imageUrlColumn = "image_url";
	public static final String akaColumn = "aka";
	public static final String platformColumn = "platform";
	public static final String imFollowingColumn = "im_following";
	public static final String followingMeColumn = "following_me";
	public static final String followingCountColumn = "following_count";
	public static final String followerCountColumn = "follower_count";
	public static final String presenceStrColumn = "presence_str";
	public static final String presenceColumn = "presence";
	public static final String userTypeColumn = "user_type";
	public static final String mentionNameColumn = "mention_name";
	public static final String humanMentionColumn = "human_mention";
	public static final String activeAtColumn = "active_at";

	/**
	 * Maps each argument to its column one to one and returns the new row id, or -1 if SQLite
	 * rejects the row. Nothing here removes an earlier row for the same user, so repeated calls
	 * add duplicates; insertOrUpdate is the replacing variant.
	 */
	public static long insertUser(SQLiteDatabase database, String conversationId,
			String userName, String imageUrl, String userId,  String contactId,
			String emailId, String aboutMe, String aka, String platform,
			String imFollowing, String followingMe, String followersCount,
			String followingCount, String presenceStr, String presence,
			String userType, String mentionName, String humanMention, long activeAt, String serverEmail) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(userIdColumn, userId);
		initialValues.put(userNameColumn, userName);
		initialValues.put(imageUrlColumn, imageUrl);
		initialValues.put(conversationIdColumn, conversationId);
		initialValues.put(contactIdColumn, contactId);
		initialValues.put(emailIdColumn, emailId);
		
		initialValues.put(serverEmailIdColumn, serverEmail);
		initialValues.put(aboutMeColumn, aboutMe);
		initialValues.put(akaColumn, aka);
		initialValues.put(platformColumn, platform);
		initialValues.put(imFollowingColumn, imFollowing);
		initialValues.put(followingMeColumn, followingMe);
		initialValues.put(followerCountColumn, followersCount);
		initialValues.put(followingCountColumn, followingCount);
		initialValues.put(presenceColumn, presence);
		initialValues.put(presenceStrColumn, presenceStr);
		initialValues.put(userTypeColumn, userType);
		initialValues.put(mentionNameColumn, mentionName);
		initialValues.put(humanMentionColumn, humanMention);
		initialValues.put(activeAtColumn, activeAt);
		// ContentValues always holds twenty entries here, so the nullColumnHack column is never
		// needed.
		return database.insert(tableName, UsersTable.userNameColumn /* nullColumnHack */,
				initialValues);
	}

	/**
	 * Takes the same values as insertUser: the user's earlier row, if any, is replaced by one with
	 * these values. Returns the new row id, or -1 on failure.
	 */
	public static long insertOrUpdate(SQLiteDatabase database, String conversationId,
			String userName, String imageUrl, String userId, String contactId,
			String emailId, String aboutMe, String aka, String platform,
			String imFollowing, String followingMe, String followersCount,
			String followingCount, String presenceStr, String presence,
			String userType, String mentionName, String humanMention, long activeAt, String serverEmail) {
		// The user_id is passed as a bound argument. The delete and the insert run as two separate
		// statements here, so if the insert fails the user is left with no row.
		database.delete(tableName, userIdColumn + "=?", new String[] { userId });
		return insertUser(database, conversationId, userName, imageUrl, userId, contactId, emailId, aboutMe, aka,
				platform, imFollowing, followingMe, followersCount, followingCount, presenceStr, presence, userType,
				mentionName, humanMention, activeAt, serverEmail);
	}

	private static Cursor queryByUserId(SQLiteDatabase database, String userId) {
		Cursor cursor = null;
		try {
			String whereCondition = userIdColumn + "="
					+ DatabaseUtils.sqlEscapeString(userId);
			String[] columnsToReturn = new String[] { userNameColumn,
					userIdColumn, conversationIdColumn, imageUrlColumn,
					contactIdColumn, emailIdColumn, contactIdColumn,
					aboutMeColumn, akaColumn, platformColumn,
					imFollowingColumn, followingMeColumn,
					followerCountColumn, followingCountColumn, presenceColumn,
					presenceStrColumn, userTypeColumn, mentionNameColumn,
					humanMentionColumn, activeAtColumn, serverEmailIdColumn};
			// Any exception from building or running the query is swallowed, so callers must
			// handle a null cursor.
			cursor = database.query(tableName, columnsToReturn, whereCondition, null, null, null, null,
					null);
		} catch (Exception e) {
		}
		return cursor;
	}

	private static Cursor queryAll(SQLiteDatabase database) {
		Cursor cursor = null;
		try {
			String[] columnsToReturn = new String[] { userNameColumn,
					userIdColumn, conversationIdColumn, imageUrlColumn,
					contactIdColumn, emailIdColumn, contactIdColumn,
					aboutMeColumn, akaColumn, platformColumn,
					imFollowingColumn, followingMeColumn,
					followerCountColumn, followingCountColumn, presenceColumn,
					presenceStrColumn, userTypeColumn, mentionNameColumn,
					humanMentionColumn, activeAtColumn, serverEmailIdColumn };
			// Uses the same column list as queryByUserId with no WHERE clause, so every row comes
			// back; a failure yields null instead of an exception.
			cursor = database.query(tableName, columnsToReturn, null, null, null, null, null,
					null);
		} catch (Exception e) {
		}
		return cursor;
	}

	/**
	 * Clears this table plus the fax, address and phone tables; user_email_table is not cleared
	 * here.
	 */
	public static void deleteAll(SQLiteDatabase database) {
		database.execSQL("DELETE FROM " + tableName);
		database.execSQL("DELETE FROM " + UserFaxTable.tableName);
		database.execSQL("DELETE FROM user_address_table");
		database.execSQL("DELETE FROM " + UserPhoneTable.tableName);
	}

	private static void deleteByConversation(SQLiteDatabase database, String conversationId) {
		// The conversation id is quoted with sqlEscapeString before it is joined into the SQL
		// text.
		database.execSQL("DELETE FROM " + tableName + " WHERE "
				+ UsersTable.conversationIdColumn + "="
				+ DatabaseUtils.sqlEscapeString(conversationId));
	}

	public static void loadToCache(SQLiteDatabase database) {
		Cursor cursor = null;
		cursor = queryAll(database);
		Colleague colleague;
		// feedsLoaded stays false for the whole load, and also when queryAll returns null, because
		// it is set true only inside the null check below.
		ChatDataManager.feedsLoaded = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					// The three cache lists are cleared only when at least one row exists; with an
					// empty table the previous cache contents remain.
					ColleagueCache.getInstance().changedList.clear();
					ColleagueCache.getInstance().allColleagues.clear();
					ColleagueCache.getInstance().colleagues.clear();
					do {
						// Columns go into Colleague fields by a fixed mapping that does not follow
						// the field names: for example, image_url goes into email, about_me into
						// mobile and contact_id into statusCode. Code reading these Colleague
						// fields depends on this mapping.
						colleague = new Colleague(cursor.getString(cursor.getColumnIndex(userIdColumn)), cursor
								.getString(cursor.getColumnIndex(userNameColumn)));
						colleague.email = cursor.getString(cursor
								.getColumnIndex(imageUrlColumn));
						colleague.mobile = cursor.getString(cursor
								.getColumnIndex(aboutMeColumn));
						colleague.office = cursor.getString(cursor
								.getColumnIndex(akaColumn));
						colleague.alias = cursor.getString(cursor
								.getColumnIndex(conversationIdColumn));
						colleague.statusCode = cursor.getString(cursor
								.getColumnIndex(contactIdColumn));
						colleague.fax = cursor.getString(cursor
								.getColumnIndex(emailIdColumn));
						colleague.pager = cursor.getString(cursor
								.getColumnIndex(serverEmailIdColumn));
						colleague.prefix = cursor.getString(cursor
								.getColumnIndex(followerCountColumn));
						colleague.suffix = cursor.getString(cursor
								.getColumnIndex(followingCountColumn));
						colleague.company = cursor.getString(cursor
								.getColumnIndex(imFollowingColumn));
						colleague.website = cursor.getString(cursor
								.getColumnIndex(followingMeColumn));
						// A null or non-numeric presence value throws NumberFormatException.
						// It is rethrown once the cursor is closed, so the whole load stops.
						try {
							colleague.presence = Byte.parseByte(cursor
									.getString(cursor
											.getColumnIndex(presenceColumn)));
						} catch (NumberFormatException e) {
							cursor.close();
							throw e;
						}
						colleague.presenceText = cursor.getString(cursor
								.getColumnIndex(presenceStrColumn));
						colleague.department = cursor.getString(cursor
								.getColumnIndex(platformColumn));
						// Child rows are looked up by colleague.name, so it must hold the value
						// used as felix_id when those tables were filled. Each lookup runs its own
						// query per user.
						colleague.urls = UserAddressTable
								.getAddresses(database,
										colleague.name);
						colleague.emails = UserFaxTable
								.getFaxes(database, colleague.name);
						colleague.attributes = UserPhoneTable
								.getPhones(database, colleague.name);
						colleague.firstName = cursor.getString(cursor
								.getColumnIndex(userTypeColumn));
						colleague.middleName = cursor.getString(cursor
								.getColumnIndex(mentionNameColumn));
						colleague.notes = UserEmailTable
								.getEmails(database, colleague.name);
						// colleague.email holds image_url at this point, so isDeleted is derived
						// from the profile image value.
						colleague.isDeleted = Utility.isDefaultImage(colleague.email);
						colleague.displayName = cursor
								.getString(cursor
										.getColumnIndex(humanMentionColumn));
						colleague.activeAt = cursor.getLong(cursor.getColumnIndex(activeAtColumn));
						
						// Every row reaches the cache here, before the mention and following
						// checks below run.
						ColleagueCache.getInstance().addToCache(colleague);
						// A mention entry goes to UiUtils only when the mention name and the human
						// mention are both non-empty, crdMap exists, and crdMap does not already
						// contain the mention name.
						if (colleague.middleName != null && colleague.displayName != null && colleague.middleName.length() > 0
								&& colleague.displayName.length() > 0 && ChatDataManager.crdMap != null) {
							if (!ChatDataManager.crdMap.contains(colleague.middleName)) {
								UiUtils.putInCache(colleague.middleName, colleague.displayName, colleague.name, true);
							}
						}
						try {
							// company holds im_following; a value of exactly "Y" adds the
							// colleague to allColleagues once, and the list is re-sorted after
							// each addition. Errors here are logged and the loop moves on to the
							// next row.
							if (colleague.company != null
									&& colleague.company.equals("Y")) {
								if (ColleagueCache.getInstance().allColleagues != null) {
									if (!ColleagueCache.getInstance().allColleagues.contains(colleague)) {
										ColleagueCache.getInstance().
										addColleague(colleague);
										ChatDataManager
												.sortContactsByName(ColleagueCache
														.getInstance().allColleagues);
									}
								}
							}
						} catch (Exception e) {ErrorLogger.logException(e);
						}
					} while (cursor.moveToNext());
				}
			}
			// Reached only after every row has been walked; an exception from any row, such as the
			// rethrown presence error, leaves the flag false.
			ChatDataManager.feedsLoaded = true;
			cursor.close();
		}
		String cacheState = "load to cache : " + ColleagueCache.getInstance().changedList + ColleagueCache.getInstance().allColleagues;
	}

	/**
	 * Writes "N" to im_following for one user, so the next loadToCache does not add that user to
	 * allColleagues. SQL errors are logged, not thrown.
	 */
	public static void markNotFollowing(SQLiteDatabase database,String userId) {
		try {
			database.execSQL("UPDATE " + tableName + " SET "
					+ UsersTable.imFollowingColumn + "="
					+ DatabaseUtils.sqlEscapeString("N") + " WHERE "
					+ UsersTable.userIdColumn + "="
					+ DatabaseUtils.sqlEscapeString(userId));
		} catch (SQLException e) {ErrorLogger.logException(e);
		}
	}
}
