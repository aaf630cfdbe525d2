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

/**
 * Process-wide colleague state kept in static fields. Lookups and additions synchronize on
 * ChatDataManager.lockT.
 */
public final class ColleagueCache {

    public static final String cacheName = "MAColleaguesCache";
    protected static ColleagueCache instance;
    public static Hashtable<String, Colleague> colleaguesById = new Hashtable<String, Colleague>();
    public static Colleague currentColleague;
    public static KeyedVector<Colleague> allColleagues = new KeyedVector<>();
    public static KeyedVector<Colleague> contactList = new KeyedVector<>();
    public static KeyedVector<Colleague> contacts = new KeyedVector<>();
    public static KeyedVector<Colleague> externalColleagues = new KeyedVector<>();
    public static LinkedHashMap<String, Colleague> colleaguesOrdered = new LinkedHashMap<>();
    public static KeyedVector<Colleague> colleagues = new KeyedVector<>();
    public static KeyedVector<Colleague> fetchedList = new KeyedVector<>();
    public static KeyedVector<Colleague> blockedColleagues = new KeyedVector<>();
    public static KeyedVector<Colleague> changedList = new KeyedVector<>();
    public static KeyedVector<Colleague> pendingColleagues = new KeyedVector<>();
    public static KeyedVector<Colleague> offlineColleagues = new KeyedVector<>();

    public static ColleagueCache getInstance() {
        if (instance == null) {
            instance = new ColleagueCache();
        }
        return instance;
    }

    /**
     * Keeps one Colleague object per id. A repeated id is merged into the stored instance, and
     * that stored instance, not the argument, goes into allColleagues, so references held
     * elsewhere see the update.
     */
    public static void addColleague(Colleague ntc) {
        synchronized (ChatDataManager.lockT) {
            if (colleaguesById.containsKey(ntc.id)) {
                colleaguesById.get(ntc.id).merge(ntc);
                ntc = colleaguesById.get(ntc.id);
            } else {
                colleaguesById.put(ntc.id, ntc);
            }
            if (!allColleagues.contains(ntc)) allColleagues.add(ntc);
        }
    }

