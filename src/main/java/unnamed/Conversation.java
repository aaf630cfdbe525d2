/*
 * Holds the client-side state of one conversation or feed node and merges fresher copies into it
 * through copyFrom. The merge runs in three layers: the Node superclass copy, fields copied for
 * every type, then counters and flags copied only when this object's current type is 3 or 5. Body,
 * author and sender text is replaced only by non-empty source values, so a sparse update keeps
 * what is already stored. Equality compares names case-sensitively.
 */
package unnamed;

import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class Conversation extends Node {

    public String feedId;
    /**
     * Starts empty rather than null, as do sortKey, displayTitle and tagLine, so these can be read
     * before any data arrives.
     */
    public String title = "";
    public int viewCount;
    public int pageNumber;
    public int postCount;
    public int readCount;
    public int unreadCount;
    public boolean isArchived;
    public boolean isMuted;
    public boolean isPinned;
    public boolean isDeleted;
    public boolean isSent;
    public boolean isHighlighted;
    /**
     * Zero means unset here: copyFrom never overwrites a stored sequence with 0.
     */
    public int sequence = 0;
    public int typeCode;
    public int replyCount;
    public boolean canEdit;
    public boolean canComment;
    public String sender;
    public String senderEmail;
    public String recipient;
    public String link;
    public String recipientEmail;
    /**
     * copyFrom tests this value before replacing it with the source's type as its last step.
     */
    public int type;
    public String body;
    public String strippedBody; /* Body without html tags */
	public boolean isBookmarked;
    public String authorName;
    public String authorPhotoUrl;
    public String createdAt;
    public String sortKey = "";
	public String imageUrl;
	public boolean isEdited;
	public int totalPages;
	public boolean isStarred;
	public boolean isSubscribed;
	public boolean isShared;
	public String displayTitle = "";
	public String tagLine = "";
	public boolean isAcked;
	public boolean isAckRequired;
	public String authorId;
	public ArrayList<Attachment> attachments = new ArrayList<>();
    public boolean isFlagged;
    /**
     * For types 3 and 5, copyFrom replaces this list with the source's own list object rather than
     * merging entries.
     */
    public ArrayList<Announcement> announcements = new ArrayList<>();
    public KeyedVector<FileItem> items = new KeyedVector<>();
    public String extraText;
    public Object cover;
    public boolean readOnly;
    public String subtitle;
    public int likeCount;
    public String name2;
    public Vector<Link> links = new Vector<>();
    public int commentCount;
    public boolean locked;
    public boolean synced;
    public boolean expanded;
    public String entityId;
    public int sortOrder;
    public HashMap<String, String> properties = new HashMap<>();
    public String shareUrl;
    public KeyedVector<FileItem> messages = new KeyedVector<>();
    public int firstPos;
    public String updatedAt;
    public String updatedBy;
    public String ownerId;
    public boolean isOpen;
    public boolean isGroup;
    public String path;
    public boolean isLiked;
    public String accessLevel;
    public boolean offline;
    public int lastPos;
    public String summary;
    public boolean isAcknowledged;
    public boolean canDelete;
    public int avatarColor;
    public boolean needsAcknowledgement;
    public int subPageCount;
    public String content;
    public String authorImageUrl;
    public String parentId;
    public int superLikeCount;
    public int hahaCount;
    public int yayCount;
    public int wowCount;
    public int sadCount;
    /** The reactions the signed-in user gave, beside the counts above. */
    public boolean hasLiked, hasSuperLiked, hasHaha, hasYay, hasWow, hasSad;
    public String status;
    public String postId;
    public int rank;
    public boolean typing;
    public int teamType;
    public String parentName;
    public boolean isFollowed;
    public boolean usePlaceholder;
    public int groupType;
    public boolean userIsAdmin;
    public boolean isOpened;
    public boolean isLike;
    public boolean isShare;
    public boolean isAppreciate;
    public boolean isCelebrate;
    public boolean isInsightful;
    public boolean isThankful;
    public boolean isDirect;
    public boolean isVisible;
    public int postType;
    public ChatMessage lastMessage;
    public String photoUrl;
    public String profileImage;
    public int colorResId;

    public Conversation(String id) {
        super(id);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(final Object theConversation) {
        // Compares names with String.equals, so letter case matters, unlike Announcement.equals;
        // the argument must be a Conversation.
        if (this.name.equals(((Conversation) theConversation).name)) {
            return true;
        }
        return false;
    }

    /**
	 * @param source
	 */
	public final void copyFrom(final Conversation source) {
		super.copyFrom(source);
		// title, displayTitle, feedId, link, imageUrl and the other plain assignments below take
		// the source value even when it is null or empty.
		this.title = source.title;
		this.displayTitle = source.displayTitle;
		// A null or empty source body keeps the current body; for example, a source whose body is
		// empty leaves a stored body of Hello unchanged.
		if (source.body != null
				&& source.body.length() != 0) {
			this.body = source.body;
		}
		if (source.strippedBody != null
				&& source.strippedBody.length() != 0) {
			this.strippedBody = source.strippedBody;
		}
		this.feedId = source.feedId;
		this.canComment = source.canComment;
		this.typeCode = source.typeCode;
		this.sortKey = source.sortKey;
		this.link = source.link;
		this.imageUrl = source.imageUrl;
		this.isAcked = source.isAcked;
		this.isAckRequired = source.isAckRequired;
		if (source.authorId != null
				&& source.authorId.length() != 0){
			this.authorId = source.authorId;
		}
		if (source.authorName != null
				&& source.authorName.length() != 0){
			this.authorName = source.authorName;
		}

		if(source.createdAt != null && source.createdAt.length() != 0){
			this.createdAt = source.createdAt;
		}

		if(source.authorPhotoUrl != null && source.authorPhotoUrl.length() != 0){
			this.authorPhotoUrl = source.authorPhotoUrl;
		}

		if(source.senderEmail != null && source.senderEmail.length() != 0){
			this.senderEmail = source.senderEmail;
		}

		if(source.sender != null && source.sender.length() != 0){
			this.sender = source.sender;
		}

		if(source.recipient != null && source.recipient.length() != 0){
			this.recipient = source.recipient;
		}

		if(source.recipientEmail != null && source.recipientEmail.length() != 0){
			this.recipientEmail = source.recipientEmail;
		}

		// Utility.mergeColleagues is given both lists first, then this object takes the source's
		// list itself, so the two objects share one list afterwards.
		if (source.attachments != null) {
			Utility.mergeColleagues(attachments,source.attachments);
			this.attachments = source.attachments;
		}
		this.viewCount = source.viewCount;
		this.isPinned = source.isPinned;
		// Uses this object's current type, since the source's type is assigned only at the end: if
		// this type is 3 and the source's is 5, the whole type-3 block is copied and type then
		// becomes 5; if this type is 5 and the source's is 3, only announcements and sequence are
		// copied.
		if (type == 3 || type == 5) {

			if (source.announcements != null) {
				this.announcements = source.announcements;
			}
			if (source.sequence != 0) {
				this.sequence = source.sequence;
			}

			if (type == 3) {
				this.pageNumber = source.pageNumber;
				this.totalPages = source.totalPages;
				this.postCount = source.postCount;
				this.readCount = source.readCount;
				this.unreadCount = source.unreadCount;
				this.isArchived = source.isArchived;
				this.isStarred = source.isStarred;
				this.isMuted = source.isMuted;
				this.isDeleted = source.isDeleted;
				this.isSent = source.isSent;
				this.isFlagged = source.isFlagged;
				// A zero replyCount from the source is ignored, keeping the current count; the
				// other fields in this block are copied as they are.
				if (source.replyCount != 0)
					this.replyCount = source.replyCount;
				this.canEdit = source.canEdit;
				this.isBookmarked = source.isBookmarked;
				this.isSubscribed = source.isSubscribed;
				this.isShared = source.isShared;
			}
		}
		// Assigned last on purpose: moving it up would make the checks above test the source's
		// type instead of this object's.
		this.type = source.type;
	}

}
