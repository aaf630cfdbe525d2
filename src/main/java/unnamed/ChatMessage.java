/*
 * Holds one chat message as a file item, along with its delivery and display state. The
 * constructor stamps the message time and formats it in advance: messages from today show only the
 * time, and older ones show date and time. copyFrom refreshes this message from another message,
 * then picks layoutType, the row layout. The choice depends on the message type, whether the
 * sender is the current user, the encryption and revision state, and, for attachments, the media
 * kind. statusToCode maps server status strings onto the STATE_ constants.
 */
package unnamed;

import android.text.TextUtils;

import com.ms.engage.Engage;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ChatMessage extends FileItem {

    /**
     * Send states in order of progress. sendState starts at STATE_NEW, and statusToCode only ever
     * yields SENT, DELIVERED or SEEN.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_SENT = 1;
    public static final int STATE_DELIVERED = 2;
    public static final int STATE_SEEN = 3;
    public static final int STATE_FAILED = 4;
    public int flags2, retryCount;
    public long sentTime;
    public com.ms.engage.communication.ImageRequest2   sender;
    public String formattedTime;
    public long timeoutMillis;
    /**
     * Row layout number, chosen in copyFrom and 0 until then.
     */
    public int layoutType;
    public StringQuad quote;
    public boolean needsRefresh, isSelected;
    public DocumentItem attachment;
    public int sendState, progress = 0;
    public String caption;
    public long readTime;
    public int mode;
    public Folder conversation;
    public long timestamp;
    public DocumentItem document;
    public int subType;
    public int status;
    public String senderJid;
    public int kind;
    public int count;
    public int viewType;
    public String messageId;
    public int workflowType;
    public String avatarUrl;
    public int readCount;
    public int rank;
    public int attachmentKind;
    public int chatType;
    public String effect;
    public int deliveryStatus;
    public int position;
    public String details;
    public boolean acknowledged;
    public int ackCount;
    public String fromId;
    public String timestampText;
    public int shareType;
    public String body;
    public int mediaType;
    public String linkPreview;
    public int messageState;
    public int deliveryState;
    public int category;
    public boolean checked;
    public int origin;
    public int ackType;
    public boolean hidden;
    public int msgType;
    public boolean isSent;
    public String effectName;
    public String expiresAt;
    public String dueDate;
    public int downloadType;
    public String author;
    public ArrayList<Attachment> pendingAttachments = new ArrayList<>();
    public int participantsCount;
    public StringQuad extraInfo;
    public int mMsgstatusCode;
    public boolean actionable;
    public int templateType;
    public boolean shared;
    public boolean ackRequired;
    public String replyTo;
    public String senderEmail;
    public String imageUrl;
    public boolean removed;
    public int subtype;
    public boolean isDownloaded;
    public boolean isDownloading;
    public boolean isTagged;
    public long updatedAt;
    public String displayName;
    public String colleagueId;
    public String createdAt;
    public String secondaryAction;
    public int ackStatus;
    public int dateTime;
    public int avatarType;
    public String userId;
    public int readStatus;
    public String fromName;
    public String attachmentUrl;
    public int attachmentType;
    public String replyToId;
    public String ackTime;
    public String animation;
    public int jsonType;
    public boolean isDeleted;
    public ArrayList<String> ackMembers = new ArrayList<>();
    public String replyText;
    public boolean isMedia;
    public byte[] payload;
    public String reference;
    public int ackState;
    public int typeCode;
    public int classification;
    public String resourceId;
    public String uniqueId;
    public int mediaKind;
    public boolean deleteFlag;
    public boolean awaitingMedia;
    public boolean pending;
    public boolean expired;
    public String entityId;
    public int messageKind;
    public String dateText;
    public String sequence;
    public String replySequence;
    public String metadata;
    public boolean isFlagged;
    public int syncState;
    public long remainingMillis;
    public int channelId;
    public int uploadState;
    public boolean acked;
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public String ackTimestamp;
    public int msgAckType;
    public boolean isAckedByMe;
    public boolean deleted;
    public long createdTime;
    public long lastActivityTime;
    public String localId;
    public boolean hasStatusCode;
    public boolean mediaSet;
    public boolean read;
    public boolean showDetails;
    public boolean isDelivered;
    public boolean isVideoProcessing;
    public int itemIndex;
    public String transferProgress;
    public String mediaInfo;
    public long uploadedTime;
    public String textBody;
    public Colleague recipient;
    public String link;
    public String platform;
    public String displayBody;
    public String mobileLink;
    public boolean isAcknowledged;
    public String direction;
    public String fileName;
    public boolean isHidden;
    public boolean isExpired;
    public int eventType;
    public boolean isReadOnly;
    public long seekPosition;
    public Folder target;
    public boolean isTemporary;
    public long serverId;
    public int ack;
    public StringQuad externalInfo;
    public int workflowParticipantsCount;
    public Folder folder;
    public ChatMessage(String filePath, String name_Author, byte[] thumbnail, byte priority,
                       byte flags, long modifiedAt, String title) {

        super(filePath, name_Author, thumbnail, priority, flags, modifiedAt, title);
        flags2 = 0;
        retryCount = 0;
        // Every new message starts with 121000 ms, which is 121 seconds.
        timeoutMillis = 121000L;
        layoutType = 0;
        // the message's time, as the chat rows read it
        timestamp = modifiedAt;
        needsRefresh = false;
        sendState = STATE_NEW;
        progress = 0;
        isSelected = false;
        // The same-day check uses the deprecated Date getters, which read the fields in the
        // device's default time zone. A message from 23:59 yesterday therefore gets the full
        // date-and-time format.
        Date d1 = new Date(this.modifiedAt);
        Date d2 = new Date(System.currentTimeMillis());
        DateFormat dateFormat = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT);
        if (d1.getDate() == d2.getDate() && d1.getMonth() == d2.getMonth()
                && d1.getYear() == d2.getYear()) {
            //same day as today: show the time only
            dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        }
        // A zero modifiedAt leaves formattedTime null instead of formatting the epoch.
        if (this.modifiedAt != 0) {

            Date createdOn = new Date(this.modifiedAt);
            formattedTime = dateFormat.format(createdOn);
        }

    }

    /**
     * Overwrites the base fields with those of chatMessage, keeping timestamp equal to modifiedAt
     * and senderId equal to path, then recomputes layoutType. parent and quote are replaced only
     * when the source has one, so an existing value survives a source that lacks it.
     */
    public final void copyFrom(ChatMessage chatMessage) {
        needsRefresh = false;
        path = chatMessage.path;
        senderId = path;
        data = chatMessage.data;
        type = chatMessage.type;
        priority = chatMessage.priority;
        modifiedAt = chatMessage.modifiedAt;
        timestamp = modifiedAt;
        slot = chatMessage.slot;
        size = chatMessage.size;
        thumbnail = chatMessage.thumbnail;
        archived = chatMessage.archived;
        version = chatMessage.version;
        revision = chatMessage.revision;
        encrypted = chatMessage.encrypted;
        mimeType = chatMessage.mimeType;
        checksum = chatMessage.checksum;
        if (chatMessage.parent != null) {
            parent = chatMessage.parent;
        }
        sentTime = chatMessage.sentTime;
        flags2 = chatMessage.flags2;
        formattedTime = chatMessage.formattedTime;
        title = chatMessage.title;
        flags = chatMessage.flags;
        // The source's layout is the fallback: only the type 16, 2, 1 and 0 branches below
        // reassign it, so every other type keeps the copied value.
        layoutType = chatMessage.layoutType;
        // For types 16 and 2, the layout comes from attachment.rating. The current user's own
        // messages get 9, 18, 16 or 14 for image, video, audio or other. Other senders get 10, 17,
        // 15 or 13 when the message is encrypted or at revision 0 or 1, and 8 otherwise. Audio
        // matches anywhere in the string; image and video match only as a prefix. Example:
        // "video/mp4" from another user, not encrypted, revision 2, gives 8.
        if ((type == 16 || type == 2) && chatMessage.attachment != null) {
            // With no attachment yet, this message takes the source's attachment object itself, so
            // the copies below write onto that same object. When an attachment is already present,
            // only the source's non-null fields overwrite it.
            if (attachment == null) {
                attachment = chatMessage.attachment;
            }
            if (chatMessage.attachment.mimeType != null) {
                attachment.mimeType = chatMessage.attachment.mimeType;
            }
            if (chatMessage.attachment.name != null) {
                attachment.name = chatMessage.attachment.name;
            }
            if (chatMessage.attachment.summary != null) {
                attachment.summary = chatMessage.attachment.summary;
            }
            if (chatMessage.caption != null) {
                caption = chatMessage.caption;
            }
            if (chatMessage.attachment.url != null) {
                attachment.url = chatMessage.attachment.url;
            }
            if (chatMessage.attachment.rating != null) {
                attachment.rating = chatMessage.attachment.rating;
            }
            if (chatMessage.attachment.description != null) {
                attachment.description = chatMessage.attachment.description;
            }

            //layout chosen by the attachment's kind
            if (TextUtils.equals(path, Engage.currentUserId)) {
                if (attachment.rating.startsWith("image")) {
                    layoutType = 9;
                } else if (attachment.rating.startsWith("video")) {
                    layoutType = 18;
                } else if (attachment.rating.contains("audio")) {
                    layoutType = 16;
                } else {
                    layoutType = 14;
                }
            } else if (attachment.rating.startsWith("image")) {
                if (encrypted || revision == 0 || revision == 1) {
                    layoutType = 10;
                } else {
                    layoutType = 8;
                }
            } else if (attachment.rating.startsWith("video")) {
                if (encrypted || revision == 0 || revision == 1) {
                    layoutType = 17;
                } else {
                    layoutType = 8;
                }
            } else if (attachment.rating.contains("audio")) {
                if (encrypted || revision == 0 || revision == 1) {
                    layoutType = 15;
                } else {
                    layoutType = 8;
                }
            } else {
                if (encrypted || revision == 0 || revision == 1) {
                    layoutType = 13;
                } else {
                    layoutType = 8;
                }
            }
        }
        if (chatMessage.quote != null) {
            quote = chatMessage.quote;
        }
        // Type 1 uses 4 when flags is 17, else 5. Type 0 uses the same three-way split as
        // attachments. Own messages get 12 for flags 20, 21 for flags 21, else 7. Encrypted or
        // revision 0 or 1 gives 11, 20 or 6. Anything else gets 8. These types never coincide with
        // 16 or 2, so only one branch sets the layout.
        if (type == 1) {
            if (flags == 17) {
                layoutType = 4;
            } else {
                layoutType = 5;
            }
        } else if (type == 0) {
            if (TextUtils.equals(path, Engage.currentUserId)) {
                if (flags == 20) {
                    layoutType = 12;
                } else if (flags == 21) {
                    layoutType = 21;
                } else {
                    layoutType = 7;
                }
            } else if (encrypted || revision == 0 || revision == 1) {
                if (flags == 20) {
                    layoutType = 11;
                } else if (flags == 21) {
                    layoutType = 20;
                } else {
                    layoutType = 6;
                }
            } else {
                layoutType = 8;
            }
        }
        owner = chatMessage.owner;
    }

    /**
     * Matching ignores case. "F", "Seen" and "D" give STATE_SEEN, and "H" and "Delivered" give
     * STATE_DELIVERED. Any other text, including an empty string, gives STATE_SENT. A null status
     * throws NullPointerException at the first comparison.
     */
    public static int statusToCode(String status) {

        if (status.equalsIgnoreCase("F") || status.equalsIgnoreCase("Seen") || status.equalsIgnoreCase("D")) {
            return STATE_SEEN;
        } else if (status.equalsIgnoreCase("H") || status.equalsIgnoreCase("Delivered")) {
            return STATE_DELIVERED;
        } else {
            return STATE_SENT;
        }
    }

    /**
     * Equality rests only on name, compared ignoring case, so messages with different paths or
     * bodies but the same name are equal.
     */
    @Override
    public final boolean equals(Object object) {

        if (name.equalsIgnoreCase(((ChatMessage) object).name)) {
            return true;
        }
        return false;
    }

}
