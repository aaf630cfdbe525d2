/*
 * Persists conversation summaries in an SQLite table and rebuilds the in-memory ConversationCache
 * from it. Writes take a Folder, whose generic fields carry the conversation data, and map each
 * field onto a column, storing flags as the text "true"/"false" or "Y"/"N". The loaders read the
 * same columns back into Folder objects returned by ConversationCache.addGroup or addChat2, then
 * file each one into the cache's recent, unread, archived or flagged lists. Member ids live in a
 * separate members table, kept in step through MembersTable and read per conversation by the
 * loaders. loadToCache3 replaces every cache list and is the full reload, while loadConversation
 * reloads one conversation into the existing lists.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.Engage;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds only static helpers and column-name constants; every method works on the SQLiteDatabase
 * passed in by the caller and opens no transaction of its own.
 */
public final class ConversationTable implements BaseColumns {
    /**
     * Table name shared by all queries below; deleteAll also clears members_table, which it names
     * as a literal.
     */
    public static final String TABLE_NAME = "conversation_table";
    public static final String CONV_ID = "conv_id";
    public static final String NAME = "name";
    /**
     * Stores Folder.readOnly as the text "true" or "false"; the loaders turn "true" back into a
     * group conversation and build it through addGroup.
     */
    public static final String IS_GROUP = "is_grp";
    public static final String MEMBER_COUNT = "member_count";
    public static final String IM_PERMISSION = "im_permission";
    public static final String IS_OPEN = "is_open";
    /**
     * Stores Folder.synced as "true"/"false"; together with HAS_IMPORTANT_MESSAGE it decides which
     * cache lists a loaded conversation joins.
     */
    public static final String IS_UNREAD = "is_unread";
    public static final String LAST_MSG = "last_msg";
    public static final String LAST_MSG_STATUS = "last_msg_status";
    public static final String LAST_MSG_TIME = "last_msg_time";
    public static final String LAST_MSG_SENDER_ID = "last_msg_sender_id";
    public static final String UPDATED_AT = "updated_at";
    public static final String LAST_ANIMATED_ID = "last_animated_id";
    public static final String CONV_IMG_URL = "conv_img_url";
    /**
     * Uses "Y"/"N" rather than "true"/"false", as do IS_DEFAULT and CAN_INVITE; readers compare
     * against "Y", so any other text reads as false.
     */
    public static final String HAS_DEFAULT_PHOTO = "has_default_photo";
    public static final String LAST_UPDATED_AT = "last_updated_at";
    public static final String IS_DEFAULT = "is_default";
    public static final String CAN_INVITE = "can_invite";
    public static final String IS_MUTE = "is_mute";
    public static final String MUTE_END_TIME = "mute_end_time";
    /**
     * These two column names are camelCase and are used exactly as written in every query;
     * hasColumn compares names without regard to case.
     */
    public static final String CAN_VIEW_MEMBER = "canViewMember";
    public static final String INVITATION_SETTINGS = "invitationSettings";
    public static final String IMPORTANT_MESSAGE_COUNT = "important_message_count";
    /**
     * Holds Folder.firstPos; a value of 1 routes a loaded conversation to the unread list, and for
     * groups it also seeds PageItem.hasImportantMessage.
     */
    public static final String HAS_IMPORTANT_MESSAGE = "has_important_message";
    public static final String TAG = "MAConversationTable";

