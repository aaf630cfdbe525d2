/*
 * Builds an announcement feed entry from one server response map and merges later copies into it.
 * The map constructor reads each key only when it is present and converts values through their
 * string form: flags become true only for the text true, ids and counts are parsed as integers,
 * display text is HTML-unescaped, and image URLs pass through Utility.normalizeImageUrl. The flag
 * argument becomes both type and kind, and copyFrom uses type 2 to decide whether the
 * announcement, counter and state fields are copied from another instance. Two announcements are
 * equal when their names match, ignoring case.
 */
package unnamed;

import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class Announcement extends BaseFeed {

    public static final String TAG = "cne";

	public boolean isAnnouncement;
	public boolean isCompanyAnnouncement;
	public boolean isDepartmentMustRead;
	public boolean isCompanyMustRead;
	/**
	 * Stays null when the map has no conversation_id or maps it to null; otherwise it holds the
	 * parsed integer.
	 */
	public Integer conversationId;
	/**
	 * After the map constructor this is either null or starts with an http: or https: scheme.
	 */
	public String url;
    public ArrayList<Announcement> children = new ArrayList<>();
    public boolean isDirty;
    public boolean needsRefresh;
    public String parentKey;
    public String senderName;
    public int itemType;
    public String senderId;
    public int count;
    public boolean permissionsLoaded;
    public boolean isWatched;
    public String pageId;
    public String timestamp;
    public int shareCount;
    public ArrayList<Announcement> childPages = new ArrayList<>();
    public ArrayList<Colleague> members = new ArrayList<>();
    public String linkUrl;
    public int childCount;
    public String projectId;
    public boolean pendingRefresh;
    public String desc;
    public String strippedDesc;
    public String createdId;
    public String createName;
    public String updatedId;
    public String updatedName;
    public String mlink;
    public String associatedFeedId;
    public int childrenCount;
    public boolean hasShared;
    public boolean hasViewed;
    public boolean hasDisliked;
    public boolean hasReplied;
    public boolean hasAttached;
    public int dislikeCount;
    public int attachmentCount;
    public String teamId;
    public boolean highlightPrimary;
    public boolean highlightSecondary;
    public boolean markerPrimary;
    public boolean markerSecondary;
    public int kind;
    public boolean isLinkShown;
    public boolean isEditable;
    public boolean canRename;
    public boolean canMove;
    public String rootParentId;
    public String docLink;
    public boolean summaryHidden;
    public boolean summaryRevealed;
    public String createdTime;
    public boolean topFlagFirst;
    public boolean topFlagSecond;
    public boolean bottomFlagFirst;
    public boolean bottomFlagSecond;
    public int badgeCount;
    public String felixId;
    public String wikiId;
    public boolean parentFlag;

	/**
	 *
	 * @param id
	 * @param theTitle
	 */
	public Announcement(final String id, final String theTitle) {
		super(id);
		// The id doubles as the name, which equals compares; the title is HTML-unescaped once and
		// reused as displayTitle, so both start out identical.
		this.name = id;
		this.title = Utility.unescapeHtml2(theTitle);
		this.displayTitle = this.title;
	}

	public Announcement(String arg) {
		super(arg);
	}

	/**
	 * @param table
	 * @param flag
	 */
	@SuppressWarnings("unchecked")
	public Announcement(final HashMap<String, Object> table, final int flag) {
		// The id goes through string concatenation, so a numeric id becomes its digits and a
		// missing id becomes the text null; the title value must be a String or null for the cast
		// to succeed.
		this(table.get("id") + "", (String) table.get("title"));

		url = (String) table.get("url");

		new StringBuilder("Title ").append(this.title).append("\n").append(url);

		if (url != null && !url.startsWith("https:") && !url.startsWith("http:")) {
			url = "https://" + url;
		}
		// Each flag is set only when its key exists; comparing the value's string form with true
		// accepts both a Boolean true and the string true, and any other value, null included,
		// gives false. An absent key leaves the field at false.
		if(table.containsKey("is_company_announcement")){
			this.isCompanyAnnouncement = (table.get("is_company_announcement") + "").equals("true");
		}
		if(table.containsKey("is_announcement")){
			this.isAnnouncement = (table.get("is_announcement") + "").equals("true");
		}
		if(table.containsKey("is_company_must_read")){
			this.isCompanyMustRead = (table.get("is_company_must_read") + "").equals("true");
		}
		if(table.containsKey("is_department_must_read")){
			this.isDepartmentMustRead = (table.get("is_department_must_read") + "").equals("true");
		}

		// Both the key and a non-null value are required here, unlike stripped_description below,
		// where a null value turns into the text null before unescaping.
		if (table.containsKey("description") && table.get("description")!=null) {
			this.body = table.get("description") + "";
		    // Renaming every font-family and font-size to font2 and font3 means those inline style
		    // declarations are no longer recognized under their CSS names when the body is
		    // rendered.
		    if(body.contains("font-family")) {
		    	body = body.replaceAll("font-family", "font2");
			}
		    if(body.contains("font-size")) {
		    	body = body.replaceAll("font-size", "font3");
			}
		}

		if (table.containsKey("stripped_description")) {
			strippedBody = Utility.unescapeHtml2(table.get("stripped_description") + "");
		}

		// created_by and created_name are guarded by a null value rather than by key presence, so
		// an explicit null leaves the author fields unset.
		if (table.get("created_by") != null) {
			authorId = table.get("created_by") + "";
		}
		if (table.get("created_name") != null) {
			authorName = Utility
					.unescapeHtml2(table.get("created_name") + "");
		}
		if (table.containsKey("created_at")) {
			createdAt = table.get("created_at") + "";
		}

		if (table.containsKey("creator_id_profile_url") && table.get("creator_id_profile_url")!=null) {
			authorPhotoUrl = table.get("creator_id_profile_url") + "";

			authorPhotoUrl = Utility.normalizeImageUrl(authorPhotoUrl);
		}

		// parseInt throws NumberFormatException on a non-numeric value, which aborts the whole
		// constructor; the same holds for like_count and comment_count below.
		if (table.containsKey("conversation_id") && table.get("conversation_id")!=null) {
			conversationId = Integer.parseInt(table.get("conversation_id") + "");
		}

		if (table.containsKey("can_edit")) {
			canEdit = (table.get("can_edit") + "").equals("true");
		}

		// feedId must be read before the attachments are built, because every Attachment below is
		// created with it; moving this after them would pass whatever feedId held before.
		if (table.containsKey("associated_feed_id")) {
			feedId = table.get("associated_feed_id")+"";
		}

		if (table.containsKey("can_comment")) {
			canComment = (table.get("can_comment") + "").equals("true");
		}
		// like_count is stored in viewCount, comment_count in typeCode, and the liked flag in
		// isPinned.
		if (table.get("like_count") != null) {
			viewCount = Integer.parseInt(table.get("like_count") + "");
		}
		if (table.get("comment_count") != null) {
			typeCode = Integer.parseInt(table.get("comment_count") + "");
		}
		if(table.containsKey("liked")){
			this.isPinned = (table.get("liked")+"").equals("true");
		}
		if(table.containsKey("mlink")){
			link = table.get("mlink")+"";
		}
		if(table.containsKey("tile")){
			// The tile value must be a HashMap; only its tile_image entry is used, and a missing
			// or null entry leaves imageUrl unset.
			HashMap<String,String> tileTable = (HashMap<String,String>)table.get("tile");
			if(tileTable.get("tile_image") != null) {
				imageUrl = tileTable.get("tile_image") + "";
				imageUrl = Utility.normalizeImageUrl(imageUrl);
			}
		}
		if (table.containsKey("is_post_acked")) {
			isAcked = (table.get("is_post_acked") + "").equals("true");
		}
		if (table.containsKey("is_post_ack_required")) {
			isAckRequired = (table.get("is_post_ack_required") + "").equals("true");
		}
		
		// A non-empty attachments list yields one Attachment per map, in list order, appended
		// after any attachments already held.
		ArrayList<HashMap<String, String>> alist = (ArrayList<HashMap<String, String>>) table
				.get("attachments");
		if (alist != null && !alist.isEmpty()) {
			for (int i = 0; i < alist.size(); i++) {
				Attachment attachment = Utility.buildAttachmentFromMap(
						alist.get(i), feedId);
				attachments.add(attachment);
			}
		}

		// attachment_references is handed to Utility.buildAttachments with the same attachment
		// list and feed id, after the attachments above have been added.
		Utility.buildAttachments((ArrayList)table.get("attachment_references"), attachments, feedId);


		// copyFrom tests type and copies the announcement-specific fields only when it is 2.
		type = flag;
		// the page a wiki's watch request names, and its kind (a wiki page, 3, is watched and unwatched)
		pageId = id;
		kind = flag;
		// the page its options' permissions and info requests name (and tag, to find it in memberMap)
		entityId = id;
		if(table.containsKey("updated_by")){
			senderEmail = table.get("updated_by")+"";
		}
		if(table.containsKey("updated_name")){
			sender = Utility.unescapeHtml2(table.get("updated_name")+"");
		}
		// A missing or null updated_at stores the text 0 in recipient rather than leaving it null.
		if(table.get("updated_at") != null){
			recipient = table.get("updated_at")+"";
		}else{
			recipient = "0";
		}
		if(table.containsKey("updator_id_profile_url") && table.get("updator_id_profile_url") !=null ) {
			recipientEmail = table.get("updator_id_profile_url") + "";
			recipientEmail = Utility.normalizeImageUrl(recipientEmail);
		}

	}

	@Override
	public boolean equals(final Object theConversation) {
		// Names are compared ignoring case, so names that differ only in letter case count as
		// equal; the argument must be an Announcement.
		if (this.name.equalsIgnoreCase(((Announcement) theConversation).name)) {
			return true;
		}
		return false;
	}

	/**
	 * @param source
	 * @return
	 */
	public final Announcement copyFrom(final Announcement source) {
	    // The superclass copy runs first and type is read afterwards, so the condition sees
	    // whatever type the object holds once that copy is done.
	    super.copyFrom(source);
	    // For any other type only the superclass copy applies; the method returns this so calls
	    // can be chained.
	    if (type == 2) {

			isCompanyAnnouncement = source.isCompanyAnnouncement;
			isAnnouncement = source.isAnnouncement;
			isCompanyMustRead = source.isCompanyMustRead;
			isDepartmentMustRead = source.isDepartmentMustRead;

			conversationId = source.conversationId;

			isFlagged = source.isFlagged;

			viewCount = source.viewCount;
			pageNumber = source.pageNumber;
			postCount = source.postCount;
			readCount = source.readCount;
			unreadCount = source.unreadCount;
			totalPages = source.totalPages;
			isPinned = source.isPinned;
			isArchived = source.isArchived;
			isMuted = source.isMuted;
			isDeleted = source.isDeleted;
			isSent = source.isSent;
			isStarred = source.isStarred;
			replyCount = source.replyCount;

	    }
	    return this;
	}

    @Override
    public final String getTitle() {
        // Returns title rather than displayTitle.
        return title;
    }

}
