/*
 * Keeps the app's in-memory conversation state in static fields: one table of conversations by id
 * and four ordered lists (recent, unread, flagged, archived), which hold the same Folder instances
 * and are chosen by each conversation's firstPos and synced fields. Single conversations enter
 * through putConversation, putConversationFirst and addChat2. Server lists go through
 * syncConversations, message pages through addMessages and its merge helpers, and push events
 * through addPushedMessage, which builds a ChatMessage, creates any missing conversation and moves
 * it between lists. Read-only (group) conversations are also reconciled with the
 * ConversationCache2 store. Rows are written to SQLite through DatabaseHelper2 and the table
 * helpers, some under ChatDataManager.dbLock.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Almost every member is static; the instance methods (addChat2, addPushedMessage,
 * syncConversations and their aliases) still act only on the static state, so any instance from
 * getInstance behaves the same.
 */
public final class ConversationCache{

	public static boolean loaded = false;
	
	/**
	 * Primary lookup by conversation id. The list fields hold the very same Folder objects, so a
	 * field changed through one is seen through the other. reset() replaces this table, which is
	 * why the two aliases below must be reassigned there.
	 */
	public static Hashtable<String, Folder> conversationsById = new Hashtable<String, Folder>();
	/**
	 * Conversations whose firstPos is not 1; those with firstPos 1 go to unreadList instead, and
	 * putConversation removes each from the other list so it sits in only one of the two.
	 */
	public static KeyedVector<Folder> recentList = new KeyedVector<Folder>();
	/**
	 * Display color per sender path, resolved from a color resource by cacheColor the first time a
	 * sender is seen and reused afterwards.
	 */
	public static Hashtable<String, Integer> colorsByUser = new Hashtable<String, Integer>();
	
	public static Hashtable<String, ArrayList<ChatMessage>> pendingMessages =  
		new Hashtable<String, ArrayList<ChatMessage>>();

	/**
	 * Flagged and archived hold only synced conversations: firstPos 1 goes to archived, anything
	 * else to flagged. getVisibleConversations shows either this pair or recent plus unread,
	 * depending on the saved filter.
	 */
	public static KeyedVector<Folder> flaggedList = new KeyedVector<Folder>();
	public static KeyedVector<Folder> archivedList = new KeyedVector<Folder>();
	public static KeyedVector<Folder> unreadList = new KeyedVector<Folder>();

	/**
	 * Created lazily by getInstance; it has no fields of its own.
	 */
	protected static ConversationCache instance = null;
	public static int counter = 0;

	/** The screens read the conversations by id under these names too; reset() points them anew. */
	public static Hashtable<String, Folder> conversations = conversationsById;
	public static Hashtable<String, Folder> conversationMap = conversationsById;

	/** Per-conversation unread and mention counts and the last unread message, by conversation id. */
	public static HashMap<String, Integer> unreadCountMap = new HashMap<String, Integer>();
	public static HashMap<String, Integer> mentionCountMap = new HashMap<String, Integer>();
	public static HashMap<String, ChatMessage> unreadMessageMap = new HashMap<String, ChatMessage>();
	/** Conversations changed on this device since the last sync. */
	public static ArrayList<Folder> updatedConversations = new ArrayList<Folder>();
	public static final String LOG_TAG = "MAConversationCache";

	public ConversationCache(){

	}

	/**
	 * Lazily creates the shared instance on first call and returns the same object afterwards.
	 */
	public static ConversationCache getInstance() {
		if (instance == null)
			instance = new ConversationCache();
		return instance;
	}

	/**
	 * Merges or inserts one conversation and returns the instance that is cached afterwards. A
	 * known id keeps its cached object: the argument's fields are copied into it and its list
	 * positions stay as they are. A new read-only conversation is first reconciled with
	 * ConversationCache2, and if the store already has that id, the store's instance, updated from
	 * the argument, is cached in place of the argument. Callers should keep using the returned
	 * object, not the one they passed in.
	 */
	public static Folder putConversation(Folder conversation, Context context, boolean persist) {

		if (conversationsById.containsKey(conversation.id)) {
			Folder c = conversationsById.get(conversation.id);
			c.copyFrom(conversation);
			conversation = conversationsById.get(conversation.id);
		} else {
			if (conversation.readOnly) {
				boolean found =  updateInStore(conversation);
				if (found) {
					conversation = fetchConversation(conversation.id);
				} else {
					saveConversation(conversation);
				}
			}
			conversationsById.put(conversation.id, conversation);
			// Example: firstPos 1 puts the conversation in unreadList and takes it out of
			// recentList; any other value does the reverse.
			if(conversation.firstPos==1) {
				unreadList.add(conversation);
				recentList.remove(conversation.id);
			} else {
				unreadList.remove(conversation.id);
				recentList.add(conversation);
			}
			// Synced conversations are also placed in archived (firstPos 1) or flagged (other
			// values); the contains checks keep each conversation in those lists only once.
			if (conversation.synced) {
				if(conversation.firstPos==1) {	
					 if(!archivedList.contains(conversation))
						archivedList.add(conversation);
					flaggedList.remove(conversation.id);
				} else {
					 if(!flaggedList.contains(conversation))
						flaggedList.add(conversation);
					unreadList.remove(conversation.id);
				}
			}
		}
		// The write uses the merged cached instance, so on the update path the database gets the
		// combined fields rather than only those of the argument.
		if (persist)
			persistConversation(context, conversation);
		return conversation;
	}

	/**
	 * Returns true only when ConversationCache2 already holds the id, after copying the incoming
	 * fields into that stored object; the caller then fetches and caches the stored instance.
	 */
	private static boolean updateInStore(Folder conversation) {
		boolean found = false;
		ConversationCache2 cs = ConversationCache2.getInstance();
		Folder exist = cs.getConversation(conversation.id);
		if (exist != null) {
			exist.copyFrom(conversation);
			found = true;
		}
		return found;
	}

	private static Folder fetchConversation(String convid) {
		ConversationCache2 store = ConversationCache2.getInstance();
		return store.getConversation(convid);
	}
	
	private static void saveConversation(Folder conv) {
		ConversationCache2 store = ConversationCache2.getInstance();
		store.addConversation((PageItem) conv);
	}
	
	private static Folder fetchStoredGroup(String teamid) {
		ConversationCache2 store = ConversationCache2.getInstance();
		return store.getConversation(teamid);
	}
	
	private static void saveGroup(Folder group) {
		ConversationCache2 store = ConversationCache2.getInstance();
		store.putConversation((PageItem) group);
	}
	
	/**
	 * Same merge as putConversation, except that a new conversation is inserted at index 0 of
	 * unreadList or recentList so it shows first. Flagged and archived lists are not touched, and
	 * nothing is returned. An id that is already cached keeps its current position.
	 */
	public static void putConversationFirst(Folder conversation, Context context, boolean persist) {
		if (conversationsById.containsKey(conversation.id)) {
			Folder c = conversationsById.get(conversation.id);
			c.copyFrom(conversation);
			conversation = conversationsById.get(conversation.id);
		} else {
			if (conversation.readOnly) {
				boolean found =  updateInStore(conversation);
				if (found) {
					conversation = fetchConversation(conversation.id);
				} else {
					saveConversation(conversation);
				}
			}
			conversationsById.put(conversation.id, conversation);
			if(conversation.firstPos==1) {
				unreadList.add(0,conversation);
				recentList.remove(conversation.id);
			} else {
				unreadList.remove(conversation.id);
				recentList.add(0,conversation);
			}
		}
		if (persist)
			persistConversation(context, conversation);
	}

	/**
	 * Linear scan of recentList only; a conversation that sits only in unreadList or the other
	 * lists is not found here, even when getConversation would return it. Returns null when there
	 * is no match.
	 */
	public static Folder findRecent(String convid) {
		for (int cnt = 0; cnt < recentList.size(); cnt++) {

			Folder conv = recentList.get(cnt);

			if (conv != null && conv.id != null && conv.id.equals(convid)) {
				return conv;
			}

		}

		return null;
	}

	/**
	 * Builds a conversation from member ids and caches it. The returned object is the one built
	 * here; when the id was already cached, putConversation copies its fields into the cached
	 * instance, so the two objects differ.
	 */
	public final Folder addChat2(String convId, String[] path, Context context, boolean persist, boolean
			put_first, String convTitle){
		new StringBuilder("addChat() :: BEGIN ").append(path);
		Folder c;
		// Example: path {selfId, otherId} has length 2 and gives a ThumbnailItem. The later casts
		// to ThumbnailItem in addPushedMessage rely on one-to-one chats being built this way.
		if (path.length <= 2) {
			c = new ThumbnailItem(convId, convTitle);
		} else
			c = new Folder(convId, convTitle);

		Folder conversation = attachMembers(c,path);

		if (conversation != null) {
			// A newly built chat starts unlocked; the push and sync paths set locked to true
			// afterwards on what this returns.
			conversation.locked = false;
			if (put_first)
				putConversationFirst(conversation, context, persist);
			else
				putConversation(conversation, context, persist);
		}
		return conversation;
	}