    /**
     * Rewrites the conversation's member rows, then inserts one conversation row built from conv's
     * fields and returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     * Flags are written as text so the loaders' string comparisons can read them back.
     */
    public static long insertConversation(final SQLiteDatabase db, final Folder conv) {
        final String val = conv.name;
        final Vector<Link> members = conv.links;
        // Deleting the existing member rows first means a second call for the same conversation
        // replaces its member list instead of appending to it.
        MembersTable.deleteByConversation(db, val);

        int memSize = members.size();
        for (int i = 0; i < memSize; i++) {
            // Each Link contributes the name of its target as a member's user id, stored under
            // conv.name.
            MembersTable.insertMember(db, val, members.get(i).target.name);
        }
        // A conversation with no links still gets one member row, the current user, so the loaders
        // always find at least one member for it.
        if (members == null || members.size() == 0) {
            MembersTable.insertMember(db, val, Engage.currentUserId);
        }

        final ContentValues values = new ContentValues();

        // Booleans are spelled out as strings because the loaders test them with equals("true") or
        // equals("Y").
        String openVal = "false";
        if (conv.hidden) {
            openVal = "true";
        }
        String notifyChange = "false";
        if (conv.notifyOnChange) {
            notifyChange = "true";
        }
        String isGrp = "false";
        if (conv.readOnly) {
            isGrp = "true";
        }

        final String str = IS_UNREAD;
        values.put(CONV_IMG_URL, conv.subtitle);
        // conv.name is the key every update and delete matches on; name2 is the display name
        // stored in NAME.
        values.put(CONV_ID, conv.name);
        values.put(NAME, conv.name2);
        values.put(IS_GROUP, isGrp);
        values.put(MEMBER_COUNT, conv.rank);
        values.put(IM_PERMISSION, conv.description);// im_permission
        values.put(IMPORTANT_MESSAGE_COUNT, conv.lastPos);
        values.put(LAST_ANIMATED_ID, conv.mediaType); // last_animated_id
        values.put(IS_OPEN, openVal);
        values.put(UPDATED_AT, conv.getId());
        values.put(CAN_VIEW_MEMBER, conv.bucket);
        values.put(INVITATION_SETTINGS, notifyChange);
        values.put(HAS_IMPORTANT_MESSAGE, conv.firstPos);
        // With a last message, its toString() text, status, time and sender are stored so the
        // loaders can rebuild a ChatMessage from them.
        if (conv.cover != null) {
            values.put(LAST_MSG, conv.cover.toString());
            // cover must be a ChatMessage here, or the cast throws ClassCastException; flags2
            // carries the message status.
            values.put(LAST_MSG_STATUS, ((ChatMessage) conv.cover).flags2);
            values.put(LAST_MSG_TIME, conv.cover.time);
            values.put(LAST_MSG_SENDER_ID, conv.cover.senderId);
        } else {
            // Without a last message the text is stored empty, which the loaders turn back into a
            // null cover, and the time becomes the current epoch milliseconds.
            values.put(LAST_MSG, "");
            values.put(LAST_MSG_STATUS, 0);
            values.put(LAST_MSG_TIME, System.currentTimeMillis());
            values.put(LAST_MSG_SENDER_ID, "");

        }
        String str2 = "false";
        if (conv.synced) {
            str2 = "true";
        }
        values.put(str, str2);
        String str3 = "N";
        values.put(HAS_DEFAULT_PHOTO, conv.expanded ? "Y" : str3);
        values.put(LAST_UPDATED_AT, conv.summary);
        String isMute = "false";
        if (conv.offline) {
            isMute = "true";
        }
        values.put(IS_MUTE, isMute);
        values.put(MUTE_END_TIME, conv.ownerId);
        String isDefaultVal = "N";
        if (conv.selected) {
            isDefaultVal = "Y";
        }
        values.put(IS_DEFAULT, isDefaultVal);
        String canInvite = "N";
        if (conv.enabledFlag) {
            canInvite = "Y";
        }
        values.put(CAN_INVITE, canInvite);
        // NAME is passed as the null-column hack, which only matters for an empty ContentValues;
        // here values always holds columns.
        return db.insert(TABLE_NAME, NAME, values);
    }

    /**
     * Same member rewrite as the start of insertConversation: old rows for conv_id are deleted,
     * one row per link target name is added, and an empty list yields a single row for the current
     * user.
     */
    private static void saveMembers(final SQLiteDatabase db, final String conv_id, final Vector<Link> members) {
        MembersTable.deleteByConversation(db, conv_id);

        int memSize = members.size();
        for (int i = 0; i < memSize; i++) {
            MembersTable.insertMember(db, conv_id, members.get(i).target.name);

        }
        if (members == null || members.size() == 0) {
            MembersTable.insertMember(db, conv_id, Engage.currentUserId);
        }
    }

