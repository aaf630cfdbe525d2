/*
 * Models a team or page entry as a Folder subclass that holds one item's display, membership,
 * permission and feed state, plus static caches shared by all items. An item is built in one of
 * three ways: from an id and title, from explicit fields, or from a server HashMap. The HashMap
 * constructor passes its short keys into the explicit-field constructor, then sets flags, team
 * kind and timestamps. copyFrom merges a fresher item into this one and keeps existing text fields
 * when the newer ones are null. updateCachedPage refreshes the display fields of a MessageItem
 * held in the shared entryCache.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class PageItem extends Folder {

    public static String pagesLabel = "Pages";
    public String subtitle2;
    public String description2;
    public String deadline;
    public String reference;
    public String title;
    /**
     * Team kind parsed from TT: 2 for GRP, 3 for DEP, 1 for any other TT value, and 0 when TT is
     * absent. The map constructor and copyFrom keep it equal to teamType.
     */
    public int pageType;
    public boolean isMember;
    public boolean isRestricted;
    public boolean isArchived;
    public int type;
    public String email;
    public String folderId;
    public String mutedUntil;
    public String groupName;
    public boolean joinRequestPending;
    public String groupId;
    public String startDate;
    public String endDate;
    public boolean canRequestJoin;
    public String creatorId;
    public String imgUrl;
    public boolean useDefaultImage;
    public String feedId;
    public String avatarUrl;
    public String membershipType;
    public int colorIndex;
    public boolean isAdmin;
    public boolean isMuted;
    public int groupCount;
    public String customLabel;
    /** Who may post in a read-only team, as the screens name them; empty shows the default owner name. */
    public String ownerLabel;
    public boolean isSecret;
    public int notificationOption;
    public String templateType;
    public boolean addedToRecent;
    public boolean chatEnabled;
    public boolean calendarEnabled;
    public long expiryTime;
    public boolean muted;
    public int accessType;
    public boolean useDefaultPhoto;
    public boolean hasDefaultAvatar;
    public boolean membersCanAdd;
    public boolean canShareFiles;
    public boolean canPost;
    public boolean isTeamOwner;
    public int notificationLevel;
    public int category;
    public boolean detailsLoaded;
    public int hasImportantMessage;
    public boolean hasDescription;
    public String convSubType;
    public boolean isDefault;
    public int conversationType;
    public String typeString;
    public int privacyType;
    public boolean canModerate;
    public boolean priorityAllowed;
    public boolean isTeamAdmin;
    public boolean isFlagged;
    public boolean allowsIdeas;
    public boolean isEligible;
    public boolean moderatorsCanAdd;
    public boolean guestsCanAdd;
    public int folderType;
    public boolean canCreateTasks;
    public boolean isPending;
    public boolean isInvited;
    public boolean hasExpiry;
    public boolean hasChatRoom;
    public boolean isLoaded;
    public boolean isMuteTimed;
    public boolean membersCanInvite;
    public boolean hideImage;
    public boolean membersOpen;
    public boolean adminOpen;
    public boolean isOwner;
    public int projectType;
    public boolean canInviteMembers;
    public String defaultImage;
    public String teamName;
    public String metadata;
    public boolean isPage;
    public boolean isStarred;
    public int sortOrder2;
    public String summary3;
    public String author;
    public String sourceUrl;
    /**
     * Set from UX by the map constructor: 0 when UX is "E" or absent, 1 for any other value.
     */
    public int status;
    public boolean isSpecial;
    public boolean isEditable;
    public boolean isTeamEditable;
    public boolean isFileEditable;

    public boolean isHidden;
    public boolean isSharedSet;
    public boolean isOrderRestricted;
    public boolean isDirty;
    public boolean isFeatured;
    public boolean isSelected;
    public boolean hasSubPages;
    public boolean isPublished;
    public boolean isOffline;
    public boolean isDownloaded;
    public boolean isUpdated;
    public boolean isVisible;
    public boolean isSynced;
    public boolean isPinned;
    public boolean isShared;
    public boolean isMarked;
    public boolean isChecked;

    public int badgeCount;
    public int sortOrder;
    public int position;

    public ArrayList<String> tags3;
    public ArrayList<MessageItem> primaryTeamfeeds;
    public ArrayList<MessageItem> secondaryTeamfeeds;
    public ArrayList<MessageItem> mentionTeamfeeds;

    public ArrayList<Announcement> headerSections;
    public ArrayList<Announcement> footerSections;

    /**
     * Static and shared by every PageItem, keyed by feed id. ConcurrentHashMap lets several
     * threads read and update it, but it rejects a null key.
     */
    public static ConcurrentHashMap<String, MessageItem> entryCache = new ConcurrentHashMap<>();
    /** A team's loaded lists, cleared when its screen is left. */
    public java.util.Vector<Colleague> memberList, adminList;
    public ArrayList<MessageItem> feedList;
    public ArrayList<Task> taskList;
    public ArrayList<BaseItem> fileList;
    /**
     * Unlike feedList, taskList and fileList, which start null, this list exists from
     * construction.
     */
    public ArrayList<MessageItem> feedItems = new ArrayList<MessageItem>();
    /** The members, admins and invitees last loaded for a team, and the items of a fetch in progress. */
    public static java.util.Vector<Colleague> cachedMembers, cachedAdmins, cachedInvites;
    public static ArrayList<MessageItem> tempItems = new ArrayList<MessageItem>();
    public static KeyedVector<TeamConversation> pendingRequests = new KeyedVector<>();
    public static KeyedVector<TeamConversation> secondaryRequests = new KeyedVector<>();
    public static KeyedVector<CoworkerConversation> updateListeners = new KeyedVector<>();

    public static final int TYPE_PAGE = 0;
    public static final int TYPE_FOLDER = 1;

    public PageItem(String id, String title) {
        // Folder receives the HTML-unescaped title, so entities such as &amp; are decoded before
        // the item is named.
        super(id, Utility.unescapeHtml(title));
        // the team's name, as the team pickers' chips read it
        this.title = name2;
        isVisible = true;
        // Every constructor creates tags3 (the map constructor chains to the seven-argument one),
        // so copyFrom can clear and refill it without a null check.
        tags3 = new ArrayList<String>();
        primaryTeamfeeds = new ArrayList<MessageItem>();
        secondaryTeamfeeds = new ArrayList<MessageItem>();
        mentionTeamfeeds = new ArrayList<MessageItem>();
        position = -1;
        sortOrder = 0;
        subtitle2 = "";
        author = null;
        summary3 = null;
        isPage = true;
        colorResId = UiUtils.nextColorResId();
    }

    public PageItem(String id, String title, String specialFlag, String subtitle, int parentId, String reference, String enabledValue) {
        super(id, Utility.unescapeHtml(title));
        this.title = name2;
        isVisible = true;
        tags3 = new ArrayList<String>();
        primaryTeamfeeds = new ArrayList<MessageItem>();
        secondaryTeamfeeds = new ArrayList<MessageItem>();
        mentionTeamfeeds = new ArrayList<MessageItem>();
        position = -1;
        sortOrder = 0;
        subtitle2 = "";
        author = null;
        summary3 = null;
        // Matched ignoring case, so "y" and "Y" both mark the item special; null or any other
        // value leaves it false.
        if (specialFlag != null && specialFlag.equalsIgnoreCase("Y")) {
            isSpecial = true;
        }

        this.subtitle = subtitle;
        this.parentId = parentId;
        if (enabledValue != null) {
            // Compared case-sensitively, so "y" gives false; a null value leaves enabledFlag as
            // Folder set it.
            enabledFlag = enabledValue.equals("Y");
        }

        this.reference = reference;
        isPage = true;
        // Only this constructor creates the header and footer lists; an item built with the
        // two-argument constructor keeps them null.
        headerSections = new ArrayList<Announcement>();
        footerSections = new ArrayList<Announcement>();
        colorResId = UiUtils.nextColorResId();
    }

    public PageItem(HashMap map) {
        // Maps server keys by position: OI id, ON title, IZ special flag, UU subtitle, RB
        // reference and OC enabled flag, with parentId fixed at 1. RB is read again below as
        // creatorId. Each value is cast to String, so a non-String value throws
        // ClassCastException.
        this((String) map.get("OI"), (String) map.get("ON"), (String) map.get("IZ"), (String) map.get("UU"), 1, (String) map.get("RB"), (String) map.get("OC"));
        // A missing or null DK leaves deadline null.
        if (map.containsKey("DK") && map.get("DK") != null) {
            deadline = (String) map.get("DK");
        }

        if (map.containsKey("UX") && map.get("UX") != null) {
            status = ((String) map.get("UX")).equals("E") ? 0 : 1;
        }

        String rawTime;
        try {
            // For example, AA "1700000000123" keeps "1700000000" and becomes 1700000000000 before
            // setId. A missing AA skips this step. One shorter than ten characters, or not
            // numeric, is logged and setId is not called.
            rawTime = (String) map.get("AA");
            if (rawTime != null) {
                // Keep the first ten digits (seconds) and pad them to milliseconds
                long timestamp = Long.parseLong(rawTime.substring(0, 10) + "000");
                setId(timestamp);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Each permission flag is set only for the exact string "Y" and is never cleared here, so
        // a missing key or "y" leaves it false.
        if (map.containsKey("IE") && "Y".equals(map.get("IE"))) {
            isEditable = true;
        }

        if (map.containsKey("IGE") && "Y".equals(map.get("IGE"))) {
            isGroupEditable = true;
        }

        if (map.containsKey("ITE") && "Y".equals(map.get("ITE"))) {
            isTeamEditable = true;
        }

        if (map.containsKey("IFE") && "Y".equals(map.get("IFE"))) {
            isFileEditable = true;
        }

        if (map.containsKey("IS") && "Y".equals(map.get("IS"))) {
            isSharedSet = true;
        }

        if (map.containsKey("IOR") && "Y".equals(map.get("IOR"))) {
            isOrderRestricted = true;
        }

        // The team's kind (PRJ project 1, GRP group 2, DEP department 3), the user's membership
        // and admin right in it, whether it is restricted (joined on request only) and whether the
        // user may join it.
        if (map.containsKey("TT")) {
            kind = (byte) (teamType = pageType = "GRP".equals(map.get("TT")) ? 2 : "DEP".equals(map.get("TT")) ? 3 : 1);
        }

        // A missing IM gives false, which also turns off isShared and canShareFiles below.
        isMember = "Y".equals(map.get("IM"));
        // a team shared with the user (one he is a member of) is where he can share into
        // (ConversationCache2.filterUnarchived, the share screens' team lists)
        isShared = canShareFiles = isMember;
        // whether the team keeps a calendar (CL), a module of its menu
        calendarEnabled = "Y".equals(map.get("CL"));
        isAdmin = isOwner = "Y".equals(map.get("IA"));
        isRestricted = "Y".equals(map.get("IR"));
        canRequestJoin = "Y".equals(map.get("CJ"));
        // the team's folder of files
        folderId = (String) map.get("FI");
        // its summary: what it is for (DS) and when it last changed (UA, as the creation time AA);
        // whether the user may invite guests to it (CI)
        description = (String) map.get("DS");
        // Same truncation as AA, but outside the try: a UA shorter than ten characters or not
        // numeric throws out of the constructor.
        if (map.get("UA") != null) updatedAt = Long.parseLong(((String) map.get("UA")).substring(0, 10) + "000");
        canInvite = "Y".equals(map.get("CI"));
        // how members join it (MR, the form's default member role: M moderated, else open) and
        // whether it is secret (PT, its privacy type S)
        membershipType = String.valueOf(map.get("MR"));
        // who created it (RB), whom its settings let edit it
        creatorId = (String) map.get("RB");
        // Matches exact "S" only; "s" or a missing PT leaves the team not secret.
        isSecret = "S".equals(map.get("PT"));
        // its privacy type (O open, R restricted, S secret) is the access level the share screen checks
        accessLevel = (String) map.get("PT");

    }

    /**
     * Returns name2, the same text toString gives, so code that prints the item and code that asks
     * for its label show the same text.
     */
    @Override
    public final String getLabel() {
        return name2;
    }

    @Override
    public final String toString() {
        return name2;
    }

    /**
     * Reads and writes updatedAt, the same field the map constructor fills from UA.
     */
    public void setTimestamp(long timestamp) {
        updatedAt = timestamp;
    }

    public long getTimestamp() {
        return updatedAt;
    }

    /**
     * Merges a fresher copy into this item after Folder copies its own fields. Flags and counters
     * are copied outright. Nullable strings such as sourceUrl, author, deadline, metadata and
     * folderId are taken only when the other item has them, so a partial update keeps known
     * values. Returns true in every case.
     */
    public final boolean copyFrom(PageItem other) {
        super.copyFrom(other);
        status = other.status;
        enabledFlag = other.enabledFlag;
        isGroupEditable = other.isGroupEditable;
        isTeamEditable = other.isTeamEditable;
        isFileEditable = other.isFileEditable;
        // Both teamType and pageType take other.teamType, which keeps the two equal.
        teamType = pageType = other.teamType;
        kind = other.kind;
        isMember = other.isMember;
        isAdmin = other.isAdmin;
        isRestricted = other.isRestricted;
        canRequestJoin = other.canRequestJoin;
        if (other.sourceUrl != null) {
            sourceUrl = other.sourceUrl;
        }

        if (other.subtitle2 != null) {
            subtitle2 = other.subtitle2;
        }

        if (other.author != null) {
            author = other.author;
        }

        if (other.summary3 != null) {
            summary3 = other.summary3;
        }

        if (!other.isSharedSet) {
            isSharedSet = other.isSharedSet;
        }

        if (!other.isOrderRestricted) {
            isOrderRestricted = other.isOrderRestricted;
        }

        if (other.deadline != null) {
            deadline = other.deadline;
        }

        if (other.metadata != null) {
            metadata = other.metadata;
        }

        if (other.folderId != null) {
            folderId = other.folderId;
        }

        isOffline = other.isOffline;
        isDownloaded = other.isDownloaded;
        isUpdated = other.isUpdated;
        isVisible = other.isVisible;
        isSynced = other.isSynced;
        isPinned = other.isPinned;
        isShared = other.isShared;
        isEditable = other.isEditable;
        isSpecial = other.isSpecial;
        hasSubPages = other.hasSubPages;
        isPublished = other.isPublished;
        isHidden = other.isHidden;
        description2 = other.description2;
        isReadOnly = other.isReadOnly;
        isFeatured = other.isFeatured;
        isExpanded = other.isExpanded;
        isSelected = other.isSelected;
        isDirty = other.isDirty;
        rank = other.rank;
        badgeCount = other.badgeCount;
        isNew = other.isNew;
        // A changed subtitle invalidates the cached thumbnail
        if (other.subtitle != null && (subtitle == null || !subtitle.equalsIgnoreCase(other.subtitle))) {
            // The subtitle test ignores case, so "Logo" changed to "LOGO" keeps the thumbnail, and
            // a null other.subtitle never clears it.
            thumbnail = null;
        }

        if (other.tags3 != null || !other.tags3.isEmpty()) {
            tags3.clear();
            tags3.addAll(other.tags3);
        }

        return true;
    }

    @Override
    public final boolean equals(Object other) {
        // Compares names ignoring case against any Folder, so "Sales" and "sales" are equal; a
        // non-Folder argument throws ClassCastException.
        return name.equalsIgnoreCase(((Folder) other).name);
    }

    private static void copyFields(FileItem target, FileItem source) {
        ((ChatMessage) target).copyFrom((ChatMessage) source);
    }

    /**
     * Refreshes the display fields of the cached entry for message.feedId: display name, formatted
     * title, starred flag, HTML activity label and HTML-formatted name. All are built from the
     * given message and displayName. With no cached entry nothing changes; a null feedId throws,
     * since ConcurrentHashMap rejects null keys.
     */
    public static void updateCachedPage(MessageItem message, boolean starred, String displayName) {
        MessageItem cached;
        if ((cached = entryCache.get(message.feedId)) != null) {
            cached.displayName = displayName;
            cached.displayTitle = message.formatMessageText(message.viewType, message.profileKey, displayName);
            cached.starred = starred;
            cached.displayHtml = UiUtils.buildActivityLabel(message.profileKey, message.profileId, message.fromId, message.profileId, message.viewType, message.groupMembers, message.summary, message.type);
            cached.displayText = UiUtils.formatTextHtml(displayName);
        }

    }
}
