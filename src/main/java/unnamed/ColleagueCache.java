/*
 * Keeps the app's colleague registries in static fields: a Hashtable from id to Colleague plus
 * several KeyedVector lists, with compound map updates guarded by ChatDataManager.lockT. Server
 * records arrive as lists of HashMaps and pass through loadColleagues, loadAll, parseColleagues or
 * parseContacts, which create or update Colleague objects and register them through addColleague,
 * addToCache or putByJid; some paths also write them to SQLite through PulseDatabaseHelper and the
 * table helpers. Presence pushes update cached colleagues through applyPresence(HashMap) and
 * updatePresences. The two profile mergers turn a profile map into label and value node lists that
 * the profile screens read, and also write some values to SharedPreferences. clearAll swaps the
 * main collections for new, empty instances.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import android.content.Context;
import com.ms.engage.utils.PrefKeys;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;
import android.content.SharedPreferences;
import com.ms.engage.utils.CachedFilesId;



/**
 * Central repository of colleagues and contact lists, kept in memory and
 * backed by the local database.
 */

public final class ColleagueCache {
    //Constants

    public static final String cacheName = "MAColleaguesCache";
    //Singleton related
    /** the single instance */
    protected static ColleagueCache instance;
    /**
     * Main registry, keyed by id. Hashtable rejects null keys and null values, so callers check
     * for null first, as getColleague and putByJid do. Compound steps, such as the check and then
     * merge in addColleague, also hold ChatDataManager.lockT, so writers that take the same lock
     * cannot run between the check and the write.
     */
    public static Hashtable<String, Colleague> colleaguesById = new Hashtable<String, Colleague>();
    /** The same map by id, under the name the screens and ChatDataManager use; clearAll() points it anew. */
    public static Hashtable<String, Colleague> colleagueMap = colleaguesById;
    public static Colleague currentColleague;
    /**
     * Ordered list that loadColleagues and loadAll rebuild. addColleague and saveEntry append an
     * instance only when contains() does not already find it, and loadAll re-sorts the list by
     * name through ChatDataManager.sortContactsByName.
     */
    public static KeyedVector<Colleague> allColleagues = new KeyedVector<>();
    /** The cached colleague list that a profile link's mention is looked up in; clearAll() points it anew. */
    public static KeyedVector<Colleague> nameIndex = allColleagues;
    public static KeyedVector<Colleague> contactList = new KeyedVector<>();
    /**
     * saveGoogleColleagues writes this list to the third-party table after deleting that type's
     * rows, so the table then holds exactly these entries for that type.
     */
    public static KeyedVector<Colleague> contacts = new KeyedVector<>();
    /**
     * saveLinkedin stores this list in the same delete-then-insert way, under its own type string.
     */
    public static KeyedVector<Colleague> externalColleagues = new KeyedVector<>();
    public static LinkedHashMap<String, Colleague> colleaguesOrdered = new LinkedHashMap<>();
    /**
     * Emptied at the start of loadAll and of rebuildStaleList; clearAll replaces it with a new
     * instance.
     */
    public static KeyedVector<Colleague> colleagues = new KeyedVector<>();
    public static KeyedVector<Colleague> fetchedList = new KeyedVector<>();
    public static KeyedVector<Colleague> blockedColleagues = new KeyedVector<>();
    /**
     * Queue filled by markChanged (reached through addToCache), which adds each instance at most
     * once by contains(). loadAll empties it before a reload, and rebuildStaleList filters it in
     * place.
     */
    public static KeyedVector<Colleague> changedList = new KeyedVector<>();
    /**
     * Searched by findInSearchList when a presence push names an id that colleaguesById does not
     * hold. clearAll leaves this list as it is.
     */
    public static KeyedVector<Colleague> pendingColleagues = new KeyedVector<>();
    public static KeyedVector<Colleague> offlineColleagues = new KeyedVector<>();

    /**
     * Creates the instance lazily on first call. The registries are static fields, so several
     * methods call this only for its side effect and ignore the returned value.
     */
    public static ColleagueCache getInstance() {
        if (instance == null) {
            instance = new ColleagueCache();
        }
        return instance;
    }

    /**
     * Registers a colleague under its id, merging into any instance already held. The argument
     * must be non-null with a non-null id, because Hashtable.containsKey throws
     * NullPointerException on a null key. Example: adding two objects A and B that both have id
     * "42" stores A, then merges B's data into A; allColleagues ends with one entry, A.
     */
    public static void addColleague(Colleague ntc) {
        synchronized (ChatDataManager.lockT) {
            if (colleaguesById.containsKey(ntc.id)) {
                // The stored instance absorbs the new data and then replaces ntc. This way the
                // list below and every existing reference keep pointing at the single object the
                // map holds.
                colleaguesById.get(ntc.id).merge(ntc);
                ntc = colleaguesById.get(ntc.id);
            } else {
                colleaguesById.put(ntc.id, ntc);
            }
            // Appended only when contains() does not find it. A merged colleague that
            // loadColleagues just cleared from the list is added back here, in response order.
            if (!allColleagues.contains(ntc)) allColleagues.add(ntc);
        }
    }

    /**
     * Assigns new objects instead of clearing the old ones, so any code still holding a reference
     * to an old collection keeps seeing its old contents. The method does not take lockT. It
     * leaves colleaguesOrdered, pendingColleagues, directoryList and teamList untouched.
     */
    public static void clearAll() {
        colleaguesById = new Hashtable<String, Colleague>();
        colleagueMap = colleaguesById;
        allColleagues = new KeyedVector<>();
        nameIndex = allColleagues;
        contacts = new KeyedVector<>();
        externalColleagues = new KeyedVector<>();
        contactList = new KeyedVector<>();
        colleagues = new KeyedVector<>();
        changedList = new KeyedVector<>();
        fetchedList = new KeyedVector<>();
        offlineColleagues = new KeyedVector<>();
        blockedColleagues = new KeyedVector<>();
    }

    /**
     * Rebuilds allColleagues from a server list of HashMap records and then hands it to
     * ChatDataManager.addContactsToCache. Each record's "id" must be an Integer, because of the
     * cast below. colleaguesById is not cleared, so a known id is merged into its existing
     * instance instead of being replaced.
     */
    public static void loadColleagues(ArrayList colleagueResult) {
        ColleagueCache.getInstance();
        // Only the list is emptied. The map keeps its entries, so addColleague merges into them
        // and appends each one again in the order of the response.
        allColleagues.clear();
        for (int i = 0; i < colleagueResult.size(); i++) {
            HashMap currentItem = (HashMap) colleagueResult.get(i);
            // Converts the Integer id to text: 42 becomes "42". A missing id becomes the text
            // "null".
            String id = "" + (Integer) currentItem.get("id");
            Colleague cobj = new Colleague(id, Utility.unescapeHtml2((String) currentItem.get("name")).trim());
            cobj.photoUrl = (String) currentItem.get("photo");
            cobj.email = Utility.unescapeHtml2((String) currentItem.get("email"));
            // Compares the value as text, so a Boolean true and the string "true" both count as
            // true.
            cobj.hasDefaultPhoto = ("" + currentItem.get("has_default_photo")).equalsIgnoreCase("true");
            if (currentItem.get("custom_status") != null)
                cobj.customStatus = Utility.unescapeHtml2((String) currentItem.get("custom_status"));
            // active_at has three states. A numeric value is parsed, for example 1700 stays 1700.
            // An absent key gives 0, and an explicit null gives -1. Non-numeric text makes
            // Long.parseLong throw, and nothing here catches it.
            if ((currentItem.containsKey("active_at")) && !("" + currentItem.get("active_at")).equals("null"))
                cobj.activeAt = Long.parseLong(("" + currentItem.get("active_at")));
            else if (!currentItem.containsKey("active_at"))
                cobj.activeAt = 0;
            else cobj.activeAt = -1;
            // For a non-empty photo URL, the URL is normalized, and the flag is then worked out
            // from the URL through Utility.isDefaultImage. That result overrides the
            // has_default_photo value set above.
            if (cobj.photoUrl != null && cobj.photoUrl.length() > 0) {
                cobj.photoUrl = Utility.normalizeImageUrl(cobj.photoUrl);
                cobj.hasDefaultPhoto = Utility.isDefaultImage(cobj.photoUrl);
            }
            String colleagueId = cobj.id;
            // Default presence id. It stays 2 when presence_option_id is missing, is the text
            // "null", or is not a number; for example "abc" leaves 2.
            int invalid = 2;
            // The signed-in user's own record is handled separately. Engage.myId must be non-null,
            // or equalsIgnoreCase throws here.
            if (Engage.myId.equalsIgnoreCase(colleagueId)) {
                // Prefixing "" turns a missing value into the text "null", which is caught here
                // and replaced by "2".
                String onlineStatus = "" + currentItem.get("presence_option_id");
                if (onlineStatus.length() == 0 || onlineStatus.equalsIgnoreCase("null")) {
                    onlineStatus = "" + 2;
                }
                try {
                    invalid = Integer.parseInt(onlineStatus);
                } catch (NumberFormatException e) {
                }
                // Only ids other than 2 and 6 are taken from the server for the user's own record.
                if (invalid != 2 && invalid != 6) {
                    cobj.presenceState = (byte) invalid;
                    String presence = null;
                    // Text comes from presence_string when the key holds a value, with empty or
                    // "null" text shown as "Offline". When the key holds no value, the text is the
                    // label Utility.getPresenceLabel gives for the id.
                    if (currentItem.get("presence_string") != null) {
                        presence = "" + currentItem.get("presence_string");
                        if (presence.length() == 0 || presence.equalsIgnoreCase("null")) {
                            presence = "Offline";
                        }
                    } else {
                        presence = Utility.getPresenceLabel(invalid);
                    }
                    cobj.presenceText = presence;
                    // Either of the two texts, compared without case, forces state 3 whatever id
                    // the server sent. The original text is kept.
                    if ((presence.length() != 0 && presence.equalsIgnoreCase("On mobile")) || presence.equalsIgnoreCase("Online on mobile")) {
                        cobj.presenceState = 3;
                        cobj.presenceText = presence;
                    }
                } else {
                    // offline (2) and 6 keep the signed-in user's own presence
                    if (Engage.myColleague != null) {
                        // Copies the state held for the user when the server reports 2 or 6.
                        // Nothing changes when Engage.myColleague is null.
                        cobj.presenceState = Engage.myColleague.presenceState;
                        cobj.presenceText = Engage.myColleague.presenceText;
                    }
                }
            } else {
                // For other colleagues, the server's id is always applied, with the same fallback
                // to 2 as above.
                String onlineStatus = "" + currentItem.get("presence_option_id");
                if (onlineStatus.length() == 0 || onlineStatus.equalsIgnoreCase("null")) {
                    onlineStatus = "" + 2;
                }
                try {
                    invalid = Integer.parseInt(onlineStatus);
                } catch (NumberFormatException e) {
                }
                // The (byte) cast keeps only the low eight bits, so for example 258 becomes 2.
                cobj.presenceState = (byte) invalid;
                String presence = null;
                if (currentItem.get("presence_string") != null) {
                    presence = "" + currentItem.get("presence_string");
                    if (presence.length() == 0 || presence.equalsIgnoreCase("null")) {
                        presence = "Offline";
                    }
                } else {
                    presence = Utility.getPresenceLabel(invalid);
                }
                cobj.presenceText = presence;
                // State 2 always shows "Offline", even when presence_string sent other text.
                // Example: id 2 with the text "Away" ends as "Offline".
                if (cobj.presenceState == 2) {
                    cobj.presenceText = "Offline";
                }
            }
            // Takes the next color from the rotation. It is replaced below by the color of a
            // cached direct conversation, so the colleague and that conversation match.
            cobj.colorResId = UiUtils.nextColorResId();
            // A missing conversation_id becomes the text "null" and is skipped like an empty one.
            String convId = "" + currentItem.get("conversation_id");
            if (!(convId.length() == 0 || convId.equalsIgnoreCase("null"))) {
                cobj.conversationId = convId;
                ConversationCache.getInstance();
                // Only when the conversation is already cached and a photo URL exists: the
                // conversation takes the colleague's photo URL and profile image, and the
                // colleague takes the conversation's color.
                if (ConversationCache.conversationsById.containsKey(cobj.conversationId) && cobj.photoUrl != null) {
                    ConversationCache.getInstance();
                    ConversationCache.getConversation(cobj.conversationId).photoUrl = cobj.photoUrl;
                    ConversationCache.getInstance();
                    ConversationCache.getConversation(cobj.conversationId).profileImage = cobj.profileImage;
                    ConversationCache.getInstance();
                    cobj.colorResId = ConversationCache.getConversation(cobj.conversationId).colorResId;
                }
            }
            // is_oon must hold a String. "Y" in any case sets true, and any other text sets false.
            // When the key is absent, the field keeps its default.
            if (currentItem.containsKey("is_oon"))
                cobj.isOutOfNetwork = ((String) currentItem.get("is_oon")).equalsIgnoreCase("Y") ? true : false;
            // Merges into any cached instance with the same id and appends to allColleagues.
            addColleague(cobj);
        }
        // Passes the rebuilt list on once every record has been added.
        ChatDataManager.addContactsToCache(allColleagues);
    }

    /**
     * Applies to cobj the same presence rules that loadColleagues applies inline. For the user's
     * own record, ids 2 and 6 keep Engage.myColleague's state, and the two mobile texts force 3.
     * For others, the server id is applied and 2 always shows "Offline". A missing or unparsable
     * id counts as 2.
     */
    private static void applyPresence(HashMap currentItem, Colleague cobj) {
        String colleagueId = cobj.id;
        int invalid = 2;
        if (Engage.myId.equalsIgnoreCase(colleagueId)) {
            String onlineStatus = "" + currentItem.get("presence_option_id");
            if (onlineStatus.length() == 0 || onlineStatus.equalsIgnoreCase("null")) {
                onlineStatus = "" + 2;
            }
            try {
                invalid = Integer.parseInt(onlineStatus);
            } catch (NumberFormatException e) {
            }
            if (invalid != 2 && invalid != 6) {
                cobj.presenceState = (byte) invalid;
                String presence = null;
                if (currentItem.get("presence_string") != null) {
                    presence = "" + currentItem.get("presence_string");
                    if (presence.length() == 0 || presence.equalsIgnoreCase("null")) {
                        presence = "Offline";
                    }
                } else {
                    presence = Utility.getPresenceLabel(invalid);
                }
                cobj.presenceText = presence;
                if ((presence.length() != 0 && presence.equalsIgnoreCase("On mobile")) || presence.equalsIgnoreCase("Online on mobile")) {
                    cobj.presenceState = 3;
                    cobj.presenceText = presence;
                }
            } else {
                if (Engage.myColleague != null) {
                    cobj.presenceState = Engage.myColleague.presenceState;
                    cobj.presenceText = Engage.myColleague.presenceText;
                }
            }
        } else {
            String onlineStatus = "" + currentItem.get("presence_option_id");
            if (onlineStatus.length() == 0 || onlineStatus.equalsIgnoreCase("null")) {
                onlineStatus = "" + 2;
            }
            try {
                invalid = Integer.parseInt(onlineStatus);
            } catch (NumberFormatException e) {
            }
            cobj.presenceState = (byte) invalid;
            String presence = null;
            if (currentItem.get("presence_string") != null) {
                presence = "" + currentItem.get("presence_string");
                if (presence.length() == 0 || presence.equalsIgnoreCase("null")) {
                    presence = "Offline";
                }
            } else {
                presence = Utility.getPresenceLabel(invalid);
            }
            cobj.presenceText = presence;
            if (cobj.presenceState == 2) {
                cobj.presenceText = "Offline";
            }
        }
    }

    /**
     * Applies only the own-record presence rules, without checking the id. The parameter shadows
     * the static currentColleague field, so only the passed object changes and the static field is
     * left alone.
     */
    private static void applyOwnPresence(HashMap currentItem, Colleague currentColleague) {
        int invalid = 2;
        String onlineStatus = "" + currentItem.get("presence_option_id");
        if (onlineStatus.length() == 0 || onlineStatus.equalsIgnoreCase("null")) {
            onlineStatus = "" + 2;
        }
        try {
            invalid = Integer.parseInt(onlineStatus);
        } catch (NumberFormatException e) {
        }
        // Ids 2 and 6 fall through to copying Engage.myColleague's presence, or change nothing
        // when that is null.
        if (invalid != 2 && invalid != 6) {
            currentColleague.presenceState = (byte) invalid;
            String presence = null;
            if (currentItem.get("presence_string") != null) {
                presence = "" + currentItem.get("presence_string");
                if (presence.length() == 0 || presence.equalsIgnoreCase("null")) {
                    presence = "Offline";
                }
            } else {
                presence = Utility.getPresenceLabel(invalid);
            }
            currentColleague.presenceText = presence;
            if ((presence.length() != 0 && presence.equalsIgnoreCase("On mobile")) || presence.equalsIgnoreCase("Online on mobile")) {
                currentColleague.presenceState = 3;
                currentColleague.presenceText = presence;
            }
        } else {
            if (Engage.myColleague != null) {
                currentColleague.presenceState = Engage.myColleague.presenceState;
                currentColleague.presenceText = Engage.myColleague.presenceText;
            }
        }
    }

    /**
     * Returns the cached colleague or null. A null id returns before the Hashtable, which would
     * throw on a null key. The containsKey and get calls share the lock, so a writer holding lockT
     * cannot remove the entry between them.
     */
    public static Colleague getColleague(String id) {
        synchronized (ChatDataManager.lockT) {
            if (id == null) return null;
            if (!colleaguesById.containsKey(id)) return null;
            return colleaguesById.get(id);
        }
    }

