package unnamed;

import com.ms.engage.Engage;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A message node whose replies are its children. The timestamp is kept as a decimal string.
 */
public final class Message2 extends Node implements Listable, ChildListItem {

	public String messageText;
	public String senderName;
	public String folderId;
	public String timestamp;
	public String feedId;
	public String formattedText;
	public String formattedBody;
	public String displayTime;

	public boolean isLocalChanged;
	public int lineCount;
	public String uuid;
	public String owner;
	public int colorIndex;
	public int level2;
	public int typeCode;
	public int subType;

	public boolean isSelected;
	public boolean isExpanded;
	public int depth;
	public int sortRank;
	public boolean isEdited;
	public boolean isPinned;
	public boolean isFlagged;
	public boolean isHidden;
	public boolean isLocked;
	public ArrayList<String> recipientIds;
	/** Ids tagged on the comment when it is saved (its first attachment). */
	public ArrayList<String> tags = new ArrayList<String>();
	public ArrayList<Attachment> attachments;
	public boolean isPosted = false;
	public KeyedVector<Message2> replies;
	/**
	 * "-1" means no parent; copyFrom never replaces a parent with null, empty or "-1".
	 */
	public String parentId = "-1";
	public String formattedName;

	public int statusCode;
	public boolean isDraft;
	public boolean isArchived;
	public boolean isMuted;
	public ArrayList<Attachment> inlineAttachments = new ArrayList<Attachment>();
	public ArrayList<Attachment> attachmentReferences = new ArrayList<Attachment>();
	public ArrayList<Attachment> pendingAttachments = new ArrayList<Attachment>();

	/**
	 * Built with a back reference to this message; copyFrom replaces it instead of updating it.
	 */
	public MessageViewState viewState = new MessageViewState(this);

	public String commentId;
	/** The comment's id (its node name), as the comment lists and their like counts read it. */
	public String messageId;
	public String entityId;
	public String threadId;
	public String feedKey;
	public String userId;
	public String userName;
	public String memberId;
	public String profileImageUrl;
	public String text;
	public String displayText;
	public String title;
	public String detail;
	public String source;
	public String bucket;
	public String groupMembers;
	public String votedOptions;
	public String visibility;
	public String viewType;
	public int type;
	public int commentType;
	public int filterType;
	public int relatedCount;
	public int reactionCount;
	public int flagCount;
	public int hahaCount;
	public int yayCount;
	public int wowCount;
	public int sadCount;
	public boolean sent;
	public boolean failed;
	public boolean edited;
	public boolean deleted;
	public boolean locked;
	public boolean readOnly;
	public boolean hidden;
	public boolean online;
	public boolean hasAttachment;
	public boolean isReacted;
	public boolean isLike;
	public boolean isShare;
	public boolean isAppreciate;
	public boolean isCelebrate;
	public boolean isInsightful;
	public boolean isThankful;
	public ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
	public KeyedVector<Message2> comments = new KeyedVector<Message2>();

	public final String getFeedId() {
		return feedId;
	}
	/**
	 * The third argument becomes feedId and the sixth senderName; the seven-argument constructor
	 * takes them in the other order.
	 */
	public Message2(String nodeId, String messageText, String selfId,
			String folderId, String timestamp, String senderName) {
		super(nodeId);
		this.messageId = nodeId;
		this.recipientIds = new ArrayList<String>();
		this.attachments = new ArrayList<Attachment>();
		this.replies = new KeyedVector<Message2>();

		this.messageText = messageText;
		if(this.messageText == null)
			this.messageText = "";
		this.senderName = senderName;
		this.folderId = folderId;
		this.timestamp = timestamp;
		// A null timestamp throws here. A 10-digit value gets "000" appended, which multiplies it
		// by 1000: "1234567890" becomes "1234567890000".
		this.timestamp = this.timestamp.trim();
		if(this.timestamp.length() == 10)
			this.timestamp = this.timestamp +"000";
		this.feedId = selfId;
		this.formattedName = formatSender(this.senderName,this.feedId);
		this.formattedText = wrapHighlight(this.messageText);
		this.formattedBody = UiUtils.getFormattedBody(this,this.senderName, this.feedId);
		// attachments is still empty here, so status is 14. The map constructor adds attachments
		// afterwards and then recomputes it.
		this.viewState.status = isLocked();

	}