    private static Cursor queryAllConversations(final SQLiteDatabase db) {
        // Selects every conversation with the same column list the loaders use, with no filter or
        // ordering, so rows come back in whatever order SQLite returns them.
        return db.query(TABLE_NAME, new String[]{NAME, IS_GROUP,
                        CONV_ID, IS_OPEN, CONV_ID, LAST_MSG, LAST_MSG_STATUS, LAST_MSG_TIME,
                        UPDATED_AT, IS_UNREAD, CONV_IMG_URL, HAS_DEFAULT_PHOTO, LAST_MSG_SENDER_ID,
                        LAST_UPDATED_AT, IS_MUTE, MUTE_END_TIME, IS_DEFAULT, CAN_INVITE, MEMBER_COUNT, IM_PERMISSION,
                        CAN_VIEW_MEMBER, INVITATION_SETTINGS, HAS_IMPORTANT_MESSAGE, IMPORTANT_MESSAGE_COUNT, LAST_ANIMATED_ID},
                null, null, null, null, null, null);
    }

    /**
     * Returns the rows whose CONV_ID equals conv_id, passed as a bound argument; the caller owns
     * the cursor and must close it, as loadConversation does.
     */
    public static Cursor queryConversation(final SQLiteDatabase db, final String conv_id) {
        return db.query(TABLE_NAME, new String[]{NAME, IS_GROUP, CONV_ID, IS_OPEN, CONV_ID, LAST_MSG, LAST_MSG_STATUS, LAST_MSG_TIME,
                        UPDATED_AT, IS_UNREAD, CONV_IMG_URL, HAS_DEFAULT_PHOTO, LAST_MSG_SENDER_ID, LAST_UPDATED_AT,
                        IS_MUTE, MUTE_END_TIME, IS_DEFAULT, CAN_INVITE, MEMBER_COUNT, IM_PERMISSION,
                        CAN_VIEW_MEMBER, INVITATION_SETTINGS, HAS_IMPORTANT_MESSAGE, IMPORTANT_MESSAGE_COUNT, LAST_ANIMATED_ID},
                CONV_ID + "=?", new String[]{String.valueOf(conv_id)}, null, null, null, null);
    }

    /**
     * Removes every member row and every conversation row; unlike deleteConversation it does not
     * call MessageTable, and ConversationCache is left as it is.
     */
    public static void deleteAll(final SQLiteDatabase db) {
        db.execSQL("DELETE FROM members_table");
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Removes one conversation's member rows, its messages through MessageTable, and then its own
     * row, all matched on CONV_ID; the in-memory cache is not updated here.
     */
    public static void deleteConversation(SQLiteDatabase db, String id) {
        MembersTable.deleteByConversation(db, id);
        MessageTable.deleteConversation(db, id);
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + CONV_ID + "=?", new Object[]{String.valueOf(id)});

    }

