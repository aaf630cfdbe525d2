/*
 * Holds one feed message or post together with its display state. The constructors take either raw
 * server strings or a parsed response map, normalize flags, type codes and poll options, and then
 * derive the display title, HTML labels, visibility and display type. The map constructor
 * delegates to the string constructor, then adds poll counters, comments with their votes,
 * attachments and view-type-specific fields. It recomputes state2 at the end because the
 * attachments arrive after the delegated call. copyFrom refreshes an existing item from a newer
 * one and takes several of the other item's collections by reference.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.ms.engage.Engage;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class MessageItem extends Node {
	public String title;
	public int replyCount, orderIndex, pageIndex, rowIndex, spanCount;
	public boolean tagged, unread, verified, wrapped, expanded;
	public boolean archived, blocked;
	public String draftText, editedBy;
	public boolean flagged, generated, hidden, important;
	public boolean highlighted;
	/**
	 * copyFrom takes the other item's viewState unless it is -1, so -1 means keep the current
	 * value.
	 */
	public int viewState;
	public boolean answered, approved;
	public String approver, approvalNote, reviewer, reviewNote;
	public boolean pinned;
	public String parentId, folderName;
	public boolean starred;
	public String reactionCode;
	public boolean muted, locked;
	public boolean sticky;
	public int maxLength, optionCount;
	public boolean subscribed, bookmarked;
	public String forwardedFrom;
	public boolean shared, cached, synced;
	public String mailboxId, groupName, sourceId;
	public boolean deleted;
	public String sender, recipient;
	public ArrayList<String> labels;
	/**
	 * For QZ and SU items, the map constructor reuses quoteText for the id, quoted for whether the
	 * item is enabled and likeCount for the question count. copyFrom copies these fields only for
	 * those items.
	 */
	public String quoteText;
	public boolean quoted, reported, liked;
	public int likeCount, dislikeCount;
	public String signature;
	public String location;
	public ChatMessage2 author;
	public String status;
	/**
	 * Filled by loadComments in response order. copyFrom replaces it with the other item's
	 * instance, so both items then share one collection.
	 */
	public KeyedVector<Message2> comments = new KeyedVector<>();
	public ArrayList<Attachment> attachments = new ArrayList<>();
	public Drawable icon = null;
	public String extraLabel = "", extraNote = "";
	public boolean enabled = true;
	public int layoutMode = 2;
	public int sortMode = 0;
	public String senderName = "", recipientName = "";
	public String displayHtml = "", displayText = "";
	public String summary = "", subject = "", preview = "";
	/**
	 * Stays -1 until resolveViewIndex finds the view type in Constants.SV; a later lookup with no
	 * match leaves the previous value.
	 */
	public int typeIndex = -1;
	public ArrayList<String> mentions = new ArrayList<>();
	public String priority = "1";
	/**
	 * Poll counters keyed by option index. The map constructor creates a zero entry for each
	 * non-null option before loading comments, since addVoteIndices only adds one to an existing
	 * entry.
	 */
	public HashMap<Integer, Integer> voteCounts = new HashMap<>();
	/**
	 * Named flags written by updateFlag, kept in insertion order; copyFrom shares the other item's
	 * map.
	 */
	public LinkedHashMap<String, String> extraFields = new LinkedHashMap<>();
	public int replyToIndex = -1;
	public ArrayList<String> recipients = new ArrayList<>();
	public ArrayList<Attachment> pendingAttachments = new ArrayList<>();
	public ArrayList<Attachment> newAttachments = new ArrayList<>();
	public ArrayList<Attachment> removedAttachments = new ArrayList<>();
	public ArrayList<String> tags2 = new ArrayList<>();
	/**
	 * Built during field initialization, after the base constructor and before any constructor
	 * body, so the bodies can set selected and index. copyFrom swaps in a new instance, which puts
	 * showComments and maxLines back to their defaults.
	 */
	public MessageState state2 = new MessageState(this);
	public String channelId, memberId, profileId, itemId;
	public boolean readOnly, isSystem;
	public String type, groupMembers, fromId, body, dateText, endDate;
	public boolean markedNew, forwardable;
	public String profileKey, viewType, displayTitle, participants, trimmedText;
	public String optionOne, optionTwo, optionThree;
	public int optionOneVotes, optionTwoVotes, optionThreeVotes;
	public boolean allowReply;
	public String displayName, linkUrl;
	public int lineCount;
	public boolean isEdited, isFeatured;
	public String agency, sortLabel, bucket, visibility;
	public int attachmentCount;
	public String errorCode, expiryStart, expiryDate, expiryTime, eventId;
	public String mobileUrl;
	public String feedId;
	public String campaignId;
	public String externalUrl;
	public String feedLink;
	public boolean isPublic;
	public boolean loading;
	public ArrayList<String> pendingIds;
	public ArrayList<String> groupIds = new ArrayList<>();
	public ArrayList<String> recipientIds = new ArrayList<>();
	public String postType;
	public String recipientText;
	public String url;
	public String senderId;
	public boolean notified;
	public String projectId;
	public String text;
	public String senderImageUrl;
	public int commentCount;
	public ArrayList<String> options = new ArrayList<>();
	public boolean hasLiked;
	public int attachmentStatus;
	public String bodyText;
	public String message;
	public String rsvpStatus;
	public String infoHtml;
	public String hashtags;
	public String feedType;
	public ArrayList<String> senderIds = new ArrayList<>();
	public String permalink;
	public String watchStatus;
	public int superLikeCount;
	public int hahaCount;
	public int yayCount;
	public int wowCount;
	public int sadReactions;
	public String eventStart;
	public String eventEnd;
	public int actionCount;
	public int viewCount;
	public ArrayList<Message2> updateList = new ArrayList<>();
	public boolean moderated;
	public boolean hasSuperLiked;
	public boolean hasHaha;
	public boolean hasYay;
	public boolean hasWow;
	public boolean hasSad;
	public String audienceName;
	public String groupIcon;
	public HashMap<Integer, Integer> optionVotes = new HashMap<>();
	public String pageId;
	public boolean hasWatchStatus;
	public String headerTitle;
	public boolean isActionCompleted;
	public boolean isAcknowledged;
	public String audienceType;
	public String feedKey;
	public String createdTime;
	public boolean hasOptions;
	public String comment;
	public String contactName;
	public int uploadMode;
	public int lastStatCount;
	public String viewMode;
	public boolean isUnseen;
	public boolean isLiked;
	public String eventTitle;
	public String eventLocation;
	public boolean canComment;
	public boolean skipPollComment;
	public boolean askPollComment;
	public int sendState;
	/**
	 * Keeps the type as received, while type itself may then be remapped from PRV to WAL.
	 */
	public String category;
	public boolean isActionRequired;
	public int shareCount;
	public int watchCount;
	public String selectedOption;
	public ArrayList<String> recipientNames = new ArrayList<>();
	public String entityId;
	public String json;
	public String pollInfo;
	public boolean isArchived;
	public String groupId;
	public boolean needsAcknowledgement;
	public String createdAt;
	public boolean highlightPrimary;
	public boolean highlightSecondary;
	public boolean markerPrimary;
	public boolean markerSecondary;
	public boolean showAudienceNote;
	public String expiry;
	public boolean verifiable;
	public boolean locationEnabled;
	public String notify;
	public String checkState;
	public String archivedFeeds;
	public ArrayList<String> commentIds = new ArrayList<>();
	public String allowAttach;
	public String allowComments;
	public String captureType;
	public String allowReshare;
	public String captureMode;
	public String captureOption;
	public boolean singleReaction;
	public boolean needsAck;
	public int likeState;
	public boolean singleLikeOnly;
	public boolean isNew;
	public String pollOptionIds;
	public String wallOwnerId;
	public boolean isMultipleChoice;
	public String feedTitle;
	public int sourceType;
	public int updatesCount;
	public String avatarUrl;
	public String newsId;
	public int feedCategory;
	public boolean multipleChoice;
	public String senderAvatar;
	public int extraCount;
	public String recipientIndexes;
	public boolean isRestricted;
	public boolean isOwner;
	public boolean isLike;
	public boolean isShare;
	public boolean isAppreciate;
	public boolean isCelebrate;
	public boolean isInsightful;
	public boolean isThankful;
	public String isSharedSet;
	public ArrayList images = new ArrayList();
	public ArrayList<Object> respondents = new ArrayList<>();
	public int sadCount;

	/**
	 * Used only by createEmpty. It does no field parsing, does not run resolveViewIndex or
	 * computeDisplayType, and leaves the item selected.
	 */
	private MessageItem(String id) {
		super(id); state2.selected = true;
	}

	/**
	 * forwardFlag and text must be non-null, as both are dereferenced, and viewType is
	 * dereferenced by resolveViewIndex while Constants.SV has entries. A readOnlyFlag of Y sets
	 * readOnly and S sets isSystem; any other value, or null, leaves both false.
	 */
	public MessageItem(String id, String type, String fromId, String displayName, String channelId, String groupMembers, String memberId, String profileId, String participants, String text, String readOnlyFlag, String viewType, String optionOne, String optionTwo, String optionThree, String dateText, String endDate, boolean markedNew, String body, String replyLockFlag, String forwardFlag, String linkUrl, int lineCount, String editedFlag) {
		super(id);
		this.channelId = channelId; this.memberId = memberId; this.senderId = memberId; this.profileId = profileId; this.itemId = id; this.feedId = id;
		if(readOnlyFlag!=null) { this.readOnly = readOnlyFlag.equals("Y"); this.isSystem = readOnlyFlag.equals("S"); }
		this.type = type; this.category = type;
		// groupMembers is kept, unescaped, only for GRP or LST items that have a channel;
		// otherwise it stays null.
		if(this.type != null && (this.type.equals("GRP") || this.type.equals("LST")) && channelId!=null) { this.groupMembers = groupMembers; this.groupMembers = Utility.unescapeHtml(this.groupMembers); }
		this.fromId = fromId; this.body = body; this.dateText = dateText; this.endDate = endDate; this.markedNew = markedNew; this.forwardable = forwardFlag.equals("Y");
		// profileKey comes from the colleague cached for profileId; with no cached colleague it
		// stays null.
		ColleagueCache.getInstance(); Colleague colleague = ColleagueCache.getColleague(this.profileId); if(colleague!=null) {this.profileKey = colleague.profileKey;}
		// Outside GRP, a PRV type becomes WAL and ALL is kept. category still holds the original,
		// so a PRV item ends with type WAL and category PRV.
		if(this.type == null || !this.type.equals("GRP")) { if(this.type!=null && this.type.equals("PRV")) { this.type = "WAL"; } else if(this.type!=null && this.type.equals("ALL")) this.type = "ALL"; }
		this.viewType = viewType; resolveViewIndex();
		displayTitle = formatMessageText(this.viewType, profileKey, displayName); this.participants = participants; trimmedText = text.trim();
		// For polls (viewType O), only non-blank options are stored, each with zero votes. A body
		// of 1, 2 or 3 is replaced by that option's text, so body 2 becomes optionTwo. allowReply
		// is set only for polls and is true unless replyLockFlag is Y.
		if(this.viewType!=null && this.viewType.equals("O")) {if(optionOne!=null&&optionOne.trim().length()>0) { this.optionOne=optionOne; this.optionOneVotes=0;}if(optionTwo!=null&&optionTwo.trim().length()>0) {this.optionTwo=optionTwo;this.optionTwoVotes=0;}if(optionThree!=null&&optionThree.trim().length()>0) {this.optionThree=optionThree;this.optionThreeVotes=0;}if(body!=null){if(body.equals("1")){this.body=optionOne;}else if(body.equals("2")){this.body=optionTwo;} else if(body.equals("3")) { this.body=optionThree; }} if(replyLockFlag!=null) allowReply = !replyLockFlag.equals("Y"); }
		this.displayName = displayName; this.linkUrl = linkUrl; this.lineCount = lineCount; if(editedFlag!=null) isEdited = editedFlag.equals("Y");
		// Runs last so visibility and display type see every field set above; attachments are
		// still empty here, so index becomes 14.
		state2.selected = UiUtils.isVisibleItem(this); state2.index = computeDisplayType();}

	/**
	 * Works like the previous constructor, except that a readOnlyFlag of S does not set isSystem
	 * and the sender and recipient names are stored.
	 */
	public MessageItem(String id, String type, String fromId, String displayName, String channelId, String groupMembers, String memberId, String profileId, String participants, String text, String readOnlyFlag, String viewType, String optionOne, String optionTwo, String optionThree, String dateText, String endDate, boolean markedNew, String body, String replyLockFlag, String forwardFlag, String linkUrl, int lineCount, String editedFlag, String senderName, String recipientName) {
		super(id);
		this.channelId = channelId; this.memberId = memberId; this.senderId = memberId; this.profileId = profileId; this.itemId = id; this.feedId = id;
		if(readOnlyFlag!=null) this.readOnly = readOnlyFlag.equals("Y");
		this.type = type; this.category = type;
		if(this.type != null && (this.type.equals("GRP") || this.type.equals("LST")) && channelId!=null) { this.groupMembers = groupMembers; this.groupMembers = Utility.unescapeHtml(this.groupMembers); }
		this.fromId = fromId; this.body = body; this.dateText = dateText; this.endDate = endDate; this.markedNew = markedNew; this.forwardable = forwardFlag.equals("Y");
		ColleagueCache.getInstance(); Colleague colleague2 = ColleagueCache.getColleague(this.profileId); if(colleague2!=null){this.profileKey=colleague2.profileKey;}
		if(this.type == null || !this.type.equals("GRP")) {if(this.type != null && this.type.equals("PRV")){this.type = "WAL";} else if(this.type != null && this.type.equals("ALL"))this.type = "ALL"; }
		this.viewType = viewType; resolveViewIndex();
		this.senderName = senderName; this.recipientName = recipientName;
		displayTitle = formatMessageText(this.viewType, profileKey, displayName); this.participants = participants; trimmedText = text.trim();
		if(this.viewType!=null && this.viewType.equals("O")) {if(optionOne!=null&&optionOne.trim().length()>0) {this.optionOne=optionOne; this.optionOneVotes=0;}if(optionTwo!=null&&optionTwo.trim().length()>0) {this.optionTwo=optionTwo;this.optionTwoVotes=0;}if(optionThree!=null&&optionThree.trim().length()>0) {this.optionThree=optionThree;this.optionThreeVotes=0;}if(body!=null){if(body.equals("1")){this.body=optionOne;}else if(body.equals("2")){this.body=optionTwo;} else if(body.equals("3")) { this.body=optionThree; }} if(replyLockFlag!=null) allowReply = !replyLockFlag.equals("Y"); }
		this.displayName = displayName; this.linkUrl = linkUrl; this.lineCount = lineCount; if(editedFlag!=null) isEdited = editedFlag.equals("Y");
		state2.selected = UiUtils.isVisibleItem(this); state2.index = computeDisplayType(); }

	/**
	 * Takes values already derived, such as displayTitle, profileKey and trimmedText. It does no
	 * flag parsing, type remapping, colleague lookup or poll body mapping, and only displayName is
	 * unescaped. optionThreeVotes has no parameter and starts at 0.
	 */
	public MessageItem(String id, String type, String fromId, String rawDisplayName, String displayTitle, String channelId, String groupMembers, String memberId, String profileId, String profileKey, String participants, String trimmedText, boolean readOnly, String viewType, String optionOne, String optionTwo, String optionThree, int optionOneVotes, int optionTwoVotes, String dateText, String endDate, boolean markedNew, String body, boolean allowReply, String linkUrl, boolean isFeatured, int lineCount, boolean isEdited) {
		super(id);
		this.channelId = channelId; this.memberId = memberId; this.senderId = memberId; this.profileId = profileId; this.itemId = id; this.feedId = id; this.readOnly = readOnly; this.type = type; this.category = type; this.groupMembers = groupMembers; this.viewType = viewType; resolveViewIndex(); this.fromId = fromId; this.body = body; this.dateText = dateText; this.endDate = endDate; this.markedNew = markedNew; this.profileKey = profileKey; this.displayName = Utility.unescapeHtml2(rawDisplayName); this.displayTitle = displayTitle; this.participants = participants; this.trimmedText = trimmedText;
		this.optionOne=optionOne;
		this.optionOneVotes=optionOneVotes;
		this.optionTwo=optionTwo;
		this.optionTwoVotes=optionTwoVotes;
		this.optionThree=optionThree;
		this.optionThreeVotes=0; this.body=body; this.allowReply = allowReply; this.linkUrl = linkUrl; this.isFeatured = isFeatured; this.lineCount = lineCount; this.isEdited = isEdited;
		state2.selected = UiUtils.isVisibleItem(this); state2.index = computeDisplayType();}

	/**
	 * Builds a message from a parsed response map, including its comments and attachments.
	 */
	@SuppressWarnings("unchecked")
	public MessageItem(HashMap response) {
		// LC goes through Integer.parseInt on ""+LC, which throws NumberFormatException when LC is
		// missing or not a number. ILC becomes the edited flag. markedNew is false, and the N
		// forward flag makes forwardable false for every item built from a map.
		this((String)response.get("HI"), (String)response.get("HT"), Utility.unescapeHtml2((String)response.get("ME")), Utility.unescapeHtml2((String)response.get("MX")), (String)response.get("OI"), (String)response.get("ON"), (String)response.get("FD"), (String)response.get("HO"), (String)response.get("PF"), (String)response.get("SB"), (String)response.get("IZ"), (String)response.get("TE"), (String)response.get("label1"), (String)response.get("label2"), (String)response.get("label3"), (String)response.get("FTG"), Utility.normalizeImageUrl((String) response.get("UU")), false, (String)response.get("your_vote"), (String)response.get("PJ"), "N", (String)response.get("URL"), Integer.parseInt(""+response.get("LC")), (String)response.get("ILC"));
		// the author's name (ME) and photo (UU), kept as fromId and endDate, are the sender's that the
		// rows and details show and cache
		senderName = fromId;
		displayTitle = formatMessageText(this.viewType, profileKey, displayName);
		// endDate holds the normalized photo URL; when there is none, the avatar becomes empty
		// instead of null.
		senderAvatar = endDate != null ? endDate : "";
		// the like count (LC) is the one the details show and a like raises
		likeCount = lineCount;
		// A poll's choices (label1-label3) are the options it is voted on and charted by, each counted from 0.
		if ("O".equals(this.viewType)) for (String label : new String[]{optionOne, optionTwo, optionThree}) if (label != null) { voteCounts.put(mentions.size(), 0); mentions.add(label); options.add(label); }
		// Runs after the counters exist, because addVoteIndices adds one to an existing counter.
		loadComments(response);
		if (response.containsKey("ATTACHMENT_LIST")) {
			ArrayList temp = (ArrayList)response.get("ATTACHMENT_LIST");
			for (int i=0, sz = temp.size(); i < sz; i++) {
				HashMap att = (HashMap)temp.get(i);
				// Each attachment map is tagged with this item's id and an empty NI before
				// parsing; this writes into the response's own maps.
				att.put("HI", itemId);
				att.put("NI", "");
				attachments.add(new Attachment(att));
			}
		}
		// Reference attachments are appended after the regular ones, and each list keeps its
		// order.
		if (response.containsKey("ATTACHMENT_REFERENCE_LIST")) {
			ArrayList temp2 = (ArrayList)response.get("ATTACHMENT_REFERENCE_LIST");
			for (int i=0, sz = temp2.size(); i < sz; i++) {
				HashMap att = (HashMap)temp2.get(i);
				att.put("HI", itemId);
				att.put("NI", "");
				attachments.add(new Attachment(att));
			}
		}
		// AG and SL are stored even when their value is null, while BUK and VIS are stored only
		// when non-null.
		if (response.containsKey("AG")) agency = (String) response.get("AG");
		if (response.containsKey("SL")) sortLabel = (String) response.get("SL");
		if(response.containsKey("BUK")) { String value = (String)response.get("BUK"); if(value!=null) this.bucket = value; }
		if(response.containsKey("VIS")) { String value = (String)response.get("VIS"); if(value!=null) this.visibility = value; }
		// IS may set isSystem here, but the conversation lookup further down overrides it when the
		// conversation is cached.
		if(response.containsKey("IS")) { String value = (String)response.get("IS"); if(value!=null) this.isSystem = value.equals("Y");  }
		// A missing or blank CNT leaves attachmentCount at 0.
		if(response.containsKey("CNT")) { String value = (String)response.get("CNT"); if(value!=null && value.trim().length()>0) attachmentCount = Integer.parseInt(value); }
		// Expiry and event fields are read only for V items, and copyFrom likewise copies them
		// only for V items.
		if(viewType.equals("V")) {
			// An empty ER on an item whose memberId equals the current user's id, ignoring case,
			// becomes Y; any other non-null value is kept as is.
			if(response.containsKey("ER")) { String value = (String)response.get("ER");if(value!=null) { errorCode = value ; if(value.length() == 0 && Engage.currentUserId.equalsIgnoreCase(memberId)) errorCode = "Y"; } }
			// A 10-character ES or ED is padded with three zeros to 13 characters; values of other
			// lengths are kept, and empty values are ignored.
			if(response.containsKey("ES")) { String value = (String)response.get("ES");if(value!=null && !value.equalsIgnoreCase("")){ expiryStart = value; if(expiryStart.length()==10) expiryStart = expiryStart+"000";} }
			if(response.containsKey("ED")) { String value = (String)response.get("ED");if(value!=null && !value.equalsIgnoreCase("")){ expiryDate = value; if(expiryDate.length()==10) expiryDate = expiryDate+"000";} }
			if(response.containsKey("ET")) { String value = (String)response.get("ET");if(value!=null) this.expiryTime = value; }
			if(response.containsKey("EL")) { String value = (String)response.get("EL");if(value!=null) this.extraLabel = value; }
			if(response.containsKey("EI")) { String value = (String)response.get("EI"); if(value!=null) this.eventId = value; }
		}
		// For D items, the first attachment's non-blank text replaces the display title.
		if(viewType.equals("D") && attachments.size()!=0) { String val = attachments.get(0).text; if(val != null && val.trim().length()!=0)  displayTitle = val; }
		// When the item has a type and its conversation is cached, that conversation's isSpecial
		// and isSharedSet decide readOnly and isSystem, overriding readOnlyFlag and IS.
		if(type!=null&&channelId!=null) { ConversationCache2.getInstance(); PageItem pageItem = ConversationCache2.findConversation(channelId); if(pageItem!=null){ readOnly = pageItem.isSpecial; isSystem = pageItem.isSharedSet; } }
		// a quiz or survey carries its id, whether it is open and its question count under the names
		// a pushed one does (PushHandler): its row's start button opens it by the id
		if(viewType.equals("QZ") || viewType.equals("SU")) { replyToIndex = -1; location = "0";
			if(response.get("quiz_survey_id") != null) quoteText = "" + response.get("quiz_survey_id");
			// quoted is true only when the value, turned into a string, reads exactly true, so
			// both the string and a Boolean true qualify.
			quoted = "true".equals("" + response.get("quiz_survey_enabled"));
			// A question count replaces the like count taken from LC; a non-numeric value throws
			// NumberFormatException.
			if(response.get("quiz_survey_questions") != null) likeCount = Integer.parseInt("" + response.get("quiz_survey_questions")); }
		mobileUrl = (String)response.get("MOBILE_URL");
		// a post's title, which the news rows, the reader's header and the details show
		if (response.get("title") instanceof String) reactionCode = (String) response.get("title");
		// Built after the fields above are settled, since the label reads profileKey, fromId,
		// memberId, viewType, groupMembers, dateText and type.
		displayHtml = UiUtils.buildActivityLabel(profileKey,profileId,fromId,memberId,viewType,groupMembers,dateText,type);
		displayText = UiUtils.formatTextHtml(displayName);
		// Recomputed because attachments were added after the delegated constructor computed
		// state2 with an empty list.
		state2.selected = UiUtils.isVisibleItem(this); state2.index = computeDisplayType();
	}
	
	/**
	 * Each comment's OZ vote indexes are counted before the comment is added. FD must be present
	 * on any comment with votes, since it is compared with the current user's id to decide whether
	 * the votes become this item's body. Comments without votes are still added, in list order.
	 */
	protected final void loadComments(HashMap response) {
		if (!response.containsKey("COMMENT_LIST")) return;
		ArrayList temp2 = (ArrayList)response.get("COMMENT_LIST"); 
		for (int i=0, sz = temp2.size(); i < sz; i++) {
				HashMap cmnt = (HashMap)temp2.get(i);
				String oz = (String)cmnt.get("OZ");
				if (oz != null && oz.trim().length() > 0) {
						if (((String)cmnt.get("FD")).equals(Engage.currentUserId))
							addVoteIndices(oz, true);
						else
							addVoteIndices(oz, false);
				}
				Message2 cn = new Message2(cmnt);
				comments.add(cn);
			}
		
	}
	
	/**
	 * Records a named flag of the feed among its extra fields, as "Y" or "N".
	 */
	public final void updateFlag(String key, boolean value) {
		// A later call with the same key overwrites the value but keeps the key's original
		// position.
		extraFields.put(key, value ? "Y" : "N");
	}

	/**
	 * Scans linearly by exact, case-sensitive name and returns the first match or null; each
	 * comment's name must be non-null.
	 */
	public final Message2 findCommentById(String clientMessageId) {
		Message2 comment ;
		for (int i = 0, j = comments.size(); i < j; i++) {
			comment = comments.get(i);
			if (comment.name.equals(clientMessageId)) return comment;
		}
		return null;
	}

	/**
	 * Increments the vote counter of each option index; for the current user's vote also stores the indexes as the body.
	 * @param indx : indexes as a comma separated string.
	 */
	public final void addVoteIndices(String indx, boolean isMe) {
		// Indexes are read after unescaping; for example, "0,2" raises counters 0 and 2 by one. A
		// non-numeric index, or one without a counter, throws inside the try; the catch then ends
		// the loop and leaves the counts already raised.
		try {
			Vector indexes = Utility.splitBy(Utility.unescapeHtml2(indx), ",");
			int indxInt;
			for (int i=0; i < indexes.size(); i++) {
				indxInt = Integer.parseInt(""+indexes.get(i));
				voteCounts.put(indxInt, voteCounts.get(indxInt) + 1);
			}
		} catch (Exception e) { }
		// The body is set for the current user even when counting failed.
		if (isMe) body = Utility.unescapeHtml2(indx);
	}
	
	/**
	 * Removes only the first attachment whose name equals attachId exactly; with no match the list
	 * is unchanged.
	 */
	private void removeAttachment(String attachId) {
		if (attachments == null) return;
		for (int i=0, sz = attachments.size(); i < sz; i++) {
			if (attachments.get(i).name.equals(attachId)) {
				attachments.remove(i);
				return;
			}
		}
	}
	
	/**
	 * commentId must name an existing comment, as the lookup result is dereferenced. Only the
	 * first of that comment's attachments named replyId is removed.
	 */
	private void removeCommentReply(String commentId, String replyId) {
		Message2 comment;
		comments.size();
		comment = findCommentById(commentId);
		if (comment.attachments == null) return;
		for (int i=0, sz = comment.attachments.size(); i < sz; i++) {
			if (comment.attachments.get(i).name.equals(replyId)) {
				comment.attachments.remove(i);
				return;
			}
		}
	}
	
	/** The comments were reordered or changed: the cached entry of this feed is replaced. */
	public void onCommentsChanged() {
		FeedManager.updateFeed(this);
	}

	@Override
	public boolean copyFrom(Node node) {
		// The base class copies its part first. node must be a MessageItem, or the cast throws
		// ClassCastException.
		super.copyFrom(node);
		MessageItem other = (MessageItem)node;
		this.type = other.type;
		this.channelId = other.channelId; this.memberId = other.memberId; this.senderId = other.senderId; this.profileId = other.profileId; this.profileKey = other.profileKey; this.participants  = other.participants;
		this.parentId = other.parentId;
		this.itemId = other.itemId;
		this.readOnly = other.readOnly;
		this.groupMembers = other.groupMembers; this.fromId = other.fromId;
		// typeIndex is looked up again for the copied viewType; with no match it keeps this item's
		// previous index.
		this.viewType = other.viewType;resolveViewIndex();
		this.displayName = other.displayName; this.displayTitle = other.displayTitle;
		this.optionOne = other.optionOne; this.optionTwo = other.optionTwo; this.optionThree = other.optionThree;
		this.optionOneVotes = other.optionOneVotes; this.optionTwoVotes= other.optionTwoVotes; this.optionThreeVotes= other.optionThreeVotes;
		this.body = other.body; this.allowReply = other.allowReply;
		// Non-V items take the other item's dateText. V items instead take the expiry, event,
		// label and approval fields and keep their own dateText.
		if (!viewType.equals("V"))
			this.dateText = other.dateText;
		else {
			this.errorCode = other.errorCode; this.eventId = other.eventId; this.expiryStart = other.expiryStart; this.expiryDate = other.expiryDate; this.expiryTime = other.expiryTime; this.extraLabel = other.extraLabel; this.extraNote = other.extraNote;
			this.approved = other.approved; this.approver = other.approver; this.approvalNote = other.approvalNote; this.reviewer = other.reviewer; this.reviewNote = other.reviewNote;
		}
		// The attachment lists are merged before this item adopts the other's list.
		Utility.mergeColleagues(this.attachments, other.attachments);
		this.endDate = other.endDate;
		this.forwardable = other.forwardable;
		markedNew = other.markedNew;
		linkUrl = other.linkUrl;
		// attachments, comments, mentions, voteCounts, extraFields, tags2 and, for quizzes,
		// recipients are taken by reference, so later changes through either item show in both.
		attachments = other.attachments;
		isFeatured = other.isFeatured; title = other.title;
		this.lineCount = other.lineCount; this.replyCount = other.replyCount;
		this.orderIndex = other.orderIndex;
		this.pageIndex = other.pageIndex;
		this.rowIndex = other.rowIndex;
		this.spanCount = other.spanCount;
		this.isEdited = other.isEdited; this.tagged = other.tagged; unread=other.unread; verified=other.verified; wrapped=other.wrapped; expanded=other.expanded;
		this.agency = other.agency; this.visibility = other.visibility; this.isSystem = other.isSystem; this.attachmentCount = other.attachmentCount;
		this.comments = other.comments;
		this.mobileUrl = other.mobileUrl;
		// readOnly is re-derived from the cached conversation as in the map constructor, but
		// isSystem keeps the other item's value.
		if(type!=null&&channelId!=null) { ConversationCache2.getInstance(); PageItem pageItem = ConversationCache2.findConversation(channelId); if(pageItem!=null)readOnly = pageItem.isSpecial; }
		this.trimmedText=other.trimmedText;this.starred = other.starred;this.reactionCode=other.reactionCode;this.muted = other.muted;this.locked=other.locked;this.archived=other.archived;this.blocked=other.blocked; this.enabled = other.enabled;
		this.layoutMode = other.layoutMode; this.senderName = other.senderName;this.recipientName = other.recipientName;this.sender = other.sender;this.recipient = other.recipient;
		this.sortMode = other.sortMode;
		this.displayText=other.displayText; this.displayHtml = other.displayHtml;
		this.preview = other.preview; this.subject = other.subject; this.summary = other.summary; this.answered = other.answered;
		// A new state object replaces the old one, so showComments and maxLines return to their
		// defaults; selected and index are recomputed from the copied fields.
		this.state2 = new MessageState(this); state2.selected = UiUtils.isVisibleItem(this); state2.index = computeDisplayType();
		// The if covers only the viewState assignment; the assignments after it on this line
		// always run.
		if(other.viewState != -1) this.viewState = other.viewState; this.editedBy = other.editedBy; this.flagged = other.flagged; this.generated = other.generated; this.draftText = other.draftText;
		this.mentions = other.mentions; this.forwardedFrom = other.forwardedFrom; this.shared = other.shared; this.cached = other.cached;
		this.voteCounts = other.voteCounts; this.priority = other.priority; this.extraFields = other.extraFields;
		this.synced = other.synced;
		this.mailboxId = other.mailboxId;
		this.groupName = other.groupName;
		this.sourceId = other.sourceId;
		this.folderName = other.folderName;
		this.deleted = other.deleted;
		this.hidden = other.hidden; this.maxLength = other.maxLength;
		this.maxLength = other.maxLength;
		// Quiz and survey fields are copied only when the copied viewType is QZ or SU.
		if(viewType.equals("QZ") || viewType.equals("SU")) { this.quoteText = other.quoteText; this.quoted = other.quoted; this.reported = other.reported; this.liked = other.liked; this.likeCount = other.likeCount; this.dislikeCount = other.dislikeCount; this.replyToIndex = other.replyToIndex; this.signature = other.signature; this.recipients = other.recipients; this.location = other.location; }
		author = other.author; important = other.important; status = other.status; sticky = other.sticky; subscribed = other.subscribed; tags2 = other.tags2;
		// Always reports true.
		return true;
	}
	
	@Override
	public String toString() {
		return displayName;
	}

	private void resetCounters() { optionOneVotes=0;optionTwoVotes=0;optionThreeVotes=0;}

	@Override
	public boolean equals(Object o) {if(name.equalsIgnoreCase(((MessageItem)o).name)) { return true; } return false; }

	/**
	 * Returns the first attachment whose name matches, ignoring case, or null.
	 */
	private Attachment findAttachment(String name) {
		Attachment attachment;
		String fileName;
		for(int i = 0; i < attachments.size(); i++) {
			attachment = attachments.get(i);
			fileName =attachment.name ;
			if(name.equalsIgnoreCase(fileName))
				return attachment;
		}
		return null;
	}

	/**
	 * Gives the same result as formatMessageText for the same arguments.
	 */
	private String buildMessageText(String viewType, String profileKey, String displayTitle) {
		if(viewType!=null && !viewType.equals("E") && !viewType.equals("K") && !viewType.equals("B") && !viewType.equals("I") && !viewType.equals("O") && !viewType.equals("D") && !viewType.equals("T") && !viewType.equals("P") && !viewType.equals("G") && !viewType.equals("M") && !viewType.equals("W") && !viewType.equals("V") && !viewType.equals("S") && !viewType.equals("C") && !viewType.equals("TR") && !viewType.equals("GM") && !viewType.equals("SU") && !viewType.equals("QZ"))
		{
			if(profileKey!=null)
				return UiUtils.wrapInColor(displayTitle);
			return UiUtils.wrapInColor(displayTitle);
		}
		if(viewType!=null &&viewType.equals("W")||viewType.equals("P")||viewType.equals("G")||viewType.equals("C")||viewType.equals("TR"))
			return new StringBuffer().append("<font color = ").append(3355443).append(">").append(displayTitle).append("</font>").toString();
		if(viewType!=null && viewType.equals("I")||viewType.equals("S"))
		{
			String name = new StringBuffer().append("<font color='").append(3355443).append("'><b>").append(senderName).append("</b></font>").append("\n").append(displayTitle).toString();
			return name.contains("\n") ? name.replaceAll("\n", "<br>") : name;
		}
		return displayTitle;
	}

	/**
	 * Finds the comment with indexOf, which goes by the comments' equals. When found, its text,
	 * highlighted formattedText and edited flag are replaced; otherwise nothing changes.
	 */
	public final void updateComment(Message2 comment, boolean edited, String text) {
		int index = comments.indexOf(comment);
		if (index != -1) {
			comments.get(index).text = text;
			comments.get(index).formattedText = Message2.wrapHighlight(text);
			comments.get(index).edited = edited;
		}
	}

	/**
	 * itemId is set to the id as the public constructors do, and viewType to an empty string
	 * rather than null. typeIndex stays -1 and state2 stays selected.
	 */
	public static MessageItem createEmpty(String id) {
		MessageItem item = new MessageItem(id);
		item.itemId = id;
		item.viewType = "";
		return item;

	}

	// Stores the position of the view type in the known view types, if present.
	private void resolveViewIndex() {
		// Stops at the first case-insensitive match; with no match, typeIndex keeps its earlier
		// value, which is -1 for a new item.
		for (int i = 0; i < Constants.SV.length; i++) {
			if (viewType.equalsIgnoreCase(Constants.SV[i])) {
				typeIndex = i;
				return;
			}
		}
	}

	/**
	 * Any attachment with a thumbnail counts as a thumbnail. Of the rest, those whose text has no
	 * image extension and that are not videos count as normal, and the others as images. Images
	 * together with normal or thumbnail attachments give 5, images alone give 9, and no images
	 * give 14. For example, a photo plus a document gives 5, and thumbnails alone give 14.
	 */
	private int computeDisplayType() {
		ArrayList<Attachment> thumbnails = new ArrayList<>();
		ArrayList<Attachment> normal = new ArrayList<>();
		ArrayList<Attachment> images = new ArrayList<>();

		for(int i = 0; i < attachments.size(); i++) {
			Attachment attParameter = attachments.get(i);
			if(attParameter.thumbnail!=null)
				thumbnails.add(attParameter);
			else if(!MediaFileUtils.isImageExtension(MediaFileUtils.getFileExtension(attParameter.text)) && !MediaFileUtils.isVideoAttachment(attParameter))
				normal.add(attParameter);
			else
				images.add(attParameter);
		}
		int displayType;
		if(!images.isEmpty()) {
			if(!normal.isEmpty() || !thumbnails.isEmpty())
				displayType = 5;
			else displayType = 9;
		}
		else displayType = 14;

		return displayType;
	}

	/**
	 * Refreshes state2's selected flag and display type as the constructors do; this is needed
	 * after attachments change.
	 */
	public final void isLocked(){
		state2.selected = UiUtils.isVisibleItem(this); state2.index = computeDisplayType();
	}

	/**
	 * Any non-null viewType outside the listed codes gets displayTitle wrapped by
	 * UiUtils.wrapInColor, whatever profileKey is.
	 */
	public final String formatMessageText(String viewType, String profileKey, String displayTitle) {
		if(viewType!=null && !viewType.equals("E") && !viewType.equals("K") && !viewType.equals("B") && !viewType.equals("I") && !viewType.equals("O") && !viewType.equals("D") && !viewType.equals("T") && !viewType.equals("P") && !viewType.equals("G") && !viewType.equals("M") && !viewType.equals("W") && !viewType.equals("V") && !viewType.equals("S") && !viewType.equals("C") && !viewType.equals("TR") && !viewType.equals("GM") && !viewType.equals("SU") && !viewType.equals("QZ"))
		{
			if(profileKey!=null)
				return UiUtils.wrapInColor(displayTitle);
			return UiUtils.wrapInColor(displayTitle);
		}
		// W, P, G, C and TR wrap the title in a font tag carrying the fixed color value.
		if(viewType!=null &&viewType.equals("W")||viewType.equals("P")||viewType.equals("G")||viewType.equals("C")||viewType.equals("TR"))
			return new StringBuffer().append("<font color = ").append(3355443).append(">").append(displayTitle).append("</font>").toString();
		if(viewType!=null && viewType.equals("I")||viewType.equals("S"))
		{
			String name = new StringBuffer().append("<font color='").append(3355443).append("'><b>").append(senderName).append("</b></font>").append("\n").append(displayTitle).toString();
			return name.contains("\n") ? name.replaceAll("\n", "<br>") : name;
		}
		return displayTitle;
	}

	public final String getSortKey() {
		// Always null.
		return null;
	}
}