    /**
     * Assigns fresh collections instead of clearing the old ones, so code still holding a previous
     * collection keeps its old contents. colleaguesOrdered, pendingColleagues and currentColleague
     * are not touched.
     */
    public static void clearAll() {
        colleaguesById = new Hashtable<String, Colleague>();
        allColleagues = new KeyedVector<>();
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
     * Rebuilds allColleagues from a parsed server list of HashMaps. colleaguesById is not cleared,
     * so ids missing from this list can still be found through getColleague. Each "id" must be an
     * Integer; for example, 42 becomes key "42".
     */
    private static void loadColleagues(ArrayList colleagueResult) {
        ColleagueCache.getInstance();
        allColleagues.clear();
        for (int i = 0; i < colleagueResult.size(); i++) {
            HashMap currentItem = (HashMap) colleagueResult.get(i);
            String id = "" + (Integer) currentItem.get("id");
            Colleague cobj = new Colleague(id, Utility.unescapeHtml2((String) currentItem.get("name")).trim());
            cobj.photoUrl = (String) currentItem.get("photo");
            cobj.email = Utility.unescapeHtml2((String) currentItem.get("email"));
            cobj.hasDefaultPhoto = ("" + currentItem.get("has_default_photo")).equalsIgnoreCase("true");
            if (currentItem.get("custom_status") != null)
                cobj.customStatus = Utility.unescapeHtml2((String) currentItem.get("custom_status"));
            // activeAt has three cases: a missing key gives 0, a key with a null value gives -1,
            // and otherwise the parsed number is used, e.g. "1500" gives 1500.
            if ((currentItem.containsKey("active_at")) && !("" + currentItem.get("active_at")).equals("null"))
                cobj.activeAt = Long.parseLong(("" + currentItem.get("active_at")));
            else if (!currentItem.containsKey("active_at"))
                cobj.activeAt = 0;
            else cobj.activeAt = -1;
            // A non-empty photo URL is normalized and its default-photo flag recomputed, which
            // replaces has_default_photo from the server.
            if (cobj.photoUrl != null && cobj.photoUrl.length() > 0) {
                cobj.photoUrl = Utility.normalizeImageUrl(cobj.photoUrl);
                cobj.hasDefaultPhoto = Utility.isDefaultImage(cobj.photoUrl);
            }
            String colleagueId = cobj.id;
            int invalid = 2;
            // Engage.myId must be non-null here. The signed-in user's own entry follows different
            // presence rules from everyone else's.
            if (Engage.myId.equalsIgnoreCase(colleagueId)) {
                String onlineStatus = "" + currentItem.get("presence_option_id");
                // A missing or "null" presence_option_id, or one that fails to parse, leaves the
                // state at 2.
                if (onlineStatus.length() == 0 || onlineStatus.equalsIgnoreCase("null")) {
                    onlineStatus = "" + 2;
                }
                try {
                    invalid = Integer.parseInt(onlineStatus);
                } catch (NumberFormatException e) {
                }
                if (invalid != 2 && invalid != 6) {
                    // The cast keeps only the low byte, so 300 becomes 44.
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
                    // Mobile presence text overrides the numeric id and forces state 3.
                    if ((presence.length() != 0 && presence.equalsIgnoreCase("On mobile")) || presence.equalsIgnoreCase("Online on mobile")) {
                        cobj.presenceState = 3;
                        cobj.presenceText = presence;
                    }
                } else {
                    // offline (2) and 6 keep the signed-in user's own presence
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
                // A presence_string that is present but empty or "null" shows "Offline". An absent
                // one falls back to the label for the numeric id.
                if (currentItem.get("presence_string") != null) {
                    presence = "" + currentItem.get("presence_string");
                    if (presence.length() == 0 || presence.equalsIgnoreCase("null")) {
                        presence = "Offline";
                    }
                } else {
                    presence = Utility.getPresenceLabel(invalid);
                }
                cobj.presenceText = presence;
                // State 2 always reads "Offline" for other colleagues, whatever presence_string
                // said.
                if (cobj.presenceState == 2) {
                    cobj.presenceText = "Offline";
                }
            }
            cobj.colorResId = UiUtils.nextColorResId();
            String convId = "" + currentItem.get("conversation_id");
            if (!(convId.length() == 0 || convId.equalsIgnoreCase("null"))) {
                cobj.conversationId = convId;
                ConversationCache.getInstance();
                // When a conversation for this colleague is cached, the colleague's photo is
                // copied to it. The conversation's color also replaces the freshly picked one, so
                // both show the same color.
                if (ConversationCache.conversationsById.containsKey(cobj.conversationId) && cobj.photoUrl != null) {
                    ConversationCache.getInstance();
                    ConversationCache.getConversation(cobj.conversationId).photoUrl = cobj.photoUrl;
                    ConversationCache.getInstance();
                    ConversationCache.getConversation(cobj.conversationId).profileImage = cobj.profileImage;
                    ConversationCache.getInstance();
                    cobj.colorResId = ConversationCache.getConversation(cobj.conversationId).colorResId;
                }
            }
            // isOutOfNetwork is set only when is_oon is present, and "Y" in any case means true. A
            // non-String value would fail the cast.
            if (currentItem.containsKey("is_oon"))
                cobj.isOutOfNetwork = ((String) currentItem.get("is_oon")).equalsIgnoreCase("Y") ? true : false;
            addColleague(cobj);
        }
        // Receives the whole rebuilt list only after all merges are done.
        ChatDataManager.addContactsToCache(allColleagues);
    }

    /**
     * Uses the same presence rules as loadColleagues, applied to an existing Colleague.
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
     * Applies the own-user rules without the id check. States 2 and 6 copy presence from
     * Engage.myColleague, or leave it unchanged when that is null.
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

    public static Colleague getColleague(String id) {
        synchronized (ChatDataManager.lockT) {
            // Hashtable rejects null keys, hence the early return.
            if (id == null) return null;
            if (!colleaguesById.containsKey(id)) return null;
            return colleaguesById.get(id);
        }
    }

    /**
     * Empties the colleague table and writes every entry of allColleagues. Errors are only logged,
     * so an exception midway leaves just the rows already inserted.
     */
    public static void saveColleagues() {
        SQLiteDatabase con = null;
        try {
            con = new PulseDatabaseHelper(BaseActivity.currentActivity.get()).getWritableDatabase();
            ColleagueTable.clearColleagues(con);
            for (int i = 0, size = allColleagues.size(); i < size; i++) {
                ColleagueTable.insertColleague(con, allColleagues.get(i));
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (con != null) con.close();
        }
    }

    public static void saveColleague(Colleague colleague) {
        SQLiteDatabase con = null;
        try {
            con = new PulseDatabaseHelper(PushService.getInstance().getApplicationContext()).getWritableDatabase();
            // App type 6 updates the existing row and the in-memory cache. Other types go through
            // saveEntry.
            if (EngageApp.loadAppType() == 6) {
                ColleagueTable.updateColleague(con, colleague);
                ColleagueCache.addToCache(colleague);
            } else
                saveEntry(colleague, con);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (con != null) con.close();
        }
    }

    public static void saveGoogleColleagues() {
        SQLiteDatabase con = null;
        try {
            con = new PulseDatabaseHelper(BaseActivity.currentActivity.get()).getWritableDatabase();
            // Only rows of type "Google" are replaced; other external contacts stay.
            ExternalContactTable.deleteByType(con, "Google");
            for (int i = 0, size = contacts.size(); i < size; i++) {
                ExternalContactTable.insertColleague(con, contacts.get(i));
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (con != null) con.close();
        }
    }

}
