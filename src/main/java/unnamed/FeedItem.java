package unnamed;

import java.io.Serializable;

public final class FeedItem implements Serializable, Comparable{

public String key;

public String title = "";
public String summary = "";

public String detail = "";
public long timestamp = 0;
public long updatedTime = 0;

public String extra = "";
public boolean isNew = false;
public boolean isSynced = false;
public Attachment attachment; 
public DocumentItem document;
public String ownerId = "0";
public String kind = "";
public int position;
public String parentId = "0";
public String note = ""; 
public String body;
public String id;
public String name;
public String path;
public String size;
public String type;
public String mimeType;
public String category;
public String extension;
public String duration;
public String folder;
public String source;
public String uri;
public boolean selected;
public boolean uploaded;
public boolean isAttached;
public boolean isCaptured;
public boolean isMediaItem;

	@Override
	public final boolean equals(Object obj) {
		// Equality uses key only. A null or non-FeedItem argument throws instead of returning
		// false.
		return ((FeedItem)obj).key.equals(key);
}

	@Override
	public final int compareTo(Object obj) {
		// Ascending by timestamp, the reverse of FeedItemTimeComparator; compareTo(null) returns
		// -1.
		if ( obj != null )
			return Long.valueOf(this.timestamp).compareTo(Long.valueOf(((FeedItem)obj).timestamp));
		return -1;
}
}
