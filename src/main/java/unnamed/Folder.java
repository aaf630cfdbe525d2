/*
 * Groups FileItems and Links under one Node and carries the list, chat and team state that screens
 * read. items and messages are one KeyedVector seen under two element types, so anything added
 * through either list appears in both. copyFrom keeps them that way by replacing both together.
 * Item lookups are linear scans by name: findItem ignores case, while indexOfItem and indexOfName
 * match exactly. Message lookups go through the KeyedVector key. copyFrom merges another folder's
 * state, taking most fields only when the incoming value is set, and updateTimestamp only ever
 * moves updatedAt forward.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.Hashtable;
import java.util.Vector;

public class Folder extends Node
{
    public byte kind;
    public String filter;
    public Vector<Link> links;
    public String name2;
    public int version;
    public KeyedVector<FileItem> items;
    public String summary;
    public boolean hidden;
    public String note;
    public boolean favorite;
    public boolean pinned;
    public long updatedAt;
    public String sortKey;
    public boolean readOnly;
    public boolean synced;
    public boolean offline;
    public boolean visible;
    public boolean locked;
    public String ownerId;
    public String entityId;
    public String accessLevel;
    public String displayLabel;
    public String displayName;
    public String jid;
    public String userId;
    public boolean isGroup;
    /** A one-to-one chat. */
    public boolean isDirect;
    public String photoUrl;
    public String profileImage;
    public int colorResId;
    public boolean allowMembers;
    public boolean showCommentOptionInPoll;
    public String mediaType;
    public int sortOrder;
    public FileItem cover;
    public Hashtable<String, PresenceInfo2> properties;
    public boolean expanded;
    public String extraText;
    public int rank;
    public boolean selected;
    public boolean enabledFlag;
    public boolean notifyOnChange;
    public int parentId;
    public String path;
    public String iconUrl;
    public boolean dirty;
    public String description;
    public String bucket;
    public String subtitle;
    public String group;
    public int firstPos;
    public int lastPos;
    public boolean ready;
    public boolean active;
    /** The chat messages: the same list as items, seen as messages. */
    public KeyedVector<ChatMessage> messages;
    public ChatMessage lastMessage;
    public String lastMessageId;
    public KeyedVector<ChatMessage> activeMessages = new KeyedVector<ChatMessage>();
    public Vector<String> messageIds = new Vector<String>();
    public Vector<ChatMessage> cachedItems = new Vector<ChatMessage>();
    public Vector<Link> members = new Vector<Link>();
    public String conversationId;
    public String felixId;
    public String projectId;
    public String label;
    public String imageUrl;
    public Drawable thumbnail;
    public String postingRole = "";
    public String postingMode = "";
    public String messageCount;
    public String status;
    public int channelId;
    public int teamType;
    public int unreadCount;
    public int unreadState;
    public int memberCount;
    public int mentionCount;
    public boolean hasUnread;
    public boolean isOpen;
    public boolean isNew;
    public boolean isTeam;
    public boolean isGroupChat;
    public boolean isModerator;
    public boolean isGroupEditable;
    public boolean isReadOnly;
    public boolean isExpanded;
    public boolean userIsAdmin;
    public boolean canInvite;
    public boolean canAddMembers;
    public boolean hasDefaultPhoto;
    public boolean avatarHidden;
    public boolean hasHeaderAction;
    public boolean hasLinkedProject;
    public boolean topicEditable;
    public boolean topicChanged;
    public boolean typing;
    public boolean typingEventsDisabled;
    public boolean modified;
    public boolean notified;
    public boolean needsRefresh;
    public boolean needsSync;
    public boolean syncRequested;
    private static final int DEFAULT_CAPACITY = 90;
    public static final int MAX_ITEMS = 100;

    public Folder(final String s, final String name2) {
        super(s);
        // the id the requests name the folder by (a team's, a conversation's)
        this.entityId = s;
        // The links list starts with room for one link and grows by 100 at a time.
        this.links = new Vector<Link>(1, 100);
        this.items = new KeyedVector<FileItem>();
        // messages is the same object as items, not a copy. The unchecked cast compiles because
        // ChatMessage is a FileItem, which indexOfMessage shows by passing one to indexOfItem.
        this.messages = (KeyedVector<ChatMessage>) (KeyedVector<?>) this.items;
        this.readOnly = false;
        this.note = "";
        this.synced = false;
        this.updatedAt = 0L;
        this.properties = new Hashtable<String, PresenceInfo2>();
        this.expanded = false;
        this.rank = 0;
        this.selected = false;
        this.enabledFlag = true;
        this.notifyOnChange = true;
        this.parentId = -1;
        this.path = "";
        this.dirty = false;
        this.description = "";
        // copyFrom replaces bucket even with null, but replaces group only with a non-empty value.
        this.bucket = "B";
        this.group = "B";
        // -1 marks an unset position, and copyFrom keeps the current value when the incoming one
        // is -1.
        this.firstPos = -1;
        this.lastPos = -1;
        this.ready = false;
        this.active = true;
        this.name2 = name2;
        // the name the team lists show (read as displayName, as displayName() reads name2)
        this.displayName = name2;
        // the name the new-chat picker's rows show for a team or a group (ContactListAdapter2)
        this.label = name2;
        this.version = 0;
        // Folders sit at level 1, Parts at 0, and Node starts every other kind at -1.
        this.level = 1;
    }

    private int size() {
        return this.items.size();
    }

    private void insertItem(final int n, final FileItem fileItem) {
        this.items.add(n, fileItem);
    }

    /**
     * Uses an exact, case-sensitive match, unlike findItem, and a null s throws.
     */
    private int indexOfName(final String s) {
        for (int i = 0; i < this.items.size(); ++i) {
            if (s.equals(this.items.get(i).name)) {
                return i;
            }
        }
        return -1;
    }

    public final boolean addItem(final FileItem fileItem) {
        // The parent is set before the duplicate check, so a rejected item still points at this
        // folder.
        fileItem.parent = this;
        // findItem ignores case, so adding "Notes" when "notes" is present is refused and returns
        // false.
        if (this.findItem(fileItem.name) == null) {
            this.items.add(fileItem);
            return true;
        }
        return false;
    }

    public final void addLink(final Link link) {
        this.links.add(link);
    }

    /**
     * Matches on the target Part's name and removes only the first such link.
     */
    public final boolean removeLinkByName(final String s) {
        for (int size = this.links.size(), i = 0; i < size; ++i) {
            if (this.links.get(i).target.name.equals(s)) {
                this.links.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Looks at the link's own name rather than its target's.
     */
    private Link findLink(final String s) {
        for (int size = this.links.size(), i = 0; i < size; ++i) {
            if (this.links.get(i).name == s) {
                return this.links.get(i);
            }
        }
        return null;
    }

    public final Link findLinkByName(final String s) {
        for (int size = this.links.size(), i = 0; i < size; ++i) {
            if (this.links.get(i).target.name.equals(s)) {
                return this.links.get(i);
            }
        }
        return null;
    }

    public String displayName() {
        return this.name2;
    }

    /**
     * The node must be a Folder, or the cast throws ClassCastException. Guarded fields are taken
     * only when the incoming folder has them set: non-empty text, a version other than -1, a
     * non-zero time or a non-empty list. The other fields are copied as they are, even when null.
     * name is never touched, and the result is always true.
     */
    public final boolean copyFrom(final Node node) {
        final Folder folder = (Folder)node;
        if (folder.name2 != null && folder.name2.length() != 0) {
            this.name2 = folder.name2;
        }
        if (folder.version != -1) {
            this.version = folder.version;
        }
        if (folder.updatedAt != 0L) {
            this.updatedAt = folder.updatedAt;
        }
        if (folder.links != null && folder.links.size() > 0) {
            // The incoming list is shared, not copied, so later changes to either folder's links
            // show in both.
            this.links = folder.links;
        }
        // items and messages are taken as a pair so that they stay the same object.
        if (folder.items != null && folder.items.size() > 0) {
            this.items = folder.items;
            this.messages = folder.messages;
        }
        if (folder.summary != null && folder.summary.length() > 0) {
            this.summary = folder.summary;
        }
        // Only a false value passes through. A read-only folder merged with a writable one becomes
        // writable, but an incoming true never sets readOnly.
        if (!folder.readOnly) {
            this.readOnly = folder.readOnly;
        }
        if (folder.note != null && !folder.note.isEmpty()) {
            this.note = folder.note;
        }
        if (folder.sortKey != null) {
            this.sortKey = folder.sortKey;
        }
        this.expanded = folder.expanded;
        this.synced = folder.synced;
        this.offline = folder.offline;
        this.ownerId = folder.ownerId;
        // length is called directly, so the incoming description must not be null. The
        // constructor's empty string is skipped.
        if (folder.description.length() != 0) {
            this.description = folder.description;
        }
        // The incoming number is adopted only when it is positive, so 0 or a negative value keeps
        // ours.
        if (this.numericId != folder.numericId && folder.numericId > 0L) {
            this.numericId = folder.numericId;
        }
        // When both covers are present, the modifiedAt tests cover both equal and unequal times,
        // so the incoming cover always wins. When ours is absent the incoming cover is taken as
        // well, so any non-null incoming cover replaces ours.
        if (folder.cover != null && this.cover != null && (this.cover.modifiedAt != folder.cover.modifiedAt || this.cover.verified || this.cover.modifiedAt == folder.cover.modifiedAt)) {
            this.cover = folder.cover;
        }
        else if (folder.cover != null && this.cover == null) {
            this.cover = folder.cover;
        }
        if (this.cover != null && folder.cover != null && folder.cover.title != null && folder.cover.title.length() > 0) {
            this.cover.title = folder.cover.title;
        }
        if (folder.subtitle != null) {
            this.subtitle = folder.subtitle;
        }
        if (folder.iconUrl != null) {
            this.iconUrl = folder.iconUrl;
        }
        this.rank = folder.rank;
        this.selected = folder.selected;
        this.parentId = folder.parentId;
        this.path = folder.path;
        this.favorite = folder.favorite;
        this.bucket = folder.bucket;
        this.enabledFlag = folder.enabledFlag;
        this.notifyOnChange = folder.notifyOnChange;
        if (folder.filter != null && !folder.filter.isEmpty()) {
            this.filter = folder.filter;
        }
        if (folder.group != null && folder.group.length() != 0) {
            this.group = folder.group;
        }
        if (folder.firstPos != -1) {
            this.firstPos = folder.firstPos;
        }
        if (folder.lastPos != -1) {
            this.lastPos = folder.lastPos;
        }
        this.ready = folder.ready;
        this.active = folder.active;
        return true;
    }

    // Returns the last item checked when no item has the given slot.
    private FileItem findItemByRank(final int n) {
        // Matches on slot, not on rank, and an empty folder returns null.
        FileItem fileItem = null;
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            fileItem = this.items.get(i);
            if (fileItem.slot == n) {
                return fileItem;
            }
        }
        return fileItem;
    }

    public final FileItem firstItem() {
        return this.items.get(0);
    }

    /**
     * Skips items with a null name and returns the first item whose name matches ignoring case, or
     * null if none does.
     */
    public final FileItem findItem(final String name) {
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            final FileItem fileItem = this.items.get(i);
            if (fileItem.name != null && fileItem.name.equalsIgnoreCase(name)) {
                return fileItem;
            }
        }
        return null;
    }

    public String toString() {
        return this.name2;
    }

    /**
     * Matches by name rather than by identity, so another item with an equal name counts as found.
     * Every stored item must have a non-null name.
     */
    public final int indexOfItem(final FileItem fileItem) {
        for (int i = 0; i < this.items.size(); ++i) {
            if (this.items.get(i).name.equals(fileItem.name)) {
                return i;
            }
        }
        return -1;
    }

    private void setFilter(final String filter) {
        this.filter = filter;
    }

    /** Adds the message unless one with its id is there already. */
    public final void addMessage(final ChatMessage chatMessage) {
        // The check goes through findMessage to getMessage, a key lookup in messages. Because
        // messages is items, the new message also shows up as an item, but unlike addItem it is
        // not given a parent.
        if (this.findMessage(chatMessage.id) == null) {
            this.messages.add(chatMessage);
        }
    }

    public final FileItem getMessage(final String id) {
        return (FileItem) this.messages.findByKey(id);
    }

    public final FileItem findMessage(final String id) {
        return this.getMessage(id);
    }

    public final ChatMessage getFirstMessage() {
        return this.messages.get(0);
    }

    public final ChatMessage getLastMessage() {
        // Needs at least one message, since the index is the size minus one.
        return this.messages.get(this.messages.size() - 1);
    }

    public final int indexOfMessage(final ChatMessage chatMessage) {
        // Compares names through indexOfItem, not message ids.
        return this.indexOfItem(chatMessage);
    }

    /**
     * Sets the time as given, even if that moves it backwards. updateTimestamp is the forward-only
     * path.
     */
    public final void setUpdatedAt(final long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /** Moves the timestamp forward only. */
    public final void updateTimestamp(final long time) {
        // With updatedAt at 100, a time of 90 leaves it at 100 and a time of 120 sets it to 120.
        if (time > this.updatedAt) {
            this.updatedAt = time;
        }
    }

    public final void updateLastActivity(final long time) {
        this.updateTimestamp(time);
    }

    public final void setLastActivity(final int rank) {
        // Stores the value in rank, a field that copyFrom copies across as it stands.
        this.rank = rank;
    }
}
