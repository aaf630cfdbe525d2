package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.Engage;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Central repository of colleagues and contact lists, kept in memory and
 * backed by the local database.
 */
public final class ColleagueCache {

    //Singleton related

    /** the single instance */
    protected static ColleagueCache instance;

    //Constants
    public static final String cacheName = "MAColleaguesCache";

    public static Hashtable<String, Colleague> colleaguesById = new Hashtable<>();
    public static KeyedVector<Colleague> allColleagues = new KeyedVector<>();
    public static KeyedVector<Colleague> contactList = new KeyedVector<>();
    public static KeyedVector<Colleague> directoryList = new KeyedVector<>();
    public static KeyedVector<Colleague> colleagues = new KeyedVector<>();
    public static KeyedVector<Colleague> teamList = new KeyedVector<>();
    public static KeyedVector<Colleague> changedList = new KeyedVector<>();
    public static KeyedVector<Colleague> pendingColleagues = new KeyedVector<>();

    /**
     * Clears the colleagues list and puts back into the changed list every
     * entry that is not a confirmed, unblocked colleague.
     */
    public static void rebuildStaleList() {
        // The colleagues list is only emptied here, never refilled.
        ColleagueCache.colleagues.clear();
        // Take a snapshot and clear first, because the loop re-adds entries to changedList and
        // must not walk the list it is growing.
        final Object[] staleList = changedList.toArray();
        changedList.clear();
        for (int i = 0; i < staleList.length; i++) {
            Colleague col = (Colleague) staleList[i];
            //keep in changedList unless website is "Y", company is "N" and not blocked
            if (col == null
                    || col.website == null
                    || !col.website.equals("Y")
                    || col.company == null
                    || !col.company.equals("N")
                    || col.isBlocked) {
                // Null entries and anything not confirmed go back. Confirmed, unblocked colleagues
                // drop out of changedList for good.
                ColleagueCache.getInstance().changedList.add(col);
            }
        }
    }

    /**
     * Builds or updates colleagues from the response records and adds them to the given vector
     */
    private static void parseColleagues(ArrayList list, Vector vector) {
        for (int i = 0; i < list.size(); i++) {
            // "id" must be an Integer or absent; a missing id yields the key "null", and a String
            // id throws ClassCastException.
            String id = "" + (Integer) ((HashMap) list.get(i)).get("id");
            Colleague col = getColleague(id);
            if (col == null) {
                col = new Colleague(id, Utility.decodeHtml((String) ((HashMap) list.get(i)).get("name")).trim());
                col.email = Utility.decodeString((String) ((HashMap) list.get(i)).get("email"));
                col.website = "N";
                col.company = "Y";
                col.isBlocked = false;
                col.userType = (String) ((HashMap) list.get(i)).get("user_type");
                col.uniqueMembers = "@" + Utility.decodeHtml((String) ((HashMap) list.get(i)).get("user_mention"));
                col.fullName = Utility.decodeString((String) ((HashMap) list.get(i)).get("human_mention"));
                // The literal text "null" counts as missing, so the mention handle is used as the
                // full name.
                if (col.fullName == null || col.fullName.equals("null")) {
                    col.fullName = Utility.decodeHtml((String) ((HashMap) list.get(i)).get("user_mention"));
                }
                HashMap levelBadges = (HashMap) ((HashMap) list.get(i)).get("level_badges");
                if (levelBadges != null) {
                    String currentLevel = (String) levelBadges.get("current_level");
                    String currentLevelImage = (String) levelBadges.get("current_level_img");
                    col.currentLevel = currentLevel;
                    col.currentLevelImage = currentLevelImage;
                }
                // Response fields are applied before the colleague is cached and written to the
                // database, so both see them.
                DataCache.updateFromResponse(list, col, i);
                addColleague(col);
                insertOrUpdateInDB(col);
            } else {
                col.displayName = Utility.decodeHtml((String) ((HashMap) list.get(i)).get("name"));
                col.website = "Y";
                col.email = (String) ((HashMap) list.get(i)).get("email");
                col.userType = (String) ((HashMap) list.get(i)).get("user_type");
                col.uniqueMembers = "@" + Utility.decodeHtml((String) ((HashMap) list.get(i)).get("user_mention"));
                col.fullName = Utility.decodeString((String) ((HashMap) list.get(i)).get("human_mention"));
                if (col.fullName == null || col.fullName.equals("null")) {
                    col.fullName = Utility.decodeHtml((String) ((HashMap) list.get(i)).get("user_mention"));
                }
                col.company = "Y";
                HashMap levelBadges = (HashMap) ((HashMap) list.get(i)).get("level_badges");
                if (levelBadges != null) {
                    String currentLevel = (String) levelBadges.get("current_level");
                    String currentLevelImage = (String) levelBadges.get("current_level_img");
                    col.currentLevel = currentLevel;
                    col.currentLevelImage = currentLevelImage;
                }
                DataCache.updateFromResponse(list, col, i);
            }
            // The image URL is replaced on every pass and becomes null when the record has no
            // photo. A relative path is made absolute before the cache key is derived from it.
            col.imageURL = (String) ((HashMap) list.get(i)).get("photo");
            if (col.imageURL != null && col.imageURL.length() > 0) {
                col.imageURL = Utility.getAbsoluteUrl(col.imageURL);
                col.imageKey = Utility.getImageCacheKey(col.imageURL);
            }
            vector.add(col);
            // add to the mention cache --> if exists then ignore
            if (col.uniqueMembers != null && col.fullName != null && col.uniqueMembers.length() > 0
                    && col.fullName.length() > 0 && DataCache.mentionedUsers != null
                    && !DataCache.mentionedUsers.contains(col.uniqueMembers)) {
                com.ms.engage.utils.MentionCache.putInCache(col.uniqueMembers, col.fullName, col.name, true);
            }
        }
        // This runs once after the loop, even for an empty list.
        DataCache.refreshColleagues(vector);
    }