    /**
     * Rewrites the follow table from allColleagues, using a database opened with the current
     * activity as context. The table is cleared first. If an insert throws, the error is logged
     * and the table keeps only the rows written before the failure. The connection is closed in
     * every case.
     */
    public static void saveColleagues() {
        SQLiteDatabase con = null;
        try {
            con = new PulseDatabaseHelper(BaseActivity.currentActivity.get()).getWritableDatabase();
            // Removing every row first means colleagues no longer in allColleagues do not stay
            // behind in the table.
            FollowColleaguesTable.clearColleagues(con);
            for (int i = 0, size = allColleagues.size(); i < size; i++) {
                FollowColleaguesTable.insertColleague(con, allColleagues.get(i));
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (con != null) con.close();
        }
    }

    /**
     * Persists one colleague using the PushService application context, so it also works without a
     * foreground activity. For app type 6 it updates the follow-table row and refreshes the cache.
     * Otherwise saveEntry also updates the own profile when the ids match and writes the users
     * table.
     */
    public static void saveColleague(Colleague colleague) {
        SQLiteDatabase con = null;
        try {
            con = new PulseDatabaseHelper(PushService.getInstance().getApplicationContext()).getWritableDatabase();
            if (EngageApp.loadAppType() == 6) {
                FollowColleaguesTable.updateColleague(con, colleague);
                ColleagueCache.addToCache(colleague);
            } else
                saveEntry(colleague, con);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (con != null) con.close();
        }
    }

    /**
     * Replaces the third-party rows of the type passed to deleteByType with the current contacts
     * list. Errors are logged, and the database is closed in finally.
     */
    public static void saveGoogleColleagues() {
        SQLiteDatabase con = null;
        try {
            con = new PulseDatabaseHelper(BaseActivity.currentActivity.get()).getWritableDatabase();
            ThirdPartyColleaguesTable.deleteByType(con, "Google");
            for (int i = 0, size = contacts.size(); i < size; i++) {
                ThirdPartyColleaguesTable.insertColleague(con, contacts.get(i));
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (con != null) con.close();
        }
    }

	/**
	 * Same delete-then-insert replacement for externalColleagues under its own type. The context
	 * comes from BaseActivity.activityRef rather than currentActivity.
	 */
	public static void saveLinkedin() {
		SQLiteDatabase db = null;
		try {
			db = new PulseDatabaseHelper(BaseActivity.activityRef.get()).getWritableDatabase();
			ThirdPartyColleaguesTable.deleteByType(db, "linkedin");
			int count = externalColleagues.size();
			for (int i = 0; i < count; i++) {
				ThirdPartyColleaguesTable.insertColleague(db, externalColleagues
						.get(i));
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		} finally {
			if (db != null) db.close();
		}
	}

	/**
	 * Linear scan of allColleagues that returns the first colleague whose oi equals inOi. Entries
	 * with a null oi are skipped, and a null inOi matches nothing. The scan takes no lock.
	 */
	public static Colleague findByOi(String inOi) {
		Colleague colleague = null;
		for (int counter = 0; counter < allColleagues.size(); counter++) {
			colleague = allColleagues.get(counter);
			if (colleague != null && colleague.oi != null) {
				if (colleague.oi.equals(inOi)) {
					return colleague;
				}
			}
		}
		return null;
	}

	/**
	 * Direct map lookup under the lock. There is no null check here as there is in getColleague,
	 * and Hashtable.get throws NullPointerException for a null key.
	 */
	public static Colleague getByJid(String jid) {
		synchronized (ChatDataManager.lockT) {
			return colleaguesById.get(jid);
		}
	}


	/**
	 * Returns the first colleague whose e-mail matches without regard to case, or null for a null
	 * or empty argument. Hashtable iteration order is not insertion order, so when two colleagues
	 * share an address, which one comes back is not fixed.
	 */
	public static Colleague findByEmail(String email) {
		if (email == null || email.length() == 0) {
			return null;
		}
		// The values are walked while holding ChatDataManager.lockT, the lock addColleague and
		// putByJid take when they write the map.
		Collection c = Collections.synchronizedCollection(colleaguesById.values());
		synchronized (ChatDataManager.lockT) {
			Iterator iterator = c.iterator();
			while (iterator.hasNext()) {
				Colleague colleague = (Colleague) iterator.next();
				if (colleague != null && colleague.email != null && colleague.email.equalsIgnoreCase(email)) {
					return colleague;
				}
			}
		}
		return null;
	}


	/**
	 * Copies presence data from holder objects onto the cached colleagues with the same ids; ids
	 * not in the cache are skipped. A null or empty list does nothing. The user's own record
	 * follows its own rules and takes no image, custom-status or last-active data here.
	 */
	public static void updatePresences(final ArrayList<Colleague> unacceptedColleagues) {
		if (unacceptedColleagues != null && unacceptedColleagues.size() > 0) {
			for (int i = 0; i < unacceptedColleagues.size(); i++) {
				String colleagueId = unacceptedColleagues.get(i).id;
				// Holds the incoming isDefaultImage flag, which the non-own branch below applies
				// before checking the image URL.
				boolean isDeactivated = unacceptedColleagues.get(i).isDefaultImage;
				Colleague colleague = getColleague(colleagueId);
				if (colleague != null) {
					final String pulseId = colleague.id;
					// The own-record rules apply only when the incoming holder carries an e-mail.
					// An own holder without one goes to the general branch below.
					if ((Engage.myId.equalsIgnoreCase(pulseId)) && unacceptedColleagues.get(i).email != null) {
						// For the user's own id, 2 and 6 copy Engage.myProfile's presence, and any
						// other type is taken from the holder.
						if (unacceptedColleagues.get(i).presenceType != 2 && unacceptedColleagues.get(i).presenceType != 6) {
							colleague.presenceType = 1;
							colleague.presenceText = "Offline";
							// && binds tighter than ||, so this reads as (non-empty and equals "On
							// mobile") or equals "Online on mobile". Either text sets type 3 and
							// keeps the holder's text.
							if (unacceptedColleagues.get(i).presenceText.length() != 0 && unacceptedColleagues.get(i).presenceText.equalsIgnoreCase("On mobile") || unacceptedColleagues.get(i).presenceText.equalsIgnoreCase("Online on mobile")) {
								colleague.presenceType = 3;
								colleague.presenceText = unacceptedColleagues.get(i).presenceText;
							} else {
								colleague.presenceType = unacceptedColleagues.get(i).presenceType;
								colleague.presenceText = unacceptedColleagues.get(i).presenceText;
							}
						} else {
							// When Engage.myProfile is null, the colleague keeps the values set on
							// the two lines above the inner check.
							if (Engage.myProfile != null) {
								colleague.presenceType = Engage.myProfile.presenceType;
								colleague.presenceText = Engage.myProfile.presenceText;
							}
						}
					} else {
						// For other colleagues, text and type are copied, and type 2 always shows
						// "Offline", as in loadColleagues.
						colleague.presenceText = unacceptedColleagues.get(i).presenceText;
						colleague.presenceType = unacceptedColleagues.get(i).presenceType;
						if (colleague.presenceType == 2) {
							colleague.presenceText = "Offline";
						}
						// The holder's flag applies first. A non-empty image URL then overrides it
						// with the result of Utility.isDefaultImage.
						colleague.isDefaultImage = isDeactivated;
						if (colleague.imageUrl != null && colleague.imageUrl.length() > 0) {
							colleague.isDefaultImage = Utility.isDefaultImage(colleague.imageUrl);
						}
						// Custom status changes only when the holder carries one, and it is
						// decoded through Utility.decode. A null keeps the cached text.
						if (unacceptedColleagues.get(i).customStatus != null) {
							colleague.customStatus = Utility.decode(unacceptedColleagues
									.get(i).customStatus);
						}
						colleague.lastActive = unacceptedColleagues.get(i).lastActive;
					}
				}
			}
		}
	}


	/**
	 * Applies one presence push to the cache. The map keys are "from" (id), "status" (text),
	 * "show" (numeric id), "active_at" and "custom-status". The method writes "presence_pushed"
	 * back into the map for the caller: true when the state, text or last-active time changed,
	 * false otherwise. The key is not written when the id is found only in pendingColleagues.
	 */
	public static void applyPresence(HashMap presence) {
		// "from" must be present: the own-id check at the end calls equals on it and throws for
		// null.
		String pulseId = (String) presence.get("from");
		String statusText = (String) presence.get("status");

		// 0 when no "active_at" is given, -1 when it is "null"
		long lastActive = 0;
		if (presence.containsKey("active_at")) {
			String lastActiveStr = presence.get("active_at") + "";
			// Non-numeric text other than "null" makes Long.parseLong throw, and this method does
			// not catch it.
			if (!lastActiveStr.equals("null")) lastActive = Long.parseLong(lastActiveStr);
			else lastActive = -1;
		}

		// A missing "show" becomes the text "null", which keeps the default of 2 below.
		String p = presence.get("show") + "";

		int status = 2;
		if (p.length() != 0 && !p.equalsIgnoreCase("null")) {
			try {
				status = Integer.parseInt(p);
			} catch (NumberFormatException e) {
				// keeps the default status
			}
		}
		// With no usable status text, the label comes from Utility.getPresenceText for the numeric
		// state, for example the label for 2 when "show" was missing.
		if (statusText == null || statusText.length() == 0 || statusText.equalsIgnoreCase("null")) {
			statusText = Utility.getPresenceText(status);
		}
		String customStatus = "";
		if (presence.get("custom-status") != null)
			customStatus = Utility.decode(presence.get("custom-status") + "");
		//Set to colleague
		Colleague c = getColleague(pulseId);
		// Text is compared without case, so "online" versus "Online" with the same type counts as
		// no change.
		if (c != null && (c.presenceType != status || !statusText.equalsIgnoreCase(c.presenceText))) {
			c.presenceText = statusText;
			c.presenceType = (byte) status;
			if (customStatus != null && customStatus.trim().length() != 0) {
				c.customStatus = customStatus;
			} else {
				c.customStatus = "";
			}
			c.lastActive = lastActive;
			// A change of state or text is always reported as pushed. The custom status becomes ""
			// when blank.
			presence.put("presence_pushed", true);
		} else {
			// The state is unchanged, but the custom status and last-active time are still
			// refreshed.
			if (c != null) {
				if (customStatus != null && customStatus.trim().length() != 0)
					c.customStatus = customStatus;
				else {
					c.customStatus = "";
				}
				presence.put("presence_pushed", false);
				// Reported as pushed when active_at was absent (0) or differs from the cached
				// value. Example: cached 1700 and incoming 1700 gives false; incoming 1800 gives
				// true.
				if (lastActive == 0
						|| lastActive != c.lastActive) {
					presence.put("presence_pushed", true);
				}
				c.lastActive = lastActive;
			} else {
				// An id not in the main cache is looked up in pendingColleagues. Only the state,
				// text and custom status change there, and presence_pushed is left unset.
				c = findInSearchList(pulseId);
				if (c != null && (c.presenceType != status || !statusText.equalsIgnoreCase(c.presenceText))) {
					c.presenceText = statusText;
					c.presenceType = (byte) status;
					if (customStatus != null && customStatus.trim().length() != 0) {
						c.customStatus = customStatus;
					} else {
						c.customStatus = "";
					}
				}
			}
		}
		// For the signed-in user, the custom status is mirrored into Engage.myStatus and the
		// "my_status" preference. A blank status clears both.
		if (pulseId.equals(Engage.myId)) {
			if (customStatus != null && customStatus.trim().length() != 0) {
				// commit() writes the preference synchronously before returning.
				Engage.myStatus = customStatus;
				//Save in preference
				PushService.getInstance().getApplicationContext().getSharedPreferences(PrefKeys.PREFS_NAME,
						Context.MODE_PRIVATE).edit().putString("my_status", customStatus).commit();
			} else {
				Engage.myStatus = "";
				//Save in preference
				PushService.getInstance().getApplicationContext().getSharedPreferences(PrefKeys.PREFS_NAME,
						Context.MODE_PRIVATE).edit().putString("my_status", "").commit();
			}
		}
	}


	/**
	 * Stores the colleague under its id, replacing any previous instance without merging, unlike
	 * addColleague. allColleagues is not touched. A null colleague or id is ignored.
	 */
	public static void putByJid(Colleague colleague) {
		synchronized (ChatDataManager.lockT) {
			if (colleaguesById != null && colleague != null && colleague.id != null) {
				colleaguesById.put(colleague.id, colleague);
			}

		}
	}


	/**
	 * A null colleague passes through with no effect, since markChanged and putByJid both ignore
	 * null.
	 */
	public static void addToCache(Colleague colleague) {
		// the pickers read a colleague's e-mail as its address (fax), as the colleagues tables load it,
		// and the screens its picture as text (none yet: "", as a new Colleague has)
		if (colleague != null && colleague.fax == null) colleague.fax = colleague.email;
		if (colleague != null && colleague.imageUrl == null) colleague.imageUrl = "";
		// Queues the colleague on changedList, then puts this instance into the map, replacing any
		// instance held under the same id.
		markChanged(colleague);
		putByJid(colleague);
	}


    /** Same lookup as findInVector. */
    public static Colleague findColleague(Vector<Colleague> inColleagues, String id) {
        return findInVector(inColleagues, id);
    }

    /** Same as addToCache. */
    public static void cacheColleague(Colleague colleague) {
        addToCache(colleague);
    }

    /** allColleagues is the list of the colleagues the user follows. */
    public static void addFollowing(Colleague colleague) {
        addColleague(colleague);
    }

	/**
	 * Adds the colleague to changedList once, ignoring null and id-less colleagues.
	 * rebuildStaleList later decides which entries stay.
	 */
	public static void markChanged(Colleague colleague) {
		if (colleague != null && colleague.id != null && !changedList.contains(colleague)) {
			changedList.add(colleague);
		}
	}


    /**
     * Linear scan that returns the first entry whose id equals the given id. Null entries and null
     * ids are skipped, and a null argument matches nothing, so null comes back. No lock is taken.
     */
    public static Colleague findInVector(Vector<Colleague> inColleagues, String id) {
        Colleague colleague = null;
        for(int counter = 0; counter < inColleagues.size(); counter++) {
            colleague = inColleagues.get(counter);
            if(colleague != null && colleague.id != null) {
                if(colleague.id.equals(id)) {
                    return colleague;
                }
            }
        }
        return null;
    }


	/**
	 * Removes each listed colleague's id from the map and then empties the passed list itself, so
	 * the caller's list is cleared as a side effect. allColleagues keeps its entries. A non-null
	 * entry with a null id makes Hashtable.containsKey throw.
	 */
	public static void removeFromCache(KeyedVector<Colleague> colleaguesList) {
		Colleague colleague = null;
		synchronized (ChatDataManager.lockT) {
			for (int counter = 0; counter < colleaguesList.size(); counter++) {
				colleague = colleaguesList.get(counter);
				if (colleague != null && colleaguesById.containsKey(colleague.id)) {
					colleaguesById.remove(colleague.id);
				}
			}
			colleaguesList.clear();
		}
	}


    /**
     * Returns a new Vector holding the entries whose presenceType is 3 or 4. The result is empty
     * for null or empty input, or while ChatDataManager.feedsLoaded is false. The input vector is
     * not changed.
     */
    private static Vector<Colleague> filterMobile(Vector<Colleague> resources) {
        Vector filtered = new Vector();
        if(resources != null && resources.size() > 0 && ChatDataManager.feedsLoaded) {
            for(int counter = 0; counter < resources.size(); counter++) {
                if(resources.get(counter).presenceType == 3 || resources.get(counter).presenceType == 4) {
                    filtered.add(resources.get(counter));
                }
            }
        }
        return filtered;
    }


	/**
	 * Reloads the cache from Colleague objects read from the database, all under lockT.
	 * ChatDataManager.feedsLoaded is false during the load and becomes true only if the loop
	 * finishes. An exception for one entry is logged and the loop moves on to the next. An
	 * exception outside that inner try skips the final flag, so feedsLoaded stays false.
	 */
	public static void loadAll(ArrayList contacts, SQLiteDatabase db, String status) {
		synchronized (ChatDataManager.lockT) {
			try {
				boolean globalUserSaved = false;
				// These three lists start empty. The map is not cleared, and putByJid replaces its
				// entries one by one.
				colleagues.clear();
				allColleagues.clear();
				changedList.clear();
				ChatDataManager.feedsLoaded = false;
				for (int counter = 0; counter < contacts.size(); counter++) {
					Colleague colleague = (Colleague) contacts.get(counter);
					String isUser = colleague.isUser;
					// Every entry reaches the map, including those not saved below because they
					// are not users and showAllContacts is off.
					putByJid(colleague);
					try {
						// Entries are saved only for users ("Y") or when Engage.showAllContacts is
						// set. A status of "Offline" forces each such entry offline before saving.
						if ((isUser != null && isUser.equals("Y")) || Engage.showAllContacts) {
							if (status.equals("Offline")) {
								colleague.presenceText = "Offline";
								colleague.presenceType = 2;
							} else {
								colleague.presenceText = colleague.presenceText;
								colleague.presenceType = colleague.presenceType;
							}

							if (colleague != null) {
								if (!globalUserSaved) {
									// globalUserSaved becomes true once saveEntry reports the
									// user's own record merged into an existing profile, and it
									// then stays true. Later calls still save, but their result is
									// not needed.
									globalUserSaved = saveEntry(colleague, db);
								} else {
									saveEntry(colleague, db);
								}
								getInstance();
								// allColleagues is re-sorted by name after each saved entry, not
								// once after the loop.
								ChatDataManager.sortContactsByName((Vector) allColleagues);
							}
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}

				// When no entry was merged into an existing profile, the user's own id is mapped
				// to Engage.myProfile, so getColleague(Engage.myId) still finds a colleague.
				if (!globalUserSaved) {
					//Put this in the cache
					colleaguesById.put(Engage.myId, Engage.myProfile);
				}

				// Set only after the whole loop. filterMobile returns an empty result until this
				// flag is true.
				ChatDataManager.feedsLoaded = true;
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Caches and stores one colleague, and returns true only when it is the user's own record and
	 * Engage.myProfile already existed. Example: with myProfile null, the record becomes myProfile
	 * and false is returned. loadAll then maps the own id to that same object.
	 */
	private static boolean saveEntry(Colleague colleague, SQLiteDatabase db) {
		boolean found = false;
		// For the user's own id, the data is copied into the existing Engage.myProfile and the
		// rest of the method works on that instance, so references to the profile stay valid.
		if (colleague.id.equals(Engage.myId)) {
			if (Engage.myProfile != null) {
				Engage.myProfile.copyFrom(colleague);
				colleague = Engage.myProfile;
				found = true;
			} else {
				Engage.myProfile = colleague;
			}
			// A userType of "S" sets Engage.isUserTypeS. userType must be non-null here.
			if (Engage.myProfile.userType.equalsIgnoreCase("S"))
				Engage.isUserTypeS = true;
		}
		// Fills in the fax and image defaults, queues the colleague on changedList and replaces
		// the map entry.
		addToCache(colleague);
		// Only users ("Y") enter allColleagues; other contacts are cached and stored but not
		// listed.
		if (colleague.isUser != null && colleague.isUser.equals("Y")) {
			if (!allColleagues.contains(colleague)) {
				allColleagues.add(colleague);
			}
		}
		// Writes the row to the users table. presenceType is written as text, for example the byte
		// 3 becomes "3".
		UsersTable.insertOrUpdate(db, colleague.oi, colleague.name, colleague.imageUrl, colleague.id, colleague.nameDistinguisher, colleague.email
				, colleague.initial, colleague.deptName, colleague.pulseId, colleague.isUser, colleague.followers
				, colleague.followersText, colleague.followingText, colleague.presenceText, colleague.presenceType + "", colleague.userType
				, colleague.userName, colleague.details, colleague.lastActive, colleague.extraData);
		return found;
	}



	/**
	 * Builds a Colleague from a contact record with short keys. ME gives the trimmed name ("" when
	 * absent). FD, held in imageRev, is passed as the first constructor argument, the slot
	 * loadColleagues fills with the id. PHONE_LIST, FAX_LIST and ADDRESS_LIST are lists of maps. A
	 * status of "Offline" forces the colleague offline.
	 */
	private static Colleague buildFromMap(HashMap contact, String status) {
		String firstName = (String)contact.get("ME") != null? ((String)contact.get("ME")).trim():"";
		String imageRev = (String)contact.get("FD");
		String imageURL = (String)contact.get("UU");
		String followers = (String)contact.get("FW");
		String isUser = (String)contact.get("IC");
		String pulseID = (String)contact.get("PF");
		String deptName = (String)contact.get("NM");
		String followingHashtags = (String)contact.get("FH");
		String following = (String)contact.get("FK");
		ArrayList phoneNumbers = (ArrayList)contact.get("PHONE_LIST");
		ArrayList fax = (ArrayList)contact.get("FAX_LIST");
		ArrayList addresses = (ArrayList)contact.get("ADDRESS_LIST");
		String nameDistinguisher = (String)contact.get("ND");
		String email = (String)contact.get("EI");
		String initial = (String)contact.get("BM");
		String title = (String)contact.get("JT");
		// PF goes through Utility.normalizeId before being decoded into pulseId further down.
		if (pulseID != null) {
			pulseID = Utility.normalizeId(pulseID);
		}
		// Presence text comes from ZT, and the numeric type from ZV. Example: ZT "Busy" and ZV "4"
		// give "Busy" and 4. Blank ZT and ZV give "Offline" and 2. ZT "Busy" with no ZV gives
		// "Busy" and 1.
		int resourceType = 2;
		String presence = (String)contact.get("ZT");
		if (presence != null && presence.trim().length() != 0) {
			resourceType = 1;
		} else {
			presence = "Offline";
			resourceType = 2;
		}

		// A non-blank ZV overrides the type chosen above. Non-numeric text makes Integer.parseInt
		// throw, and this method does not catch it.
		String pres = (String)contact.get("ZV");
		if (pres != null && pres.trim().length() > 0) {
			resourceType = Integer.parseInt(pres);
		}

		final Colleague colleague = new Colleague(imageRev, (Utility.decode(firstName)));
		//Set other parameters to it

		if (phoneNumbers != null) {
			// Each phone map gives an Attribute from FN (code) and YE (number), in list order.
			for (int counter = 0; counter < phoneNumbers.size(); counter++) {
				String phonecode = (String)((HashMap) phoneNumbers.get(counter)).get("FN");
				String phone = (String)((HashMap) phoneNumbers.get(counter)).get("YE");
				Attribute attribute = new Attribute(phonecode, phone);
				colleague.phones.add(attribute);
			}
		}
		// Each fax map gives an EmailEntry from XN and YX, stored in faxes.
		if (fax != null) {
			for (int counter = 0; counter < fax.size(); counter++) {
				//fax
				String faxcode = (String)((HashMap) fax.get(counter)).get("XN");
				String faxno = (String)((HashMap) fax.get(counter)).get("YX");
				EmailEntry faxEntry = new EmailEntry(faxcode, faxno);
				colleague.faxes.add(faxEntry);

			}
		}

		// Each address map gives an Address2 from the decoded OS text and the DP type.
		if (addresses != null) {
			for (int counter = 0; counter < addresses.size(); counter++) {
				//addresses
				String address = (String)((HashMap) addresses.get(counter)).get("OS");
				String addressType = (String)((HashMap) addresses.get(counter)).get("DP");
				Address2 ad = new Address2(Utility.decode(address), addressType);
				colleague.addresses.add(ad);

			}
		}
		if (contact.containsKey("UT")) {
			colleague.userType = (String)contact.get("UT");
		}
		if (contact.containsKey("UM")) {
			String username = (String)contact.get("UM");
			// A non-blank username is decoded and prefixed with "@", so "abc" becomes "@abc". A
			// blank one leaves userName unchanged.
			if (username != null && username.trim().length() != 0)
				colleague.userName = "@" + Utility.decode(username);
		}
		if (imageURL != null)
			colleague.imageUrl = Utility.formatImageUrl(imageURL);
		colleague.pulseId = Utility.decode(pulseID);
		// The followers text is built from FH and the following text from FK; a missing value
		// shows as "null", for example "null Followers, ". FW is stored separately in followers.
		colleague.followersText = followingHashtags + " Followers, ";
		colleague.followingText = following + " Following ";
		colleague.deptName = Utility.decode(deptName);
		// A status of "Offline" overrides both ZT and ZV.
		if (status.equals("Offline")) {
			colleague.presenceText = "Offline";
			colleague.presenceType = (byte) 2;
		} else {
			colleague.presenceText = presence;
			colleague.presenceType = (byte) resourceType;
		}
		colleague.oi = (String)contact.get("OI");
		colleague.isUser = isUser;
		colleague.nameDistinguisher = nameDistinguisher;
		colleague.email = (Utility.decode(email));
		colleague.initial = Utility.decode(initial);
		colleague.followers = followers;
		colleague.title = Utility.decode(title);
		// Marks the colleague as fully built from a complete contact record.
		colleague.isComplete = true;

		// The default-image flag is set only when an image URL was present and formatted.
		if (colleague.imageUrl != null && colleague.imageUrl.length() > 0) {
			colleague.isDefaultImage = Utility.isDefaultImage(colleague.imageUrl);
		}
		return colleague;
	}

	/**
	 * Merges the profile data returned by the server into the given colleague and returns it.
	 */
	public static Colleague mergeColleagueModel2(HashMap profileInfo, String isActive, Colleague colleague, Context context) {

		new StringBuilder("mergeColleagueModel() :: ").append(profileInfo);

		// Name and id come first. The "" + (Integer) conversion gives "42" for 42 and "null" when
		// the id is missing.
		String colleageName = Utility.unescapeHtml2((String) profileInfo.get("name"));
		String colleagueId = "" + (Integer) profileInfo.get("id");
		// Concatenating with "" turns a missing photo into the text "null", so the null checks on
		// photo further down always pass.
		String photo = "" + (String) profileInfo.get("photo");
		// The e-mail is passed through Utility.getHost, as are the mention, aka, expertise,
		// about_me and title values below.
		String email = Utility.getHost((String) profileInfo.get("email"));
		String userType = (String) profileInfo.get("user_type");
		String employeeId = "";
		if (profileInfo.containsKey("employee_id")) {
			employeeId = (String) profileInfo.get("employee_id");
		}

		// A user_type of "N" stops the merge at once: only firstName is set to "N", and every
		// other field keeps its old value.
		if (userType != null && userType.equalsIgnoreCase("N")) {
			colleague.firstName = userType;
			return colleague;
		}
		// Viewing one's own profile with user type "S" sets Engage.displayMode. This method never
		// resets it to false.
		if (userType != null && Engage.currentUserId.equalsIgnoreCase(colleague.id) && userType.equalsIgnoreCase("S")) {
			Engage.displayMode = true;
		}

		// The display name comes from human_mention and falls back to user_mention when it is null
		// or the text "null".
		String mentionHumanName = Utility.getHost((String) profileInfo.get("user_mention"));
		String displayName = Utility.getHost((String) profileInfo.get("human_mention"));
		if (displayName == null || displayName.equals("null")) {
			displayName = mentionHumanName;
		}

		String aka = Utility.getHost((String) profileInfo.get("aka"));
		// Defaults when the keys are absent: following_me counts as "true" and is_following as
		// "false". These become the website and company flags further down.
		String isFollowingMe = "true";
		if (profileInfo.containsKey("following_me")) {
			isFollowingMe = (String) profileInfo.get("following_me");
		}
		String isFollowing = "false";
		if (profileInfo.containsKey("is_following")) {
			isFollowing = (String) profileInfo.get("is_following");
		}
		String department = "";
		if (profileInfo.containsKey("platform")) {
			department = (String) profileInfo.get("platform");
		}
		String followers = "";
		// Counts arrive as Integers and become text, for example 12 becomes "12". An absent key
		// leaves "".
		if (profileInfo.containsKey("followers")) {
			followers = "" + (Integer) profileInfo.get("followers");
		}
		String following = "";
		if (profileInfo.containsKey("following")) {
			following = "" + (Integer) profileInfo.get("following");
		}
		String expertise = "";
		if (profileInfo.containsKey("expertise")) {
			expertise = Utility.getHost((String) profileInfo.get("expertise"));
		}

		String dob = profileInfo.containsKey("dob") ? (String) profileInfo.get("dob") : "";

		// The phone and e-mail lists sit one level down, under phone_numbers.phone_number and
		// email_addresses.email_address.
		ArrayList<HashMap<String, Object>> phoneArray = null;
		if (profileInfo.containsKey("phone_numbers")) {
			phoneArray = (ArrayList<HashMap<String, Object>>) ((HashMap) profileInfo.get("phone_numbers")).get("phone_number");
		}
		ArrayList<HashMap<String, Object>> emailAddress = null;
		if (profileInfo.containsKey("email_addresses")) {
			emailAddress = (ArrayList<HashMap<String, Object>>) ((HashMap) profileInfo.get("email_addresses")).get("email_address");
		}

		String workAddress = "";
		String homeAddress = "";
		if (profileInfo.containsKey("home_address")) {
			homeAddress = "" + profileInfo.get("home_address");
		}
		if (profileInfo.containsKey("work_address")) {
			workAddress = "" + profileInfo.get("work_address");
		}

		// urls is reused, not replaced. The home address is added first, then work, so index 0 is
		// the home address when both are present. The personal-details step further down reads
		// only index 0.
		if (colleague.urls == null) {
			colleague.urls = new Vector<Address2>();
		} else {
			colleague.urls.clear();
		}

		// Empty text and the text "null" are both treated as no address.
		if (homeAddress.length() != 0 && !homeAddress.equalsIgnoreCase("null")) {
			Address2 addr = new Address2(Utility.getHost(homeAddress), "HOME");
			colleague.urls.add(addr);
		}
		if (workAddress.length() != 0 && !workAddress.equalsIgnoreCase("null")) {
			Address2 addr = new Address2(Utility.getHost(workAddress), "WORK");
			colleague.urls.add(addr);
		}

		// ND is stored as statusCode, and about_me (held in presence) later goes into mobile.
		String statusCode = (String) profileInfo.get("ND");
		String presence = "";
		if (profileInfo.containsKey("about_me")) {
			presence = Utility.getHost((String) profileInfo.get("about_me"));
		}

		String title = "";
		if (profileInfo.containsKey("title")) {
			title = Utility.getHost((String) profileInfo.get("title"));
		}

		if (department != null) {
			department = Utility.getActiveFromLabel(department);
		}

		// Presence id: an absent key gives 2. A present value gives 1, then its parsed number;
		// text that does not parse stays 1.
		int activeFrom = 2;
		if (profileInfo.get("presence_option_id") != null) {
			String tmp = "" + profileInfo.get("presence_option_id");
			activeFrom = 1;
			try {
				activeFrom = Integer.parseInt(tmp);
			} catch (NumberFormatException nfe) {
				// keep the default presence
			}
		}
		String activeFromLabel = profileInfo.get("presence_string") != null ? (String) profileInfo.get("presence_string")
				: Utility.getPresenceLabel(activeFrom);

		// Id 2 always shows "Offline", whatever presence_string sent.
		if (activeFrom == 2) {
			activeFromLabel = "Offline";
		}

		// attributes and emails are rebuilt only when a phone list came back. Without one they
		// keep the values from an earlier merge, which the fallback branch further down still
		// reads.
		if (phoneArray != null) {

			if (colleague.attributes == null) {
				colleague.attributes = new Vector<Attribute>();
			} else {
				colleague.attributes.clear();
			}

			if (colleague.emails == null) {
				colleague.emails = new Vector<EmailEntry>();
			} else {
				colleague.emails.clear();
			}

			// For each record: the landline is stored under its location, and the mobile under
			// MOBILE_WORK for location WORK (any case) or MOBILE_HOME otherwise. Example: landline
			// "1", mobile "2", location "WORK", fax "" gives ("1","WORK") and ("2","MOBILE_WORK"),
			// and no fax entry.
			for (int i = 0; i < phoneArray.size(); i++) {

				String landLine = (String) phoneArray.get(i).get("landline_number");
				String mobile = (String) phoneArray.get(i).get("mobile_number");
				String homeOrWork = (String) phoneArray.get(i).get("location");
				String faxNo = (String) phoneArray.get(i).get("fax");

				Attribute _colleagues = new Attribute(landLine, homeOrWork);
				colleague.attributes.add(_colleagues);

				if (homeOrWork.equalsIgnoreCase("WORK")) {
					_colleagues = new Attribute(mobile, "MOBILE_WORK");
					colleague.attributes.add(_colleagues);
				} else {
					_colleagues = new Attribute(mobile, "MOBILE_HOME");
					colleague.attributes.add(_colleagues);
				}

				// Only a non-blank fax number adds an entry to emails, tagged with the record's
				// location.
				if (faxNo != null && faxNo.trim().length() > 0) {
					EmailEntry workEmailAddress = new EmailEntry(faxNo, homeOrWork);
					colleague.emails.add(workEmailAddress);
				}
			}
		}
		// notes are always rebuilt, even when no e-mail list came back, in which case they end up
		// empty.
		if (colleague.notes == null) {
			colleague.notes = new Vector<NoteEntry>();
		} else {
			colleague.notes.clear();
		}

		if (emailAddress != null) {
			for (int i = 0; i < emailAddress.size(); i++) {
				String address = "" + emailAddress.get(i).get("address");
				String location = "" + emailAddress.get(i).get("location");
				// The text "null" becomes "" before the NoteEntry is built, so the entry still
				// exists with an empty address.
				if (address.length() != 0 && address.equalsIgnoreCase("null")) {
					address = "";
				}

				NoteEntry _colleagues = new NoteEntry((Utility.getHost(address)), location);
				colleague.notes.add(_colleagues);
			}
		}

		colleague.email = email;
		colleague.employeeId = employeeId;

		// For the user's own profile, the photo comes from image_url instead of photo.
		if ((photo != null) && colleagueId.equals(Engage.currentUserId)) {
			photo = "" + (String) profileInfo.get("image_url");
		}

		// The cached photo object is dropped only when the normalized URL differs from the stored
		// one, so the old image is not kept for a new URL.
		if (photo != null) {
			photo = Utility.normalizeImageUrl(photo);
			if (!photo.equals(colleague.photoUrl)) {
				colleague.photoUrl = photo;
				colleague.photo = null;
			}
		}

		colleague.department = department;
		// Example: followers 12 and following 3 give "12 Followers, " and "3 Following ".
		colleague.prefix = "" + followers + " Followers" + ", ";
		colleague.suffix = "" + following + " Following ";

		colleague.office = aka;
		// An isActive of "Offline" forces status 2 and "Offline", whatever the profile says.
		if (isActive.equals("Offline")) {
			colleague.setStatus("Offline");
			colleague.setStatusCode((byte) 2);
		} else {
			colleague.setStatus(activeFromLabel);
			colleague.setStatusCode((byte) activeFrom);
		}
		// Receives the profile's presence id even when the status was forced offline just above.
		ChatDataManager.updateSelfPresence(colleagueId, activeFrom, context);
		if (profileInfo.get("OI") != null) {
			colleague.alias = (String) profileInfo.get("OI");
		}
		// "Y"/"N" flags: company reflects is_following and website reflects following_me. With
		// both keys absent, company is "N" and website is "Y".
		colleague.company = isFollowing.equals("true") ? "Y" : "N";
		colleague.statusCode = statusCode;
		colleague.mobile = presence;
		colleague.website = isFollowingMe.equals("true") ? "Y" : "N";
		colleague.homePhone = title;
		colleague.note = expertise;
		// Every merged colleague is marked blocked, so rebuildStaleList keeps it in changedList.
		colleague.isBlocked = true;
		colleague.fullName = colleageName;
		// The id is replaced by the one the profile carries.
		colleague.id = colleagueId;
		colleague.firstName = userType;
		colleague.middleName = "@" + mentionHumanName;
		colleague.displayName = displayName;

		if (dob != null && dob.trim().length() != 0) {
			colleague.nickName = dob;
		}
		// The flag starts from has_default_photo, then a non-empty photo URL overrides it with the
		// result of Utility.isDefaultImage.
		if (profileInfo.containsKey("has_default_photo")) {
			colleague.isDeleted = ("" + profileInfo.get("has_default_photo")).equalsIgnoreCase("true");
		}
		if (colleague.photoUrl != null && colleague.photoUrl.length() > 0) {
			colleague.isDeleted = Utility.isDefaultImage(colleague.photoUrl);
		}
		if (profileInfo.get("custom_status") != null) {
			colleague.statusText = Utility.unescapeHtml2("" + profileInfo.get("custom_status"));
		} else {
			colleague.statusText = "";
		}

		// Same three-state rule as in loadColleagues: a number is parsed, an absent key gives 0,
		// and an explicit null gives -1.
		if (profileInfo.containsKey("active_at") && !(("" + profileInfo.get("active_at")).equals("null"))) {
			colleague.lastActive = Long.parseLong("" + profileInfo.get("active_at"));
		} else if (!profileInfo.containsKey("active_at")) {
			colleague.lastActive = 0;
		} else {
			colleague.lastActive = -1;
		}

		// Level data goes into timeZone, createdBy, updatedBy and version. A null or empty value
		// becomes "0", for example current_points "" gives createdBy "0". last_level "true" sets
		// isOnline.
		if (profileInfo.get("level_badges") != null) {
			HashMap<String, Object> levelBadgesa = (HashMap<String, Object>) profileInfo.get("level_badges");
			String currentLevel = (String) levelBadgesa.get("current_level");
			String currentPonits = (String) levelBadgesa.get("current_points");
			String totalPoints = (String) levelBadgesa.get("total_points");
			String pointsClearedAtNExt = (String) levelBadgesa.get("points_to_clear_next_level");
			String lastLevel = "" + levelBadgesa.get("last_level");

			boolean isLastLevel = lastLevel.equalsIgnoreCase("true");
			colleague.timeZone = (currentLevel == null || currentLevel.isEmpty())?"0":currentLevel;
			colleague.createdBy = (currentPonits == null || currentPonits.isEmpty())?"0":currentPonits;
			colleague.updatedBy = (totalPoints == null || totalPoints.isEmpty())?"0":totalPoints;
			colleague.version = (pointsClearedAtNExt == null || pointsClearedAtNExt.isEmpty())?"0":pointsClearedAtNExt;
			colleague.isOnline = isLastLevel;
			if (levelBadgesa.get("badges") != null) {

				HashMap<String, Object> levelBadges = (HashMap<String, Object>) levelBadgesa.get("badges");

				// The "badge" node holds either one map or a list of maps. Either way links is
				// emptied and refilled.
				if (levelBadges.get("badge") != null && levelBadges.get("badge") instanceof HashMap) {

					HashMap<String, Object> levelBadgesContent = (HashMap<String, Object>) levelBadges.get("badge");

					if (colleague.links != null) {
						colleague.links.clear();
					} else
						colleague.links = new Vector<ColleagueItem>();

					String name = (String) levelBadgesContent.get("name");
					String hint = (String) levelBadgesContent.get("hint");
					String date = (String) levelBadgesContent.get("created_at");
					String imgUrl = (String) levelBadgesContent.get("image_url");

					// A badge is kept only when name, hint, created_at and image_url are all
					// non-empty.
					if (name.length() != 0 && hint.length() != 0 && date.length() != 0 && imgUrl.length() != 0) {
						ColleagueItem ci = new ColleagueItem(name, hint, date, imgUrl);
						colleague.links.add(ci);
					}
				} else {
					// When the list form is null, links keeps its previous entries, since nothing
					// below runs.
					ArrayList<HashMap<String, String>> badges = (ArrayList<HashMap<String, String>>) levelBadges.get("badge");

					if (badges != null) {

						if (colleague.links != null) {
							colleague.links.clear();
						} else
							colleague.links = new Vector<ColleagueItem>();

						for (int i = 0; i < badges.size(); i++) {

							String name = badges.get(i).get("name");
							String hint = badges.get(i).get("hint");
							String date = badges.get(i).get("created_at");
							String imgUrl = badges.get(i).get("image_url");

							if (name.length() != 0 && hint.length() != 0 && date.length() != 0 && imgUrl.length() != 0) {
								ColleagueItem ci = new ColleagueItem(name, hint, date, imgUrl);
								colleague.links.add(ci);
							}
						}
					}
				}
			}

		}

		// The flag is true by default and becomes false for any text other than exactly "true";
		// for example "TRUE" gives false.
		boolean canUploadPhoto = true;
		if(profileInfo.containsKey("can_upload_photo")){
			if(profileInfo.get("can_upload_photo") != null)
				canUploadPhoto = ((String)profileInfo.get("can_upload_photo")).equals("true");
		}

		String contactURI = "";

		if (profileInfo.containsKey("locations") && profileInfo.get("locations") != null)
			contactURI = ((String) profileInfo.get("locations"));

		if(!contactURI.isEmpty()) { // set this only if the locations node returned some data
			colleague.locations = contactURI;
		}

		// Same rule as can_upload_photo: the default is true, and only the exact text "true" keeps
		// it true.
		boolean allowNameChange = true;
		if(profileInfo.containsKey("allow_name_change")){
			if(profileInfo.get("allow_name_change") != null)
				allowNameChange = ((String)profileInfo.get("allow_name_change")).equals("true");
		}

		// Only the signed-in user's own profile updates the domain preferences.
		if (colleagueId.equals(Engage.currentUserId)) {
			SharedPreferences domainPreferences = context.getSharedPreferences(PrefKeys.DOMAIN_PREFS, Context.MODE_PRIVATE);
			if (profileInfo.get("landing_page") != null) {
				colleague.recordType = "" + profileInfo.get("landing_page");
			} else {
				// Without landing_page in the profile, the stored domain_landing_page is used, or
				// "D" when none is stored.
				colleague.recordType = domainPreferences.getString("domain_landing_page", "D");
			}
			SharedPreferences.Editor editor = domainPreferences.edit();
			editor.putBoolean("can_upload_photo", canUploadPhoto);
			editor.putBoolean("allow_name_change", allowNameChange);
			editor.commit();


			// The same Editor is reused after the first commit. This default tab order and the
			// values below are written by the second commit.
			editor.putString("feed_tab_order", "PRIMARY_NEWS_FEED,MENTIONS,SECONDARY_NEWS_FEED");

			// The list is joined with commas and the last comma dropped: ["A","B"] gives "A,B",
			// and an empty list gives "".
			if (profileInfo.containsKey("feeds_tab_orders")) {
				ArrayList<String> domainMOdules = (ArrayList<String>) profileInfo.get("feeds_tab_orders");
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < domainMOdules.size(); i++) {
					builder.append(domainMOdules.get(i));
					builder.append(",");
				}
				String s = builder.toString();
				if (s.endsWith(",")) {
					s = s.substring(0, s.lastIndexOf(","));
				}
				editor.putString("feed_tab_order", s);
			}


			// The landing page is saved only when Utility.isLandingPageEnabled accepts it.
			if (Utility.isLandingPageEnabled(colleague.recordType)) {
				editor.putString("domain_landing_page", colleague.recordType);
			}
			editor.commit();
		}

		ArrayList<HashMap<String, Object>> full_profile = (ArrayList<HashMap<String, Object>>) profileInfo
				.get("full_profile");
		// With full_profile, sections are built from server sections; without it, the else branch
		// builds them from the basic fields. Each section writes a value list and a label list
		// whose items line up by index, and adds one header to sectionNodes when the section had
		// data.
		if (full_profile != null) {

			// Every list this branch fills is emptied first, so a repeated merge does not add
			// duplicate nodes.
			colleague.phoneNumbers.clear();
			colleague.addresses.clear();
			colleague.aliasesList.clear();
			colleague.birthdays.clear();
			colleague.relations.clear();
			colleague.educations.clear();
			colleague.skills.clear();
			colleague.groupNodes.clear();
			colleague.interests.clear();
			colleague.workHistory.clear();
			colleague.certifications.clear();
			colleague.projects.clear();
			colleague.references.clear();
			colleague.hobbies.clear();
			colleague.sectionNodes.clear();
			colleague.sections.clear();
			colleague.emailAddresses.clear();
			colleague.emailGroupNodes.clear();
			colleague.additionalInfoDetails.clear();
			colleague.additionalInfoTitles.clear();

			for (int i = 0; i < full_profile.size(); i++) {

				// Reset for each section, so only sections that produced at least one node get a
				// header.
				boolean sectionHasValue = false;

				// A section of the edit-mode profile (437) lists its fields, which the info tab and
				// the edit screens read from sections: id the field's key, subtitle its label, title
				// its value, description its type, enabled required and visible editable.
				if (full_profile.get(i).get("fields") instanceof ArrayList) {
					ResultSet section = new ResultSet();
					section.id = section.subtitle = (String) full_profile.get(i).get("key");
					section.title = (String) full_profile.get(i).get("label");
					// addresses, education and experience list their entries, each a list of
					// fields, which their card editors read from errors, comments and notes
					section.isErrorList = PrefKeys.SECTION_ADDRESSES.equals(section.id);
					section.isCommentList = PrefKeys.KEY_EDUCATION.equals(section.id);
					section.isNoteList = PrefKeys.KEY_EXPERIENCE.equals(section.id);
					// Each entry is one card. A single field map is wrapped as a one-item list.
					// Example: an addresses section with two entries of three fields each adds two
					// ItemListException holders with three nodes each.
					for (Object entry : (ArrayList<Object>) full_profile.get(i).get("fields")) {
						ArrayList<MenuNode> nodes = section.posts;
						if (section.isErrorList) {
							section.errors.add(new ItemListException());
							nodes = section.errors.get(section.errors.size() - 1).items;
						} else if (section.isCommentList) {
							section.comments.add(new ItemHolder());
							nodes = section.comments.get(section.comments.size() - 1).items;
						} else if (section.isNoteList) {
							section.notes.add(new FieldException());
							nodes = section.notes.get(section.notes.size() - 1).fields;
						}
						// A list entry contributes its field maps in order; a map entry
						// contributes itself.
						for (HashMap<String, Object> field : entry instanceof ArrayList ? (ArrayList<HashMap<String, Object>>) entry
								: Collections.singletonList((HashMap<String, Object>) entry)) {
							MenuNode node = new MenuNode((String) field.get("key"), (String) field.get("label"), Utility.unescapeHtml2((String) field.get("value")));
							node.description = (String) field.get("type");
							// Prefixing "" makes both the Boolean true and the string "true"
							// match.
							node.enabled = "true".equals("" + field.get("is_required"));
							node.visible = "true".equals("" + field.get("is_editable"));
							nodes.add(node);
						}
					}
					// The section is added even when its fields list is empty.
					colleague.sections.add(section);
				}

				// The key is cast and compared for every section, including those already handled
				// through "fields" above.
				if (((String) full_profile.get(i).get("key")).equals(PrefKeys.KEY_CONTACT)) {

					if((String) full_profile.get(i).get(PrefKeys.FIELD_MANAGER) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_MANAGER);
						MenuNode node = new MenuNode(PrefKeys.FIELD_MANAGER, value);
						colleague.phoneNumbers.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_MANAGER, "Manager");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}

					if ((String) full_profile.get(i).get(PrefKeys.FIELD_EMAIL) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_EMAIL);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_EMAIL, value);
						// When the node's text contains the no-email placeholder domain, the title
						// shows "No Email Address" instead.
						if(node.toString().contains("@no-email.example"))
							node.title = "No Email Address";
						colleague.phoneNumbers.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_EMAIL, "Email");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_ALT_EMAIL) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_ALT_EMAIL);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_ALT_EMAIL, value);
						colleague.phoneNumbers.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_ALT_EMAIL, "Alternate Email");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}
					// The two work numbers are joined with LINE_BREAK, and a missing one is
					// written as "NULL". Example: "111" alone gives "111", LINE_BREAK, "NULL",
					// LINE_BREAK. The guard requires at least one number.
					if (full_profile.get(i).get("work_phone") != null) {

						HashMap<String, String> work_phone = (HashMap<String, String>) full_profile.get(i).get(
								"work_phone");

						if (work_phone != null
								&& (work_phone.get(PrefKeys.FIELD_WORK_PHONE) != null || work_phone
										.get(PrefKeys.FIELD_WORK_PHONE_2) != null)) {

							StringBuffer value = new StringBuffer();
							StringBuffer value1 = new StringBuffer();
							boolean hasText = false;

							if (work_phone.get(PrefKeys.FIELD_WORK_PHONE) != null) {
								value.append(work_phone.get(PrefKeys.FIELD_WORK_PHONE));
								value.append(PrefKeys.LINE_BREAK);
								hasText = true;
							} else {
								value.append("NULL");
								value.append(PrefKeys.LINE_BREAK);
							}
							if (work_phone.get(PrefKeys.FIELD_WORK_PHONE_2) != null) {
								value.append(work_phone.get(PrefKeys.FIELD_WORK_PHONE_2));
								value.append(PrefKeys.LINE_BREAK);
								hasText = true;
							} else {
								value.append("NULL");
								value.append(PrefKeys.LINE_BREAK);
							}

							if (hasText) {

								MenuNode node = new MenuNode(PrefKeys.FIELD_WORK_PHONE, Utility
										.unescapeHtml2(value.toString()));
								colleague.phoneNumbers.add(node);

								MenuNode headNode = new MenuNode(PrefKeys.FIELD_WORK_PHONE, "Work Phone");
								colleague.groupNodes.add(headNode);
							}
							sectionHasValue = true;
						}
					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_MOBILE) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_MOBILE);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_MOBILE, value);
						colleague.phoneNumbers.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_MOBILE, "Mobile");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}

					if ((String) full_profile.get(i).get(PrefKeys.FIELD_FAX) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_FAX);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_FAX, value);
						colleague.phoneNumbers.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_FAX, "Fax");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_SKYPE) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_SKYPE);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_SKYPE, value);
						colleague.phoneNumbers.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_SKYPE, "Skype id");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_LINKEDIN) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_LINKEDIN);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_LINKEDIN, value);
						colleague.phoneNumbers.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_LINKEDIN, "LinkedIn id");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}

					// The section header carries the server's label for this section.
					if (sectionHasValue) {
						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_CONTACT, label);

						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key")).equals(PrefKeys.KEY_CONTACT_ALT)) {

					// The alternate contact section fills emailAddresses and emailGroupNodes with
					// the same fields and labels as the contact section.
					if (full_profile.get(i).get(PrefKeys.FIELD_EMAIL) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_EMAIL);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_EMAIL, value);
						if(node.toString().contains("@no-email.example"))
							node.title = "No Email Address";
						colleague.emailAddresses.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_EMAIL, "Email");
						colleague.emailGroupNodes.add(headNode);
						sectionHasValue = true;

					}
					if (full_profile.get(i).get(PrefKeys.FIELD_ALT_EMAIL) != null) {
						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_ALT_EMAIL);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_ALT_EMAIL, value);
						colleague.emailAddresses.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_ALT_EMAIL, "Alternate Email");
						colleague.emailGroupNodes.add(headNode);
						sectionHasValue = true;

					}
					if (full_profile.get(i).get("work_phone") != null) {

						HashMap<String, String> work_phone = (HashMap<String, String>) full_profile.get(i).get(
								"work_phone");

						if (work_phone != null
								&& (work_phone.get(PrefKeys.FIELD_WORK_PHONE) != null || work_phone
										.get(PrefKeys.FIELD_WORK_PHONE_2) != null)) {

							StringBuffer value = new StringBuffer();
							StringBuffer value1 = new StringBuffer();
							boolean hasText = false;

							if (work_phone.get(PrefKeys.FIELD_WORK_PHONE) != null) {
								value.append(work_phone.get(PrefKeys.FIELD_WORK_PHONE));
								value.append(PrefKeys.LINE_BREAK);
								hasText = true;
							} else {
								value.append("NULL");
								value.append(PrefKeys.LINE_BREAK);
							}
							if (work_phone.get(PrefKeys.FIELD_WORK_PHONE_2) != null) {
								value.append(work_phone.get(PrefKeys.FIELD_WORK_PHONE_2));
								value.append(PrefKeys.LINE_BREAK);
								hasText = true;
							} else {
								value.append("NULL");
								value.append(PrefKeys.LINE_BREAK);
							}

							if (hasText) {

								MenuNode node = new MenuNode(PrefKeys.FIELD_WORK_PHONE, Utility
										.unescapeHtml2(value.toString()));
								colleague.emailAddresses.add(node);

								MenuNode headNode = new MenuNode(PrefKeys.FIELD_WORK_PHONE, "Work Phone");
								colleague.emailGroupNodes.add(headNode);
							}
							sectionHasValue = true;
						}
					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_MOBILE) != null) {
						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_MOBILE);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_MOBILE, value);
						colleague.emailAddresses.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_MOBILE, "Mobile");
						colleague.emailGroupNodes.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_FAX) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_FAX);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_FAX, value);
						colleague.emailAddresses.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_FAX, "Fax");
						colleague.emailGroupNodes.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_SKYPE) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_SKYPE);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_SKYPE, value);
						colleague.emailAddresses.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_SKYPE, "Skype id");
						colleague.emailGroupNodes.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_LINKEDIN) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_LINKEDIN);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_LINKEDIN, value);
						colleague.emailAddresses.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_LINKEDIN, "LinkedIn id");
						colleague.emailGroupNodes.add(headNode);
						sectionHasValue = true;

					}

					if (sectionHasValue) {
						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_CONTACT_ALT, label);

						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key")).equals(PrefKeys.KEY_ADDITIONAL_INFO)) {

					// Entries missing a title or a value are skipped. A node's key is its value,
					// and the header's key and text are both the title.
					ArrayList<HashMap<String, Object>> additionalInfo = (ArrayList<HashMap<String, Object>>) full_profile.get(i).get(
							"additional_info");

					for (int j = 0; j < additionalInfo.size(); j++) {

						if ((String) additionalInfo.get(j).get("title") != null
								&& (String) additionalInfo.get(j).get("value") != null) {

							MenuNode node = new MenuNode((String) additionalInfo.get(j).get("value"), Utility
									.unescapeHtml2((String) additionalInfo.get(j).get("value")));
							colleague.additionalInfoDetails.add(node);
							MenuNode headNode = new MenuNode((String) additionalInfo.get(j).get("title"),
									(String) additionalInfo.get(j).get("title"));
							colleague.additionalInfoTitles.add(headNode);
							sectionHasValue = true;

						}
					}

					if (sectionHasValue) {
						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_ADDITIONAL_INFO, label);
						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key")).equals(PrefKeys.KEY_BIO)) {

					// Bio text goes into birthdays, with its label in certifications.
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_BIO) != null) {

						String bio = (String) full_profile.get(i).get(PrefKeys.FIELD_BIO);
						bio = Utility.unescapeHtml2(bio);
						MenuNode node = new MenuNode(PrefKeys.FIELD_BIO, bio);
						colleague.birthdays.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_BIO, "Bio");
						colleague.certifications.add(headNode);

						sectionHasValue = true;

					}
					if (sectionHasValue) {
						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_BIO, label);
						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key"))
						.equals(PrefKeys.KEY_PROFESSIONAL)) {

					// Professional fields go into aliasesList, with their labels in workHistory.
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_ALSO_KNOWN_AS) != null) {

						full_profile.get(i).get(PrefKeys.FIELD_ALSO_KNOWN_AS);
						String akaStr = (String) full_profile.get(i).get(PrefKeys.FIELD_ALSO_KNOWN_AS);
						akaStr = Utility.unescapeHtml2(akaStr);
						MenuNode node = new MenuNode(PrefKeys.FIELD_ALSO_KNOWN_AS, akaStr);
						colleague.aliasesList.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_ALSO_KNOWN_AS, "Also Known As");
						colleague.workHistory.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_EXPERTISE) != null) {

						String expertiseStr = (String) full_profile.get(i).get(PrefKeys.FIELD_EXPERTISE);
						expertiseStr = Utility.unescapeHtml2(expertiseStr);
						MenuNode node = new MenuNode(PrefKeys.FIELD_EXPERTISE, expertiseStr);
						colleague.aliasesList.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_EXPERTISE, "Expertise");
						colleague.workHistory.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_SKILLS) != null) {

						String skillsStr = (String) full_profile.get(i).get(PrefKeys.FIELD_SKILLS);
						skillsStr = Utility.unescapeHtml2(skillsStr);
						MenuNode node = new MenuNode(PrefKeys.FIELD_SKILLS, skillsStr);
						colleague.aliasesList.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_SKILLS, "Skills");
						colleague.workHistory.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_DEPARTMENTS) != null) {

						String deptStr = (String) full_profile.get(i).get(PrefKeys.FIELD_DEPARTMENTS);
						deptStr = Utility.unescapeHtml2(deptStr);
						MenuNode node = new MenuNode(PrefKeys.FIELD_DEPARTMENTS, deptStr);
						colleague.aliasesList.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_DEPARTMENTS, "Departments");
						colleague.workHistory.add(headNode);
						sectionHasValue = true;

					}
					if (sectionHasValue) {
						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_PROFESSIONAL, label);
						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key"))
						.equals(PrefKeys.KEY_EXPERIENCE)) {

					// "company" may be a list of maps or a single map. Each entry becomes one
					// value node (experienceValueN) and one label node (educationTitleN).
					if (full_profile.get(i).get("company") != null
							&& full_profile.get(i).get("company") instanceof ArrayList) {

						ArrayList<HashMap<String, String>> expTypeArray = (ArrayList<HashMap<String, String>>) full_profile.get(i).get("company");
						if (expTypeArray != null) {

							for (int j = 0; j < expTypeArray.size(); j++) {

								// The labels go in value and the data in value1, one line each, in
								// the order Employer, Title, Dates, Roles and Responsibilities. A
								// missing item adds "NULL" and keeps the lines aligned.
								StringBuffer value = new StringBuffer();
								StringBuffer value1 = new StringBuffer();

								// Employer Name
								if (expTypeArray.get(j).get("name") != null) {
									value.append("Employer " + PrefKeys.LINE_BREAK);
									value1.append(expTypeArray.get(j).get("name"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Employer " + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Title
								if (expTypeArray.get(j).get("title") != null) {
									value.append("Title" + PrefKeys.LINE_BREAK);
									value1.append(expTypeArray.get(j).get("title"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Title" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Dates
								if (expTypeArray.get(j).get("start_year") != null) {
									// Dates: start "A" and end "B" give "A - B"; a start without
									// an end gives "A - "; no start gives "NULL", and the end is
									// ignored.
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append(expTypeArray.get(j).get("start_year"));
									value1.append(" - ");
									if (expTypeArray.get(j).get("end_year") != null) {
										value1.append(expTypeArray.get(j).get("end_year"));
										value1.append(PrefKeys.LINE_BREAK);
									} else {
										value1.append(PrefKeys.LINE_BREAK);
									}
								} else {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Roles and Responsibilities
								if (expTypeArray.get(j).get("description") != null) {
									value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
									value1.append(expTypeArray.get(j).get("description"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}

								MenuNode node = new MenuNode("experienceValue" + j, Utility
										.unescapeHtml2(value1.toString()));
								colleague.relations.add(node);

								MenuNode headNode = new MenuNode("educationTitle" + j, value.toString());
								colleague.projects.add(headNode);

								sectionHasValue = true;
							}
						}

					} else if (full_profile.get(i).get("company") != null
							&& full_profile.get(i).get("company") instanceof HashMap) {

						// The single-map form builds one entry with index 0.
						HashMap<String, String> expType = (HashMap<String, String>) full_profile.get(i).get("company");
						if (expType != null) {

							StringBuffer value = new StringBuffer();
							StringBuffer value1 = new StringBuffer();

							if (expType.get("name") != null) {
								value.append("Employer " + PrefKeys.LINE_BREAK);
								value1.append(expType.get("name"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Employer " + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}
							if (expType.get("title") != null) {
								value.append("Title" + PrefKeys.LINE_BREAK);
								value1.append(expType.get("title"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Title" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							if (expType.get("start_year") != null) {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append(expType.get("start_year"));
								value1.append(" - ");
								if (expType.get("end_year") != null) {
									value1.append(expType.get("end_year"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value1.append(PrefKeys.LINE_BREAK);
								}
							} else {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							if (expType.get("description") != null) {
								value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
								value1.append(expType.get("description"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							MenuNode node = new MenuNode("experienceValue" + 0, Utility
									.unescapeHtml2(value1.toString()));
							colleague.relations.add(node);

							MenuNode headNode = new MenuNode("educationTitle" + 0, value.toString());
							colleague.projects.add(headNode);
							sectionHasValue = true;
						}
					}
					if (sectionHasValue) {

						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_EXPERIENCE, label);
						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key"))
						.equals(PrefKeys.KEY_EDUCATION)) {

					if (full_profile.get(i).get("school") != null
							&& full_profile.get(i).get("school") instanceof ArrayList) {

						// Education lines are School/College, Degree/Diploma and Dates, with
						// values stored in educations and labels in references.
						ArrayList<HashMap<String, String>> educationTypeArray = (ArrayList<HashMap<String, String>>) full_profile.get(i)
								.get("school");
						if (educationTypeArray != null) {

							for (int j = 0; j < educationTypeArray.size(); j++) {

								StringBuffer value = new StringBuffer();
								StringBuffer value1 = new StringBuffer();

								// School Name
								if (educationTypeArray.get(j).get("name") != null) {
									value.append("School/College" + " " + PrefKeys.LINE_BREAK);
									value1.append(educationTypeArray.get(j).get("name"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("School/College" + " " + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Degree
								if (educationTypeArray.get(j).get("degree") != null) {
									value.append("Degree/Diploma" + PrefKeys.LINE_BREAK);
									value1.append(educationTypeArray.get(j).get("degree"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Degree/Diploma" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Dates
								if (educationTypeArray.get(j).get("start_year") != null) {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append(educationTypeArray.get(j).get("start_year"));
									value1.append(" - ");
									// In the list form a missing end year is written as "NULL",
									// for example "A - NULL".
									if (educationTypeArray.get(j).get("end_year") != null) {
										value1.append(educationTypeArray.get(j).get("end_year"));
										value1.append(PrefKeys.LINE_BREAK);
									} else {
										value1.append("NULL");
										value1.append(PrefKeys.LINE_BREAK);
									}
								} else {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}

								MenuNode node = new MenuNode("educationValue" + j, Utility
										.unescapeHtml2(value1.toString()));
								colleague.educations.add(node);

								MenuNode headNode = new MenuNode("educationTitle" + j, value.toString());
								colleague.references.add(headNode);
								sectionHasValue = true;
							}
						}

					} else if (full_profile.get(i).get("school") != null
							&& full_profile.get(i).get("school") instanceof HashMap) {

						HashMap<String, String> educationType = (HashMap<String, String>) full_profile.get(i).get("school");
						if (educationType != null) {

							StringBuffer value = new StringBuffer();
							StringBuffer value1 = new StringBuffer();

							if (educationType.get("name") != null) {
								value.append(("School/College" + " " + PrefKeys.LINE_BREAK).toString());
								value1.append(educationType.get("name").toString());
								value1.append((PrefKeys.LINE_BREAK).toString());
							} else {
								value.append(("School/College" + " " + PrefKeys.LINE_BREAK).toString());
								value1.append(("NULL").toString());
								value1.append((PrefKeys.LINE_BREAK).toString());
							}

							if (educationType.get("degree") != null) {
								value.append(("Degree/Diploma" + PrefKeys.LINE_BREAK).toString());
								value1.append(educationType.get("degree").toString());
								value1.append((PrefKeys.LINE_BREAK).toString());
							} else {
								value.append(("Degree/Diploma" + PrefKeys.LINE_BREAK).toString());
								value1.append(("NULL").toString());
								value1.append((PrefKeys.LINE_BREAK).toString());
							}
							// The single-map form joins the years with "-" and no spaces, for
							// example "A-B".
							if (educationType.get("start_year") != null) {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append(educationType.get("start_year"));
								value1.append("-");
								if (educationType.get("end_year") != null) {
									value1.append(educationType.get("end_year"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
							} else {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}
							MenuNode node = new MenuNode("educationValue" + 0, Utility
									.unescapeHtml2(value1.toString()));
							colleague.educations.add(node);
							MenuNode headNode = new MenuNode("educationTitle" + 0, value.toString());
							colleague.references.add(headNode);
							sectionHasValue = true;
						}
					}
					if (sectionHasValue) {

						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_EDUCATION, label);
						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key"))
						.equals(PrefKeys.KEY_PERSONAL)) {

					// Personal fields go into skills, with their labels in hobbies.
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_DOB) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_DOB);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_DOB, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_DOB, "Date of Birth ");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_GENDER) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_GENDER);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_GENDER, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_GENDER, "Gender");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_RELATIONSHIP) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_RELATIONSHIP);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_RELATIONSHIP, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_RELATIONSHIP, "Relationship Status");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_SIGNIFICANT_OTHER) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_SIGNIFICANT_OTHER);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_SIGNIFICANT_OTHER, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_SIGNIFICANT_OTHER, "Significant Other");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB,
								"Significant Other DOB");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_KIDS) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_KIDS);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_KIDS, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_KIDS, "Kids");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_ADDRESS_KNOWN) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_ADDRESS_KNOWN);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_ADDRESS_KNOWN, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_ADDRESS_KNOWN, "Address Known");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_LANGUAGES) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_LANGUAGES);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_LANGUAGES, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_LANGUAGES, "Languages Known");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if (sectionHasValue) {
						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_PERSONAL, label);
						colleague.sectionNodes.add(headNode);
					}
				}
			}

		} else {

			// Fallback without full_profile: the Overview section is rebuilt from notes, e-mail,
			// attributes and faxes, and each section header gets a fixed label.
			colleague.sectionNodes.clear();

			colleague.phoneNumbers.clear();
			colleague.groupNodes.clear();

			boolean hasContact = false;

			// Only the first note of type WORK is used; the loop stops there even when that note's
			// address is empty.
			if (colleague.notes != null && colleague.notes.size() > 0) {
				for (int i = 0; i < colleague.notes.size(); i++) {
					String workEmail = colleague.notes.get(i).emailId;
					String type = colleague.notes.get(i).emailType;
					if (type.equalsIgnoreCase("WORK")) {

						if (workEmail != null && workEmail.length() > 0) {
							workEmail = Utility.unescapeHtml2(workEmail);
							MenuNode node = new MenuNode(PrefKeys.FIELD_ALT_EMAIL, workEmail);
							colleague.phoneNumbers.add(node);

							MenuNode headNode = new MenuNode(PrefKeys.FIELD_ALT_EMAIL, "Email");
							colleague.groupNodes.add(headNode);
							hasContact = true;
						}
						break;
					}

				}
			}

			// The primary e-mail is listed after any work e-mail.
			if (colleague.email != null && colleague.email.length() > 0) {
				String primaryEmail = Utility.unescapeHtml2(colleague.email);
				MenuNode node = new MenuNode(PrefKeys.FIELD_EMAIL, primaryEmail);
				if(node.toString().contains("@no-email.example"))
					node.title = "No Email Address";
				colleague.phoneNumbers.add(node);

				MenuNode headNode = new MenuNode(PrefKeys.FIELD_EMAIL, "Email");
				colleague.groupNodes.add(headNode);
				hasContact = true;
			}
			// Reads the attributes the phone loop built, or those kept from an earlier merge. WORK
			// gives a work phone and MOBILE_WORK gives a mobile.
			if (colleague.attributes != null && colleague.attributes.size() > 0) {
				for (int i = 0; i < colleague.attributes.size(); i++) {
					String homeOrWork = colleague.attributes.get(i).phoneNumber;
					String type = colleague.attributes.get(i).phoneType;
					if (type.equalsIgnoreCase("WORK")) {

						if (homeOrWork != null && homeOrWork.length() > 0) {
							homeOrWork = Utility.unescapeHtml2(homeOrWork);
							MenuNode node = new MenuNode(PrefKeys.FIELD_WORK_PHONE, homeOrWork);
							colleague.phoneNumbers.add(node);

							MenuNode headNode = new MenuNode(PrefKeys.FIELD_WORK_PHONE, "Work Phone");
							colleague.groupNodes.add(headNode);
							hasContact = true;
						}
					}

					if (type.equalsIgnoreCase("MOBILE_WORK")) {

						if (homeOrWork != null && homeOrWork.length() > 0) {
							homeOrWork = Utility.unescapeHtml2(homeOrWork);
							MenuNode node = new MenuNode(PrefKeys.FIELD_MOBILE, homeOrWork);
							colleague.phoneNumbers.add(node);

							MenuNode headNode = new MenuNode(PrefKeys.FIELD_MOBILE, "Mobile");
							colleague.groupNodes.add(headNode);
							hasContact = true;
						}
					}
				}
			}

			// Only the first fax entry is checked, and it is shown only when its type is WORK.
			if (colleague.faxes != null && colleague.faxes.size() > 0) {
				if (colleague.faxes.size() > 0) {
					String homeOrWork = colleague.faxes.get(0).faxNumber;

					String type = colleague.faxes.get(0).faxType;
					if (type.equalsIgnoreCase("WORK")) {

						if (homeOrWork != null && homeOrWork.length() > 0) {

							homeOrWork = Utility.unescapeHtml2(homeOrWork);
							MenuNode node = new MenuNode(PrefKeys.FIELD_FAX, homeOrWork);
							colleague.phoneNumbers.add(node);

							MenuNode headNode = new MenuNode(PrefKeys.FIELD_FAX, "Fax");
							colleague.groupNodes.add(headNode);
							hasContact = true;
						}
					}
				}
			}

			// The header uses the fixed text "Overview" instead of a server label.
			if (hasContact) {
				MenuNode _node = new MenuNode(PrefKeys.KEY_CONTACT, "Overview");
				colleague.sectionNodes.add(_node);
			}
			// About me Data
			colleague.aliasesList.clear();
			colleague.workHistory.clear();
			boolean hasDetails = false;

			// office holds the aka value and note the expertise set earlier in this method.
			if (colleague.office != null && colleague.office.length() > 0) {
				MenuNode node = new MenuNode(PrefKeys.FIELD_ALSO_KNOWN_AS, Utility
						.unescapeHtml2(colleague.office));
				colleague.aliasesList.add(node);
				MenuNode headNode = new MenuNode(PrefKeys.FIELD_ALSO_KNOWN_AS, "Also Known As");
				colleague.workHistory.add(headNode);
				hasDetails = true;
			}
			if (colleague.note != null && colleague.note.length() > 0) {
				MenuNode node = new MenuNode(PrefKeys.FIELD_EXPERTISE, Utility.unescapeHtml2(colleague.note));
				colleague.aliasesList.add(node);
				MenuNode headNode = new MenuNode(PrefKeys.FIELD_EXPERTISE, "Expertise");
				colleague.workHistory.add(headNode);
				hasDetails = true;
			}

			if (hasDetails) {
				MenuNode _node = new MenuNode(PrefKeys.KEY_PROFESSIONAL, "About Me");
				colleague.sectionNodes.add(_node);
			}
			// Work Exp
			colleague.relations.clear();
			colleague.projects.clear();
			hasDetails = false;

			// Experience comes from the top-level "experience" map. Here the Dates line comes
			// last: Employer, Title, Roles and Responsibilities, Dates.
			if (profileInfo.containsKey("experience") && profileInfo.get("experience") != null) {

				HashMap<String, Object> expType = (HashMap<String, Object>) profileInfo.get("experience");

				if (expType.containsKey("company")) {

					if (expType.get("company") != null && expType.get("company") instanceof ArrayList) {

						ArrayList<HashMap<String, Object>> expTypeArray2 = (ArrayList<HashMap<String, Object>>) expType.get("company");

						if (expTypeArray2 != null) {

							for (int j = 0; j < expTypeArray2.size(); j++) {

								StringBuffer value = new StringBuffer();
								StringBuffer value1 = new StringBuffer();

								HashMap<String, Object> expType2 = expTypeArray2.get(j);

								if (expType2.get("name") != null) {
									value.append("Employer" + " " + PrefKeys.LINE_BREAK);
									value1.append((String) expType2.get("name"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Employer" + " " + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Title
								if (expType2.get("title") != null) {
									value.append("Title" + PrefKeys.LINE_BREAK);
									value1.append((String) expType2.get("title"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Title" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Roles and Responsibilities
								if (expType2.get("description") != null) {
									value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
									value1.append((String) expType2.get("description"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}

								// A missing end year leaves "A - " in this branch.
								if (expType2.get("start_year") != null) {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append((String) expType2.get("start_year"));
									value1.append(" - ");
									if (expType2.get("end_year") != null) {
										value1.append((String) expType2.get("end_year"));
										value1.append(PrefKeys.LINE_BREAK);
									} else {
										value1.append(PrefKeys.LINE_BREAK);
									}
								} else {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}

								MenuNode node = new MenuNode("experienceValue" + j, Utility
										.unescapeHtml2(value1.toString()));
								colleague.relations.add(node);
								MenuNode headNode = new MenuNode("educationTitle" + j, value.toString());
								colleague.projects.add(headNode);
								hasDetails = true;

							}

						}

					} else {

						StringBuffer value = new StringBuffer();
						StringBuffer value1 = new StringBuffer();
						HashMap<String, Object> company = (HashMap<String, Object>) expType.get("company");

						if (company != null) {

							if (company.get("name") != null) {
								value.append("Employer" + " " + PrefKeys.LINE_BREAK);
								value1.append((String) company.get("name"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Employer" + " " + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}
							// Title
							if (company.get("title") != null) {
								value.append("Title" + PrefKeys.LINE_BREAK);
								value1.append((String) company.get("title"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Title" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}
							// Roles and Responsibilities
							if (company.get("description") != null) {
								value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
								value1.append((String) company.get("description"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}
							if (company.get("start_year") != null) {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append((String) company.get("start_year"));
								value1.append(" - ");
								if (company.get("end_year") != null) {
									value1.append((String) company.get("end_year"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value1.append(PrefKeys.LINE_BREAK);
								}
							} else {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							MenuNode node = new MenuNode("experienceValue" + 0, Utility
									.unescapeHtml2(value1.toString()));
							colleague.relations.add(node);
							MenuNode headNode = new MenuNode("educationTitle" + 0, value.toString());
							colleague.projects.add(headNode);
							hasDetails = true;
						}
					}
				}
			}
			// The Experience header is added only when at least one company entry was built.
			if (hasDetails) {
				MenuNode _node = new MenuNode(PrefKeys.KEY_EXPERIENCE, "Experience");
				colleague.sectionNodes.add(_node);
			}
			// Education
			colleague.educations.clear();
			colleague.references.clear();
			hasDetails = false;

			if (profileInfo.containsKey("education") && profileInfo.get("education") != null) {

				// Education from the top-level "education" map. "school" may be a list or one map,
				// and a missing end year leaves "A - ".
				HashMap<String, Object> educationType = (HashMap<String, Object>) profileInfo.get("education");

				if (educationType.containsKey("school")) {

					if (educationType.get("school") != null && educationType.get("school") instanceof ArrayList) {

						ArrayList<HashMap<String, Object>> educationTypeArray2 = (ArrayList<HashMap<String, Object>>) educationType.get("school");

						if (educationTypeArray2 != null) {

							for (int j = 0; j < educationTypeArray2.size(); j++) {

								StringBuffer value = new StringBuffer();
								StringBuffer value1 = new StringBuffer();

								HashMap<String, Object> educationType2 = educationTypeArray2.get(j);

								// School Name
								if (educationType2.get("name") != null) {
									// The label keeps the extra spaces in "School/College   "
									// exactly as written.
									value.append("School/College " + "  " + PrefKeys.LINE_BREAK);
									value1.append((String) educationType2.get("name"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("School/College " + "  " + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Degree
								if (educationType2.get("degree") != null) {
									value.append("Degree/Diploma" + PrefKeys.LINE_BREAK);
									value1.append((String) educationType2.get("degree"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Degree/Diploma" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Dates
								if (educationType2.get("start_year") != null) {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append((String) educationType2.get("start_year"));
									value1.append(" - ");
									if (educationType2.get("end_year") != null) {
										value1.append((String) educationType2.get("end_year"));
										value1.append(PrefKeys.LINE_BREAK);
									} else {
										value1.append(PrefKeys.LINE_BREAK);
									}
								} else {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}

								MenuNode node = new MenuNode("educationValue" + j, Utility
										.unescapeHtml2(value1.toString()));
								colleague.educations.add(node);
								MenuNode headNode = new MenuNode("educationTitle" + j, value.toString());
								colleague.references.add(headNode);
								hasDetails = true;

							}

						}

					} else {

						StringBuffer value = new StringBuffer();
						StringBuffer value1 = new StringBuffer();

						HashMap<String, Object> school = (HashMap<String, Object>) educationType.get("school");
						if (school != null) {

							if (school.get("name") != null) {
								value.append("School/College " + " " + PrefKeys.LINE_BREAK);
								value1.append((String) school.get("name"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("School/College " + " " + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							if (school.get("degree") != null) {
								value.append("Degree/Diploma" + PrefKeys.LINE_BREAK);
								value1.append((String) school.get("degree"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Degree/Diploma" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							if (school.get("start_year") != null) {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append((String) school.get("start_year"));
								value1.append(" - ");
								if (school.get("end_year") != null) {
									value1.append((String) school.get("end_year"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value1.append(PrefKeys.LINE_BREAK);
								}
							} else {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							MenuNode node = new MenuNode("educationValue" + 0, Utility
									.unescapeHtml2(value1.toString()));
							colleague.educations.add(node);
							MenuNode headNode = new MenuNode("educationTitle" + 0, value.toString());
							colleague.references.add(headNode);
							hasDetails = true;
						}
					}
				}
			}
			if (hasDetails) {
				MenuNode _node = new MenuNode(PrefKeys.KEY_EDUCATION, "Education");
				colleague.sectionNodes.add(_node);
			}

			// Personal Details
			colleague.skills.clear();
			colleague.hobbies.clear();
			hasDetails = false;

			// nickName holds the dob value, shown as Date of Birth.
			if (colleague.nickName != null && colleague.nickName.length() > 0) {
				MenuNode node = new MenuNode(PrefKeys.FIELD_DOB, Utility.unescapeHtml2(colleague.nickName));
				colleague.skills.add(node);
				MenuNode headNode = new MenuNode(PrefKeys.FIELD_DOB, "Date of Birth ");
				colleague.hobbies.add(headNode);
				hasDetails = true;
			}
			// The significant_other value is stored under the significant-other DOB key and label.
			if (profileInfo.containsKey("significant_other") && profileInfo.get("significant_other") != null) {

				MenuNode node = new MenuNode(PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB, Utility
						.unescapeHtml2((String) profileInfo.get("significant_other")));
				colleague.skills.add(node);
				MenuNode headNode = new MenuNode(PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB, "Significant Other DOB");
				colleague.hobbies.add(headNode);
				hasDetails = true;
			}
			// Only the first address counts, and only when it is WORK; because home is added
			// first, a work address shows only when there is no home address.
			if (colleague.urls != null && colleague.urls.size() > 0) {
				if (colleague.urls.size() > 0) {
					String addr = colleague.urls.get(0).address;

					String type = colleague.urls.get(0).addressType;
					if (type.equalsIgnoreCase("WORK")) {

						if (addr != null && addr.length() > 0) {

							MenuNode node = new MenuNode(PrefKeys.FIELD_ADDRESS_KNOWN, Utility.unescapeHtml2(addr));
							colleague.skills.add(node);
							MenuNode headNode = new MenuNode(PrefKeys.FIELD_ADDRESS_KNOWN, "Address Known");
							colleague.hobbies.add(headNode);
							hasDetails = true;
						}
					}
				}

			}

			if (hasDetails) {
				MenuNode _node = new MenuNode(PrefKeys.KEY_PERSONAL, "Personal Details");
				colleague.sectionNodes.add(_node);
			}
		}


		// Adds the mention (the "@" name) and display name to the mention cache unless
		// ChatDataManager.crdMap already holds it. middleName always starts with "@", so its
		// length check passes.
		if (colleague.middleName != null && colleague.displayName != null && colleague.middleName.length() > 0
				&& colleague.displayName.length() > 0 && ChatDataManager.crdMap != null
				&& !ChatDataManager.crdMap.contains(colleague.middleName))
			UiUtils.putInCache(colleague.middleName, colleague.displayName, colleague.id, true);
		// The rank is set to 2 on each merge that gets past the early return for type "N".
		colleague.rank = 2;

		return colleague;
	}

    /**
     * Merges the signed-in user's profile map into the given colleague, builds its profile
     * sections and stores the main profile values in the shared preferences.
     */
    public static Colleague mergeSelfColleague2(HashMap hmap, Colleague col, Context context) {
        // Returns null for a null colleague without reading the map.
        if (col == null)
            return col;
        new StringBuilder("mergeSelfColleague() :: ").append(hmap);
        String sName = Utility.decodeText((String) hmap.get("name"));
        String userId = "" + (Integer) hmap.get("id");
        // The "" prefix turns a missing photo into the text "null", so the photo check further
        // down always passes.
        String sPhotoUrl = "" + (String) hmap.get("photo");
        String sEmail = Utility.sanitizeText((String) hmap.get("email"));
        String custom1 = "";

        // employee_id is used only when present and non-null; otherwise "" is stored.
        if (hmap.containsKey("employee_id")) {
            if (hmap.get("employee_id") != null)
                custom1 = (String) hmap.get("employee_id");
        }
        String userType = (String) hmap.get("user_type");
        // The user type "S" on the signed-in user's own record sets Engage.isSuperUser, which is
        // never cleared here.
        if (userType != null) {
            if (Engage.myUserId.equalsIgnoreCase(col.id) && userType.equalsIgnoreCase("S")) {
                Engage.isSuperUser = true;
            }
        }
        String sUserMention = Utility.sanitizeText((String) hmap.get("user_mention"));
        String sHumanMention = Utility.sanitizeText((String) hmap.get("human_mention"));
        if (sHumanMention == null || sHumanMention.equals("null"))
            sHumanMention = sUserMention;
        String sAka = Utility.sanitizeText((String) hmap.get("aka"));
        // Defaults when the keys are absent: following_me "true" and is_following "false", which
        // become website "Y" and company "N".
        String sFollowingMe = "true";

        if (hmap.containsKey("following_me"))
            sFollowingMe = (String) hmap.get("following_me");
        String sIsFollowing = "false";

        if (hmap.containsKey("is_following"))
            sIsFollowing = (String) hmap.get("is_following");

        String sPlatform = "";
        if (hmap.containsKey("platform"))
            sPlatform = (String) hmap.get("platform");
        String sNoOfFollowers = "";
        if (hmap.containsKey("followers"))
            sNoOfFollowers = "" + (Integer) hmap.get("followers");
        String sNoOfFollowing = "";
        if (hmap.containsKey("following"))
            sNoOfFollowing = "" + (Integer) hmap.get("following");

        String about_me = "";
        if (hmap.containsKey("expertise"))
            about_me = Utility.sanitizeText((String) hmap.get("expertise"));
        String nickName = "";
        if (hmap.containsKey("dob"))
            nickName = (String) hmap.get("dob");


        ArrayList<HashMap<String, String>> list_phone_numbers = null;
        ArrayList<HashMap<String, String>> list_email_addresses = null;
        String sHomeAddress = "";
        String sWorkAddress = "";

        if (hmap.containsKey("phone_numbers"))
            list_phone_numbers = ((HashMap<String, ArrayList<HashMap<String, String>>>) hmap.get("phone_numbers")).get("phone_number");
        if (hmap.containsKey("email_addresses"))
            list_email_addresses = ((HashMap<String, ArrayList<HashMap<String, String>>>) hmap.get("email_addresses")).get("email_address");
        if (hmap.containsKey("home_address"))
            sHomeAddress = "" + hmap.get("home_address");
        if (hmap.containsKey("work_address"))
            sWorkAddress = "" + hmap.get("work_address");

        if (col.urls == null)
            col.urls = new Vector<Address2>();
        else
            col.urls.clear();

        if (sHomeAddress.length() != 0 && !sHomeAddress.equalsIgnoreCase("null")) {
            Address2 addr = new Address2(Utility.sanitizeText(sHomeAddress), "HOME");
            col.urls.add(addr);
        }
        if (sWorkAddress.length() != 0 && !sWorkAddress.equalsIgnoreCase("null")) {
            Address2 addr = new Address2(Utility.sanitizeText(sWorkAddress), "WORK");
            col.urls.add(addr);
        }

        String sStatus = (String) hmap.get("ND");
        String sMobile = "";
        if (hmap.containsKey("about_me"))
            sMobile = Utility.sanitizeText((String) hmap.get("about_me"));
        String sHomePhone = "";
        String sWorkPhone = "";

        if (hmap.containsKey("title"))
            sHomePhone = Utility.sanitizeText((String) hmap.get("title"));
        // The platform text goes through Utility.formatPlatform before being stored in
        // col.platform.
        if (sPlatform != null) sPlatform = Utility.formatPlatform(sPlatform);

        if (list_phone_numbers != null) {
            if (col.attributes == null)
                col.attributes = new Vector<Attribute>();
            else
                col.attributes.clear();

            if (col.emails == null)
                col.emails = new Vector<EmailEntry>();
            else
                col.emails.clear();
            // Same phone handling as mergeColleagueModel2, and sWorkPhone keeps the mobile of the
            // last WORK record. Example: mobiles "5" then "6" on two WORK records leave "6", later
            // saved as my_mobile_no.
            for (int i = 0; i < list_phone_numbers.size(); i++) {
                String Landline = list_phone_numbers.get(i).get("landline_number");
                String Mobile = list_phone_numbers.get(i).get("mobile_number");
                String Location = list_phone_numbers.get(i).get("location");
                String Fax = list_phone_numbers.get(i).get("fax");
                Attribute attr = new Attribute(Landline, Location);
                col.attributes.add(attr);
                if (Location.equalsIgnoreCase("WORK")) {
                    sWorkPhone = Mobile;
                    attr = new Attribute(Mobile, "MOBILE_WORK");
                    col.attributes.add(attr);
                } else {
                    attr = new Attribute(Mobile, "MOBILE_HOME");
                    col.attributes.add(attr);
                }
                if (Fax != null && Fax.trim().length() > 0) {
                    EmailEntry email = new EmailEntry(Fax, Location);
                    col.emails.add(email);
                }
            }
        }
        // notes are always rebuilt from the e-mail list, with the text "null" stored as "".
        if (col.notes == null)
            col.notes = new Vector<NoteEntry>();
        else
            col.notes.clear();
        if (list_email_addresses != null) {
            for (int i = 0; i < list_email_addresses.size(); i++) {
                String Address = (list_email_addresses.get(i).get("address")) + "";
                String Location = (list_email_addresses.get(i).get("location")) + "";
                if (Address.length() != 0 && Address.equalsIgnoreCase("null"))
                    Address = "";
                NoteEntry noteEntry = new NoteEntry(Utility.sanitizeText(Address), Location);
                col.notes.add(noteEntry);
            }
        }
        // In this method col.fax holds the e-mail address and col.email the image URL; the
        // preference writes at the end read them that way.
        col.fax = sEmail;
        col.employeeIdValue = custom1;
        String imageUrl = null;
        // For the user's own id, the image comes from image_url. The cached photo is dropped only
        // when the resolved URL differs from the stored one.
        if (sPhotoUrl != null) {
            if (userId.equals(Engage.myUserId))
                sPhotoUrl = "" + (String) hmap.get("image_url");
            imageUrl = Utility.resolveImageUrl(sPhotoUrl);
            if (!imageUrl.equals(col.email)) {
                col.email = imageUrl;
                col.photo = null;
            }
        }
        // Follower texts follow the same pattern as elsewhere: 12 gives "12 Followers, ".
        col.platform = sPlatform;
        col.followersLabel = sNoOfFollowers + " Followers, ";
        col.followingLabel = sNoOfFollowing + " Following ";
        col.office = sAka;
        if (hmap.get("OI") != null)
            col.alias = (String) hmap.get("OI");
        col.company = sIsFollowing.equals("true") ? "Y" : "N";
        col.statusCode = sStatus;
        col.mobile = sMobile;
        col.website = sFollowingMe.equals("true") ? "Y" : "N";
        col.homePhone = sHomePhone;
        col.note = about_me;
        // Marked blocked, as in mergeColleagueModel2.
        col.isBlocked = true;
        col.name = sName;
        col.id = userId;
        col.firstName = (String) hmap.get("user_type");
        col.middleName = "@" + sUserMention;
        col.displayName = sHumanMention;
        if (nickName != null && nickName.trim().length() != 0)
            col.nickName = nickName;
        // The default-photo flag comes from has_default_photo, then a non-empty image URL in
        // col.email overrides it with the result of Utility.isDefaultPhoto.
        if (hmap.containsKey("has_default_photo"))
            col.isDeleted = (hmap.get("has_default_photo") + "").equalsIgnoreCase("true") ? true : false;
        if (hmap.containsKey("active_at") && !(hmap.get("active_at") + "").equals("null")) {
            col.lastActiveAt = Long.parseLong(hmap.get("active_at") + "");
        } else if (!hmap.containsKey("active_at")) {
            col.lastActiveAt = 0;
        } else {
            col.lastActiveAt = -1;
        }
        if (col.email != null && col.email.length() > 0) {
            col.isDeleted = Utility.isDefaultPhoto(col.email);
        }
        if (hmap.get("custom_status") != null) {
            col.statusText = Utility.decodeText(hmap.get("custom_status") + "");
        } else {
            col.statusText = "";
        }

        // Level data goes into timeZone, createdBy, updatedBy and version, with "0" for a null or
        // empty value.
        HashMap<String, Object> gMap = (HashMap<String, Object>) hmap.get("level_badges");
        if (gMap != null) {
            String sCurrentLevel = (String) gMap.get("current_level");
            String sCurrentPoints = (String) gMap.get("current_points");
            String sTotalPoints = (String) gMap.get("total_points");
            String sPointsToClear = (String) gMap.get("points_to_clear_next_level");
            String sLastActive = gMap.get("last_level") + "";
            boolean isOnline = sLastActive.equalsIgnoreCase("true") ? true : false;
            col.timeZone = sCurrentLevel != null && !sCurrentLevel.isEmpty() ? sCurrentLevel : "0";
            col.createdBy = sCurrentPoints != null && !sCurrentPoints.isEmpty() ? sCurrentPoints : "0";
            col.updatedBy = sTotalPoints != null && !sTotalPoints.isEmpty() ? sTotalPoints : "0";
            col.version = sPointsToClear != null && !sPointsToClear.isEmpty() ? sPointsToClear : "0";
            col.isOnline = isOnline;
            HashMap<String, Object> hmGDM = (HashMap<String, Object>) gMap.get("badges");
            if (hmGDM != null) {
                if (hmGDM.get("badge") != null && hmGDM.get("badge") instanceof HashMap) {
                    HashMap<String, String> map = (HashMap<String, String>) hmGDM.get("badge");
                    if (col.links != null) {
                        col.links.clear();
                    } else {
                        col.links = new Vector<ColleagueItem>();
                    }
                    String banner_name = map.get("name");
                    String banner_hint = map.get("hint");
                    String created_at = map.get("created_at");
                    String image_url = map.get("image_url");
                    if (!(banner_name.length() == 0 || banner_hint.length() == 0 || created_at.length() == 0 || image_url.length() == 0)) {
                        ColleagueItem item = new ColleagueItem(banner_name, banner_hint, created_at, image_url);
                        col.links.add(item);
                    }
                } else {
                    // Unlike mergeColleagueModel2, links is emptied here even when the list form
                    // is null.
                    ArrayList<HashMap<String, String>> list_banners = (ArrayList<HashMap<String, String>>) hmGDM.get("badge");
                    if (col.links != null) {
                        col.links.clear();
                    } else {
                        col.links = new Vector<ColleagueItem>();
                    }
                    // Badges missing any of the four values are skipped with continue.
                    for (int j = 0; list_banners != null && j < list_banners.size(); j++) {
                        String banner_name = list_banners.get(j).get("name");
                        String banner_hint = list_banners.get(j).get("hint");
                        String created_at = list_banners.get(j).get("created_at");
                        String image_url = list_banners.get(j).get("image_url");

                        if (banner_name.length() == 0 || banner_hint.length() == 0 || created_at.length() == 0 || image_url.length() == 0)
                            continue;
                        ColleagueItem item = new ColleagueItem(banner_name, banner_hint, created_at, image_url);
                        col.links.add(item);
                    }
                }
            }
        }


        // Full profile sections


        ArrayList<HashMap<String, Object>> list_sections = (ArrayList<HashMap<String, Object>>) hmap.get("full_profile");
        // Full profile: headers go into memberships. Overview fills phoneNumbers/workHistory and
        // contact fills emailAddresses/contactLabels. Bio fills anniversaries/certifications and
        // About Me fills birthdays/languages. Experience fills relations/projects, education
        // interests/references, and personal skills/hobbies.
        if (list_sections != null) {
            col.phoneNumbers.clear();
            col.addresses.clear();
            col.birthdays.clear();
            col.anniversaries.clear();
            col.relations.clear();
            col.interests.clear();
            col.skills.clear();
            col.workHistory.clear();
            col.educations.clear();
            col.languages.clear();
            col.certifications.clear();
            col.projects.clear();
            col.references.clear();
            col.hobbies.clear();
            col.memberships.clear();
            col.emailAddresses.clear();
            col.contactLabels.clear();
            col.additionalInfoDetails.clear();
            col.additionalInfoTitles.clear();

            // isDataAdd is reset for each section, so only sections that produced a node get a
            // memberships header.
            for (int i = 0; i < list_sections.size(); ++i) {
                boolean isDataAdd = false;
                // Each section's key is cast to String and compared against the CachedFilesId keys
                // in turn.
                if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.OVERVIEW_KEY)) {


                    String dataValue = (String) list_sections.get(i).get(CachedFilesId.MANAGER_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.MANAGER_KEY, (String) list_sections.get(i).get(CachedFilesId.MANAGER_KEY));
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.MANAGER_KEY, "Manager");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.EMAIL_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.EMAIL_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.EMAIL_KEY)));
						if (info.toString().contains("@no-email.example")) {
							info.title = "No Email Address";
						}
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.EMAIL_KEY, "Email");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.ALT_EMAIL_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.ALT_EMAIL_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.ALT_EMAIL_KEY)));
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.ALT_EMAIL_KEY, "Alternate Email");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    // The two work numbers are joined with CachedFilesId.SEPARATOR, and a missing
                    // one is written as "NULL"; the node is added only when at least one number
                    // exists.
                    HashMap<String, String> workValueMap = (HashMap<String, String>) list_sections.get(i).get("work_phone");
                    if ((workValueMap != null) && ((workValueMap.get(CachedFilesId.WORK_PHONE_KEY) != null) || (workValueMap.get(CachedFilesId.WORK_PHONE_ALT_KEY) != null))) {
                        StringBuffer dataVal1 = new StringBuffer();
                        StringBuffer value1 = new StringBuffer();
                        if (workValueMap.get(CachedFilesId.WORK_PHONE_KEY) != null) {
                            value1.append(workValueMap.get(CachedFilesId.WORK_PHONE_KEY));
                            value1.append(CachedFilesId.SEPARATOR);
                            isDataAdd = true;
                        } else {
                            value1.append("NULL");
                            value1.append(CachedFilesId.SEPARATOR);
                        }
                        if (workValueMap.get(CachedFilesId.WORK_PHONE_ALT_KEY) != null) {
                            value1.append(workValueMap.get(CachedFilesId.WORK_PHONE_ALT_KEY));
                            value1.append(CachedFilesId.SEPARATOR);
                            isDataAdd = true;
                        } else {
                            value1.append("NULL");
                            value1.append(CachedFilesId.SEPARATOR);
                        }
                        if (isDataAdd) {
                            MenuNode info = new MenuNode(CachedFilesId.WORK_PHONE_KEY, Utility.decodeText(value1.toString()));
                            col.phoneNumbers.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.WORK_PHONE_KEY, "Work Phone");
                            col.workHistory.add(lable);
                        }
                    }

                    dataValue = (String) list_sections.get(i).get(CachedFilesId.MOBILE_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.MOBILE_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.MOBILE_KEY)));
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.MOBILE_KEY, "Mobile");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.FAX_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.FAX_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.FAX_KEY)));
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.FAX_KEY, "Fax");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.SKYPE_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.SKYPE_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.SKYPE_KEY)));
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.SKYPE_KEY, "Skype id");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.LINKEDIN_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.LINKEDIN_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.LINKEDIN_KEY)));
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.LINKEDIN_KEY, "LinkedIn id");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    // The header uses the server's label for the section.
                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.OVERVIEW_KEY, label);
                        col.memberships.add(info);
                    }
                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.CONTACT_SECTION_KEY)) {


                    // The contact section uses the same fields as Overview but stores them in
                    // emailAddresses and contactLabels.
                    String dataValue = (String) list_sections.get(i).get(CachedFilesId.EMAIL_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.EMAIL_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.EMAIL_KEY)));
						if (info.toString().contains("@no-email.example")) {
							info.title = "No Email Address";
						}
                        col.emailAddresses.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.EMAIL_KEY, "Email");
                        col.contactLabels.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.ALT_EMAIL_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.ALT_EMAIL_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.ALT_EMAIL_KEY)));
                        col.emailAddresses.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.ALT_EMAIL_KEY, "Alternate Email");
                        col.contactLabels.add(lable);
                        isDataAdd = true;
                    }
                    HashMap<String, String> workValueMap1 = (HashMap<String, String>) list_sections.get(i).get("work_phone");
                    if ((workValueMap1 != null) && ((workValueMap1.get(CachedFilesId.WORK_PHONE_KEY) != null) || (workValueMap1.get(CachedFilesId.WORK_PHONE_ALT_KEY) != null))) {
                        StringBuffer dataVal1 = new StringBuffer();
                        StringBuffer value1 = new StringBuffer();
                        if (workValueMap1.get(CachedFilesId.WORK_PHONE_KEY) != null) {
                            value1.append(workValueMap1.get(CachedFilesId.WORK_PHONE_KEY));
                            value1.append(CachedFilesId.SEPARATOR);
                            isDataAdd = true;
                        } else {
                            value1.append("NULL");
                            value1.append(CachedFilesId.SEPARATOR);
                        }
                        if (workValueMap1.get(CachedFilesId.WORK_PHONE_ALT_KEY) != null) {
                            value1.append(workValueMap1.get(CachedFilesId.WORK_PHONE_ALT_KEY));
                            value1.append(CachedFilesId.SEPARATOR);
                            isDataAdd = true;
                        } else {
                            value1.append("NULL");
                            value1.append(CachedFilesId.SEPARATOR);
                        }
                        if (isDataAdd) {
                            MenuNode info = new MenuNode(CachedFilesId.WORK_PHONE_KEY, Utility.decodeText(value1.toString()));
                            col.emailAddresses.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.WORK_PHONE_KEY, "Work Phone");
                            col.contactLabels.add(lable);
                        }
                    }

                    dataValue = (String) list_sections.get(i).get(CachedFilesId.MOBILE_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.MOBILE_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.MOBILE_KEY)));
                        col.emailAddresses.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.MOBILE_KEY, "Mobile");
                        col.contactLabels.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.FAX_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.FAX_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.FAX_KEY)));
                        col.emailAddresses.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.FAX_KEY, "Fax");
                        col.contactLabels.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.SKYPE_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.SKYPE_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.SKYPE_KEY)));
                        col.emailAddresses.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.SKYPE_KEY, "Skype id");
                        col.contactLabels.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.LINKEDIN_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.LINKEDIN_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.LINKEDIN_KEY)));
                        col.emailAddresses.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.LINKEDIN_KEY, "LinkedIn id");
                        col.contactLabels.add(lable);
                        isDataAdd = true;
                    }
                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.CONTACT_SECTION_KEY, label);
                        col.memberships.add(info);
                    }
                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.ADDITIONAL_INFO_KEY)) {

                    // Entries missing a title or a value are skipped. The value is both the node's
                    // key and its decoded text.
                    ArrayList<HashMap<String, String>> additionalInfoList = (ArrayList<HashMap<String, String>>) list_sections.get(i).get("additional_info");
                    for (int j = 0; j < additionalInfoList.size(); ++j) {
                        if (additionalInfoList.get(j).get("title") != null && additionalInfoList.get(j).get("value") != null) {
                            MenuNode info = new MenuNode(additionalInfoList.get(j).get("value"), Utility.decodeText(additionalInfoList.get(j).get("value")));
                            col.additionalInfoDetails.add(info);
                            MenuNode lable = new MenuNode(additionalInfoList.get(j).get("title"), additionalInfoList.get(j).get("title"));
                            col.additionalInfoTitles.add(lable);
                            isDataAdd = true;
                        }
                    }
                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.ADDITIONAL_INFO_KEY, label);
                        col.memberships.add(info);
                    }

                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.BIO_SECTION_KEY)) {

                    // Bio text goes into anniversaries, with its label in certifications.
                    String dataValue = (String) list_sections.get(i).get(CachedFilesId.BIO_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.BIO_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.BIO_KEY)));
                        col.anniversaries.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.BIO_KEY, "Bio");
                        col.certifications.add(lable);
                        isDataAdd = true;
                    }
                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.BIO_SECTION_KEY, label);
                        col.memberships.add(info);
                    }
                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.ABOUT_ME_KEY)) {


                    // About Me fields go into birthdays, with their labels in languages.
                    String dataValue = (String) list_sections.get(i).get(CachedFilesId.ALSO_KNOWN_AS_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.ALSO_KNOWN_AS_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.ALSO_KNOWN_AS_KEY)));
                        col.birthdays.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.ALSO_KNOWN_AS_KEY, "Also Known As");
                        col.languages.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.EXPERTISE_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.EXPERTISE_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.EXPERTISE_KEY)));
                        col.birthdays.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.EXPERTISE_KEY, "Expertise");
                        col.languages.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.SKILLS_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.SKILLS_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.SKILLS_KEY)));
                        col.birthdays.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.SKILLS_KEY, "Skills");
                        col.languages.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.DEPARTMENTS_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.DEPARTMENTS_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.DEPARTMENTS_KEY)));
                        col.birthdays.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.DEPARTMENTS_KEY, "Departments");
                        col.languages.add(lable);
                        isDataAdd = true;
                    }
                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.ABOUT_ME_KEY, label);
                        col.memberships.add(info);
                    }
                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.EXPERIENCE_KEY)) {


                    // Order here: Employer, Title, Dates, Roles and Responsibilities. The flag is
                    // set again after each entry, so any company entry gives the section a header.
                    if (list_sections.get(i).get("company") != null && list_sections.get(i).get("company") instanceof ArrayList) {
                        ArrayList<HashMap<String, String>> experienceList = (ArrayList<HashMap<String, String>>) list_sections.get(i).get("company");
                        if (experienceList != null) {
                            for (int j = 0; j < experienceList.size(); ++j) {
                                StringBuffer dataVal = new StringBuffer();
                                StringBuffer value = new StringBuffer();
                                if (experienceList.get(j).get("name") != null) {
                                    dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                    value.append(experienceList.get(j).get("name"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (experienceList.get(j).get("title") != null) {
                                    dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                    value.append(experienceList.get(j).get("title"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (experienceList.get(j).get("start_year") != null) {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append(experienceList.get(j).get("start_year"));
                                    value.append(" - ");
                                    if (experienceList.get(j).get("end_year") != null) {
                                        value.append(experienceList.get(j).get("end_year"));
                                        value.append(CachedFilesId.SEPARATOR);
                                    } else {
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (experienceList.get(j).get("description") != null) {
                                    dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                    value.append(experienceList.get(j).get("description"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                MenuNode info = new MenuNode("experienceValue" + j, Utility.decodeText(value.toString()));
                                col.relations.add(info);
                                MenuNode lable = new MenuNode("educationTitle" + j, dataVal.toString());
                                col.projects.add(lable);
                                isDataAdd = true;
                            }
                        }
                    } else if (list_sections.get(i).get("company") != null && list_sections.get(i).get("company") instanceof HashMap) {
                        HashMap<String, String> experienceMap = (HashMap<String, String>) list_sections.get(i).get("company");
                        if (experienceMap != null) {
                            StringBuffer dataVal = new StringBuffer();
                            StringBuffer value = new StringBuffer();
                            if (experienceMap.get("name") != null) {
                                dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                value.append(experienceMap.get("name"));
                                value.append(CachedFilesId.SEPARATOR);
                                isDataAdd = true;
                            } else {
                                dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                value.append("NULL");
                                value.append(CachedFilesId.SEPARATOR);
                            }
                            if (experienceMap.get("title") != null) {
                                dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                value.append(experienceMap.get("title"));
                                value.append(CachedFilesId.SEPARATOR);
                                isDataAdd = true;
                            } else {
                                dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                value.append("NULL");
                                value.append(CachedFilesId.SEPARATOR);
                            }
                            if (experienceMap.get("start_year") != null) {
                                dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                value.append(experienceMap.get("start_year"));
                                value.append(" - ");
                                if (experienceMap.get("end_year") != null) {
                                    value.append(experienceMap.get("end_year"));
                                    value.append(CachedFilesId.SEPARATOR);
                                } else {
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                isDataAdd = true;
                            } else {
                                dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                value.append("NULL");
                                value.append(CachedFilesId.SEPARATOR);
                            }
                            if (experienceMap.get("description") != null) {
                                dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                value.append(experienceMap.get("description"));
                                value.append(CachedFilesId.SEPARATOR);
                                isDataAdd = true;
                            } else {
                                dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                value.append("NULL");
                                value.append(CachedFilesId.SEPARATOR);
                            }
                            MenuNode info = new MenuNode("experienceValue0", Utility.decodeText(value.toString()));
                            col.relations.add(info);
                            MenuNode lable = new MenuNode("educationTitle" + 0, dataVal.toString());
                            col.projects.add(lable);
                            isDataAdd = true;
                        }
                    }

                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.EXPERIENCE_KEY, label);
                        col.memberships.add(info);
                    }

                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.EDUCATION_KEY)) {
                    // The education list form writes "NULL" for a missing end year; the single-map
                    // form joins the years with "-" and no spaces.
                    if (list_sections.get(i).get("school") != null && list_sections.get(i).get("school") instanceof ArrayList) {
                        ArrayList<HashMap<String, String>> educationList = (ArrayList<HashMap<String, String>>) list_sections.get(i).get("school");
                        if (educationList != null) {
                            for (int j = 0; j < educationList.size(); ++j) {
                                StringBuffer dataVal = new StringBuffer();
                                StringBuffer value = new StringBuffer();
                                if (educationList.get(j).get("name") != null) {
                                    dataVal.append("School/College " + CachedFilesId.SEPARATOR);
                                    value.append(educationList.get(j).get("name"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("School/College " + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (educationList.get(j).get("degree") != null) {
                                    dataVal.append("Degree/Diploma" + CachedFilesId.SEPARATOR);
                                    value.append(educationList.get(j).get("degree"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Degree/Diploma" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (educationList.get(j).get("start_year") != null) {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append(educationList.get(j).get("start_year"));
                                    value.append(" - ");
                                    if (educationList.get(j).get("end_year") != null) {
                                        value.append(educationList.get(j).get("end_year"));
                                        value.append(CachedFilesId.SEPARATOR);
                                    } else {
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                MenuNode info = new MenuNode("educationValue" + j, Utility.decodeText(value.toString()));
                                col.interests.add(info);
                                MenuNode lable = new MenuNode("educationTitle" + j, dataVal.toString());
                                col.references.add(lable);
                                isDataAdd = true;
                            }
                        }
                    } else if (list_sections.get(i).get("school") != null && list_sections.get(i).get("school") instanceof HashMap) {
                        HashMap<String, String> educationMap = (HashMap<String, String>) list_sections.get(i).get("school");
                        if (educationMap != null) {
                            StringBuffer dataVal = new StringBuffer();
                            StringBuffer value = new StringBuffer();
                            if (educationMap.get("name") != null) {
                                dataVal.append(("School/College " + CachedFilesId.SEPARATOR).toString());
                                value.append(educationMap.get("name").toString());
                                value.append((CachedFilesId.SEPARATOR).toString());
                                isDataAdd = true;
                            } else {
                                dataVal.append(("School/College " + CachedFilesId.SEPARATOR).toString());
                                value.append("NULL".toString());
                                value.append((CachedFilesId.SEPARATOR).toString());
                            }
                            if (educationMap.get("degree") != null) {
                                dataVal.append(("Degree/Diploma" + CachedFilesId.SEPARATOR).toString());
                                value.append(educationMap.get("degree").toString());
                                value.append((CachedFilesId.SEPARATOR).toString());
                                isDataAdd = true;
                            } else {
                                dataVal.append(("Degree/Diploma" + CachedFilesId.SEPARATOR).toString());
                                value.append("NULL".toString());
                                value.append((CachedFilesId.SEPARATOR).toString());
                            }
                            if (educationMap.get("start_year") != null) {
                                dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                value.append(educationMap.get("start_year"));
                                value.append("-");
                                if (educationMap.get("end_year") != null) {
                                    value.append(educationMap.get("end_year"));
                                    value.append(CachedFilesId.SEPARATOR);
                                } else {
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                isDataAdd = true;
                            } else {
                                dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                value.append("NULL");
                                value.append(CachedFilesId.SEPARATOR);
                            }
                            MenuNode info = new MenuNode("educationValue0", Utility.decodeText(value.toString()));
                            col.interests.add(info);
                            MenuNode lable = new MenuNode("educationTitle" + 0, dataVal.toString());
                            col.references.add(lable);
                            isDataAdd = true;
                        }
                    }

                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.EDUCATION_KEY, label);
                        col.memberships.add(info);
                    }
                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.PERSONAL_DETAILS_KEY)) {


                    // Personal fields go into skills, with their labels in hobbies.
                    String dataValue = (String) list_sections.get(i).get(CachedFilesId.DOB_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.DOB_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.DOB_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.DOB_KEY, "Date of Birth ");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.GENDER_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.GENDER_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.GENDER_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.GENDER_KEY, "Gender");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.RELATIONSHIP_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.RELATIONSHIP_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.RELATIONSHIP_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.RELATIONSHIP_KEY, "Relationship Status");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.SIGNIFICANT_OTHER_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.SIGNIFICANT_OTHER_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.SIGNIFICANT_OTHER_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.SIGNIFICANT_OTHER_KEY, "Significant Other");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.SIGNIFICANT_OTHER_DOB_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.SIGNIFICANT_OTHER_DOB_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.SIGNIFICANT_OTHER_DOB_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.SIGNIFICANT_OTHER_DOB_KEY, "Significant Other DOB");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.KIDS_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.KIDS_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.KIDS_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.KIDS_KEY, "Kids");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.ADDRESS_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.ADDRESS_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.ADDRESS_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.ADDRESS_KEY, "Address Known");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.LANGUAGES_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.LANGUAGES_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.LANGUAGES_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.LANGUAGES_KEY, "Languages Known");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.PERSONAL_DETAILS_KEY, label);
                        col.memberships.add(info);
                    }
                }
            }
        } else {
            // No full profile: build the sections from the basic profile fields
            col.memberships.clear();
            col.phoneNumbers.clear();
            col.workHistory.clear();
            boolean isDataAdd = false;
            // Only the first WORK note is used, and the loop stops there even when its address is
            // empty.
            if (col.notes != null && col.notes.size() > 0) {
                for (int i = 0; i < col.notes.size(); i++) {
                    String email = col.notes.get(i).emailId;
                    String type = col.notes.get(i).emailType;
                    if (type.equalsIgnoreCase("WORK")) {
                        if (email != null && email.length() > 0) {
                            MenuNode info = new MenuNode(CachedFilesId.ALT_EMAIL_KEY, Utility.decodeText(email));
                            col.phoneNumbers.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.ALT_EMAIL_KEY, "Email");
                            col.workHistory.add(lable);
                            isDataAdd = true;
                        }
                        break;
                    }
                }
            }
            // col.fax holds the e-mail address set earlier in this method.
            if (col.fax != null && col.fax.length() > 0) {
                MenuNode info = new MenuNode(CachedFilesId.EMAIL_KEY, Utility.decodeText(col.fax));
                col.phoneNumbers.add(info);
				if (info.toString().contains("@no-email.example")) {
					info.title = "No Email Address";
				}
                MenuNode lable = new MenuNode(CachedFilesId.EMAIL_KEY, "Email");
                col.workHistory.add(lable);
                isDataAdd = true;
            }
            if (col.attributes != null && col.attributes.size() > 0) {
                for (int i = 0; i < col.attributes.size(); i++) {
                    String email = col.attributes.get(i).phoneNumber;
                    String type = col.attributes.get(i).phoneType;
                    if (type.equalsIgnoreCase("WORK")) {
                        if (email != null && email.length() > 0) {
                            MenuNode info = new MenuNode(CachedFilesId.WORK_PHONE_KEY, Utility.decodeText(email));
                            col.phoneNumbers.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.WORK_PHONE_KEY, "Work Phone");
                            col.workHistory.add(lable);
                            isDataAdd = true;
                        }
                    }
                    if (type.equalsIgnoreCase("MOBILE_WORK"))
                        if (email != null && email.length() > 0) {
                            MenuNode info = new MenuNode(CachedFilesId.MOBILE_KEY, Utility.decodeText(email));
                            col.phoneNumbers.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.MOBILE_KEY, "Mobile");
                            col.workHistory.add(lable);
                            isDataAdd = true;
                        }
                }
            }

            // emails holds the fax entries from the phone loop. Only the first is checked, and
            // only when it is WORK.
            if (col.emails != null && col.emails.size() > 0) {
                if (col.emails.size() > 0) {
                    String email = col.emails.get(0).faxNumber;
                    String type = col.emails.get(0).faxType;
                    if (type.equalsIgnoreCase("WORK")) {
                        if (email != null && email.length() > 0) {
                            MenuNode info = new MenuNode(CachedFilesId.FAX_KEY, Utility.decodeText(email));
                            col.phoneNumbers.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.FAX_KEY, "Fax");
                            col.workHistory.add(lable);
                            isDataAdd = true;
                        }
                    }
                }
            }
            // Fixed labels are used for the fallback headers, for example "Overview".
            if (isDataAdd) {
                MenuNode info = new MenuNode(CachedFilesId.OVERVIEW_KEY, "Overview");
                col.memberships.add(info);
            }
            col.birthdays.clear();
            col.languages.clear();
            isDataAdd = false;
            if (col.office != null && col.office.length() > 0) {
                MenuNode info = new MenuNode(CachedFilesId.ALSO_KNOWN_AS_KEY, Utility.decodeText(col.office));
                col.birthdays.add(info);
                MenuNode lable = new MenuNode(CachedFilesId.ALSO_KNOWN_AS_KEY, "Also Known As");
                col.languages.add(lable);
                isDataAdd = true;
            }
            if (col.note != null && col.note.length() > 0) {
                MenuNode info = new MenuNode(CachedFilesId.EXPERTISE_KEY, Utility.decodeText(col.note));
                col.birthdays.add(info);
                MenuNode lable = new MenuNode(CachedFilesId.EXPERTISE_KEY, "Expertise");
                col.languages.add(lable);
                isDataAdd = true;
            }
            if (isDataAdd) {
                MenuNode info = new MenuNode(CachedFilesId.ABOUT_ME_KEY, "About Me");
                col.memberships.add(info);
            }
            col.relations.clear();
            col.projects.clear();
            isDataAdd = false;
            // The fallback experience comes from the top-level "experience" map, in the order
            // Employer, Title, Roles and Responsibilities, Dates.
            if (hmap.containsKey("experience")) {
                if (hmap.get("experience") != null) {
                    HashMap<String, Object> experienceFullDetail = (HashMap<String, Object>) hmap.get("experience");
                    if (experienceFullDetail.containsKey("company")) {
                        if (experienceFullDetail.get("company") != null && experienceFullDetail.get("company") instanceof ArrayList) {
                            ArrayList<HashMap<String, String>> experienceList = (ArrayList<HashMap<String, String>>) experienceFullDetail.get("company");
                            if (experienceList != null) {
                                for (int j = 0; j < experienceList.size(); ++j) {
                                    StringBuffer dataVal = new StringBuffer();
                                    StringBuffer value = new StringBuffer();
                                    HashMap<String, String> experienceMap = experienceList.get(j);
                                    if (experienceMap.get("name") != null) {
                                        dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                        value.append(experienceMap.get("name"));
                                        value.append(CachedFilesId.SEPARATOR);
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    if (experienceMap.get("title") != null) {
                                        dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                        value.append(experienceMap.get("title"));
                                        value.append(CachedFilesId.SEPARATOR);
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    if (experienceMap.get("description") != null) {
                                        dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                        value.append(experienceMap.get("description"));
                                        value.append(CachedFilesId.SEPARATOR);
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    // A missing end year leaves "A - ".
                                    if (experienceMap.get("start_year") != null) {
                                        dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                        value.append(experienceMap.get("start_year"));
                                        value.append(" - ");
                                        if (experienceMap.get("end_year") != null) {
                                            value.append(experienceMap.get("end_year"));
                                            value.append(CachedFilesId.SEPARATOR);
                                        } else {
                                            value.append(CachedFilesId.SEPARATOR);
                                        }
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    MenuNode info = new MenuNode("experienceValue" + j, Utility.decodeText(value.toString()));
                                    col.relations.add(info);
                                    MenuNode lable = new MenuNode("educationTitle" + j, dataVal.toString());
                                    col.projects.add(lable);
                                    isDataAdd = true;
                                }
                            }
                        } else {
                            StringBuffer dataVal = new StringBuffer();
                            StringBuffer value = new StringBuffer();
                            HashMap<String, String> experienceMap = (HashMap<String, String>) experienceFullDetail.get("company");
                            if (experienceMap != null) {
                                if (experienceMap.get("name") != null) {
                                    dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                    value.append(experienceMap.get("name"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (experienceMap.get("title") != null) {
                                    dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                    value.append(experienceMap.get("title"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (experienceMap.get("description") != null) {
                                    dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                    value.append(experienceMap.get("description"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (experienceMap.get("start_year") != null) {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append(experienceMap.get("start_year"));
                                    value.append(" - ");
                                    if (experienceMap.get("end_year") != null) {
                                        value.append(experienceMap.get("end_year"));
                                        value.append(CachedFilesId.SEPARATOR);
                                    } else {
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                MenuNode info = new MenuNode("experienceValue0", Utility.decodeText(value.toString()));
                                col.relations.add(info);
                                MenuNode lable = new MenuNode("educationTitle" + 0, dataVal.toString());
                                col.projects.add(lable);
                                isDataAdd = true;
                            }
                        }
                    }
                }
            }

            if (isDataAdd) {
                MenuNode info = new MenuNode(CachedFilesId.EXPERIENCE_KEY, "Experience");
                col.memberships.add(info);
            }
            col.interests.clear();
            col.references.clear();
            isDataAdd = false;
            // The fallback education comes from the top-level "education" map, and a missing end
            // year leaves "A - ".
            if (hmap.containsKey("education")) {
                if (hmap.get("education") != null) {
                    HashMap<String, Object> educationFullDetail = (HashMap<String, Object>) hmap.get("education");
                    if (educationFullDetail.containsKey("school")) {
                        if (educationFullDetail.get("school") != null && educationFullDetail.get("school") instanceof ArrayList) {
                            ArrayList<HashMap<String, String>> educationList = (ArrayList<HashMap<String, String>>) educationFullDetail.get("school");
                            if (educationList != null) {
                                for (int j = 0; j < educationList.size(); ++j) {
                                    StringBuffer dataVal = new StringBuffer();
                                    StringBuffer value = new StringBuffer();
                                    HashMap<String, String> educationMap = educationList.get(j);
                                    if (educationMap.get("name") != null) {
                                        // The label keeps its extra spaces exactly; the single-map
                                        // form below uses two.
                                        dataVal.append("School/College   " + CachedFilesId.SEPARATOR);
                                        value.append(educationMap.get("name"));
                                        value.append(CachedFilesId.SEPARATOR);
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("School/College   " + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    if (educationMap.get("degree") != null) {
                                        dataVal.append("Degree/Diploma" + CachedFilesId.SEPARATOR);
                                        value.append(educationMap.get("degree"));
                                        value.append(CachedFilesId.SEPARATOR);
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("Degree/Diploma" + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    if (educationMap.get("start_year") != null) {
                                        dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                        value.append(educationMap.get("start_year"));
                                        value.append(" - ");
                                        if (educationMap.get("end_year") != null) {
                                            value.append(educationMap.get("end_year"));
                                            value.append(CachedFilesId.SEPARATOR);
                                        } else {
                                            value.append(CachedFilesId.SEPARATOR);
                                        }
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    MenuNode info = new MenuNode("educationValue" + j, Utility.decodeText(value.toString()));
                                    col.interests.add(info);
                                    MenuNode lable = new MenuNode("educationTitle" + j, dataVal.toString());
                                    col.references.add(lable);
                                    isDataAdd = true;
                                }
                            }
                        } else {
                            StringBuffer dataVal = new StringBuffer();
                            StringBuffer value = new StringBuffer();
                            HashMap<String, String> educationMap = (HashMap<String, String>) educationFullDetail.get("school");
                            if (educationMap != null) {
                                if (educationMap.get("name") != null) {
                                    dataVal.append("School/College  " + CachedFilesId.SEPARATOR);
                                    value.append(educationMap.get("name"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("School/College  " + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (educationMap.get("degree") != null) {
                                    dataVal.append("Degree/Diploma" + CachedFilesId.SEPARATOR);
                                    value.append(educationMap.get("degree"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Degree/Diploma" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (educationMap.get("start_year") != null) {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append(educationMap.get("start_year"));
                                    value.append(" - ");
                                    if (educationMap.get("end_year") != null) {
                                        value.append(educationMap.get("end_year"));
                                        value.append(CachedFilesId.SEPARATOR);
                                    } else {
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                MenuNode info = new MenuNode("educationValue0", Utility.decodeText(value.toString()));
                                col.interests.add(info);
                                MenuNode lable = new MenuNode("educationTitle" + 0, dataVal.toString());
                                col.references.add(lable);
                                isDataAdd = true;
                            }
                        }
                    }
                }
            }

            if (isDataAdd) {
                MenuNode info = new MenuNode(CachedFilesId.EDUCATION_KEY, "Education");
                col.memberships.add(info);
            }
            col.skills.clear();
            col.hobbies.clear();
            isDataAdd = false;
            if (col.nickName != null && col.nickName.length() > 0) {
                MenuNode info = new MenuNode(CachedFilesId.DOB_KEY, Utility.decodeText(col.nickName));
                col.skills.add(info);
                MenuNode lable = new MenuNode(CachedFilesId.DOB_KEY, "Date of Birth ");
                col.hobbies.add(lable);
                isDataAdd = true;
            }
            if (hmap.containsKey("significant_other")) {
                if (hmap.get("significant_other") != null) {
                    MenuNode info = new MenuNode(CachedFilesId.SIGNIFICANT_OTHER_DOB_KEY, Utility.decodeText((String) hmap.get("significant_other")));
                    col.skills.add(info);
                    MenuNode lable = new MenuNode(CachedFilesId.SIGNIFICANT_OTHER_DOB_KEY, "Significant Other DOB");
                    col.hobbies.add(lable);
                    isDataAdd = true;
                }
            }

            // Only a first address of type WORK is shown; the home address is added to urls first.
            if (col.urls != null && col.urls.size() > 0) {
                if (col.urls.size() > 0) {
                    String email = col.urls.get(0).address;
                    String type = col.urls.get(0).addressType;
                    if (type.equalsIgnoreCase("WORK")) {
                        if (email != null && email.length() > 0) {
                            MenuNode info = new MenuNode(CachedFilesId.ADDRESS_KEY, Utility.decodeText(email));
                            col.skills.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.ADDRESS_KEY, "Address Known");
                            col.hobbies.add(lable);
                            isDataAdd = true;
                        }
                    }
                }
            }
            if (isDataAdd) {
                MenuNode info = new MenuNode(CachedFilesId.PERSONAL_DETAILS_KEY, "Personal Details");
                col.memberships.add(info);
            }
        }


        // can_upload_photo and allow_name_change default to true, and only the exact text "true"
        // keeps them true.
        boolean canUploadPhoto = true;
        if (hmap.containsKey("can_upload_photo")) {
            if (hmap.get("can_upload_photo") != null)
                canUploadPhoto = ((String) hmap.get("can_upload_photo")).equals("true") ? true : false;
        }
        String locations = "";
        if (hmap.containsKey("locations")) {
            if (hmap.get("locations") != null) locations = (String) hmap.get("locations");
        }
        // Non-empty locations text replaces col.photoUrl; empty text leaves it unchanged.
        if (!locations.isEmpty()) {
            col.photoUrl = locations;
        }
        boolean allow_name_change = true;
        if (hmap.containsKey("allow_name_change")) {
            if (hmap.get("allow_name_change") != null)
                allow_name_change = ((String) hmap.get("allow_name_change")).equals("true") ? true : false;
        }
        // landing_page from the profile wins; otherwise the stored domain_landing_page is used, or
        // "D".
        SharedPreferences prefs = context.getSharedPreferences(CachedFilesId.PREFS_NAME, Context.MODE_PRIVATE);
        String recType = prefs.getString("domain_landing_page", "D");
        if (hmap.get("landing_page") != null)
            col.recordType = hmap.get("landing_page") + "";
        else
            col.recordType = recType;

        // The name is published to Engage.myName before the preferences are written.
        Engage.myName = col.name;
        // The "my email" key reads col.fax and "my_profile_url" reads col.email, matching how this
        // method filled them; commit writes synchronously.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("about_me", col.mobile);
        editor.putString("my_name", col.name);
        editor.putString("my email", col.fax);
        editor.putString("my_profile_url", col.email);
        editor.putString("my_mobile_no", sWorkPhone);
        editor.putBoolean("can_upload_photo", canUploadPhoto);
        editor.putBoolean("allow_name_change", allow_name_change);
        // The landing page is saved only when Utility.isValidString accepts it.
        if (Utility.isValidString(col.recordType))
            editor.putString("domain_landing_page", col.recordType);
        editor.commit();
        // Adds the mention to the mention cache unless ChatDataManager.crdMap already holds it.
        if (col.middleName != null && col.displayName != null && col.middleName.length() > 0 && col.displayName.length() > 0 && ChatDataManager.crdMap != null && !ChatDataManager.crdMap.contains(col.middleName)) {
            UiUtils.putInCache(col.middleName, col.displayName, col.id, true);
        }
        col.rank = 2;
        return col;
    }
    /**
     * clearAll does not replace these two lists, so the directory and teamMembers aliases below
     * keep pointing at them.
     */
    public static KeyedVector<Colleague> directoryList = new KeyedVector<>();
    public static KeyedVector<Colleague> teamList = new KeyedVector<>();
    /** The directory and the members of the open team, as ChatDataManager reads them. */
    public static KeyedVector<Colleague> directory = directoryList;
    public static KeyedVector<Colleague> teamMembers = teamList;

    /**
     * Appends the colleague only when contains() does not already find it.
     */
    public static void addToDirectory(Colleague colleague) {
        if (!directoryList.contains(colleague)) {
            directoryList.add(colleague);
        }
    }

    /**
     * Appends a team member only when contains() does not already find it.
     */
    public static void addTeamMember(Colleague colleague) {
        if (!teamList.contains(colleague)) {
            teamList.add(colleague);
        }
    }

    /**
     * Same effect as clearAll.
     */
    public static void clear() {
        clearAll();
    }

    /**
     * Goes through saveColleague, which chooses between the follow-table update and saveEntry by
     * app type.
     */
    public static void insertOrUpdateInDB(Colleague colleague) {
        saveColleague(colleague);
    }

    /** The cached colleague whose direct conversation has the given id, or null. */
    public static Colleague findByConversation(String conversationId) {
        // Walks the map values under lockT and returns the first match. A null argument matches
        // nothing. Hashtable order decides the winner when two colleagues share a conversation id.
        synchronized (ChatDataManager.lockT) {
            for (Colleague colleague : colleaguesById.values()) {
                if (colleague.conversationId != null && colleague.conversationId.equals(conversationId)) {
                    return colleague;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as findByConversation.
     */
    public static Colleague getColleagueByConversation(String conversationId) {
        return findByConversation(conversationId);
    }

    /** A copy of the list in name order; the list itself is left as it is. */
    public static KeyedVector<Colleague> getSortedColleagues(KeyedVector<Colleague> list) {
        KeyedVector<Colleague> sorted = new KeyedVector<Colleague>();
        // The copy holds the same Colleague objects, so changes to an element show in both lists.
        sorted.addAll(list);
        ChatDataManager.sortColleagues(sorted);
        return sorted;
    }

    /**
     * Clears the colleagues list and puts back into the changed list every
     * entry that is not a confirmed, unblocked colleague.
     */
    public static void rebuildStaleList() {
        // Works in place on changedList, so the static list keeps its identity.
        ColleagueCache.colleagues.clear();
        // Takes a snapshot before clearing, so the loop reads the old entries while the list is
        // refilled. Example: a colleague from parseColleagues' new-colleague path (website "N") is
        // kept; a merged profile is kept because it is blocked.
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
                // Null entries are kept too, since the first test of the condition adds them.
                ColleagueCache.getInstance().changedList.add(col);
            }
        }
    }

    /**
     * Builds or updates colleagues from the response records and adds them to the given vector
     */
    public static void parseColleagues(ArrayList list, Vector vector) {
        // Creates or updates a colleague for each record, appends it to the given vector,
        // registers its mention, and finally calls ChatDataManager.refreshColleagues. Records must
        // have an Integer "id".
        for (int i = 0; i < list.size(); i++) {
            String id = "" + (Integer) ((HashMap) list.get(i)).get("id");
            Colleague col = getColleague(id);
            // A new colleague is flagged website "N", company "Y" and not blocked. It is then
            // registered in the cache and saved through saveColleague.
            if (col == null) {
                col = new Colleague(id, Utility.decodeHtml((String) ((HashMap) list.get(i)).get("name")).trim());
                col.email = Utility.decodeString((String) ((HashMap) list.get(i)).get("email"));
                col.website = "N";
                col.company = "Y";
                col.isBlocked = false;
                col.userType = (String) ((HashMap) list.get(i)).get("user_type");
                col.uniqueMembers = "@" + Utility.decodeHtml((String) ((HashMap) list.get(i)).get("user_mention"));
                col.fullName = Utility.decodeString((String) ((HashMap) list.get(i)).get("human_mention"));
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
                // Lets ChatDataManager read more fields from record i of the same list.
                ChatDataManager.updateFromResponse(list, col, i);
                addColleague(col);
                insertOrUpdateInDB(col);
            } else {
                // A known colleague takes the sent name as displayName and label, website "Y" and
                // the e-mail exactly as sent, without the decoding used for new colleagues.
                col.displayName = Utility.decodeHtml((String) ((HashMap) list.get(i)).get("name"));
                // the name shown for a known colleague is the one the server sent
                col.label = col.displayName;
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
                ChatDataManager.updateFromResponse(list, col, i);
            }
            // Without a photo, imageURL becomes null and imageKey keeps its previous value. A
            // photo gives an absolute URL and a cache key.
            col.imageURL = (String) ((HashMap) list.get(i)).get("photo");
            if (col.imageURL != null && col.imageURL.length() > 0) {
                col.imageURL = Utility.getAbsoluteUrl(col.imageURL);
                col.imageKey = Utility.getImageCacheKey(col.imageURL);
            }
            // Every record adds an entry, so an id listed twice appears twice in the vector.
            vector.add(col);
            // add to the mention cache --> if exists then ignore
            if (col.uniqueMembers != null && col.fullName != null && col.uniqueMembers.length() > 0
                    && col.fullName.length() > 0 && ChatDataManager.crdMap != null
                    && !ChatDataManager.crdMap.contains(col.uniqueMembers)) {
                com.ms.engage.utils.UiUtils.putMentionUser(col.uniqueMembers, col.fullName, col.name, true);
            }
        }
        // Called once, after the whole list is processed.
        ChatDataManager.refreshColleagues(vector);
    }

    /**
     * Returns a copy of the list; when the copy contains Engage.pendingIntentData, remove is
     * called on the copy with that entry's name. The input list is not changed.
     */
    public static KeyedVector<Colleague> excludeSelf(KeyedVector<Colleague> newColleagues){
    	KeyedVector<Colleague> rendered = new KeyedVector<Colleague>();
    	rendered.addAll(newColleagues);
    	if(Engage.pendingIntentData!=null && Engage.pendingIntentData.name!=null
    			&& rendered.contains(Engage.pendingIntentData)){
    		rendered.remove(Engage.pendingIntentData.name);
    	}
    	return rendered;
    }

    /**
     * Removes the entry from allColleagues by name, then deletes its follow-table row. The
     * database work holds ChatDataManager.lockS, not lockT.
     */
    public static void deleteFromDatabase(String name, Context mContext) {
        allColleagues.remove(name);
        synchronized (ChatDataManager.lockS) {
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
    public static void parseContacts(ArrayList list, Vector vector, boolean includeGuests) {
        // Records must have an Integer "id", and presence_option_id must be a String or absent,
        // because of the casts. Colleagues created here are placed only in the vector; they are
        // not added to colleaguesById.
        for (int i = 0; i < list.size(); i++) {
            String id = "" + (Integer) ((HashMap) list.get(i)).get("id");
            Colleague col = getColleague(id);
            // Name, email and presence are set for colleagues not yet known; known ones keep their
            // other values and take the name and the address sent.
            if (col == null) {
                String name = (String) ((HashMap) list.get(i)).get("name");
                String email = (String) ((HashMap) list.get(i)).get("email");
                String presenceOptionId = (String) ((HashMap) list.get(i)).get("presence_option_id");
                // Defaults to 1 when presence_option_id is absent or not numeric.
                byte presence = 1;
                try {
                    presence = (byte) Integer.parseInt(presenceOptionId);
                } catch (NumberFormatException e) {}
                String presenceString = (String) ((HashMap) list.get(i)).get("presence_string");
                // Ids 1 to 6 set fixed texts: 2 "Offline", 3 "Online", 4 "Busy", 5 "Invisible", 6
                // "Idle", and 1 "". Other ids keep presence_string; for example "9" keeps the
                // server's text.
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
                // A new contact is flagged website "N" and company "N" and is not blocked.
                col = new Colleague(id, Utility.decodeHtml(name));
                col.email = email;
                col.website = "N";
                col.company = "N";
                col.isBlocked = false;
                col.presence = presence;
                col.presenceString = presenceString;
            } else {
                // the name shown for a known colleague is the one the server sent; the address
                // sent is the one findByEmail matches (a colleague held from the feeds has none)
                if (((HashMap) list.get(i)).get("name") != null)
                    col.label = col.displayName = Utility.decodeHtml((String) ((HashMap) list.get(i)).get("name"));
                // An address is stored only when the record carries one; otherwise the held value
                // stays.
                if (((HashMap) list.get(i)).get("email") != null) col.email = (String) ((HashMap) list.get(i)).get("email");
            }
            // These values apply to new and known colleagues alike; a missing human_mention falls
            // back to user_mention.
            String photo = (String) ((HashMap) list.get(i)).get("photo");
            String userType = (String) ((HashMap) list.get(i)).get("user_type");
            String userMention = (String) ((HashMap) list.get(i)).get("user_mention");
            String humanMention = (String) ((HashMap) list.get(i)).get("human_mention");
            if (humanMention == null || humanMention.equals("null")) {
                humanMention = userMention;
            }
            if (photo != null) {
                col.imageURL = Utility.getAbsoluteUrl(photo);
            }
            col.userType = userType;
            // The mention is decoded and prefixed with "@"; fullName keeps the human mention as
            // sent.
            col.uniqueMembers = "@" + Utility.decodeString(userMention);
            col.fullName = humanMention;
            if (col.imageURL != null && col.imageURL.length() > 0) {
                col.imageKey = Utility.getImageCacheKey(col.imageURL);
            }
            // add to the mention cache --> if exists then ignore
            if (col.uniqueMembers != null && col.fullName != null && col.uniqueMembers.length() > 0
                    && col.fullName.length() > 0 && ChatDataManager.crdMap != null
                    && !ChatDataManager.crdMap.contains(col.uniqueMembers)) {
                com.ms.engage.utils.UiUtils.putMentionUser(col.uniqueMembers, col.fullName, col.name, true);
            }
            // Guests, user type "G" in any case, are left out unless includeGuests is set; a null
            // user type is always included.
            if (includeGuests || col.userType == null || !col.userType.equalsIgnoreCase("G")) {
                vector.add(col);
            }
        }
        // Called once, after the whole list is processed.
        ChatDataManager.refreshColleagues(vector);
    }

    /**
     * Scans pendingColleagues and returns the first entry whose name field equals the given value;
     * a null value or an empty list gives null.
     */
    private static Colleague findInSearchList(String jid) {
        Colleague col = null;
        if (jid != null) {
            if (pendingColleagues != null
                    && pendingColleagues.size() > 0) {
                for (int i = 0; i < pendingColleagues.size(); i++) {
                    col = pendingColleagues.get(i);
                    // Compares the entry's name with the given value, not its id.
                    if (col.name.equals(jid))
                        return col;
                }
            }
        }
        return null;
    }

}
