package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A file attached to a feed, comment, message or task, with its upload, download and playback
 * state.
 */
public class Attachment extends BaseItem {

    public String attachmentId;
    public String attachId;
    public String fileId;
    public String colId;
    public String feedId;
    public String commentId;
    public String taskId;
    public String parentId;
    public String entityId;
    public String key;
    public String localId;
    public String uploadId;
    public String sortKey;

    public String url;
    public String attachUrl;
    public String fileUrl;
    public String viewUrl;
    public String previewUrl;
    public String imageUrl;
    public String thumbUrl;
    public String thumbnailUrl;
    public String remoteImageUrl;
    public String streamingUrl;
    public String videoUrl;
    public String m3u8Url;
    public String lowResUrl;
    public String sourceUrl;
    public String fallbackUrl;
    public String requestUrl;
    public String shortUrl;
    public String downloadUrl;
    public String fileSize;
    public boolean isLocal;
    public String shareLink;
    public String link;
    public String cloudSource;
    public String repositoryType;
    public String inlineRef;

    public String fileName;
    public String type;
    public String mimeType;
    public String contentType;
    public String description;
    public String summary;
    public String rating;
    public String state;
    public String tag;
    public String sequence;
    public String label;
    public String subtitle;
    public String text;
    public String message;
    public String timeZone;
    public String region;
    public String updatedAt;
    public String localPath;
    public String filePath;
    public String timestamp;
    public String detail;
    public String displayName;
    public String folder;
    public String serverId;
    public String repository;
    public int kind;
    public int pendingUploadName = -1;
    public boolean isSynced;
    public String savedFileName;
    public String savedFilePath;
    public int priority;
    public boolean isPublic;
    public boolean isFavorite;
    public ArrayList<String[]> versions = new ArrayList<String[]>();

    public int size;
    public long downloadedAt;
    public int status;
    public int uploadState;
    public int uploadStatus;
    public int progress;
    public int downloadProgress;
    public int statusState;
    public int rank;
    public int count;
    public int maxPage = -1;
    public long seekPosition;
    public int placeholderRes = -1;
    public int placeholderId = -1;
    public boolean isDownloaded;
    public boolean isDownloading;
    public boolean isGroupFile;
    public boolean hasPreview;
    public boolean selected;
    public boolean evictCache;
    public Object progressTag;
    public Object viewTag;

    public transient Drawable icon;
    public transient Drawable thumbnail;
    public transient Drawable loadedImage;
    public transient Object owner;
    public transient ImageRequest2 request;
    public transient Object imageRequest;
    public transient RelativeLayout.LayoutParams fixedLayout;

    /**
     * A stored attachment: its collection id, the feed and comment it belongs to, its file name,
     * size, short url and when it was downloaded.
     */
    public Attachment(final String colId, final String feedId, final String commentId, final String name,
                      final int size, final String shortUrl, final long downloadedAt) {
        super(colId, name);
        this.colId = colId;
        this.attachmentId = colId;
        this.feedId = feedId;
        this.commentId = commentId;
        this.fileName = name;
        this.text = name;
        this.size = size;
        this.shortUrl = shortUrl;
        this.url = shortUrl;
        this.downloadedAt = downloadedAt;
    }

    /**
     * Same arguments, in the same order, as DocumentItem's 19-argument constructor; the
     * description is the file's download URL (an upload's shortURL, a feed's AU), its url.
     */
    public Attachment(final String fileId, final String name, final String itemType,
                      final String theDescription, final String theSummary, final String itemTypeName,
                      final String itemSubType, final String priorityValue, final String itemOwner,
                      final String itemRating, final String itemState, final String itemTag,
                      final String theSequence, final String theLabel, final String itemActive,
                      final String publicString, final String theFavorite, final String startPage,
                      final String theExtra) {
        super(fileId, name, itemType, itemTypeName, itemSubType, itemOwner, itemActive, startPage,
                theExtra);
        this.attachmentId = fileId;
        this.fileName = name;
        this.text = name;
        this.url = theDescription;
        rating = itemRating;
        state = itemState;
        tag = itemTag;
        sequence = theSequence;
        label = theLabel;
        summary = theSummary;
        description = theDescription;
        isPublic = "Y".equals(publicString);
        isFavorite = "Y".equals(theFavorite);
        if (priorityValue != null && priorityValue.length() > 0) {
            priority = Integer.valueOf(priorityValue);
        }
    }

    /**
     * From a server map, with the keys DocumentItem's map constructor reads.
     */
    public Attachment(final HashMap table) {
        this((String) table.get("IN"), (String) table.get("FQ"), (String) table.get("MX"),
                (String) table.get("AU"), (String) table.get("SL"), (String) table.get("SB"),
                (String) table.get("SZ"), (String) table.get("OU"), (String) table.get("FD"),
                (String) table.get("CT"), (String) table.get("UB"), (String) table.get("DFI"),
                (String) table.get("VN"), (String) table.get("CFI"), (String) table.get("IF"),
                (String) table.get("IC"), (String) table.get("CE"), (String) table.get("DK"),
                (String) table.get("FOT"));
    }

    /**
     * A copy of another attachment (a version of it is then made by changing the copy's url).
     */
    public Attachment(final Attachment source) {
        super(source.name, source.title, source.location, source.typeCode, source.id, source.ownerId,
                source.isActive ? "Y" : "N", source.note, source.extra);
        id = source.id;
        attachmentId = source.attachmentId;
        colId = source.colId;
        feedId = source.feedId;
        commentId = source.commentId;
        fileName = source.fileName;
        url = source.url;
        previewUrl = source.previewUrl;
        shortUrl = source.shortUrl;
        mimeType = source.mimeType;
        contentType = source.contentType;
        description = source.description;
        summary = source.summary;
        rating = source.rating;
        state = source.state;
        tag = source.tag;
        sequence = source.sequence;
        label = source.label;
        timeZone = source.timeZone;
        region = source.region;
        size = source.size;
        versions = source.versions;
        isPublic = source.isPublic;
        isFavorite = source.isFavorite;
        priority = source.priority;
    }
}