	/**
	 * Opens a fresh writable database for each call, inserts or updates the row through
	 * ConversationTable and closes it in finally. Any exception is logged and swallowed, so
	 * callers cannot tell whether the row was written.
	 */
	private static void persistConversation(Context context, Folder c) {
		SQLiteDatabase database = null;
		try {
			database = new DatabaseHelper2(context).getWritableDatabase();
			ConversationTable.insertConversation(database, c);
		} catch (Exception e) {
			ErrorLogger.log(e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Looks up a colleague by jid in ColleagueCache; the conversation and sender ids used in this
	 * class are passed here.
	 */
	private static Colleague fetchUser(String path) {
		ColleagueCache cm = ColleagueCache.getInstance();
		return cm.getByJid(path);
	}

	/**
	 * Looks the string up with ColleagueCache.findByEmail; callers pass a display name or
	 * conversation name here.
	 */
	private static Colleague fetchUserByName(String name) {
		ColleagueCache cm = ColleagueCache.getInstance();
		return cm.findByEmail(name);

	}

	/**
	 * removeUser and saveUser edit ColleagueCache.colleaguesById directly. Callers remove under
	 * the old id, change the id, then save, which re-keys the colleague.
	 */
	private static void removeUser(String id) {
		ColleagueCache cm = ColleagueCache.getInstance();
		cm.colleaguesById.remove(id);
	}

	private static void saveUser(Colleague user) {
		ColleagueCache cm = ColleagueCache.getInstance();
		cm.colleaguesById.put(user.id, user);
	}

	/**
	 * Looks up the colleague for a conversation id through findByOi.
	 */
	private static Colleague findUser(String convid) {
		ColleagueCache cm = ColleagueCache.getInstance();
		return cm.findByOi(convid);
	}
	
	/**
	 * For each id in path, resolves a Colleague and adds a numbered Link to the conversation's
	 * links and members. Lookup goes by jid, then falls back to the own user object for the own
	 * id, then to findByEmail with the conversation name. If all of these fail, a placeholder
	 * colleague named after the conversation is made. A null path leaves the conversation without
	 * members. The argument is always returned.
	 */
	private static Folder attachMembers(Folder conversation, String[] path) {

		if (path != null) {

			for (int cnt = 0; cnt < path.length; cnt++) {

				Colleague user = fetchUser(path[cnt]);

				// The own id may be missing from ColleagueCache, so the own user object stands in
				// for it.
				if (user == null && path[cnt] != null && path[cnt].equals(Engage.selfId)) {
					user = Engage.self;
				}

				if (user == null) {

					user = fetchUserByName(conversation.name2);
					if (user == null) {
						user = new Colleague(path[cnt], conversation.name2);
						user.fullName = conversation.name2;
					} else {
						// Order matters: the colleague is removed under its old id before that id
						// is overwritten, and saveUser below stores it under the path id.
						removeUser(user.id);
						user.id = path[cnt];
					}

					// Placeholders and re-keyed colleagues start as not blocked, presence 2 and
					// status label "Offline".
					user.isBlocked = false;
					user.presence = 2;
					user.statusLabel = "Offline";

					saveUser(user);
				}

				if (user != null) {
					// In a two-member chat only the other member, never the own user, sets alias
					// and the conversation's title and subtitle. In larger groups every member
					// overwrites them in turn, so the last id wins. Example: path {a, b, c} leaves
					// name2 as c's fullName.
					if (path.length == 2) {
						if (!user.id.equalsIgnoreCase(Engage.selfId)) {
							user.alias = conversation.id;
							user.conversationId = conversation.id; // the same, as ChatDataManager.addMembers names it
							conversation.name2 = user.fullName;
							if (user.email != null) {
								conversation.subtitle = user.email;
								// The email field holds a normalized image URL wherever
								// addPushedMessage updates it. expanded records whether that URL
								// is a default image, and sortOrder takes the member's color
								// index.
								conversation.expanded = Utility.isDefaultImage(conversation.subtitle);
								conversation.sortOrder = user.colorIndex;
							}
						}
					} else {
						user.alias = conversation.id;
						conversation.name2 = user.fullName;
						if (user.email != null) {
							conversation.subtitle = user.email;
							conversation.expanded = Utility.isDefaultImage(conversation.subtitle);
							conversation.sortOrder = user.colorIndex;
						}
					}
				}
				// The link's first argument is the member's position in path as a string, for
				// example "0" and "1" in a two-member chat.
				Link member = new Link(
						String.valueOf(cnt), user, "");
				conversation.addLink(member);
				conversation.members.add(member); // where the chat screen and the invite picker read them
			}
		}
		return conversation;
	}

	/**
	 * Keeps only the items whose flags2 is 0, 4 or 1, in their current order, and refills the same
	 * vector. Every item is cast to ChatMessage.
	 */
	private static void removeUnsupportedMessages(Folder conversation) {
		KeyedVector<FileItem> toKeep = new KeyedVector<FileItem>();
		for (int cnt = 0; cnt < conversation.items.size(); cnt++) {
			ChatMessage m = (ChatMessage) conversation.items.get(cnt);

			if (m.flags2 == 0 ||
					m.flags2 == 4 ||
					m.flags2 == 1)
				toKeep.add(m);
		}

		conversation.items.clear();
		conversation.items.addAll(toKeep);
	}

	/**
	 * Reconciles a server page (team_id and CHAT_MESSAGE_LIST) with newer cached messages. It
	 * walks the cache from newest to oldest. Cached messages newer than the page's last message
	 * are either deleted, when they are the user's own with revision 3 and a matching version, or
	 * appended to the page so they survive the merge. The walk stops at the first older one.
	 * Example: page ends at 100 and the cache holds 120, 100, 90: 120 is kept, 100 is passed over,
	 * and 90 stops the walk. Any exception is logged and the map is returned as it is.
	 */
	public static HashMap pruneRetracted(HashMap request) {

		try {
			String id = (String) request.get("team_id");
			Folder conv = ConversationCache.getConversation(id);
			KeyedVector<FileItem> cache_items = null;
			ArrayList<ChatMessage> incoming = (ArrayList<ChatMessage>) request.get("CHAT_MESSAGE_LIST");

			if (conv != null)
				cache_items = conv.items;

			ArrayList<ChatMessage> leftOver = new ArrayList<ChatMessage>();
			// The page's last element is taken as its newest message. An empty page throws here,
			// and the catch below then returns the request unchanged.
			long snap_cts_max = incoming.get(incoming.size() - 1).modifiedAt;
			for (int cnt = cache_items.size() - 1; cnt >= 0; cnt--) {
				long cts = cache_items.get(cnt).modifiedAt;
				ChatMessage cached_msg = (ChatMessage) cache_items.get(cnt);

				if (snap_cts_max < cts) {
					// Read-only conversations match version against conv.rank, others against 1.
					// Without a PushService the message stays in the cache and is not added to
					// leftOver either.
					boolean remove = cached_msg.path.equalsIgnoreCase(Engage.selfId) && cached_msg.revision == 3;

					if (remove && (conv.readOnly && cached_msg.version == conv.rank ||
							!conv.readOnly && cached_msg.version == 1)) {

						PushService service = PushService.getInstance();
						if (service != null) {
							Utility.sendInBackground(id, service.getApplicationContext(), cached_msg.id);
							cached_msg.verified = true;
							conv.items.remove(cached_msg.id);
						}

					} else {
						leftOver.add((ChatMessage) cache_items.get(cnt));
					}
				} else if (snap_cts_max > cts) {
					break;
				}
			}

			// leftOver is in newest-first order when it is appended; addMessages sorts by time
			// after merging.
			incoming.addAll(leftOver);
			request.put("CHAT_MESSAGE_LIST", incoming);
			return request;

		} catch (Exception ex) {
			ErrorLogger.log(ex);

		}

		return request;
	}

	/**
	 * Makes two passes over the newest MESSAGE_LIMIT cached messages. The first looks for any id
	 * that also appears in the incoming page. With no overlap, unpersisted rows are deleted and
	 * the in-memory list is cut down to flags2 0, 4 or 1. Example: 30 cached messages whose index
	 * 25 appears in the page stop the scan after 5 checks, and nothing is cleared. The second pass
	 * removes the user's own revision-3 messages, as pruneRetracted does.
	 */
	private static void trimHistory(HashMap request) {

		try {

			String id = (String) request.get("team_id");
			Folder conv = ConversationCache.getConversation(id);
			if (conv != null) {
				KeyedVector<FileItem> cached_messages = conv.items;
				ArrayList<ChatMessage> new_messages = (ArrayList<ChatMessage>) request.get("CHAT_MESSAGE_LIST");

				// snapshot matching
				int counter = 0;
				boolean resume = false;
				for (int cnt = cached_messages.size() - 1; cnt >= 0; cnt--) {
					// This local counter hides the static field of the same name and counts only
					// the cached messages checked in this pass.
					if (counter == MESSAGE_LIMIT)
						break;
					ChatMessage cached_msg = (ChatMessage) cached_messages.get(cnt);
					for (int new_cnt = 0; new_cnt <= new_messages.size() - 1; new_cnt++) {
						ChatMessage new_msg = new_messages.get(new_cnt);
						if (cached_msg.id.equals(new_msg.id)) {
							resume = true;
							break;
						}

					}
					counter++;
					if (resume)
						break;
				}

				if (!resume) {
					ConversationCache.deleteConversationMessages(conv);
					KeyedVector<FileItem> toKeep = new KeyedVector<FileItem>();
					for (int cnt = 0; cnt < conv.items.size(); cnt++) {
						ChatMessage m = (ChatMessage) conv.items.get(cnt);
						if (m.flags2 == 0 ||
								m.flags2 == 4 ||
								m.flags2 == 1)
							toKeep.add(m);
					}
					conv.items.clear();
					conv.items.addAll(toKeep);


					new StringBuilder("message is not match..clear messages").append(conv.items.size());
				}

				// drop own retracted messages among the latest ones
				int checked = 0;
				// cached_messages is the same vector as conv.items, which clear and addAll keep,
				// so this pass sees the list already trimmed.
				for (int cnt = cached_messages.size() - 1; cnt >= 0; cnt--) {
					if (checked == MESSAGE_LIMIT)
						break;

					ChatMessage msg = (ChatMessage) cached_messages.get(cnt);

					if (msg.path.equalsIgnoreCase(Engage.selfId) && conv != null && msg.revision == 3 &&
							(conv.readOnly && msg.version == conv.rank ||
									!conv.readOnly && msg.version == 1)) {

						PushService service = PushService.getInstance();
						if (service != null) {
							Utility.sendInBackground(id, service.getApplicationContext(), msg.id);

							msg.verified = true;
							// Removing while walking backwards is allowed because only positions
							// above cnt shift, and they have already been visited.
							conv.items.remove(msg.id);
						}

					}
					checked++;
				}
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * How many of the newest cached messages each of trimHistory's two passes inspects.
	 */
	private static final int MESSAGE_LIMIT = 10;

	/**
	 * Deletes the conversation's unpersisted message rows inside a transaction. It does nothing
	 * when PushService has no instance, since its application context is needed to open the
	 * database. If the delete throws, endTransaction in finally runs without
	 * setTransactionSuccessful, so nothing is committed.
	 */
	public static void deleteConversationMessages(Folder conv) {
		SQLiteDatabase db = null;

		try {

			PushService pushService = PushService.getInstance();
			if (pushService == null)
				return;
			db = new DatabaseHelper2(pushService.getApplicationContext()).getWritableDatabase();

			// start transaction
			db.beginTransaction();

			MessageTable.deleteUnpersisted(db, conv.id);

			db.setTransactionSuccessful();
		} catch (Exception err) {
			ErrorLogger.log(err);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}

		}
	}

	/**
	 * Adds a page of messages (team_id, CHAT_MESSAGE_LIST) to a cached conversation; an unknown
	 * conversation or a null list is ignored. Gap filling prepends the page and re-sorts without
	 * removing anything. Otherwise each message is added, or copied into the cached message with
	 * the same id, then mergeMessages drops stale cached messages and the list is sorted by time.
	 */
	public static void addMessages(HashMap request, boolean gap_filling) {

		String id = (String) request.get("team_id");
		Folder conv = ConversationCache.getConversation(id);
		ArrayList<ChatMessage> new_messages = (ArrayList<ChatMessage>) request.get("CHAT_MESSAGE_LIST");

		ArrayList<ChatMessage> newItems = new ArrayList<ChatMessage>();
		if (conv != null && new_messages != null) {
			int new_messages_size = new_messages.size();
			boolean set_sub_title_from_msg = false;
			for (int cnt = 0; cnt < new_messages_size; cnt++) {
				ChatMessage ic = new_messages.get(cnt);
				if (!colorsByUser.containsKey(ic.path))
					cacheColor(ic.path);
				ic.parent = conv;
				new StringBuilder("addMessagesToConversation() :: msg + ack : ")
					.append(new String(ic.data)).append(" ").append(ic.flags2);
				if (gap_filling) {
					newItems.add(ic);
				} else {
					// When addItem returns false, the cached message with the same id takes the
					// incoming fields, so the object that stays in the list is the cached one.
					if (!conv.addItem(ic)) {
						ChatMessage cm = (ChatMessage) conv.findItem(ic.id);
						cm.copyFrom(ic);
					}
				}
				// Only the first qualifying message in page order sets the subtitle: it must come
				// from another user, have a non-empty checksum, and belong to a one-to-one (not
				// read-only) conversation.
				if (!set_sub_title_from_msg && ic.path != null &&
                        !ic.path.equals(Engage.selfId) &&
						ic.checksum != null && ic.checksum.length() > 0 &&
						!conv.readOnly) {
					conv.subtitle = ic.checksum;
					set_sub_title_from_msg = true;
				}

			}

			if (gap_filling) {
				// Gap-fill messages are inserted at the front without any duplicate check, and the
				// sort then orders them by time.
				conv.items.addAll(0, newItems);
				ConversationCache.sortMessages((Vector<FileItem>) conv.items);
				return;
			}

			// remove stale messages
			conv.items = mergeMessages(conv.items, new_messages);

			ConversationCache.sortMessages((Vector<FileItem>) conv.items);
		}
	}

	/**
	 * Returns a new vector with the cached messages to keep, in their order. It keeps the user's
	 * own messages with flags2 0, 4 or 1, and messages found in new_messages (by
	 * ChatMessage.equals). It also keeps revision-3 messages from others whose timeoutMillis is
	 * positive and not 121000. New messages are not added here; they survive because addMessages
	 * already put them into the cache. A dropped message's attachment is removed from
	 * DocumentCache.
	 */
	private static KeyedVector<FileItem> mergeMessages(KeyedVector<FileItem> cached_messages, ArrayList<ChatMessage> new_messages) {

		KeyedVector<FileItem> final_messages = new KeyedVector<FileItem>();
		int count = cached_messages.size();
		ChatMessage ccm;
		for (int cnt = 0; cnt < count; cnt++) {
			ccm = (ChatMessage) cached_messages.get(cnt);
			boolean add = false;

			// Prefixing "" turns a null path into the text "null", so the comparison never throws.
			if (("" + ccm.path).equalsIgnoreCase(Engage.selfId)
					&& (ccm.flags2 == 0 || ccm.flags2 == 4 || ccm.flags2 == 1)) {
				add = true;
			} else {
				if (new_messages.contains(ccm)) {
					add = true;
				}
				else {

					boolean keep = ccm.revision == 3 &&
							ccm.timeoutMillis > 0 &&
							!("" + ccm.path).equalsIgnoreCase(Engage.selfId) && ccm.timeoutMillis != 121000;
					if (keep) {
						add = true;
					} else {
						if (ccm.attachment != null) {
							DocumentCache.itemsById.remove(ccm.attachment.id);
						}
					}
				}
			}

			if (add) {
				final_messages.add(ccm);
			}
		}

		return final_messages;
	}

	/**
	 * Applies a live text edit from another user to the conversation's extraText, for one-to-one
	 * conversations only. Own events, unknown conversations and read-only ones return null. It
	 * records the sender's PresenceInfo2 and returns a new ChatMessage of type 11 carrying the
	 * resulting text. That message is not added to the conversation here.
	 */
	public static ChatMessage applyChangeset(HashMap request) {
		String id = (String) request.get("to");

		String from = (String) request.get("from");

		if (from != null && from.equals(Engage.selfId))
			return null;

		Folder conv = ConversationCache.getConversation(id);
		ChatMessage chat_message = null;

		if (conv != null && !conv.readOnly) {
			conv.typing = true;

			String str = (String) request.get("body");
			str = Utility.unescapeHtml2(str);

			HashMap map = parseJsonMap(str);

			String change = (String) map.get("changeset");
			change = Utility.unescapeHtml2(change);

			// When extraText is null or blank, the changeset simply replaces it (else branch
			// below); edits by position apply only to existing text.
			if (conv.extraText != null && conv.extraText.trim().length() > 0) {
				String rep = "";
				int m = Integer.parseInt((String) map.get("from"));
				int m2 = Integer.parseInt((String) map.get("to"));

				String type = (String) map.get("type");

				if (conv.extraText == null)
					conv.extraText = "";

				// "a" inserts at from. Example: "hello", from 2, change "XY" gives "he"+"XY"+"llo"
				// = "heXYllo". Past the end the text is padded with spaces: "hi", from 4 gives "hi
				// XY".
				if (type.equalsIgnoreCase("a")) {

					if (m > 0 && m <= conv.extraText.length())
						rep = rep + conv.extraText.substring(0, m);

					if (m > conv.extraText.length()) {
						int diff_m = m - conv.extraText.length();
						if(diff_m > 0 && (m -diff_m) <= conv.extraText.length())
							rep = rep + conv.extraText.substring(0);

						for (int cnt = 0; cnt < diff_m; cnt++) {
							rep = rep + " ";
						}

					}

					rep = rep + change;

					if (m < conv.extraText.length())
						rep = rep + conv.extraText.substring(m);

				} else if (type.equalsIgnoreCase("d") && m <= conv.extraText.length()) {
					if(m2 > 0) {
						if(m2 < conv.extraText.length())
							rep += conv.extraText.substring(0, m2);
						else
							rep += conv.extraText;
					}
					if(m < conv.extraText.length())
						rep += conv.extraText.substring(m);

				} else if (type.equalsIgnoreCase("r")) {
					int mm = Integer.parseInt((String) map.get("delete"));
					StringBuffer buffer = new StringBuffer(conv.extraText);
					if((m + mm) <= conv.extraText.length())
						buffer = buffer.delete(m, m + mm);
					if(m <= conv.extraText.length())
						buffer = buffer.insert(m, change);
					rep = buffer.toString();
				}
				// Any other type, or a "d" whose from lies past the end, leaves rep empty, so
				// extraText becomes "".
				conv.extraText = rep;
			} else {
				conv.extraText = change;
			}

			// The sender's state is keyed by sender id and replaces any earlier entry; its image
			// comes from the colleague's email field, or null for an unknown sender.
			if (conv.extraText != null && conv.extraText.trim().length() > 0) {
				Colleague user  = fetchUser(from);
				String logo = user != null ? user.email : null;
				String signature = from;
				PresenceInfo2 state = new PresenceInfo2(logo);
				conv.properties.put(signature, state);
			}

			// Uses the current time both as the message id text and as modifiedAt.
			chat_message = new ChatMessage(from, "" + System.currentTimeMillis(), conv.extraText.getBytes(),
					(byte) 11, (byte) 0, System.currentTimeMillis(), "");
		}

		return chat_message;
	}

	/**
	 * Reads to, from, changeset, rev and type as strings, plus delete when present. On
	 * JSONException the error is logged and the map comes back with only the keys read before the
	 * failure. A top-level value that is not an object fails the cast, and that exception reaches
	 * the caller.
	 */
	private static HashMap parseJsonMap(String buf) {

		HashMap retval = new HashMap();
		try {
			JSONTokener tokener = new JSONTokener(buf);
			JSONObject object = (JSONObject) tokener.nextValue();
			retval.put("to", object.getString("to"));
			retval.put("from", object.getString("from"));

			retval.put("changeset", object.getString("changeset"));
			retval.put("rev", object.getString("rev"));
			retval.put("type", object.getString("type"));

			if (object.has("delete")) {
				retval.put("delete", object.getString("delete"));
			}

		} catch (JSONException ex) {
			ErrorLogger.log(ex);
		}

		return retval;
	}

	/**
	 * Turns one pushed event map into a ChatMessage and applies its side effects. msgID serves
	 * both as the id and, parsed as a long, as the message time. Without msgSubType the event is a
	 * text message (body present) or a typing state (no body). Each subtype either builds a
	 * message or only updates caches and returns null. A message id seen for the first time does
	 * the full update and may create the conversation. A repeated id only refreshes the queued
	 * message.
	 */
	public final ChatMessage addPushedMessage(HashMap request, Context context) {

		String id = (String) request.get("to");
		String from = (String) request.get("from");
		Folder conv = ConversationCache.getConversation(id);
		String eventName = "";
		// The "anim" value is stored as owner on text messages.
		if (request.containsKey("anim")) {
			eventName = (String) request.get("anim");
		}
		// Only the exact text "true" requires an acknowledgement; encrypted is set to the opposite
		// of this flag.
		boolean is_ack_required = false;
		if (request.containsKey("is_ack_required")) {
			String ackMessage = (String) request.get("is_ack_required");
			is_ack_required = ackMessage.equals("true");
		}

		// Maps ack_type to a reply mode kept in ChatMessage.revision, ignoring case: "T" 1, "S" 2,
		// "D" 3, "R" 5. Blank or other values leave 0. A revision of 1 later moves the
		// conversation to unread.
		int reply_mode = 0;
		if (request.containsKey("ack_type")) {
			String ackMessage = (String) request.get("ack_type");
			if (ackMessage.trim().length() > 0) {
				if (ackMessage.equalsIgnoreCase(ACK_TYPE_BROADCAST))
					reply_mode = REPLY_MODE_BROADCAST;
				else if (ackMessage
						.equalsIgnoreCase(ACK_TYPE_SENDER_CONFIRM))
					reply_mode = REPLY_MODE_CONFIRM;
				else if (ackMessage
						.equalsIgnoreCase(ACK_TYPE_DELIVERY_CONFIRM))
					reply_mode = REPLY_MODE_DELIVERY;
				else if (ackMessage
						.equalsIgnoreCase(ACK_TYPE_READ_CONFIRM))
					reply_mode = REPLY_MODE_READ;
			}
		}

		ChatMessage cm = null;
		if (request.containsKey("msgSubType")) {
			// GIF needs a body here; a GIF without one falls through to the control-subtype branch
			// below and ends without a message.
			if (((String) request.get("msgSubType")).equalsIgnoreCase("GIF") && request.containsKey("body")) {
				if (from == null) {
					from = (String) request.get("userId");
				}

				cm = new ChatMessage(from, (String) request.get("msgID"),
						"".getBytes(), SYSTEM, Byte.parseByte("-1"), Long.parseLong((String) request.get("msgID")), (String) request.get("userName"));
				
				cm.revision = reply_mode;
				cm.encrypted = !is_ack_required;
				// The user's own messages with a non-zero reply mode are always marked encrypted,
				// whatever is_ack_required says.
				if(cm.revision != 0 && from.equals(Engage.selfId)) {
					cm.encrypted = true;
				}
				
				cm.flags = 20;
				cm.parent = conv;
				cm.data = Utility.unescapeHtml2((String) request.get("body"))
						.getBytes();
				cm.type = 0;
				// Layout depends on whether the sender is the own user: 12 for own and 11 for
				// others here, 21 and 20 in the AVC branch.
				if (Engage.self != null && TextUtils.equals(cm.path, Engage.selfId)) {
					cm.layoutType = 12;
				}
				else {
					cm.layoutType = 11;
				}

			}else if (((String) request.get("msgSubType"))
					.equalsIgnoreCase("AVC")) {
				if (from == null) {
					from = (String) request.get("userId");
				}

				cm = new ChatMessage(from, (String) request.get("msgID"),
						"".getBytes(), SYSTEM, Byte.parseByte("-1"), Long.parseLong((String) request.get("msgID")), (String) request.get("userName"));
				cm.revision = reply_mode;
				cm.encrypted = !is_ack_required;
				if(cm.revision != 0 && from.equals(Engage.selfId)) {
					cm.encrypted = true;
				}
				cm.flags = 21;
				cm.parent = conv;
				cm.data = Utility.unescapeHtml2((String) request.get("body"))
						.getBytes();
				cm.type = 0;
				if (Engage.self != null && TextUtils.equals(cm.path, Engage.selfId)) {
					cm.layoutType = 21;
				}
				else {
					cm.layoutType = 20;
				}
			} else if (((String) request.get("msgSubType")).equalsIgnoreCase("AVE")) {
				if (from == null) {
					from = (String) request.get("userId");
				}

				cm = new ChatMessage(from, (String) request.get("msgID"),
						"".getBytes(), SYSTEM, Byte.parseByte("-1"), Long.parseLong((String) request.get("msgID")), (String) request.get("userName"));
				cm.revision = reply_mode;
				cm.encrypted = !is_ack_required;
				if(cm.revision != 0 && from.equals(Engage.selfId)) {
					cm.encrypted = true;
				}
				cm.flags = 22;
				cm.parent = conv;
				cm.data = Utility.unescapeHtml2((String) request.get("body")).getBytes();
				cm.type = 1;
				cm.layoutType = 5;
			} else if (!((String) request.get("msgSubType")).equalsIgnoreCase("UFO")
					&& !((String) request.get("msgSubType")).equalsIgnoreCase("COF") || !request.containsKey("body")) {
				// USC, VCC and VEG, or type "huddle", never yield a message for the caller's
				// queue: USC refreshes the current screen, and VCC updates attachment URLs. Each
				// path here returns null, except when the VCC target message is cached.
				if (((String) request.get("msgSubType"))
						.equalsIgnoreCase("USC")
						|| ((String) request.get("msgSubType"))
						.equalsIgnoreCase("VCC")
						|| ((String) request.get("type"))
						.equalsIgnoreCase("huddle") || ((String)
						request.get("msgSubType")).equalsIgnoreCase("VEG")) {

					if (((String) request.get("msgSubType"))
							.equalsIgnoreCase("USC")) {
						// activityRef is a weak reference, so both the reference and its target
						// are checked before refreshUi.
						if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null) {
							try {
								BaseActivity.activityRef.get().refreshUi();
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					} else if (((String) request.get("msgSubType"))
							.equalsIgnoreCase("VCC")) {
						if (conv != null) {
							ChatMessage cm1 = (ChatMessage) conv.findItem((String) request.get("msgID"));
							if (cm1 != null && cm1 instanceof ChatMessage) {
								String sender = from == null ? (String) request.get("userId") : from;

								// A cached VCC target gets its attachment fields updated in memory
								// and in the database, and a separate flags-13 message is
								// returned. The cached message itself is not replaced.
								ChatMessage changed = new ChatMessage(sender, (String) request.get("msgID"),
										Utility.unescapeHtml2((String) request.get("body")).getBytes(), SYSTEM, Byte.parseByte("-1"), Long.parseLong((String) request
										.get("msgID")), Utility.unescapeHtml2((String) request.get("userName")));
								changed.flags = 13;
								changed.parent = conv;
								cm1.attachment.summary = ""
										+ request.get("preview_medium");

								cm1.attachment.description = ""
										+ request.get("download_url");

								cm1.attachment.rating = ""
										+ request.get("contentType");

								// Values read with ""+ become "null" when absent, so both the
								// empty text and "null" are rejected before the video URLs are
								// stored.
								if(request.containsKey("videoURLMobile")) {
									String videoURL = ""+request.get("videoURLMobile");
									if(videoURL.length() != 0 && !("null").equalsIgnoreCase(videoURL))
										cm1.attachment.timeZone = videoURL;
								}
								if(request.containsKey("videoURL")) {
									String videoURL = ""+request.get("videoURL");
									if(videoURL.length() != 0 && !("null").equalsIgnoreCase(videoURL))
										cm1.attachment.region = videoURL;
								}

								if (cm1.attachment.summary != null) {
									ContentValues cv = new ContentValues();
									cv.put("preview_url",	cm1.attachment.summary);
									cv.put("download_url",
											cm1.attachment.description);
									Utility.updateInBackground(	conv.id, context, cm1.id, cv);
								}
								return changed;
							}
							// With the message not in memory, only the database row for msgID is
							// updated.
							String message_id = "" + request.get("msgID");
							String preview_medium = "" + request.get("preview_medium");
							String download_url = "" + request.get("download_url");

							ContentValues cv = new ContentValues();
							cv.put("preview_url", preview_medium);
							cv.put("download_url", download_url);
							Utility.updateInBackground(id, context, message_id, cv);
						} else {

							String message_id = "" + request.get("msgID");
							String preview_medium = "" + request.get("preview_medium");
							String download_url = "" + request.get("download_url");


							ContentValues cv = new ContentValues();
							cv.put("preview_url", preview_medium);
							cv.put("download_url", download_url);
							Utility.updateInBackground(id, context, message_id, cv);
						}

					}
					return null;
				}
				// For a subtype not among these ten, only DCM produces a message; every other
				// leaves cm null, so the method returns null below.
				if (!((String) request.get("msgSubType")).equalsIgnoreCase("ACM")
						&& !((String) request.get("msgSubType")).equalsIgnoreCase("CRN")
						&& !((String) request.get("msgSubType")).equalsIgnoreCase("LEC")
						&& !((String) request.get("msgSubType")).equalsIgnoreCase("UTP")
						&& !((String) request.get("msgSubType")).equalsIgnoreCase("RRM")
						&& !((String) request.get("msgSubType")).equalsIgnoreCase("UDC")
						&& !((String) request.get("msgSubType")).equalsIgnoreCase("UUC")
						&& !((String) request.get("msgSubType")).equalsIgnoreCase("UMC")
						&& !((String) request.get("msgSubType")).equalsIgnoreCase("UUP")
						&& !((String) request.get("msgSubType")).equalsIgnoreCase("EIM")) {
					if (((String) request.get("msgSubType")).equalsIgnoreCase("UUP")) {
						ChatMessage avatarMsg = new ChatMessage(from, (String) request.get("msgID"),
								Utility.unescapeHtml2((String) request.get("body")).getBytes(), SYSTEM, Byte.parseByte("-1"),
								Long.parseLong((String) request.get("msgID")), (String) request.get("userName"));
						avatarMsg.flags = 8;
						if (avatarMsg.type != 3 && request.containsKey("userImage")) {
							String image = Utility.normalizeImageUrl("" + request.get("userImage"));
							Colleague user = fetchUser("" + request.get("userId"));
							if (user != null) {
								user.isDeleted = false;
								if (image.length() != 0 && (user.email == null || !user.email.equalsIgnoreCase(image))) {
									user.email = image;
									user.photo = null;
									new PriorityWorkerThread(this, user).start();
								}
								if (user.alias != null) {
									getInstance();
									if (conversationsById.containsKey(user.alias)) {
										getInstance();
										ThumbnailItem uc = (ThumbnailItem) conversationsById.get(user.alias);
										if (image.length() != 0 && (uc.icon == null || !uc.subtitle.equalsIgnoreCase(image))) {
											uc.icon = null;
											uc.subtitle = image;
										}
										if (uc != null) {
											uc.expanded = false;
										}
									}
								}
							}
						}
						return avatarMsg;
					}
					// DCM deletes messages. With "Ids" it deletes the comma-separated ids in the
					// background, removes them from memory and marks them verified (flags 18).
					// Without "Ids" it clears the whole cached conversation and marks it unsynced
					// (flags 19). The deletion message is queued once and returned at once, so no
					// conversation is created for it.
					if (((String) request.get("msgSubType")).equalsIgnoreCase("DCM")) {
						String sender = from == null ? (String) request.get("userId") : from;
						ChatMessage deleteMsg = new ChatMessage(sender, (String) request.get("msgID"), "".getBytes(), SYSTEM,
								Byte.parseByte("-1"), -1L, "");
						deleteMsg.parent = conv;
						if (request.containsKey("Ids")) {
							deleteMsg.flags = 18;
							String ids = (String) request.get("Ids");
							if (ids != null && ids.length() != 0) {
								String[] idList = ids.split(",");
								Utility.deleteMessagesInBackground(id, context, ids);
								if (conv != null) {
									for (int cnt = 0; cnt < idList.length; cnt++) {
										ChatMessage deleted = (ChatMessage) conv.findItem(idList[cnt]);
										if (deleted != null) {
											deleted.verified = true;
											conv.items.remove(deleted.id);
										}
									}
									// The cover moves to the last remaining item only when a cover
									// was set and more than one item is left.
									if (conv.cover != null && conv.items.size() > 1) {
										conv.cover = conv.items.get(conv.items.size() - 1);
									}
								}
							}
						} else if (conv != null) {
							deleteMsg.flags = 19;
							Utility.clearConversationInBackground(id, context);
							if (conv != null) {
								conv.items.clear();
								conv.cover = null;
								conv.synced = false;
							}
						}
						if (!ChatDataManager.queuedMessages.containsKey(deleteMsg.id)) {
							ChatDataManager.queuedMessages.put(deleteMsg.id, deleteMsg);
						}
						return deleteMsg;
					}
					cm = null;
				} else {

					// For the ten control subtypes the sender is always userId, whatever "from"
					// held, and an event without a body yields nothing.
					from = (String) request.get("userId");

					if (request.get("body") == null) {
						return null;
					}

					if (((String) request.get("msgSubType"))
							.equalsIgnoreCase("UDC")) {
						// UDC events from the own user, and UMC or UUC events whose jid is the own
						// jid, are ignored.
						if (from.equals(Engage.selfId))
							return null;
					}

					if (((String) request.get("msgSubType"))
							.equalsIgnoreCase("UMC")
							|| ((String) request.get("msgSubType"))
							.equalsIgnoreCase("UUC")) {
						if(request.containsKey("jid")){
							String jid = (String) request.get("jid");
							if (jid != null && jid.equals(Engage.selfJid))
								return null;

						}

					}

					cm = new ChatMessage(from,
							(String) request.get("msgID"), Utility
							.unescapeHtml2((String) request.get("body")).getBytes(), SYSTEM, Byte.parseByte("-1"), Long.parseLong((String) request
							.get("msgID")), (String) request.get("userName"));

					if (((String) request.get("msgSubType"))
							.equalsIgnoreCase("RRM")) {
						// The own id is tested as a substring of the comma-separated
						// removedUserIds. When it is found, the message gets flags 5 and the whole
						// conversation is deleted from cache and database; otherwise it gets flags
						// 6.
						String ids = "" + request.get("removedUserIds");
						if (ids.contains(Engage.selfId)) {
							cm.flags = 5;
							// one who left or was removed no longer keeps the conversation
							if (conv != null) {
								conv.items.clear();
								deleteConversation(id, context);
							}
						} else if (ids.length() != 0)
							cm.flags = 6;
					} else if (((String) request.get("msgSubType")).equalsIgnoreCase("ACM")) {
						String ids = "" + request.get("addedUserIds");
						if (ids.length() != 0)
							cm.flags = 7;
					} else if (((String) request.get("msgSubType")).equalsIgnoreCase("CRN")) {
						// CRN renames the conversation from convName and ties the message to it.
						cm.flags = 9;
						if (request.containsKey("convName") && conv != null) {
							conv.name2 = Utility.unescapeHtml2("" + request.get("convName"));
							if (cm.parent == null)
								cm.parent = conv;
						}
					} else if (((String) request.get("msgSubType")).equalsIgnoreCase("LEC")) {
						cm.flags = 11;
					} else if (((String) request.get("msgSubType")).equalsIgnoreCase("UDC")) {
						cm.flags = 12;
					} else if (((String) request.get("msgSubType")).equalsIgnoreCase("UUC")) {
						// UUC sets offline false and locked true on the cached conversation; UMC
						// sets offline true.
						cm.flags = 15;
						Folder convenv = conversationsById.get(id);
						if(convenv != null) {
							convenv.offline = false;
							convenv.locked = true;
						}
					} else if (((String) request.get("msgSubType")).equalsIgnoreCase("UMC")) {
						cm.flags = 16;
						Folder convenv = conversationsById.get(id);
						if(convenv != null) {
							convenv.offline = true;
							// With an end time, ownerId stores the parsed end time as text and the
							// message text gets " until " and a month-day date; without one the
							// format gets an empty suffix.
							if (request.get("mute_end_time") != null) {
								convenv.ownerId = "" + DateTimeUtils.parseWithRawOffset((String) request.get("mute_end_time"), (String) request.get("time_zone_offset"));
								String result = String.format(context.getResources().getString(StringIds.muteStatusFormat)," until "+DateTimeUtils.convertTimezoneToMonthDay((String) request.get("mute_end_time"),  (String) request.get("time_zone_offset")));
								cm.data = result.getBytes();
							} else {
								String result = String.format(context.getResources().getString(StringIds.muteStatusFormat),"");
								cm.data = result.getBytes();
							}
						}
					} else if (((String) request.get("msgSubType")).equalsIgnoreCase("EIM")) {
						cm.flags = 17;
						String mbody = (String)request.get("body");
						StringQuad eMsgInfo=new StringQuad();
						// Pulls the first link out of the body. Example: "hi <a href='abc'
						// target='_blank'>" gives first "abc", from 9 characters after "<a href"
						// to 2 before "target", with quotes stripped. The body becomes "hi ".
						if (mbody.contains("<a href") && mbody.contains("target")){
							eMsgInfo.first = mbody.substring(mbody.indexOf("<a href") + 9,	mbody.indexOf("target") - 2).replace("'", "").replace("\"", "");
							mbody = mbody.substring(0, mbody.indexOf("<a href"));
						}

						cm.data = Utility.unescapeHtml2(mbody).getBytes();
						if (request.containsKey("convName") && conv != null) {
							conv.name2 = Utility.unescapeHtml2("" + request.get("convName"));
							if (cm.parent == null)
								cm.parent = conv;
						}

						if(request.containsKey("externalSystemLabel")) {
							eMsgInfo.fourth = ""+(request.get("externalSystemLabel"));
						}

						// The integration entry is looked up by label; its third and second values
						// fill second and third, in that crossed order.
						StringTriple system = ChatDataManager.integrationUsers.get(eMsgInfo.fourth);
						if(system != null) {
							eMsgInfo.second = system.third;
							eMsgInfo.third = system.second;
						}
						cm.quote = eMsgInfo;
					}
				}
			} else {
				// UFO or COF with a body becomes an attachment message. An existing DocumentCache
				// entry is reused for the attachment id; otherwise a new DocumentItem is made and
				// registered. attach_type is written back into the request map for the caller.
				if (from == null) {
					from = (String) request.get("userId");
				}

				cm = new ChatMessage(from, (String) request.get("msgID"),
						"".getBytes(), SYSTEM, Byte.parseByte("-1"), Long.parseLong((String) request.get("msgID")), (String) request.get("userName"));
				cm.revision = reply_mode;
				cm.encrypted = !is_ack_required;
				if(cm.revision != 0 && from.equals(Engage.selfId)) {
					cm.encrypted = true;
				}
				if (((String) request.get("msgSubType")).equalsIgnoreCase("UFO")) {
					if (request.containsKey("attachmentsList")) {
						ArrayList att_list = (ArrayList) request.get("attachmentsList");
						if (att_list != null && att_list.size() > 0) {
							// For a list with several entries, each one is registered in
							// DocumentCache, but cm.attachment and caption end up holding the last
							// entry that has an id.
							for (int cnt = 0; cnt < att_list.size(); cnt++) {
								HashMap map = (HashMap) att_list.get(cnt);

								String id1 = (String) map.get("id");
								String summary = (String) map
										.get("previewURL2");
								String filesize = (String) map
										.get("size");
								String author = (String) map
										.get("contentType");
								String download_url = (String) map
										.get("shortUrl");
								String title = Utility.getHost((String) map
										.get("fileName"));

								if (id1 != null) {
									DocumentItem attachment = (DocumentItem) DocumentCache.itemsById
											.get(id1);
									if (attachment == null) {
										attachment = new DocumentItem(id1, title, "",
												download_url, summary, ""
												+ cm.modifiedAt, filesize, "",
												"" + cm.path,
												author, cm.title, "", "", "", "N", "N", "N",
												"", "");

										if(map.containsKey("videoURLMobile")) {
											String videoURL = ""+map.get("videoURLMobile");
											if(videoURL.length() != 0 && !("null".equalsIgnoreCase(videoURL))) {
												attachment.shareLink = videoURL;												
											}
										}

										DocumentCache.itemsById.put(attachment.id, attachment);
									}

									cm.attachment = attachment;
									cm.data = Utility
											.unescapeHtml2((String) request
													.get("body")).getBytes();
									cm.caption = (String) map
											.get("mlink");
									cm.type = 2;
									request.put("attach_type",
											(byte) 2);
									UiUtils.classifyAttachment(cm);
								}
							}
						}
					} else {
						// Without attachmentsList the attachment comes from flat request keys,
						// type 16; the body is kept only when a reply mode is set.
						cm.type = 16;
						request.put("attach_type", (byte) 16);
						cm.caption = (String) request.get("mlink");

						String id1 = (String) request.get("attachmentId");
						String summary = (String) request.get("preview_medium");
						String filesize = (String) request.get("size");
						String author = (String) request.get("contentType");
						String download_url = (String) request
								.get("download_url");
						String title = (String) request
								.get("attachmentName");

						DocumentItem attachment = (DocumentItem) DocumentCache.itemsById
								.get(id1);
						if (attachment == null) {
							attachment = new DocumentItem(id1, title, "",
									download_url, summary, ""
									+ cm.modifiedAt, filesize, "",
									"" + cm.path, author,
									cm.title, "", "", "", "N",
									"N", "N", "", "");

							if(request.containsKey("videoURLMobile")) {
								String videoURL = ""+request.get("videoURLMobile");
								if(videoURL.length() != 0 && !("null".equalsIgnoreCase(videoURL))) {
									attachment.shareLink = videoURL;
								}
							}

							DocumentCache.itemsById.put(attachment.id, attachment);
						}

						cm.attachment = attachment;
						if (reply_mode != 0)
							cm.data = Utility
									.unescapeHtml2((String) request
											.get("body")).getBytes();
						UiUtils.classifyAttachment(cm);
					}
				}
			}
		} else {
			// No msgSubType: platform is parsed as the message's status byte, defaulting to -1,
			// and a non-numeric platform throws.
			String status = "-1";
			if(request.get("platform")!=null)
			{
				status = ((String)request.get("platform"));
			}

			if (request.containsKey("body")) {

				cm = new ChatMessage(from, (String) request.get("msgID"),
						Utility.unescapeHtml2((String) request.get("body")).getBytes(), TEXT, Byte.parseByte(status) , Long.parseLong((String) request.get("msgID")),
						(String) request.get("userName"));
				cm.formattedTime = DateTimeUtils.getRelativeTime(cm.modifiedAt);


				cm.encrypted = !is_ack_required;
				cm.revision = reply_mode;
				cm.owner = eventName;

				if(cm.revision != 0 && from.equals(Engage.selfId)) {
					cm.encrypted = true;
				}
			} else {

				// A typing event. "composing" sets a known sender's state to 10001 and clears
				// conv.typing, or adds a new state with the user image. "paused" sets 10002, and
				// "inactive" removes the sender's state.
				cm = new ChatMessage(from, (String) request.get("msgID"),
						new byte[0], TYPING, Byte.parseByte(status), Long.parseLong((String) request.get("msgID")), (String) request.get("userName"));
				cm.formattedTime = DateTimeUtils.getRelativeTime(cm.modifiedAt);
				cm.revision = reply_mode;
				cm.encrypted = !is_ack_required;

				if(cm.revision != 0 && from.equals(Engage.selfId))
				{
					cm.encrypted=true;
					// The user's own typing event with a reply mode returns at once and skips all
					// conversation updates.
					return cm;
				}
				if (conv != null) {
					if (request.containsKey("composing")) {
						String signature = from;

						if (conv.properties.containsKey(signature)) {
							PresenceInfo2 state = conv.properties.get(signature);
							state.setStatus(10001);
							conv.typing = false;
						} else {

							String logo = Utility.normalizeImageUrl((String) request.get("userImage"));
							PresenceInfo2 state = new PresenceInfo2(logo);
							conv.properties.put(signature, state);
						}
					} else {

						if (request.containsKey("paused")) {
							String signature = from;
							if (conv.properties.containsKey(signature)) {
								PresenceInfo2 state = conv.properties.get(signature);
								state.setStatus(10002);
							}

						} else if (request.containsKey("inactive")) {

							if (conv.properties.containsKey(from)) {
								conv.properties.remove(from);
							}
						}
					}
				}
			}

		}

		if (cm == null) {
			return cm;
		}

		if (cm.parent == null)
			cm.parent = conv;

		if (cm.path != null && !colorsByUser.containsKey(cm.path)) {
			cacheColor(cm.path);
		}
		
		
		// UTP with convImage gets flags 10. UUP with a non-empty userImage updates the sender's
		// image and the one-to-one conversation's subtitle, then returns early without being
		// queued or added.
		if (request.get("msgSubType")!= null) {
			if (request.containsKey("convImage")
					&& ((String) request.get("msgSubType"))
							.equalsIgnoreCase("UTP")) {
				cm.flags = 10;
				
			} else if (request.containsKey("userImage")
				&& ((String) request.get("msgSubType")) .equalsIgnoreCase("UUP")) {
				String email = Utility.normalizeImageUrl("" + request.get("userImage"));
				if (email.trim().length() != 0) {
					cm.checksum = email;
					if (cm.path != null) {
						Colleague given = fetchUser(cm.path);

						if (given != null && (given.email == null || !given.email.equalsIgnoreCase(cm.checksum))) {
							given.email = cm.checksum;
							given.photo = null;
							given.isDeleted = Utility.isDefaultImage(given.email);
							PriorityWorkerThreadTwo fill = new PriorityWorkerThreadTwo(this, given);
							fill.start();
						}
					}

					if (conv != null && (conv.subtitle == null || !conv.subtitle.equalsIgnoreCase(cm.checksum)) && !conv.readOnly && !from.equals(Engage.selfId)) {
						conv.subtitle = cm.checksum;
						// The cast expects a one-to-one conversation, which addChat2 builds as a
						// ThumbnailItem.
						ThumbnailItem uc = (ThumbnailItem) conv;
						uc.icon = null;
						uc.expanded = Utility.isDefaultImage(conv.subtitle);
					}
					return cm;
				}
			}

		}

		// Counts each received message with a body, except type 1. Team or coworker is chosen by
		// the conversation's readOnly flag, or by request type "groupchat" when the conversation
		// is unknown.
		if (request.containsKey("body")
				&& cm != null && cm.type != 1) {

			if (conv != null) {
				if (conv.readOnly) {
					com.ms.engage.utils.AnalyticsTracker.trackEvent("a_team_conversation","conversation","messages_stats","received_msg_count");
				} else {
					com.ms.engage.utils.AnalyticsTracker.trackEvent("a_coworker_conversation","conversation","messages_stats","received_msg_count");
				}
			} else {

				if (request.get("type") != null) {
					if( ("" + request.get("type")).equalsIgnoreCase("groupchat")) {
						com.ms.engage.utils.AnalyticsTracker.trackEvent("a_team_conversation","conversation","messages_stats","received_msg_count");
					} else {
						com.ms.engage.utils.AnalyticsTracker.trackEvent("a_coworker_conversation","conversation","messages_stats","received_msg_count");
					}
				}

			}

		}

		if(cm != null && cm.title != null)
			cm.title = Utility.unescapeHtml2(cm.title);

		// queuedMessages holds each message id once. The first arrival does the full update below,
		// and a repeat only copies its fields into the queued instance. Type 3 (typing) is never
		// queued, so every typing event takes the full path.
		if(!ChatDataManager.queuedMessages.containsKey(cm.id)) {
			if(cm.type != 3)
				ChatDataManager.queuedMessages.put(cm.id, cm);

			new StringBuilder("addPushedMessageToConversation :: conv :: ").append(conv);

			// An unknown conversation is taken from ConversationCache2 when possible; otherwise it
			// is created: a read-only Folder for "groupchat", or a one-to-one chat through
			// addChat2. Each is inserted first in its list and persisted.
			if ((conv == null) && cm.type != 3) {
				ConversationCache2 store = ConversationCache2.getInstance();
				conv = store.getConversation(id);

				new StringBuilder("addPushedMessageToConversation :: project :: ").append(conv);

				if (conv != null) {
					conv.locked = true;
					conv.readOnly = true;
					conv.cover = cm;
					putConversationFirst(conv, context, true);

				} else {
					String type = (String) request.get("type");
					String summary = "";
					if(request.containsKey("convName")) {
						summary = Utility.unescapeHtml2("" + request.get("convName"));
					}
					String image = "";
					if (request.containsKey("convImage")) {
						image = Utility.normalizeImageUrl("" + request.get("convImage"));
					} else if (request.containsKey("userImage") && !type .equalsIgnoreCase("groupchat")) {
						image = Utility.normalizeImageUrl("" + request.get("userImage"));

						Colleague cl = fetchUser("" + request.get("userId"));

						if (cl != null && image.length() != 0 && (cl.email == null || !cl.email.equalsIgnoreCase(image))) {
							cl.email = image;
							cl.photo = null;
							cl.isDeleted = Utility.isDefaultImage(cl.email);
						}

					}

					if (type.equalsIgnoreCase("groupchat")) {
						conv = new Folder(id, summary);
						conv.readOnly = true;
						if (image.length() != 0) {
							conv.subtitle = image;
						}
						conv.locked = true;
						conv.cover = cm;
						// sortOrder holds a color resource id for the conversation.
						conv.sortOrder = UiUtils.nextColorResId();

						if (image.length() != 0) {

							conv.expanded = Utility.isDefaultImage(image);
						}
						putConversationFirst(conv, context, true);
						saveConversationRecord(conv, context);
					} else {
						Colleague colleague = findUser(id);
						new StringBuilder("addPushedMessageToConversation :: user :: ").append(colleague);

						if (colleague != null) {
							conv = this.addChat2(id, new String[] { Engage.selfId, colleague.id }, context, true, true,
									colleague.fullName);
							if (conv != null) {
								conv.locked = true;
								conv.cover = cm;
							}
							new StringBuilder("addPushedMessageToConversation :: from me conv :: ").append(conv);
						} else {
							// When no colleague matches the conversation id, one is found by
							// userName through the email lookup or created. The user's own
							// messages use otherUserId and convName, since the sender is not the
							// other member.
							Colleague cl = ConversationCache.fetchUserByName(Utility.unescapeHtml2("" + request
									.get("userName")));
							if (cl == null) {
								if (from.equals(Engage.selfId)) {
									cl = new Colleague((String) request.get("otherUserId"),
                                            Utility.unescapeHtml2("" + request.get("convName")).trim());
								} else {
									cl = new Colleague(from, Utility.unescapeHtml2("" + request.get("userName"))
											.trim());
								}
								cl.fullName = cl.displayName;



							} else {
								// Same re-keying as in attachMembers: drop the old id, then save
								// below under the sender id.
								removeUser(cl.id);
								cl.id = from;
							}

							// alias ties the colleague back to this conversation id; the UUP
							// handling looks up the conversation through it.
							cl.alias = id;
							cl.presence = 1;
							cl.statusLabel = "";
							cl.colorIndex= UiUtils.nextColorResId();
							saveUser(cl);
							saveUserRecord(cl);
							conv = this.addChat2(id, new String[]{Engage.selfId, cl.id}, context, true, true, cl.fullName);
							if (conv != null) {
								conv.locked = true;
								conv.cover = cm;
								if (cl != null) {
									conv.sortOrder = cl.colorIndex;
								} else {
									conv.sortOrder = UiUtils.nextColorResId();
								}
							}
							new StringBuilder("addPushedMessageToConversation :: from other colleague conv :: ")
									.append(conv);
						}
					}
				}
			}

			if(conv != null) {

				if (cm.type != 3) {
					if(from.equals(Engage.selfId)) {
						boolean isTeam = conv.readOnly;
					}
					// Every non-typing message is stored with flags2 2, and the edit text built by
					// applyChangeset is cleared.
					cm.flags2 = 2;
					conv.extraText = null;
					String attach_status;

					String conv_type = (String) request.get("type");
					if (!conv_type.equalsIgnoreCase("groupchat")) {
						if (request.containsKey("userImage") && !from
								.equals(Engage.selfId) && cm.flags == 8) {
							attach_status = Utility.normalizeImageUrl("" + request.get("userImage"));
							Colleague cl = null;
							if (request.containsKey("userId"))
								cl = fetchUser("" + request.get("userId"));
							else
								cl = fetchUser(from);
							if (cl != null && attach_status != null && attach_status.length() != 0
									&& attach_status.equalsIgnoreCase(cl.email)) {
								cl.email = attach_status;
								cl.photo = null;
								cl.isDeleted = Utility.isDefaultImage(attach_status);
								PriorityWorkerThreadThree fill = new PriorityWorkerThreadThree(this, cl);
								fill.start();
							}
						} else {
							attach_status = null;
						}
					} else if (request.containsKey("convImage")) {
						attach_status = Utility.normalizeImageUrl("" + request.get("convImage"));
					} else {
						attach_status = null;
					}
					// For flags 8 or 10, a changed image becomes the subtitle. The cached icon or
					// thumbnail is cleared so it is loaded again.
					if ((cm.flags == 8 || cm.flags == 10) && attach_status != null && attach_status.length() != 0
							&& (conv.subtitle == null || !conv.subtitle.equalsIgnoreCase(attach_status))) {
						conv.subtitle = attach_status;
						conv.expanded = Utility.isDefaultImage(attach_status);
						if(!conv_type.equalsIgnoreCase("groupchat")){
							ThumbnailItem uc = (ThumbnailItem) conv;
							uc.icon = null;
						} else {
							Folder gc = conv;
							gc.thumbnail = null;
						}
					}

					cm.parent = conv;
					// Flags 5 (own removal) returns here without adding the message; the
					// conversation was already deleted. Flags 12 clears a closed conversation and
					// starts a contacts sync, and that message is never added either.
					if(cm.flags == 5) {
						String ids = "" + request.get("removedUserIds");
						if(ids.contains(Engage.selfId))
							return cm;
					} else if(cm.flags == 12){
						if (!conv.isOpen) {
							Utility.startContactsSync(context, conv.id);
							conv.items.clear();
						}
						return cm;
					}
					// A notification is shown only when the conversation is closed and
					// isDisplayableType accepts the flags. Any flags other than 16 clear offline
					// on a read-only conversation.
					conv.addItem(cm);
					if (!conv.isOpen && isDisplayableType(cm.flags))
						Utility.pushConversationNotification(cm, context, conv);
					if(conv.readOnly && conv.offline && cm.flags != 16)
						conv.offline = false;
					conv.setId(cm.modifiedAt);

					if(cm.flags == 5){
					    String text = getDeletedText(context)+"\""+conv.name2+"\"";
						cm.data = text.getBytes();
					}else if(cm.flags == 6){
						String ids = "" + request.get("removedUserIds");
						if (conv.links != null && conv.links.size() > 0) {
							Vector members = Utility.splitBy(ids, ",");
							int memCount = members.size();
							for (int temp = 0; temp < memCount; temp++) {
								String memId = (String) members.get(temp);
								conv.removeLinkByName(memId);
							}
						}

					}else if(cm.flags == 11) {
						String path = "" + request.get("userId");
						if (path != null && conv.links != null && conv.links.size() > 0) {
							conv.removeLinkByName(path);
						}
					}

					new StringBuilder("addPushedMessageToConversation() :: conv.isOpen ").append(conv.isOpen);
					// A message from another user to a closed conversation marks it synced and
					// moves it to the front of archived (firstPos 1) or flagged. A read-only
					// conversation's flags-10 image change is excluded.
					if((!conv.isOpen) && (!cm.path.equals(Engage.selfId)) && !(conv.readOnly && cm.flags == 10)) {
						conv.synced = true;
						if(conv != null){
							if(conv.firstPos==1){
								if(!archivedList.contains(conv))
									archivedList.add(0,conv);

								flaggedList.remove(conv.id);
							} else {
								if(!flaggedList.contains(conv))
									flaggedList.add(0,conv);
								unreadList.remove(conv.id);
							}
						}
					}
					// update team image
					if(conv.readOnly && cm.flags == 10) {
						Folder chat = conv;
						if (request.containsKey("convImage")) {
							String team_image = Utility.normalizeImageUrl("" + request.get("convImage"));
							if ((conv.subtitle == null || !conv.subtitle.equalsIgnoreCase(team_image)) && team_image.length() != 0) {
								conv.subtitle = team_image;
								chat.thumbnail = null;
								conv.expanded = Utility.isDefaultImage(team_image);
							}
						}
					}

				}

				UiUtils.classifyMessage(cm);
			}
			// Reply mode 1 marks the conversation unread: firstPos becomes 1 and lastPos counts up
			// (-1 becomes 1, 1 becomes 2). The conversation then moves into unreadList, and into
			// archived too when synced.
			if ((conv != null) && cm.revision == 1) {
				conv.firstPos = 1;
				if(conv.lastPos == -1) {
					conv.lastPos = 1;
				} else
					conv.lastPos = conv.lastPos + 1;
				if(conv.synced) {
				    if(!archivedList.contains(conv))
						archivedList.add(conv);
                    if(!unreadList.contains(conv))
						unreadList.add(conv);
					recentList.remove(conv.id);
					flaggedList.remove(conv.id);
				}
				else{
					if(!unreadList.contains(conv))
						unreadList.add(conv);

					recentList.remove(conv.id);
				}

			}
			return cm;
		}
		// A repeated message id: the queued instance takes the new fields and is returned, so
		// callers keep seeing one object per id.
		ChatMessage msg = ChatDataManager.queuedMessages.get(cm.id);
		msg.copyFrom(cm);
		return msg;
	}

	private static String getDeletedText(Context context){
		return context.getString(StringIds.removedFromGroup);
	}

	/**
	 * Despite its name, this only asks Utility to show a chat notification for the conversation.
	 */
	private static void saveConversationRecord(Folder conv, Context context) {
		Utility.pushChatNotification(conv, context);
	}

	private static void saveUserRecord(Colleague cl) {
		Utility.saveColleague(cl);
	}

	/**
	 * Reply-mode values kept in ChatMessage.revision, the ack_type letters that select them, and
	 * the type bytes passed to the ChatMessage constructor.
	 */
	private static final int REPLY_MODE_DELIVERY = 3;
	private static final int REPLY_MODE_BROADCAST = 1;
	private static final int REPLY_MODE_CONFIRM = 2;
	private static final int REPLY_MODE_READ = 5;
	private static final String ACK_TYPE_BROADCAST = "T";
	private static final String ACK_TYPE_SENDER_CONFIRM = "S";
	private static final String ACK_TYPE_DELIVERY_CONFIRM = "D";
	private static final String ACK_TYPE_READ_CONFIRM = "R";
	private static final byte TEXT = 0;
	private static final byte TYPING = 3;
	private static final byte SYSTEM = 1;

	/**
	 * Replaces the conversation table and the four lists with empty ones, re-points both aliases,
	 * and zeroes counter. Colors, pending messages, count maps and updatedConversations are left
	 * as they are.
	 */
	public static void reset() {
		conversationsById = new Hashtable<String, Folder>();
		conversations = conversationsById;
		conversationMap = conversationsById;
		recentList = new KeyedVector<Folder>();
		flaggedList = new KeyedVector<Folder>();
		unreadList = new KeyedVector<Folder>();
		archivedList = new KeyedVector<Folder>();
		counter = 0;
	}

	/**
	 * Sets locked on every conversation in recentList and unreadList.
	 */
	private static void markAllDirty() {
		int count2 = 0;
		if(recentList != null &&  recentList.size() > 0) {
			int size_r = recentList.size();
			for (int count = 0; count < size_r; count++) {
				recentList.get(count).locked = true;
			}
		}

		if(unreadList != null &&  unreadList.size() > 0) {
			int size_r = unreadList.size();
			for (; count2 < size_r; count2++) {
				unreadList.get(count2).locked = true;
			}
		}
	}

	/**
	 * Clears the items of each cached conversation that is absent from the server snapshot and not
	 * open, then starts a background sync for it. A cover with flags2 0, 4 or 1 keeps a
	 * conversation even when it is absent. Conversations stay in their lists, and the loop walks a
	 * copy of the input.
	 */
	private static void removeStaleConversations(ArrayList<Folder> recentSnapshot, KeyedVector<Folder> cache) {

		KeyedVector<Folder> copy = new KeyedVector<Folder>();
		copy.addAll(cache);
		int size = copy.size();
		for (int count = 0; count < size; count++) {
			Folder current = copy.get(count);
			boolean found = false;

			int size2 = recentSnapshot.size();
			for (int cnt = 0; cnt < size2; cnt++) {
				Folder another = recentSnapshot.get(cnt);

				if (current.id.equals(another.id)) {
					found = true;
					break;
				}
			}

			ChatMessage cm = (ChatMessage) current.cover;
			if(cm != null && (cm.flags2 == 0 || cm.flags2 == 4 || cm.flags2 == 1)) {
				found = true;
			}

			if (!found) {
				if (current != null && !current.isOpen) {
					Utility.startBackgroundSync(PushService.getInstance().getApplicationContext(), current.id);
					current.items.clear();
				}
			}
		}
	}

	/**
	 * Needs a running PushService for its context; each new sender takes the next color resource
	 * in turn.
	 */
	private static void cacheColor(String path) {
		PushService pushService = PushService.getInstance();
		int color = pushService.getApplicationContext().getResources().getColor(UiUtils.nextColorResId());
		colorsByUser.put(path, color);
	}

	/**
	 * A full sync, with no updated_from in the URL, first resets stale conversations in either the
	 * flagged/archived or the recent/unread set, chosen by call.requestCode. It then merges each update
	 * into the cache.
	 */
	public final ArrayList<Folder> syncConversations(ApiCall call, ArrayList<Folder> updates) {
		ArrayList<Folder> conversationsToOpen = new ArrayList<Folder>();
		// Only a full sync resets stale conversations; an incremental one (with updated_from) just
		// merges the updates.
		if(!call.resolvedUrl.contains("&updated_from=")) {
			if(call.requestCode == 275) {
				KeyedVector<Folder> cache = new KeyedVector<Folder>();
				cache.addAll(flaggedList);
				cache.addAll(archivedList);

				ConversationCache.getInstance().removeStaleConversations(updates, cache);
			} else {
				KeyedVector<Folder> cache = new KeyedVector<Folder>();
				cache.addAll(recentList);
				cache.addAll(unreadList);
				ConversationCache.getInstance().removeStaleConversations(updates, cache);
			}
		}
		for (int cnt = 0; cnt < updates.size(); cnt++) {
			Folder c = updates.get(cnt);
			Folder tc = ConversationCache.getConversation(c.id);

			// Read-only: a conversation not cached comes from ConversationCache2 or is built from
			// the update with a new color, then cached without persisting. A cached one only takes
			// the update's fields.
			if (c.readOnly) {

				if (tc == null) {
					ConversationCache2 store = ConversationCache2.getInstance();
					tc = store.getConversation(c.id);

					if (tc == null) {
						Folder chat = new Folder(c.id, c.name2);
						tc = chat;
						tc.readOnly = true;
						tc.teamType = c.teamType;
						tc.subtitle = c.subtitle;
						tc.setId(c.getId());
						tc.cover = c.cover;
						tc.synced = c.synced;
						tc.locked = true;
						tc.expanded = c.expanded;
						tc.sortOrder = UiUtils.nextColorResId();
						tc.summary = c.summary;
						tc.copyFrom(c);
					} else {
						tc.copyFrom(c);
					}
					ConversationCache.putConversation(tc, PushService.getInstance().getApplicationContext(), false);
				} else {
					tc.copyFrom(c);
				}

			} else {
				// One-to-one: a conversation not cached is built only when the update names the
				// other member in path. The colleague then takes the conversation's name,
				// default-image flag and image from it.
				if (tc == null) {

					if (c.path != null) {
						tc = addChat2(c.id, new String[] { c.path, Engage.selfId}, PushService.getInstance().getApplicationContext(), false, false,c.name2);
						if (tc != null) {
							tc.setId(c.getId());
							tc.name2 = c.name2;
							tc.synced = c.synced;
							tc.cover = c.cover;
							tc.locked = true;
							tc.expanded = c.expanded;
							tc.subtitle = c.subtitle;
							tc.summary = c.summary;
							ColleagueCache.getInstance();
							Colleague co = ColleagueCache.getColleague(c.path);
							if(co != null){
								tc.sortOrder = co.colorIndex;
								co.fullName = tc.name2;
								co.isDeleted = tc.expanded;
								co.email =tc.subtitle;
							} else
								tc.sortOrder = UiUtils.nextColorResId();
						}
					}

				} else {
					tc.copyFrom(c);
					if (c.path != null) {
						ColleagueCache.getInstance();
						Colleague co = ColleagueCache.getColleague(c.path);
						if(co != null) {
							tc.sortOrder = co.colorIndex;
							co.fullName = tc.name2;
							co.isDeleted = tc.expanded;
							co.email = tc.subtitle;
						}else
							tc.sortOrder = UiUtils.nextColorResId();
					}
				}
			}

			// The server cover's flags2 is copied unless the local cover already has flags2 3, so
			// that value is never lowered here. List membership is then reassigned from synced and
			// firstPos, as in putConversation.
			if(tc != null) {
				if (c.cover != null && tc.cover != null && tc.cover instanceof ChatMessage) {
					if (((ChatMessage) tc.cover).flags2 != 3)
						((ChatMessage) tc.cover).flags2 = ((ChatMessage) c.cover).flags2;
				}
				if(tc.synced) {
					if(tc.firstPos==1) {
						if(!archivedList.contains(tc))
							archivedList.add(tc);
						if(!unreadList.contains(tc))
							unreadList.add(tc);

						flaggedList.remove(tc.id);
						recentList.remove(tc.id);
					} else {
						if(!flaggedList.contains(tc))
							flaggedList.add(tc);
						if(!recentList.contains(tc))
							recentList.add(tc);

						unreadList.remove(tc.id);
						archivedList.remove(tc.id);
					}
				} else {
					if(tc.firstPos==1) {
						if(!unreadList.contains(tc))
							unreadList.add(tc);
						recentList.remove(tc.id);
						flaggedList.remove(tc.id);
					} else {
						unreadList.remove(tc.id);
						if(!recentList.contains(tc))
							recentList.add(tc);
					}
				}

				// Locked when the last cached item is not the cover. Example: no items gives "",
				// which differs from any cover id, so the conversation is locked.
				String last_itemid = "";
				if(tc.items != null && tc.items.size() > 0){
					FileItem msgObj = tc.items.get(tc.items.size()-1);
					last_itemid = msgObj.id;
				}

				String last_coverid = tc.cover != null?tc.cover.id:"";
				if(!last_itemid.equals(last_coverid))
					tc.locked = true;

			}
		}

		return conversationsToOpen;
	}

	/**
	 * The sort methods sort in place by ChatDataManager's comparators. If there is no manager,
	 * requireNonNull throws, the error is logged, and the order stays unchanged.
	 */
	public static void sortRecent(){
		try
		{
			Collections.sort(recentList,new ConversationTimeComparator(Objects.requireNonNull(ChatDataManager.getInstance())));
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public static void sortUnread(){
		try
		{
			Collections.sort(unreadList,new ConversationTimeComparator(Objects.requireNonNull(ChatDataManager.getInstance())));
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public static void sortConversations(KeyedVector<Folder> convCache){
		try
		{
			Collections.sort(convCache,new ConversationNameComparator(Objects.requireNonNull(ChatDataManager.getInstance())));
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public static void sortFlagged(){
		try
		{
			Collections.sort(flaggedList,new ConversationTimeComparator(Objects.requireNonNull(ChatDataManager.getInstance())));
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public static void sortArchived(){
		try
		{
			Collections.sort(archivedList,new ConversationTimeComparator(Objects.requireNonNull(ChatDataManager.getInstance())));
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	/**
	 * Clears the typing states of every conversation in recentList and unreadList.
	 */
	private static void clearTypingStates() {
		int size = recentList.size();
		for (int count = 0; count < size; count++) {
			Folder conv = recentList.get(count);
			conv.properties.clear();
		}

		size = unreadList.size();
		for (int count = 0; count < size; count++) {
			Folder conv = unreadList.get(count);
			conv.properties.clear();
		}
	}

	/**
	 * The flagged and archived lists are checked before the table entry is removed, since
	 * getConversation needs that entry; recent, unread and the table are then cleared by id.
	 */
	public static void removeConversation(String id) {
		if(flaggedList != null &&  flaggedList.size() > 0) {
			Folder conversation = getConversation(id);
			if(conversation != null &&  flaggedList.contains(conversation))
				flaggedList.remove(id);
		}

		if(archivedList != null &&  archivedList.size() > 0) {
			Folder conversation = getConversation(id);
			if(conversation != null &&  archivedList.contains(conversation))
				archivedList.remove(id);
		}

		recentList.remove(id);
		unreadList.remove(id);
		conversationsById.remove(id);

	}

	/**
	 * Removes the conversation from the cache and deactivates it in ConversationCache2. Under
	 * dbLock it then deletes its messages, attachments and team row, each as a separate statement
	 * outside any transaction.
	 */
	public static void deleteConversation(String id, Context context) {

		getInstance().removeConversation(id);
		ConversationCache2 store = ConversationCache2.getInstance();

		store.deactivateConversation(id);
		synchronized (ChatDataManager.dbLock) {
			SQLiteDatabase database = null;
			try {
				database = new DatabaseHelper2(context).getWritableDatabase();
				MessageTable.deleteConversation(database, id);
				AttachmentTable2.deleteByConversation(database, id);
				TeamsTable.deleteTeam(database, id);
			} catch (Exception e) {
				ErrorLogger.log(e);
			} finally {
				if (database != null) {
					database.close();
				}
			}
		}
	}

	public static void sortMessages(Vector<FileItem> messages) {
		try
		{
			Collections.sort(messages,
					new MessageTimeComparator(Objects.requireNonNull(ChatDataManager.getInstance())));
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Moves one-to-one messages with flags2 2 to 3 and stamps ackTime in seconds; read-only
	 * conversations are left as they are.
	 */
	public static void markDelivered(String id) {
		Folder conv = conversationsById.get(id);
		if (conv != null) {
			if (!conv.readOnly) {
				for (int cnt = 0; cnt < conv.items.size(); cnt++) {
					ChatMessage msg = (ChatMessage) conv.items.get(cnt);

					if (msg.flags2 == 2)
					{
						msg.flags2 = 3;
						msg.ackTime = ""
								+ (System.currentTimeMillis() / 1000);
					}
				}
			}
		}
	}
	public static void markAck2(String clientid, String servid, int status, String id) {
		new StringBuilder("markAck() :: clientid ").append(clientid)
				.append(" serverid:  ").append(servid).append(" iack: ")
				.append(status).append(" conv_id: ").append(id);
		// An empty or "0" server id is ignored. The message is found by server id first and
		// otherwise by client id. The client id (id and name) is then replaced by the server id, which must
		// parse as a long.
		if (id != null && conversationsById.containsKey(id)
				&& servid != null && servid.length() > 0 && !servid.equals("0")) {
			ChatMessage cmsg = (ChatMessage) conversationsById.get(id).findItem(servid);
			if (cmsg != null) {
				cmsg.ackTime = ""
						+ (System.currentTimeMillis() / 1000);
				// flags2 only ever increases: status 3 on a message at 2 gives 3, while status 2
				// on a message at 3 leaves 3.
				if (cmsg.flags2 < status) {

					cmsg.flags2 = status;
				}
			} else {
				ChatMessage msg2  = (ChatMessage) conversationsById.get(id).findItem(clientid);
				if(msg2!=null)
					{
					msg2.ackTime = ""
							+ (System.currentTimeMillis() / 1000);
					// The message takes the server id as both id and name, and modifiedAt becomes
					// the server id parsed as a long, so later time sorts use it.
					msg2.id = msg2.name = servid;
					msg2.modifiedAt = Long.parseLong(servid);
				   if (msg2.flags2 < status)
				   {
					   msg2.flags2 = status;
				   }
				}
			}
		}
	}
	/**
	 * Removes the first flagged conversation with the same id, by index.
	 */
	private static void removeFromFlagged(Folder t1) {
		int size = flaggedList.size();
		for (int count = 0; count < size; count++) {
			if (flaggedList.get(count).id.equals(t1.id)) {
				flaggedList.remove(count);
				break;
			}
		}
	}

	public static void deleteMessage(String team_id, String message_id) {
		synchronized (ChatDataManager.dbLock) {
			SQLiteDatabase database = null;
			try {
				database = new DatabaseHelper2(PushService.getInstance()
					.getApplicationContext()).getWritableDatabase();
				database.beginTransaction();
				MessageTable.deleteMessage(database, team_id, message_id);
				database.setTransactionSuccessful();
			} catch (Exception err) {
				ErrorLogger.log(err);
			} finally {
				if (database != null) {
					if (database.inTransaction())
						database.endTransaction();
					database.close();
				}
			}
		}
	}

	/**
	 * All deletions share one transaction, so a failure on any id leaves the whole set
	 * uncommitted.
	 */
	public static void deleteMessages(String team_id, String[] message_ids) {
		synchronized (ChatDataManager.dbLock) {
			SQLiteDatabase database = null;
			try {
				database = new DatabaseHelper2(PushService.getInstance()
				.getApplicationContext()).getWritableDatabase();
				database.beginTransaction();
				for (int cnt = 0; cnt < message_ids.length; cnt++)
				MessageTable.deleteMessage(database, team_id, message_ids[cnt]);
				database.setTransactionSuccessful();
			} catch (Exception err) {
				ErrorLogger.log(err);
			} finally {
				if (database != null) {
					if (database.inTransaction())
						database.endTransaction();
					database.close();
				}
			}
		}
	}

	public static void clearMessages(String teamid) {
		synchronized (ChatDataManager.dbLock) {
			SQLiteDatabase database = null;
			try {
				database = new DatabaseHelper2(PushService.getInstance()
				.getApplicationContext()).getWritableDatabase();
				database.beginTransaction();
				MessageTable.deleteConversation(database, teamid);
				database.setTransactionSuccessful();
			} catch (Exception err) {
				ErrorLogger.log(err);
			} finally {
				if (database != null) {
					if (database.inTransaction())
						database.endTransaction();
					database.close();
				}
			}
		}
	}

	/**
	 * The saved "messenger_filter" is compared with the localized all-conversations label, which
	 * is also its default. That label selects recent plus unread; any other value selects flagged
	 * plus archived. Only synced conversations are returned.
	 */
	private static ArrayList<Folder> getVisibleConversations() {
		ArrayList<Folder> retval = new ArrayList<Folder>();
		KeyedVector<Folder> list = new KeyedVector<Folder>();
		String englishStr = PushService.getInstance().getApplicationContext().getResources().getString(StringIds.messengerFilterAll);
		String filterFlag = PushService.getInstance().getApplicationContext().getSharedPreferences(PrefKeys.prefsFileName, Context.MODE_PRIVATE).getString("messenger_filter", englishStr);

		if (filterFlag.equalsIgnoreCase(englishStr)) {
			list.addAll(recentList);
			list.addAll(unreadList);
		} else {
			list.addAll(flaggedList);
			list.addAll(archivedList);
		}

		int size = list.size();
		for (int count = 0; count < size; count++) {
			Folder conv = list.get(count);
			if(conv.synced == true) {
				retval.add(conv);
			}
		}
		return retval;
	}

	public static Folder findConversation(String convId) {
		return getConversation(convId);
	}

	public final Folder addChat(String convId, String[] path, Context context, boolean persist, boolean
			put_first, String convTitle) {
		return addChat2(convId, path, context, persist, put_first, convTitle);
	}

	public final Folder createConversation(String convId, String[] path, Context context, boolean persist, boolean
			put_first, String convTitle) {
		return addChat2(convId, path, context, persist, put_first, convTitle);
	}

	/** A team or group conversation is cached like any other and comes back as the cached instance. */
	public final Folder addGroup(PageItem group, Context context, boolean persist) {
		return putConversation(group, context, persist);
	}

	public final Folder putGroupConversation(PageItem group, Context context, boolean persist) {
		return putConversation(group, context, persist);
	}

	/**
	 * Applies the status at once through updateMessageStatus.
	 */
	public static void queueStatusUpdate(String msgId, int status, String convid, String servid) {
		updateMessageStatus(msgId, status, convid, servid);
	}

	public static void applyMessageStatus(String clientid, String servid, int status, String id) {
		markAck2(clientid, servid, status, id);
	}

	public static void removeContact(String id, Context context) {
		removeUser(id);
	}

	/**
	 * Returns null for a null id, an empty table or an unknown id.
	 */
	public static Folder getConversation(String convId) {
		return ((convId != null && conversationsById != null
				&& (conversationsById.size() > 0) && conversationsById
				.containsKey(convId)) ? conversationsById.get(convId) : null);
	}

	/**
	 * Raises flags2 only. Example: status 2 on a message at 1 replaces its id with servid and sets
	 * modifiedAt to servid parsed as a long, which must be numeric.
	 */
	public static void updateMessageStatus(String msgId, int status, String convid, String servid) {
		if(convid != null && conversationsById.containsKey(convid) && msgId != null && msgId.length() >0 && !msgId.equals("0")) {
			ChatMessage cmsg = (ChatMessage) conversationsById.get(convid).findItem(msgId);
			if(cmsg != null && cmsg.flags2 < status) {
				cmsg.flags2 = status;
				cmsg.ackTime = "" + (System.currentTimeMillis()/1000);
				if(status == 2){
					cmsg.id = servid;
					cmsg.modifiedAt = Long.parseLong(servid);
				}
			}
		}
	}

	/**
	 * Status 3 on a synced conversation unsyncs it and drops it from flagged and archived.
	 * Delivered marks are applied for any status.
	 */
	public static void setConversationStatus(String conv_id,int status) {
		if(conv_id != null && conversationsById.containsKey(conv_id)){
			if(status == 3 && conversationsById.get(conv_id).synced) {
				conversationsById.get(conv_id).synced = false;
				getInstance().flaggedList.remove(conv_id);
				getInstance().archivedList.remove(conv_id);
			}
			getInstance().markDelivered(conv_id);
		}
	}

	/**
	 * For open one-to-one conversations in recentList, collects messages from newest backwards,
	 * stopping at the first one with flags2 3 or 1. Example: flags2 [3, 2, 2] collects the last
	 * two.
	 */
	private static Hashtable<String, ChatMessage> collectPendingMessages() {
		Hashtable<String, ChatMessage> pending = new Hashtable<String, ChatMessage>();
		for (Folder conv : recentList) {
			if (!conv.readOnly && conv.isOpen) {
				for (int cnt = conv.items.size() - 1; cnt >= 0; cnt--) {
					ChatMessage cm = (ChatMessage) conv.items.get(cnt);
					if(cm.flags2 == 3 || cm.flags2 == 1) {
						break;
					} else {
						pending.put(cm.id, cm);
					}
				}
			}
		}
		return pending;
	}

	/**
	 * True for every type except 10, 12, 15 and 16. Example: 10 gives false, so team image changes
	 * raise no notification.
	 */
	private static boolean isDisplayableType(byte type){
		return type == 0 || type != 10 && type != 12 && type != 15 && type != 16;
	}
}
