package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

/**
 * Persists teams as PageItem rows, storing boolean flags as "Y" or "N" text. loadTeams reads every
 * row back into ConversationCache2 and calls onTeamsLoaded when there were rows. deleteTeam clears
 * the team's members through MembersTable before removing its row.
 */
public final class TeamsTable implements BaseColumns {
    public static final String TABLE_NAME="teams_table";
    public static final String TABLE_LABEL="MATeamsTable";
    public static final String NAME="name";
    public static final String TEAM_ID="team_id";
    public static final String IMG_URL="img_url";
    public static final String CREATOR_ID="creator_id";
    public static final String HAS_DEFAULT_PHOTO="has_default_photo";
    public static final String IS_DEFAULT="is_default";
    public static final String CAN_INVITE="can_invite";
    public static final String UPDATED_AT="updated_at";

    /**
     * NAME is the null-column hack for insert; the result is the new row id, or -1 when
     * SQLiteDatabase.insert fails.
     */
    public static long insertTeam(SQLiteDatabase db, PageItem pgci){
        ContentValues contentvalues=new ContentValues();
        contentvalues.put(TEAM_ID, pgci.id);
        contentvalues.put(NAME, pgci.teamName);
        contentvalues.put(IMG_URL,pgci.imgUrl);
        contentvalues.put(CREATOR_ID,pgci.creatorId);
        contentvalues.put(UPDATED_AT,pgci.updatedAt);
        contentvalues.put(HAS_DEFAULT_PHOTO,pgci.hasDefaultPhoto?"Y":"N");
        contentvalues.put(IS_DEFAULT, pgci.isDefault?"Y":"N");
        contentvalues.put(CAN_INVITE,pgci.canInvite?"Y":"N");
        return db.insert(TABLE_NAME, NAME, contentvalues);
    }


    private static Cursor queryTeams(SQLiteDatabase mDb2) {
        return mDb2.query(TABLE_NAME, new String[] {
                TeamsTable.NAME,TeamsTable.TEAM_ID,TeamsTable.IMG_URL,TeamsTable.CREATOR_ID,TeamsTable.HAS_DEFAULT_PHOTO,TeamsTable.IS_DEFAULT,TeamsTable.CAN_INVITE,TeamsTable.UPDATED_AT}, null, null, null, null, null, null);
    }

    public static void clearTeams(SQLiteDatabase mDb2) {
        mDb2.execSQL("DELETE FROM " + TABLE_NAME);
    }
    public static void deleteTeam(SQLiteDatabase db, String teamId) {
        // Members are removed first, keyed by the team id passed as the conversation id.
        MembersTable.deleteByConversation(db, teamId);
        db.execSQL("DELETE FROM " + TABLE_NAME+ " WHERE " + TeamsTable.TEAM_ID+"=?", new Object[] {String.valueOf(teamId)});
    }
    public static void loadTeams(SQLiteDatabase mDb2) {
        Cursor mCursor = queryTeams(mDb2);
        if(mCursor != null){
            new StringBuilder("loadToCache() : c.getCount() :: ").append(mCursor.getCount());

            if (mCursor.getCount() > 0) {
                if (mCursor.moveToFirst()) {
                    do {


                        String teamId = mCursor.getString(mCursor.getColumnIndex(TeamsTable.TEAM_ID));

                        String name = mCursor.getString(mCursor.getColumnIndex(TeamsTable.NAME));

                        // userType holds the IMG_URL column value.
                        String userType = mCursor.getString(mCursor.getColumnIndex(TeamsTable.IMG_URL));
                        String creatorId = mCursor.getString(mCursor.getColumnIndex(TeamsTable.CREATOR_ID));
                        PageItem team = new PageItem(teamId, name);
                        team.imgUrl = userType;
                        team.creatorId = creatorId;
                        // Only the exact text "Y" gives true; any other stored value gives false.
                        team.hasDefaultPhoto = mCursor.getString(mCursor.getColumnIndex(TeamsTable.HAS_DEFAULT_PHOTO)).equals("Y")?true:false;
                        // Colors aren't stored; each load assigns the next one from UiUtils, so a
                        // team's color can differ between loads.
                        team.colorResId= UiUtils.nextColorResId();
                        team.updatedAt = mCursor.getLong(mCursor.getColumnIndex(TeamsTable.UPDATED_AT));
                        // When an image URL is present, Utility.isDefaultImage replaces the stored
                        // HAS_DEFAULT_PHOTO value.
                        if(team.imgUrl != null && team.imgUrl.length()>0){
                            team.hasDefaultPhoto = Utility.isDefaultImage(team.imgUrl);

                        }
                        team.isDefault = mCursor.getString(mCursor.getColumnIndex(TeamsTable.IS_DEFAULT)).equals("Y")?true:false;
                        team.canInvite=mCursor.getString(mCursor.getColumnIndex(TeamsTable.CAN_INVITE)).equals("Y")?true:false;
                        ConversationCache2.getInstance().addTeam(team);




                    }while( mCursor.moveToNext() );
                }
                // Called only when the table had at least one row; an empty table loads nothing
                // and sends no signal.
                ConversationCache2.getInstance().onTeamsLoaded();

            }
            mCursor.close();
        }
        new StringBuilder("loadToCache() : TeamsCache").append(ConversationCache2.getInstance().teams);


    }

    /**
     * Renames the team matched by team id and returns the number of rows changed, 0 when the id is
     * unknown.
     */
    private static int updateTeamName(SQLiteDatabase db, String teamName, String teamId) {
        ContentValues values = new ContentValues();
        values.put(NAME, teamName);
        return db.update(TABLE_NAME, values, TEAM_ID+"=?", new String[] {String.valueOf(teamId)});
    }

    /**
     * Writes the folder's hasDefaultPhoto as "Y" or "N" to the row whose team id matches team.id,
     * returning the number of rows changed.
     */
    private static int updateDefaultPhoto(SQLiteDatabase db, Folder team) {
        ContentValues values = new ContentValues();
        values.put(HAS_DEFAULT_PHOTO, team.hasDefaultPhoto?"Y":"N");
        return db.update(TABLE_NAME, values, TEAM_ID+"=?", new String[] {String.valueOf(team.id)});
    }
}