	/**
	 * Unlike the six-argument constructor, this one neither trims nor pads the timestamp, and it
	 * only HTML-unescapes formattedText.
	 */
	public Message2(String nodeId, String messageText, String senderName,
			String folderId, String timestamp, String selfId, String formattedText) {
		super(nodeId);
		this.messageId = nodeId;
		this.recipientIds = new ArrayList<String>();
		this.attachments = new ArrayList<Attachment>();
		this.replies = new KeyedVector<Message2>();

		this.messageText = Utility.unescapeHtml2(messageText);
		if(this.messageText == null)
			this.messageText = "";
		this.senderName = senderName;
		this.folderId = folderId;
		this.timestamp = timestamp;
		this.feedId = selfId;
		this.formattedName = formatSender(this.senderName,this.feedId);
		this.formattedText = Utility.unescapeHtml2(formattedText);
		this.formattedBody = UiUtils.getFormattedBody(this,this.senderName, this.feedId);
		this.viewState.status = isLocked();
	}
	/**
	 * Keys feed the six-argument constructor: NI id, MX text, ME the sender's name (feedId), PF
	 * folder, SB timestamp, FD the sender's id (senderName, as the comment lists and formatSender
	 * read it). SB must be present.
	 */
	public Message2(HashMap HashMap) {
		this( (String)HashMap.get("NI"), (String)HashMap.get("MX"), (String)HashMap.get("ME"), (String)HashMap.get("PF"), (String)HashMap.get("SB"), (String)HashMap.get("FD"));
		if(HashMap.containsKey("ATTACHMENT_LIST"))
		{
			ArrayList attachmentlist = (ArrayList)HashMap.get("ATTACHMENT_LIST");
			int size = attachmentlist.size();
			for (int i = 0; i < size; i++)
			{
				HashMap attachmentHashMap = (HashMap)attachmentlist.get(i);
				// Each attachment map is changed in place: HI is cleared and NI is set to this
				// node's name.
				attachmentHashMap.put("HI","");
				attachmentHashMap.put("NI", name);
				this.attachments.add(new Attachment(attachmentHashMap));
			}
		}
		if(HashMap.containsKey("ATTACHMENT_REFERENCE_LIST"))
		{
			// Reference entries are also added to attachments.
			ArrayList attachmentlist = (ArrayList)HashMap.get("ATTACHMENT_REFERENCE_LIST");
			int size = attachmentlist.size();
			for (int i = 0; i < size; i++)
			{
				HashMap attachmentHashMap = (HashMap)attachmentlist.get(i);
				attachmentHashMap.put("HI","");
				attachmentHashMap.put("NI", name);
				this.attachments.add(new Attachment(attachmentHashMap));
			}
		}

		this.viewState.status = isLocked();

		if(HashMap.containsKey("ILC"))
			isLocalChanged = ((String)HashMap.get("ILC")).equals("Y") ? true:false;

		if(HashMap.containsKey("LC"))
			this.lineCount = Integer.parseInt((String)HashMap.get("LC"));

		if(HashMap.containsKey("UU")) {
			this.uuid = (String)HashMap.get("UU");
			this.uuid = Utility.normalizeUuid(uuid);
		}

		if(HashMap.containsKey("OZ"))
			this.owner = (String)HashMap.get("OZ");

		// Uses the timestamp after any padding to 13 digits.
		this.displayTime = timestamp;
	}

	/**
	 * Removes only the first attachment whose name equals uuid. The break also stops the loop
	 * before i runs past the shortened list.
	 */
	private void removeAttachmentById(String uuid) {
		if(attachments!= null){
			int size = attachments.size();
			for(int i=0;i<size;i++){
				Attachment attachment = attachments.get(i);
				if(attachment.name.equals(uuid)){
					attachments.remove(i);
					break;
				}
			}
		}

	}

