package unnamed;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.Engage;
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class ColleagueCache {

	protected static ColleagueCache instance = null;

	public static final String cacheName = "MAColleaguesCache";

	public static Hashtable<String, Colleague> colleaguesById = new Hashtable<String, Colleague>();

	public static KeyedVector<Colleague> allColleagues = new KeyedVector<Colleague>();

	public static KeyedVector<Colleague> contactList = new KeyedVector<Colleague>();
	public static KeyedVector<Colleague> contacts = new KeyedVector<Colleague>();
	public static KeyedVector<Colleague> externalColleagues = new KeyedVector<Colleague>();

	public static KeyedVector<Colleague> colleagues = new KeyedVector<Colleague>();

	public static KeyedVector<Colleague> changedList = new KeyedVector<Colleague>();

	/**
	 * All "linkedin" rows are deleted before reinserting. There is no transaction, so an exception
	 * partway through leaves only the rows inserted so far.
	 */
	public static void saveLinkedin() {
		SQLiteDatabase db = null;
		try {
			db = new PulseDatabaseHelper(BaseActivity.activityRef.get()).getWritableDatabase();
			ThirdPartyColleaguesTable.deleteByType(db, "linkedin");
			int count = externalColleagues.size();
			for (int i = 0; i < count; i++) {
				ThirdPartyColleaguesTable.insertColleague(db, (Colleague) externalColleagues
						.get(i));
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		} finally {
			if (db != null) db.close();
		}
	}

	/**
	 * Linear scan; the first entry whose oi matches wins, and null entries or null oi values are
	 * skipped.
	 */
	public static Colleague findByOi(String inOi) {
		Colleague colleague = null;
		for (int counter = 0; counter < allColleagues.size(); counter++) {
			colleague = (Colleague) allColleagues.get(counter);
			if (colleague != null && colleague.oi != null) {
				if (colleague.oi.equals(inOi)) {
					return colleague;
				}
			}
		}
		return null;
	}

	public static Colleague getByJid(String jid) {
		synchronized (ChatDataManager.lockT) {
			return colleaguesById.get(jid);
		}
	}


	/**
	 * Case-insensitive match. Hashtable iteration order is unspecified, so with duplicate emails
	 * any one of them may be returned. Iteration runs under lockT, the same lock the writers in
	 * this class hold.
	 */
	public static Colleague findByEmail(String email) {
		if (email == null || email.length() == 0) {
			return null;
		}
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
	 * For the user's own entry, presence types 2 and 6 take the local profile's presence instead
	 * of the incoming one. Engage.myId must be non-null.
	 */
	public static void updatePresences(final ArrayList<Colleague> unacceptedColleagues) {
		if (unacceptedColleagues != null && unacceptedColleagues.size() > 0) {
			for (int i = 0; i < unacceptedColleagues.size(); i++) {
				String colleagueId = unacceptedColleagues.get(i).id;
				// The incoming isDefaultImage is applied first and is overridden below when the
				// colleague has an image URL.
				boolean isDeactivated = unacceptedColleagues.get(i).isDefaultImage;
				Colleague colleague = getColleague(colleagueId);
				if (colleague != null) {
					final String pulseId = colleague.id;
					if ((Engage.myId.equalsIgnoreCase(pulseId)) && unacceptedColleagues.get(i).email != null) {
						if (unacceptedColleagues.get(i).presenceType != 2 && unacceptedColleagues.get(i).presenceType != 6) {
							colleague.presenceType = 1;
							colleague.presenceText = "Offline";
							if (unacceptedColleagues.get(i).presenceText.length() != 0 && unacceptedColleagues.get(i).presenceText.equalsIgnoreCase("On mobile") || "Offline".equalsIgnoreCase("Online on mobile")) {
								colleague.presenceType = 3;
								colleague.presenceText = "Offline";
							} else {
								colleague.presenceType = (byte) unacceptedColleagues.get(i).presenceType;
								colleague.presenceText = unacceptedColleagues.get(i).presenceText;
							}
						} else {
							if (Engage.myProfile != null) {
								colleague.presenceType = Engage.myProfile.presenceType;
								colleague.presenceText = Engage.myProfile.presenceText;
							}
						}
					} else {
						colleague.presenceText = unacceptedColleagues.get(i).presenceText;
						colleague.presenceType = unacceptedColleagues.get(i).presenceType;
						// Type 2 always shows "Offline" text, whatever text arrived.
						if (colleague.presenceType == 2) {
							colleague.presenceText = "Offline";
						}
						colleague.isDefaultImage = isDeactivated;
						if (colleague.imageUrl != null && colleague.imageUrl.length() > 0) {
							colleague.isDefaultImage = Utility.isDefaultImage(colleague.imageUrl);
						}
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
	 * The "from" key must be present: a missing sender makes the self check at the end throw a
	 * NullPointerException. A non-numeric "active_at" makes Long.parseLong throw, unlike "show",
	 * whose parse errors are swallowed.
	 */
	public static void applyPresence(HashMap presence) {
		String pulseId = (String) presence.get("from");
		String statusText = (String) presence.get("status");

		// 0 when no "active_at" is given, -1 when it is "null"
		long lastActive = 0;
		if (presence.containsKey("active_at")) {
			// Concatenation turns a null value into "null", so a key that is present but null
			// gives -1.
			String lastActiveStr = presence.get("active_at") + "";
			if (!lastActiveStr.equals("null")) lastActive = Long.parseLong(lastActiveStr);
			else lastActive = -1;
		}

		// A missing "show" also becomes "null" here and keeps the default status 2.
		String p = presence.get("show") + "";

		int status = 2;
		if (p.length() != 0 && !p.equalsIgnoreCase("null")) {
			try {
				status = Integer.parseInt(p);
			} catch (NumberFormatException e) {
				// keeps the default status
			}
		}
		if (statusText == null || statusText.length() == 0 || statusText.equalsIgnoreCase("null")) {
			statusText = Utility.getPresenceText(status);
		}
		String customStatus = "";
		if (presence.get("custom-status") != null)
			customStatus = Utility.decode(presence.get("custom-status") + "");
		//Set to colleague
		Colleague c = getColleague(pulseId);
		// Presence changed: overwrite everything and flag the map so the caller knows to push it.
		if (c != null && (c.presenceType != status || !statusText.equalsIgnoreCase(c.presenceText))) {
			c.presenceText = statusText;
			c.presenceType = (byte) status;
			if (customStatus != null && customStatus.trim().length() != 0) {
				c.customStatus = customStatus;
			} else {
				c.customStatus = "";
			}
			c.lastActive = lastActive;
			presence.put("presence_pushed", true);
		} else {
			if (c != null) {
				if (customStatus != null && customStatus.trim().length() != 0)
					c.customStatus = customStatus;
				else {
					c.customStatus = "";
				}
				presence.put("presence_pushed", false);
				// Presence unchanged: push only when no timestamp was sent (0) or the timestamp
				// moved, e.g. stored 100 and received 120.
				if (lastActive == 0
						|| lastActive != c.lastActive) {
					presence.put("presence_pushed", true);
				}
				c.lastActive = lastActive;
			} else {
				// Colleagues outside the cache only get presence and custom status; lastActive and
				// "presence_pushed" are left untouched.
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
		// The user's own custom status is mirrored into the preferences so it can be read back as
		// "my_status".
		if (pulseId.equals(Engage.myId)) {
			if (customStatus != null && customStatus.trim().length() != 0) {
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
	 * Entries with a null colleague or id are ignored; a second colleague with the same id
	 * replaces the first.
	 */
	public static void putByJid(Colleague colleague) {
		synchronized (ChatDataManager.lockT) {
			if (colleaguesById != null && colleague != null && colleague.id != null) {
				colleaguesById.put(colleague.id, colleague);
			}

		}
	}


	public static void addToCache(Colleague colleague) {
		markChanged(colleague);
		putByJid(colleague);
	}


	/**
	 * Each colleague appears in changedList at most once, as judged by contains().
	 */
	public static void markChanged(Colleague colleague) {
		if (colleague != null && colleague.id != null && !changedList.contains(colleague)) {
			changedList.add(colleague);
		}
	}


    public static Colleague findInVector(Vector<Colleague> inColleagues, String id) {
        Colleague colleague = null;
        for(int counter = 0; counter < inColleagues.size(); counter++) {
            colleague = (Colleague)inColleagues.get(counter);
            if(colleague != null && colleague.id != null) {
                if(colleague.id.equals(id)) {
                    return colleague;
                }
            }
        }
        return null;
    }


	/**
	 * Every entry needs a non-null id, since Hashtable.containsKey throws on null. The passed list
	 * is emptied afterwards.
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
     * Returns an empty vector until feeds are loaded; otherwise keeps presence types 3 and 4.
     */
    private static Vector<Colleague> filterMobile(Vector<Colleague> resources) {
        Vector filtered = new Vector();
        if(resources != null && resources.size() > 0 && ChatDataManager.feedsLoaded) {
            for(int counter = 0; counter < resources.size(); counter++) {
                if(((Colleague) resources.get(counter)).presenceType == 3 || ((Colleague) resources.get(counter)).presenceType == 4) {
                    filtered.add(resources.get(counter));
                }
            }
        }
        return filtered;
    }


	/**
	 * The lists are cleared but colleaguesById is not, so ids from earlier loads stay cached
	 * unless overwritten. feedsLoaded is false for the whole load and is set back only if nothing
	 * escapes the per-contact try.
	 */
	public static void loadAll(ArrayList contacts, SQLiteDatabase db, String status) {
		synchronized (ChatDataManager.lockT) {
			try {
				boolean globalUserSaved = false;
				colleagues.clear();
				allColleagues.clear();
				changedList.clear();
				ChatDataManager.feedsLoaded = false;
				for (int counter = 0; counter < contacts.size(); counter++) {
					Colleague colleague = (Colleague) contacts.get(counter);
					String isUser = colleague.isUser;
					putByJid(colleague);
					try {
						if ((isUser != null && isUser.equals("Y")) || Engage.showAllContacts) {
							// An "Offline" status forces every listed colleague to type 2. status
							// must be non-null.
							if (status.equals("Offline")) {
								colleague.presenceText = "Offline";
								colleague.presenceType = 2;
							} else {
								colleague.presenceText = colleague.presenceText;
								colleague.presenceType = colleague.presenceType;
							}

							if (colleague != null) {
								if (!globalUserSaved) {
									// Becomes true once the own entry has been merged into an
									// existing profile.
									globalUserSaved = saveEntry(colleague, db);
								} else {
									saveEntry(colleague, db);
								}
								getInstance();
								ChatDataManager.sortContactsByName((Vector) allColleagues);
							}
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}

				// Hashtable rejects null keys and values, so a null myId or myProfile throws here
				// and feedsLoaded stays false.
				if (!globalUserSaved) {
					//Put this in the cache
					colleaguesById.put(Engage.myId, Engage.myProfile);
				}

				ChatDataManager.feedsLoaded = true;
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * The own entry is merged into the existing profile object, so references already held to it
	 * stay valid. Only that merge returns true. userType must then be non-null.
	 */
	private static boolean saveEntry(Colleague colleague, SQLiteDatabase db) {
		boolean found = false;
		if (colleague.id.equals(Engage.myId)) {
			if (Engage.myProfile != null) {
				Engage.myProfile.copyFrom(colleague);
				colleague = Engage.myProfile;
				found = true;
			} else {
				Engage.myProfile = colleague;
			}
			if (Engage.myProfile.userType.equalsIgnoreCase("S"))
				Engage.isUserTypeS = true;
		}
		addToCache(colleague);
		// Only "Y" users go into allColleagues, but every entry is cached and written to
		// UsersTable.
		if (colleague.isUser != null && colleague.isUser.equals("Y")) {
			if (!allColleagues.contains(colleague)) {
				allColleagues.add(colleague);
			}
		}
		UsersTable.insertOrUpdate(db, colleague.oi, colleague.name, colleague.imageUrl, colleague.id, colleague.nameDistinguisher, colleague.email
				, colleague.initial, colleague.deptName, colleague.pulseId, colleague.isUser, colleague.followers
				, colleague.followersText, colleague.followingText, colleague.presenceText, colleague.presenceType + "", colleague.userType
				, colleague.userName, colleague.details, colleague.lastActive, colleague.extraData);
		return found;
	}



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
		if (pulseID != null) {
			pulseID = Utility.normalizeId(pulseID);
		}
		// Non-empty ZT gives type 1 with that text; otherwise "Offline" and type 2. A non-blank ZV
		// then overrides the type and must be numeric, or parseInt throws.
		int resourceType = 2;
		String presence = (String)contact.get("ZT");
		if (presence != null && presence.trim().length() != 0) {
			resourceType = 1;
		} else {
			presence = "Offline";
			resourceType = 2;
		}

		String pres = (String)contact.get("ZV");
		if (pres != null && pres.trim().length() > 0) {
			resourceType = Integer.parseInt(pres);
		}

		final Colleague colleague = new Colleague(imageRev, (Utility.decode(firstName)));
		//Set other parameters to it

		if (phoneNumbers != null) {
			for (int counter = 0; counter < phoneNumbers.size(); counter++) {
				String phonecode = (String)((HashMap) phoneNumbers.get(counter)).get("FN");
				String phone = (String)((HashMap) phoneNumbers.get(counter)).get("YE");
				Attribute attribute = new Attribute(phonecode, phone);
				colleague.phones.add(attribute);
			}
		}
		if (fax != null) {
			for (int counter = 0; counter < fax.size(); counter++) {
				//fax
				String faxcode = (String)((HashMap) fax.get(counter)).get("XN");
				String faxno = (String)((HashMap) fax.get(counter)).get("YX");
				EmailEntry faxEntry = new EmailEntry(faxcode, faxno);
				colleague.faxes.add(faxEntry);

			}
		}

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
			if (username != null && username.trim().length() != 0)
				colleague.userName = "@" + Utility.decode(username);
		}
		if (imageURL != null)
			colleague.imageUrl = Utility.formatImageUrl(imageURL);
		colleague.pulseId = Utility.decode(pulseID);
		// e.g. FH "5" gives "5 Followers, "; a missing value gives "null Followers, ".
		colleague.followersText = followingHashtags + " Followers, ";
		colleague.followingText = following + " Following ";
		colleague.deptName = Utility.decode(deptName);
		// An "Offline" status wins over whatever presence the map carried.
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
		colleague.isComplete = true;

		if (colleague.imageUrl != null && colleague.imageUrl.length() > 0) {
			colleague.isDefaultImage = Utility.isDefaultImage(colleague.imageUrl);
		}
		return colleague;
	}

}