    public static KeyedVector<Colleague> excludeSelf(KeyedVector<Colleague> newColleagues){
    	KeyedVector<Colleague> rendered = new KeyedVector<Colleague>();
    	rendered.addAll(newColleagues);
    	// Work on a copy so the caller's vector is never modified.
    	if(Engage.pendingIntentData!=null && Engage.pendingIntentData.name!=null
    			&& rendered.contains(Engage.pendingIntentData)){
    		rendered.remove(Engage.pendingIntentData.name);
    	}
    	return rendered;
    }

    public static void deleteFromDatabase(String name, Context mContext) {
        // The in-memory entry is removed before the database delete and stays removed even if that
        // delete fails.
        allColleagues.remove(name);
        // Database access is serialised on DataCache.lockS. Errors are logged, not thrown, and the
        // database is always closed.
        synchronized (DataCache.lockS) {
            SQLiteDatabase db = null;
            try {
                db = new PulseDatabaseHelper(mContext).getWritableDatabase();
                FollowColleaguesTable.deleteColleague(db, name);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                if (db != null)
                    db.close();
            }
        }
    }

    /**
     * Builds contacts from the response records; guest users are added only when includeGuests is set
     */
    private static void parseContacts(ArrayList list, Vector vector, boolean includeGuests) {
        for (int i = 0; i < list.size(); i++) {
            String id = "" + (Integer) ((HashMap) list.get(i)).get("id");
            Colleague col = getColleague(id);
            // Name, email and presence are set only for colleagues not yet known; known ones keep
            // their current values.
            if (col == null) {
                String name = (String) ((HashMap) list.get(i)).get("name");
                String email = (String) ((HashMap) list.get(i)).get("email");
                String presenceOptionId = (String) ((HashMap) list.get(i)).get("presence_option_id");
                byte presence = 1;
                try {
                    // Integer.parseInt throws NumberFormatException on null as well as on
                    // non-numeric text, so a missing or bad presence_option_id leaves presence at
                    // 1. The byte cast wraps larger values, e.g. 258 becomes 2 and reads as
                    // "Offline".
                    presence = (byte) Integer.parseInt(presenceOptionId);
                } catch (NumberFormatException e) {}
                String presenceString = (String) ((HashMap) list.get(i)).get("presence_string");
                // Only 1 to 6 get a fixed label; any other value keeps the server's
                // presence_string.
                if (presence == 2) {
                    presenceString = "Offline";
                } else if (presence == 3) {
                    presenceString = "Online";
                } else if (presence == 4) {
                    presenceString = "Busy";
                } else if (presence == 5) {
                    presenceString = "Invisible";
                } else if (presence == 6) {
                    presenceString = "Idle";
                } else if (presence == 1) {
                    presenceString = "";
                }
                col = new Colleague(id, Utility.decodeHtml(name));
                col.email = email;
                col.website = "N";
                col.company = "N";
                col.isBlocked = false;
                col.presence = presence;
                col.presenceString = presenceString;
            }
            String photo = (String) ((HashMap) list.get(i)).get("photo");
            String userType = (String) ((HashMap) list.get(i)).get("user_type");
            String userMention = (String) ((HashMap) list.get(i)).get("user_mention");
            String humanMention = (String) ((HashMap) list.get(i)).get("human_mention");
            if (humanMention == null || humanMention.equals("null")) {
                humanMention = userMention;
            }
            // Unlike parseColleagues, a missing photo leaves the existing image URL in place.
            if (photo != null) {
                col.imageURL = Utility.getAbsoluteUrl(photo);
            }
            col.userType = userType;
            col.uniqueMembers = "@" + Utility.decodeString(userMention);
            col.fullName = humanMention;
            if (col.imageURL != null && col.imageURL.length() > 0) {
                col.imageKey = Utility.getImageCacheKey(col.imageURL);
            }
            // add to the mention cache --> if exists then ignore
            if (col.uniqueMembers != null && col.fullName != null && col.uniqueMembers.length() > 0
                    && col.fullName.length() > 0 && DataCache.mentionedUsers != null
                    && !DataCache.mentionedUsers.contains(col.uniqueMembers)) {
                com.ms.engage.utils.MentionCache.putInCache(col.uniqueMembers, col.fullName, col.name, true);
            }
            // User type "G" in any case marks a guest; a null type counts as not a guest.
            if (includeGuests || col.userType == null || !col.userType.equalsIgnoreCase("G")) {
                vector.add(col);
            }
        }
        DataCache.refreshColleagues(vector);
    }

    /**
     * Returns the first pending colleague whose name equals jid, or null for a null jid or no
     * match.
     */
    private static Colleague findInSearchList(String jid) {
        Colleague col = null;
        if (jid != null) {
            if (pendingColleagues != null
                    && pendingColleagues.size() > 0) {
                for (int i = 0; i < pendingColleagues.size(); i++) {
                    col = pendingColleagues.get(i);
                    if (col.name.equals(jid))
                        return col;
                }
            }
        }
        return null;
    }
}
