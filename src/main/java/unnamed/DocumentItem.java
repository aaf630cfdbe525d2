/*
 * Represents one document in a file listing together with the local file state tied to it. Items
 * come from loose strings, from a BaseItem, or from a map whose short keys are routed to the long
 * constructor; loadFromMap later refreshes the favourite flag and the comment list from a map.
 * copyFrom merges a newer item's attributes into an existing one, preferring local knowledge for
 * file presence, title and selection, and toAttachment exposes the document to attachment screens.
 * Identity is the name field, which holds the file id: equals compares names with the default
 * Collator and hashCode uses the matching collation key.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ms.engage.communication.ImageRequest2;
import com.ms.engage.utils.Utility;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public final class DocumentItem extends BaseItem {

    /**
     * Transient fields such as this and the Drawables below are left out when the item goes
     * through Java serialization and come back null.
     */
    public transient ImageRequest2 owner;

    public String sortKey = "0";
    public String schemaName;
    public Vector<Message2> attachments = new Vector<>();
    public Vector<Colleague> links = new Vector<>();
    public String rating;
    public String state;
    public String tag;
    public int priority;
    public String sequence;
    public String label;
    public String description;
    public String summary;
    public String shareLink;
    public int count;
    public boolean flagged;
    public String pictureUrl;
    public boolean unread;
    public transient Drawable icon;
    public boolean isPublic;
    public boolean isFavorite;
    public String filePath;
    public boolean fileExists;
    public boolean isUploaded;
    public boolean hasServerCopy;
    public String subtitle;
    public boolean selected;
    public int documentType;
    public String uri;
    public int pageIndex = -1;
    public int maxPage = -1;
    public long timestamp = 0L;
    public boolean isLocked = false;
    public boolean isDeleted;
    public ArrayList<String[]> rows = new ArrayList<>();
    public String timeZone;
    public String region;
    public boolean isPinned;
    public String mimeType;
    public String localPath;
    public String thumbnailUrl;
    public String previewUrl;
    public String parentDocId;
    public String contentType;
    public String downloadUrl;
    public String localAudioPath;
    public String fileType;
    public String fileSize;
    public String docType;
    public String docDescription;
    public int checksum;
    public String streamUrl;
    public String url;
    public String mlinkUrl;
    public String docRole;
    public String videoUrl;
    public String uploadAccess;
    public String submissionDate;
    public String message;
    public String entityId;
    public String data;
    public String creatorId;
    public String attSize;
    public String previewType;
    public String mediaType;
    public String folderId;
    public String attName;
    public String attId;
    public String version;
    public String text;
    public String streamingUrl;
    public String redirectUrl;
    public String playbackUrl;
    public String mp4Url;
    public String mediaPath;
    public String isFavString;
    public String isCommentEnabled;
    public String fileUrl;
    public String fallbackUrl;
    public String duration;
    public String downloadLink;
    public String displayName;
    public String videoUrlMobile;
    public String vendor;
    public String path;
    public String hashValue;
    public int downloadStatus;
    public int downloadState;
    public int uploadStatus;
    public int uploadState;
    public int downloadId;
    public int kind;
    public int syncState;
    public int sourceType;
    public int playState;
    public int status;
    public int rank;
    public long size;
    public long resumePosition;
    public long playbackPosition;
    public boolean isLocal;
    public boolean isDownloading;
    public boolean downloadQueued;
    public boolean verified;
    public boolean isAvailable;
    public boolean downloadFailed;
    public boolean isFavourite;
    public boolean isDownloaded;
    public boolean statusVisible;
    public boolean isOutdated;
    public boolean hasPreview;
    public transient Drawable thumbnail;
    public transient Drawable iconDrawable;
    public transient Drawable previewDrawable;
    public transient Drawable drawable;
    public transient ImageRequest2 transaction;

    /**
     * Creates a new document item with given properties.
     *
     * @param fileId
     * @param name
     */

    public DocumentItem(final String fileId, final String name) {
        super(fileId, name);
        // The superclass receives the display name, but name is then overwritten with fileId, so
        // equals and hashCode compare file ids while title keeps the HTML-unescaped display name.
        this.name = fileId;
        this.title = Utility.unescapeHtml(name);
        // These text fields start empty instead of null, so callers can call string methods on
        // them right after construction without a null check.
        description = "";
        sequence = "0";
        tag = "";
        label = "";
        note = "";
        extra = "";
    }

    public DocumentItem(final String fileId, final String name, final String itemType,
                        final String itemTypeName, final String itemSubType, final String itemOwner,
                        final String itemActive, final String startPage, final String endPage) {
        // Only the superclass is filled; description, tag, label and sequence stay null here,
        // unlike the two-argument constructor, which sets them to empty text or 0.
        super(fileId, name, itemType, itemTypeName, itemSubType, itemOwner, itemActive, startPage, endPage);
    }

    public DocumentItem(final BaseItem baseItem) {
        // isActive goes back to the Y or N text form the superclass constructor takes; none of
        // this class's own fields are copied from the argument.
        super(baseItem.name, baseItem.title, baseItem.location, baseItem.typeCode,
                baseItem.id, baseItem.ownerId, baseItem.isActive ? "Y" : "N", baseItem.note, baseItem.extra);
    }

    /**
     * This document as an attachment, so the attachment screens can open it.
     */
    public final Attachment toAttachment() {
        // the document's key (name) and file name
        Attachment attachment = new Attachment(name, "", "", fileName, (int) size, url, 0);
        // Attachment.copyFrom runs first so the explicit assignments below override anything it
        // sets. The size given to the constructor is cast to int, so a size above 2,147,483,647
        // wraps: 3,000,000,000 becomes -1,294,967,296.
        attachment.copyFrom(this);
        attachment.downloadUrl = downloadUrl;
        attachment.fileUrl = fileUrl;
        attachment.previewUrl = previewUrl;
        attachment.streamingUrl = streamingUrl;
        attachment.videoUrl = videoUrl;
        attachment.thumbnailUrl = thumbnailUrl;
        attachment.mimeType = mimeType;
        attachment.contentType = contentType;
        attachment.description = description;
        attachment.fileSize = fileSize;
        attachment.filePath = filePath;
        attachment.localPath = localPath;
        attachment.isDownloaded = isDownloaded;
        return attachment;
    }

    public DocumentItem(final String fileId, final String name, final String itemType,
                        final String theDescription, final String theSummary, final String itemTypeName,
                        final String itemSubType, final String priorityValue, final String itemOwner,
                        final String itemRating, final String itemState, final String itemTag,
                        final String theSequence, final String theLabel, final String itemActive,
                        final String publicString, final String theFavorite, final String startPage,
                        final String theExtra) {

        super(fileId, name, itemType, itemTypeName, itemSubType, itemOwner, itemActive, startPage,
                theExtra);

        rating = itemRating;
        state = itemState;
        tag = itemTag;
        sequence = theSequence;
        label = theLabel;
        summary = theSummary;
        description = theDescription;
        this.extra = theExtra;

        // publicString must be non-null, since equals is called on it directly; only the exact
        // text Y makes the item public, while theFavorite may be null.
        if (publicString.equals("Y")) {
            isPublic = true;
        }

        if (theFavorite != null && theFavorite.equals("Y")) {
            isFavorite = true;
        }

        // An empty or null value leaves priority at 0; any other value must parse as an integer or
        // Integer.valueOf throws NumberFormatException.
        if (priorityValue != null && priorityValue.length() > 0) {
            priority = Integer.valueOf(priorityValue);
        }
    }

    /*
     * Creates a document item from a map of field values.
     */

    public DocumentItem(final HashMap table) {
        // Each short key feeds one constructor parameter in order, for example IN the file id, FQ
        // the name, IC the public flag and CE the favourite flag. Every value must be a String or
        // null, and the map must contain IC because the public check calls equals on it.
        this((String) table.get("IN"),
                (String) table.get("FQ"),
                (String) table.get("MX"),
                (String) table.get("AU"),
                (String) table.get("SL"),
                (String) table.get("SB"),
                (String) table.get("SZ"),
                (String) table.get("OU"),
                (String) table.get("FD"),
                (String) table.get("CT"),
                (String) table.get("UB"),
                (String) table.get("DFI"),
                (String) table.get("VN"),
                (String) table.get("CFI"),
                (String) table.get("IF"),
                (String) table.get("IC"),
                (String) table.get("CE"),
                (String) table.get("DK"),
                (String) table.get("FOT"));
    }

    /**
     * Method loadFromMap ...
     *
     * @param table of type HashMap
     * @return boolean
     */
    public final boolean loadFromMap(HashMap table) {
        // CE is the same key the map constructor reads for the favourite flag; here anything but
        // Y, a missing key included, clears it, so a refresh can unset a favourite.
        String fav = (String) table.get("CE");
        if (fav != null && fav.equals("Y")) {
            isFavorite = true;
        } else {
            isFavorite = false;
        }
        DocumentCache instance = DocumentCache.getInstance();
        // The comment list is rebuilt from the map by DocumentCache.parseComments starting from an
        // empty Vector, replacing the previous list object rather than adding to it; the method
        // then returns true.
        attachments = instance.parseComments(new Vector<Message2>(), table);
        return true;
    }

    /**
     * Copies document attributes from the given document item.
     *
     * @param theItem
     */

    public final boolean copyFrom(final DocumentItem theItem) {
        // attachments, links, icon and rows are taken as the same objects theItem holds, not
        // copied, so both items share them afterwards.
        this.attachments = theItem.attachments;
        this.links = theItem.links;
        this.rating = theItem.rating;
        this.state = theItem.state;
        this.tag = theItem.tag;
        this.priority = theItem.priority;
        this.sequence = theItem.sequence;
        this.label = theItem.label;
        this.description = theItem.description;
        this.summary = theItem.summary;
        this.icon = theItem.icon;
        this.isPublic = theItem.isPublic;
        this.isFavorite = theItem.isFavorite;
        this.location = theItem.location;
        this.subject = theItem.subject;
        this.typeCode = theItem.typeCode;
        this.note = theItem.note;
        this.extra = theItem.extra;

        // Checks this item's own filePath, not theItem's: if that file exists on disk, fileExists
        // becomes true whatever theItem says; if the path is blank or the file is gone, theItem's
        // value is taken. For example, a path to a present file keeps true even when theItem
        // reports false.
        if (this.filePath != null && this.filePath.trim().length() > 0) {
            File theFile = new File(this.filePath);

            boolean fileExistsT = theFile.exists();
            if (fileExistsT) {
                this.fileExists = true;
            } else {
                this.fileExists = theItem.fileExists;
            }

        } else {
            this.fileExists = theItem.fileExists;
        }

        this.isDeleted = theItem.isDeleted;

        // A null or blank incoming title keeps the current one.
        if (theItem.title != null && theItem.title.trim().length() > 0) {
            this.title = theItem.title;
        }

        this.id = theItem.id;
        this.typeCode = theItem.typeCode;
        this.shareLink = theItem.shareLink;

        // selected can only be turned on by a merge: once true here it stays true whatever theItem
        // holds.
        if (!this.selected) {
            this.selected = theItem.selected;
        }

        this.count = theItem.count;
        this.flagged = theItem.flagged;

        // pictureUrl, owner and createdBy are replaced only by non-null values, while tagText,
        // ownerName, timeZone and region are copied even when null.
        if (theItem.pictureUrl != null) {
            this.pictureUrl = theItem.pictureUrl;
        }
        tagText = theItem.tagText;
        if (theItem.owner != null) {
            this.owner = theItem.owner;
        }

        if (theItem.createdBy != null) {
            createdBy = theItem.createdBy;
        }
        ownerName = theItem.ownerName;

        timeZone = theItem.timeZone;
        region = theItem.region;
        rows = theItem.rows;
        return true;
    }

    @Override
    public final boolean equals(Object theItem) {
        // Anything that is not a BaseItem, including null, is not equal. Names are compared with
        // the default locale's Collator rather than String.equals.
        if (!(theItem instanceof BaseItem)) {
            return false;
        }
        Collator instance2 = Collator.getInstance();
        if (instance2.equals(this.name, ((BaseItem) theItem).name)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Matches equals: names the Collator treats as equal share a collation key.
        return name == null ? 0 : Collator.getInstance().getCollationKey(name).hashCode();
    }

    private Message2 findAttachment(String id) {
        int len = attachments.size();
        Message2 item = null;
        for (int i = 0; i < len; i++) {
            item = attachments.get(i);
            if (item.name.equals(id)) {
                return item;
            }
        }
        return null;
    }
}