    /**
     * Full reload: replaces the cache's four lists and its id map with empty ones, rebuilds a
     * Folder for every row, files each into lists by its synced and firstPos values, then sorts.
     * Each row costs one extra MembersTable query.
     */
    public static void loadToCache3(SQLiteDatabase db, Context mContext) {
        ConversationCache.getInstance().recentList = new KeyedVector<>();
        ConversationCache.getInstance().unreadList = new KeyedVector<>();
        ConversationCache.getInstance().archivedList = new KeyedVector<>();
        ConversationCache.getInstance().conversationsById = new Hashtable<>();
        ConversationCache.getInstance().flaggedList = new KeyedVector<>();

        // Columns are looked up by name below, so their order in this projection does not matter,
        // only that each one read is present.
        Cursor c = db.query(ConversationTable.TABLE_NAME, new String[]{NAME, IS_GROUP, CONV_ID,
                        IS_OPEN, CONV_ID, LAST_MSG, LAST_MSG_STATUS, LAST_MSG_TIME,
                        UPDATED_AT, IS_UNREAD, CONV_IMG_URL, HAS_DEFAULT_PHOTO, LAST_MSG_SENDER_ID, LAST_UPDATED_AT,
                        IS_MUTE, MUTE_END_TIME, IS_DEFAULT, CAN_INVITE, MEMBER_COUNT, IM_PERMISSION,
                        CAN_VIEW_MEMBER, INVITATION_SETTINGS, HAS_IMPORTANT_MESSAGE, IMPORTANT_MESSAGE_COUNT, LAST_ANIMATED_ID},
                null, null, null, null, null, null);

        if (c != null) {
            StringBuilder stringBuilder4 = new StringBuilder();
            stringBuilder4.append("loadToCache() : c.getCount() :: ");
            stringBuilder4.append(c.getCount());

            // An empty table skips both the row loop and the sort calls, leaving the freshly
            // emptied lists as the result.
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    // member list is kept across rows; a row without members reuses the previous one
                    Vector<String> ar = null;
                    do {
                        String conv_id = c.getString(c.getColumnIndex(CONV_ID));
                        String name = c.getString(c.getColumnIndex(NAME));
                        boolean isMe = false;
                        // IS_OPEN holds the text form of Folder.hidden, so only the exact string
                        // "true" sets it.
                        if (c.getString(c.getColumnIndex(IS_OPEN)).equals("true")) {
                            isMe = true;
                        }

                        String isGrp = c.getString(c.getColumnIndex(IS_GROUP));

                        // MEMBER_COUNT goes back into Folder.rank.
                        int mem_Count = c.getInt(c.getColumnIndex(MEMBER_COUNT));
                        // Read from HAS_IMPORTANT_MESSAGE; this value becomes firstPos and, for
                        // groups, hasImportantMessage, and it steers list placement below.
                        int importantMsgCount = c.getInt(c.getColumnIndex(HAS_IMPORTANT_MESSAGE));

                        boolean isGrpB = false;
                        if (isGrp.equals("true")) {
                            isGrpB = true;
                        }
                        String lastAnimatedId = c.getString(c.getColumnIndex(LAST_ANIMATED_ID));
                        final String str = c.getString(c.getColumnIndex(IS_UNREAD));
                        final boolean isInvite = c.getString(c.getColumnIndex(INVITATION_SETTINGS)).equals("true");
                        final String canAddPeople = c.getString(c.getColumnIndex(CAN_VIEW_MEMBER));
                        boolean isUnread = str.equals("true");
                        final String imPermission = c.getString(c.getColumnIndex(IM_PERMISSION));

                        // Members come from the members table keyed by conv_id; the cursor is
                        // closed once its user_id values have been copied out.
                        Cursor cMem = MembersTable.queryMembers(db, conv_id);

                        if (cMem != null) {
                            StringBuilder stringBuilder3 = new StringBuilder();
                            stringBuilder3.append("loadToCache() : cMem.getCount() :: ");
                            stringBuilder3.append(cMem.getCount());
                            if (cMem.getCount() > 0) {
                                if (cMem.moveToFirst()) {
                                    ar = new Vector<String>();
                                    do {
                                        ar.add(cMem.getString(cMem.getColumnIndex("user_id")));
                                    } while (cMem.moveToNext());
                                }
                            }
                            cMem.close();
                        }
                        // Defaults to the current user alone and is replaced when ar holds ids,
                        // e.g. member rows "u1" and "u2" give {"u1", "u2"}.
                        String[] members = {Engage.currentUserId};

                        if (ar != null) {
                            if (ar.size() > 0) {
                                members = new String[ar.size()];
                                for (int k = 0; k < ar.size(); k++) {
                                    members[k] = ar.get(k);
                                }
                            }
                        }

                        // load last message
                        String lastMsgText = c.getString(c.getColumnIndex(LAST_MSG));
                        // Time, status and sender are read for every row but only used when a
                        // message is rebuilt below.
                        long lastMsgTime = c.getLong(c.getColumnIndex(LAST_MSG_TIME));
                        int lastMsgStatus = c.getInt(c.getColumnIndex(LAST_MSG_STATUS));
                        String lastMsgSender = c.getString(c.getColumnIndex(LAST_MSG_SENDER_ID));

                        ChatMessage lastMsg;
                        // Missing or whitespace-only text means no last message, matching the
                        // empty string written for a null cover; otherwise a ChatMessage is
                        // rebuilt from the stored text bytes, sender and time, with its status
                        // restored into flags2.
                        if (lastMsgText == null || lastMsgText.trim().length() <= 0) {
                            lastMsg = null;
                        } else {
                            lastMsg = new ChatMessage(lastMsgSender, "", lastMsgText.getBytes(), (byte) 0, (byte) 1, lastMsgTime, "");
                            lastMsg.flags2 = lastMsgStatus;
                        }

                        Folder tmpConv;
                        // Groups go through addGroup with a PageItem of id and name, one-to-one
                        // chats through addChat2 with the member ids; the Folder the cache returns
                        // is what the lines below fill in.
                        if (isGrpB) {
                            PageItem group = new PageItem(conv_id, name);
                            group.hasImportantMessage = importantMsgCount;
                            tmpConv = ConversationCache.getInstance().addGroup(group, mContext, false);
                        } else {
                            tmpConv = ConversationCache.getInstance().addChat2(conv_id, members, mContext, false, false, name);

                        }


                        // These assignments are insertConversation's column mapping in reverse, so
                        // a change on one side must be matched on the other.
                        tmpConv.subtitle = c.getString(c.getColumnIndex(CONV_IMG_URL));
                        tmpConv.name2 = name;
                        tmpConv.hidden = isMe;
                        tmpConv.readOnly = isGrpB;
                        tmpConv.rank = mem_Count;
                        tmpConv.firstPos = importantMsgCount;
                        tmpConv.cover = lastMsg;
                        // locked is set on every conversation loaded from the database.
                        tmpConv.locked = true;
                        tmpConv.synced = isUnread;
                        tmpConv.description = imPermission;
                        tmpConv.bucket = canAddPeople;
                        tmpConv.notifyOnChange = isInvite;
                        tmpConv.mediaType = lastAnimatedId;
                        // UPDATED_AT holds the value written from conv.getId() and is restored
                        // through setId.
                        tmpConv.setId(c.getLong(c.getColumnIndex(UPDATED_AT)));

                        tmpConv.summary = c.getString(c.getColumnIndex(LAST_UPDATED_AT));

                        // The stored Y/N flag only counts when there is no image URL; with a
                        // non-empty URL, Utility.isDefaultImage decides instead.
                        tmpConv.expanded = c.getString(c.getColumnIndex(HAS_DEFAULT_PHOTO)).equals("Y");

                        if (tmpConv.subtitle != null && tmpConv.subtitle.length() > 0) {
                            tmpConv.expanded = Utility.isDefaultImage(tmpConv.subtitle);
                        }

                        // sortOrder is not stored in the table; each load takes the next value
                        // from UiUtils.nextColorResId, so it can differ from one load to the next.
                        tmpConv.sortOrder = UiUtils.nextColorResId();

                        tmpConv.offline = c.getString(c.getColumnIndex(IS_MUTE)).equals("true");

                        tmpConv.ownerId = c.getString(c.getColumnIndex(MUTE_END_TIME));

                        // IS_DEFAULT and CAN_INVITE use "Y"/"N" while IS_MUTE uses "true"/"false";
                        // each is compared with the literal its writer uses.
                        tmpConv.selected = c.getString(c.getColumnIndex(IS_DEFAULT)).equals("Y");

                        tmpConv.enabledFlag = c.getString(c.getColumnIndex(CAN_INVITE)).equals("Y");

                        // Placement: synced with firstPos 1 joins archived and unread; synced
                        // otherwise joins flagged; not synced with firstPos 1 joins unread;
                        // otherwise recent. E.g. IS_UNREAD "true" and HAS_IMPORTANT_MESSAGE 1 put
                        // it in archivedList and unreadList and take it out of flaggedList and
                        // recentList.
                        if (tmpConv.synced) {
                            if (tmpConv.firstPos == 1) {
                                // The contains checks keep a conversation from being listed twice;
                                // the remove calls use tmpConv.name as the key.
                                if (!ConversationCache.getInstance().archivedList.contains(tmpConv)) {
                                    ConversationCache.getInstance().archivedList.add(tmpConv);
                                }

                                if (!ConversationCache.getInstance().unreadList.contains(tmpConv)) {
                                    ConversationCache.getInstance().unreadList.add(tmpConv);
                                }

                                ConversationCache.getInstance().flaggedList.remove(tmpConv.name);
                                ConversationCache.getInstance().recentList.remove(tmpConv.name);

                            } else {
                                if (!ConversationCache.getInstance().flaggedList.contains(tmpConv)) {
                                    ConversationCache.getInstance().flaggedList.add(tmpConv);
                                }
                                ConversationCache.getInstance().archivedList.remove(tmpConv.name);
                                ConversationCache.getInstance().unreadList.remove(tmpConv.name);

                            }
                        } else {
                            if (tmpConv.firstPos == 1) {
                                if (!ConversationCache.getInstance().unreadList.contains(tmpConv)) {
                                    ConversationCache.getInstance().unreadList.add(tmpConv);
                                }
                                ConversationCache.getInstance().recentList.remove(tmpConv.name);
                            } else {
                                if (!ConversationCache.getInstance().recentList.contains(tmpConv)) {
                                    ConversationCache.getInstance().recentList.add(tmpConv);
                                }
                                ConversationCache.getInstance().unreadList.remove(tmpConv.name);
                                ConversationCache.getInstance().archivedList.remove(tmpConv.name);
                            }
                        }

                    } while (c.moveToNext());
                }
                // Sorting runs once, after every row has been placed, and only for the recent and
                // unread lists.
                ConversationCache.getInstance().sortRecent();
                ConversationCache.getInstance().sortUnread();
            }
            c.close();
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("loadToCache() : Cache.chatList.size() ");
        stringBuilder2.append(ConversationCache.getInstance().recentList);

    }


    /**
     * Reloads the single conversation conv_ID into ConversationCache with the same row-to-Folder
     * mapping as loadToCache3, without clearing any list first. Returns the Folder built for the
     * last matching row, or null when the cursor is null or empty.
     */
    public static Folder loadConversation(SQLiteDatabase db, Context mContext, String conv_ID) {
        Folder tmpConv = null;

        Cursor c = queryConversation(db, conv_ID);
        if (c != null) {
            StringBuilder stringBuilder4 = new StringBuilder();
            stringBuilder4.append("loadToCache() : c.getCount() :: ");
            stringBuilder4.append(c.getCount());

            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    // member list is kept across rows; a row without members reuses the previous one
                    Vector<String> ar = null;
                    do {
                        String conv_id = c.getString(c.getColumnIndex(CONV_ID));
                        String name = c.getString(c.getColumnIndex(NAME));
                        boolean isMe = false;
                        if (c.getString(c.getColumnIndex(IS_OPEN)).equals("true")) {
                            isMe = true;
                        }

                        String isGrp = c.getString(c.getColumnIndex(IS_GROUP));
                        int mem_Count = c.getInt(c.getColumnIndex(MEMBER_COUNT));

                        boolean isGrpB = false;
                        if (isGrp.equals("true")) {
                            isGrpB = true;
                        }
                        String lastAnimatedId = c.getString(c.getColumnIndex(LAST_ANIMATED_ID));
                        int importantMsgCount = c.getInt(c.getColumnIndex(HAS_IMPORTANT_MESSAGE));

                        final String str = c.getString(c.getColumnIndex(IS_UNREAD));

                        boolean isUnread = str.equals("true");
                        final String imPermission = c.getString(c.getColumnIndex(IM_PERMISSION));

                        Cursor cMem = MembersTable.queryMembers(db, conv_id);

                        if (cMem != null) {
                            StringBuilder stringBuilder3 = new StringBuilder();
                            stringBuilder3.append("loadToCache() : cMem.getCount() :: ");
                            stringBuilder3.append(cMem.getCount());
                            if (cMem.getCount() > 0) {
                                if (cMem.moveToFirst()) {
                                    ar = new Vector<String>();
                                    do {
                                        ar.add(cMem.getString(cMem.getColumnIndex("user_id")));
                                    } while (cMem.moveToNext());
                                }
                            }
                            cMem.close();
                        }
                        String[] members = {Engage.currentUserId};

                        if (ar != null) {
                            if (ar.size() > 0) {
                                members = new String[ar.size()];
                                for (int k = 0; k < ar.size(); k++) {
                                    members[k] = ar.get(k);
                                }
                            }
                        }

                        // load last message
                        String lastMsgText = c.getString(c.getColumnIndex(LAST_MSG));
                        long lastMsgTime = c.getLong(c.getColumnIndex(LAST_MSG_TIME));
                        int lastMsgStatus = c.getInt(c.getColumnIndex(LAST_MSG_STATUS));
                        String lastMsgSender = c.getString(c.getColumnIndex(LAST_MSG_SENDER_ID));

                        ChatMessage lastMsg;
                        if (lastMsgText == null || lastMsgText.trim().length() <= 0) {
                            lastMsg = null;
                        } else {
                            lastMsg = new ChatMessage(lastMsgSender, "", lastMsgText.getBytes(), (byte) 0, (byte) 1, lastMsgTime, "");
                            lastMsg.flags2 = lastMsgStatus;
                        }

                        // The Folder comes from the cache, so the object filled in below is the
                        // same one added to the cache lists and returned to the caller.
                        if (isGrpB) {
                            PageItem group = new PageItem(conv_id, name);
                            group.hasImportantMessage = importantMsgCount;
                            tmpConv = ConversationCache.getInstance().addGroup(group, mContext, false);
                        } else {
                            tmpConv = ConversationCache.getInstance().addChat2(conv_id, members, mContext, false, false, name);

                        }


                        tmpConv.subtitle = c.getString(c.getColumnIndex(CONV_IMG_URL));
                        tmpConv.name2 = name;
                        tmpConv.hidden = isMe;
                        tmpConv.readOnly = isGrpB;
                        tmpConv.rank = mem_Count;
                        tmpConv.cover = lastMsg;
                        tmpConv.locked = true;
                        tmpConv.synced = isUnread;
                        tmpConv.description = imPermission;
                        tmpConv.firstPos = importantMsgCount;
                        tmpConv.mediaType = lastAnimatedId;
                        tmpConv.setId(c.getLong(c.getColumnIndex(UPDATED_AT)));

                        tmpConv.summary = c.getString(c.getColumnIndex(LAST_UPDATED_AT));

                        tmpConv.expanded = c.getString(c.getColumnIndex(HAS_DEFAULT_PHOTO)).equals("Y");

                        if (tmpConv.subtitle != null && tmpConv.subtitle.length() > 0) {
                            tmpConv.expanded = Utility.isDefaultImage(tmpConv.subtitle);
                        }

                        tmpConv.sortOrder = UiUtils.nextColorResId();

                        tmpConv.offline = c.getString(c.getColumnIndex(IS_MUTE)).equals("true");

                        tmpConv.ownerId = c.getString(c.getColumnIndex(MUTE_END_TIME));

                        tmpConv.selected = c.getString(c.getColumnIndex(IS_DEFAULT)).equals("Y");

                        tmpConv.enabledFlag = c.getString(c.getColumnIndex(CAN_INVITE)).equals("Y");

                        // Same placement rules as loadToCache3; because the lists are not reset
                        // here, the remove calls take the conversation out of lists it sat in
                        // before this reload.
                        if (tmpConv.synced) {
                            if (tmpConv.firstPos == 1) {
                                if (!ConversationCache.getInstance().archivedList.contains(tmpConv)) {
                                    ConversationCache.getInstance().archivedList.add(tmpConv);
                                }

                                if (!ConversationCache.getInstance().unreadList.contains(tmpConv)) {
                                    ConversationCache.getInstance().unreadList.add(tmpConv);
                                }

                                ConversationCache.getInstance().flaggedList.remove(tmpConv.name);

                            } else {
                                if (!ConversationCache.getInstance().flaggedList.contains(tmpConv)) {
                                    ConversationCache.getInstance().flaggedList.add(tmpConv);
                                }
                                ConversationCache.getInstance().archivedList.remove(tmpConv.name);
                                ConversationCache.getInstance().unreadList.remove(tmpConv.name);

                            }
                        } else {
                            if (tmpConv.firstPos == 1) {
                                if (!ConversationCache.getInstance().unreadList.contains(tmpConv)) {
                                    ConversationCache.getInstance().unreadList.add(tmpConv);
                                }
                                ConversationCache.getInstance().recentList.remove(tmpConv.name);
                            } else {
                                if (!ConversationCache.getInstance().recentList.contains(tmpConv)) {
                                    ConversationCache.getInstance().recentList.add(tmpConv);
                                }
                                ConversationCache.getInstance().unreadList.remove(tmpConv.name);
                                ConversationCache.getInstance().archivedList.remove(tmpConv.name);
                            }
                        }

                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("loadToCache() : Cache.chatList.size() ");
        stringBuilder2.append(ConversationCache.getInstance().recentList);

        return tmpConv;
    }

    /**
     * Writes the fields that change over a conversation's life: last message, important-message
     * values, unread flag, id and display name, plus member count and IM permission for groups.
     * Returns the row count from SQLiteDatabase.update, 0 when no row has CONV_ID equal to
     * conv.name; it never inserts, so insertConversation must have run first.
     */
    public static int updateConversation(final SQLiteDatabase db, final Folder conv) {
        final ContentValues values = new ContentValues();

        if (conv.cover != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("storing lastmsg ");
            stringBuilder.append(conv.cover);

            values.put(LAST_MSG, conv.cover.toString());
            values.put(LAST_MSG_STATUS, ((ChatMessage) conv.cover).flags2);
            values.put(LAST_MSG_TIME, conv.cover.time);
            values.put(LAST_MSG_SENDER_ID, conv.cover.senderId);
        } else {
            // As in insertConversation, a null cover stores empty text, status 0 and the current
            // time.
            values.put(LAST_MSG, "");
            values.put(LAST_MSG_STATUS, 0);
            values.put(LAST_MSG_TIME, System.currentTimeMillis());
            values.put(LAST_MSG_SENDER_ID, "");
        }
        values.put(IMPORTANT_MESSAGE_COUNT, conv.lastPos);
        values.put(HAS_IMPORTANT_MESSAGE, conv.firstPos);
        String isUnread = "false";
        if (conv.synced) {
            isUnread = "true";
        }
        // Only rows whose readOnly flag is set get MEMBER_COUNT and IM_PERMISSION refreshed; other
        // rows keep the values written at insert.
        if (conv.readOnly) {
            values.put(MEMBER_COUNT, conv.rank);
            values.put(IM_PERMISSION, conv.description);
        }

        values.put(UPDATED_AT, conv.getId());
        values.put(NAME, conv.name2);
        values.put(IS_UNREAD, isUnread);
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("values ");
        stringBuilder2.append(values);
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append("conv ");
        stringBuilder3.append(conv);
        return db.update(TABLE_NAME, values, CONV_ID + "=?", new String[]{String.valueOf(conv.name)});
    }

    /**
     * Overwrites only LAST_ANIMATED_ID with conv.mediaType for the row keyed by conv.name and
     * returns the number of rows changed.
     */
    public static int updateLastAnimatedId(final SQLiteDatabase db, final Folder conv) {
        final ContentValues values = new ContentValues();


        values.put(LAST_ANIMATED_ID, conv.mediaType);
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("updateLastAnimatedValue: conv");
        stringBuilder2.append(conv.name);
        return db.update(TABLE_NAME, values, CONV_ID + "=?", new String[]{String.valueOf(conv.name)});


    }

    /**
     * Changes only the stored display name, name2, for the row keyed by conv.name; returns the
     * update count, which is 0 if that row does not exist.
     */
    public static int updateName(final SQLiteDatabase db, final Folder conv) {
        final ContentValues values = new ContentValues();

        values.put(NAME, conv.name2);
        return db.update(TABLE_NAME, values, CONV_ID + "=?", new String[]{String.valueOf(conv.name)});
    }

    /**
     * Writes conv.expanded as "Y"/"N" into HAS_DEFAULT_PHOTO; the loaders only use this value when
     * the conversation has no image URL.
     */
    private static int updateDefaultPhoto(final SQLiteDatabase db, final Folder conv) {
        final ContentValues values = new ContentValues();

        String str = "N";
        values.put(HAS_DEFAULT_PHOTO, conv.expanded ? "Y" : str);
        return db.update(TABLE_NAME, values, CONV_ID + "=?", new String[]{String.valueOf(conv.name)});
    }

    /**
     * Reports whether the conversation table has a column named columnToCheck, ignoring case, by
     * reading the query's column names; these come from the statement itself, so the answer holds
     * even when the table has no rows.
     */
    public static boolean hasColumn(String columnToCheck, SQLiteDatabase db) {
        // check if column already exists
        Cursor cursor = db.query(ConversationTable.TABLE_NAME, null, null, null, null, null, null);
        String[] columnNames = cursor.getColumnNames();
        for (String name : columnNames) {
            if (name.equalsIgnoreCase(columnToCheck)) {
                cursor.close();
                return true;
            }
        }
        // The cursor is closed on this path and on the early return inside the loop.
        cursor.close();
        return false;
    }

}