	/**
	 * Blank content is returned unchanged. The int 0x333333 is appended in decimal, giving color
	 * '3355443', the same literal formatSender uses.
	 */
	public static String wrapHighlight(String content) {
		if(content.trim().isEmpty())
			return content;
		return new StringBuffer().append("<font color='").append(0x333333).append("'>").append(content).append("</font>").toString();
	}
	/**
	 * A feedId of "0" shows senderName in bold with no display-name lookup; the self id shows
	 * Engage.selfName.
	 */
	public static String formatSender(String feedId,String senderName){
		String fromName;
		if(!feedId.equals("0")){
			if(feedId.equals(Engage.selfJid))
				fromName = "<font color='3355443'>"+UiUtils.getDisplayName(feedId, Engage.selfName) + "</font>";
			else
				fromName = "<font color='3355443'>"+UiUtils.getDisplayName(feedId, senderName) + "</font>";
		}else{
			fromName = "<font color='3355443'><b>"+senderName+"</b></font>";
		}
		return fromName;
	}

	public static String formatRecipient(String feedId,String senderName){
		String fromName;
		if(feedId.equals(Engage.selfJid))
			fromName = "<font color='3355443'><b>"+Engage.selfName + "</b></font>";
		else
			fromName = "<font color='3355443'><b>"+senderName + "</b></font>";
		return fromName;
	}

	@Override
	public final boolean copyFrom(Node componentPart) {
		super.copyFrom(componentPart);
		Message2 msg = (Message2)componentPart;
		this.messageText = msg.messageText;
		this.senderName = msg.senderName;
		this.folderId = msg.folderId;
		this.displayTime = msg.displayTime;
		this.timestamp = msg.timestamp;
		this.feedId = msg.feedId;
		this.formattedText = msg.formattedText;
		Utility.mergeColleagues(this.attachments, msg.attachments);
		this.attachments = msg.attachments;
		this.lineCount = msg.lineCount;
		this.isLocalChanged = msg.isLocalChanged;
		this.uuid = msg.uuid;
		this.owner = msg.owner;
		this.isPosted = msg.isPosted;
		this.isArchived = msg.isArchived;
		isMuted  = msg.isMuted;
		formattedBody = msg.formattedBody;
		formattedName = msg.formattedName;
		viewState = new MessageViewState(this);
		// Recomputed after attachments is replaced, so status matches the copied list.
		viewState.status = isLocked();
		this.typeCode = msg.typeCode;
		this.subType = msg.subType;
		this.isSelected = msg.isSelected;
		this.isExpanded = msg.isExpanded;
		if(msg.parentId!= null && !msg.parentId.isEmpty() && !msg.parentId.equals("-1"))
			this.parentId = msg.parentId;
		this.replies = msg.replies;
		this.depth = msg.depth;
		this.sortRank = msg.sortRank;
		this.statusCode = msg.statusCode;
		this.colorIndex = msg.colorIndex;
		this.level2 = msg.level2;
		this.isEdited = msg.isEdited;
		this.isPinned = msg.isPinned;
		this.isFlagged = msg.isFlagged;
		this.isHidden = msg.isHidden;
		this.isLocked = msg.isLocked;
		this.recipientIds = msg.recipientIds;
		return true;
	}
	/**
	 * Returns 14 unless some attachment without an inlineRef is an image or video. Then it returns
	 * 9 if every attachment is like that, otherwise 5. One image plus one inline file gives 5.
	 */
	public final int isLocked(){
		int status = 14;
		ArrayList<Attachment> files = new ArrayList<>();
		ArrayList<Attachment> images = new ArrayList<>();
		ArrayList<Attachment> videos = new ArrayList<>();
		for(int index = 0; index < attachments.size(); index++){
			Attachment attachment = attachments .get(index);
			if(attachment.inlineRef != null){
				files.add(attachment);
			}else if(MediaFileUtils.isImageExtension(MediaFileUtils.getFileExtension(attachment.fileName)) || MediaFileUtils.isVideoAttachment(attachment)){
				videos.add(attachment);
			}else
				images.add(attachment);
		}
		if(!videos.isEmpty()){
			status = files.isEmpty() && images.isEmpty() ? 9 : 5;
		}
		return status;
	}
	/**
	 * Adds a reply under this message.
	 */
	public final void addReply(Message2 reply) {
		replies.add(reply);
	}

	public final List<Message2> getChildren() {
		return replies;
	}

	public final boolean hasChildren() {
		// Always true, even when replies is empty.
		return true;
	}
}
