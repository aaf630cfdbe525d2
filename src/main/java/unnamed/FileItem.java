/*
 * Holds one stored item as a Node: its path, raw bytes, type, priority, title and file metadata,
 * plus sender and content fields that are read when the item is a chat message. The public
 * constructor fills in defaults and then the given values, and also records the path as senderId.
 * The private constructor stamps the current time and an empty title. toString turns the bytes
 * into text, and copyFrom overwrites one item's metadata with another's.
 */
package unnamed;

public class FileItem extends Node
{
    public String path;
    public byte[] data;
    public int slot;
    public int size;
    public byte[] thumbnail;
    public byte priority;
    public byte type;
    public boolean archived;
    public String mimeType;
    public String title;
    public String checksum;
    public boolean verified;
    public int revision;
    public Folder parent;
    public long modifiedAt;
    public boolean encrypted;
    public int version;
    public byte flags;
    public String owner;
    /** Of a message: its sender, kind, content kind and time. */
    public String senderId;
    public String senderName;
    public int messageType;
    public int contentType;
    public boolean contentAvailable;
    public long time;

    public FileItem(final String path, final String s, final byte[] data, final byte type, final byte priority, final long modifiedAt, final String title) {
        super(s);
        // slot starts at -1, and Folder's findItemByRank matches items on this field.
        this.slot = -1;
        this.priority = -1;
        this.archived = false;
        this.verified = false;
        this.revision = 0;
        this.version = 0;
        this.path = path;
        // a message's path is its sender
        this.senderId = path;
        this.data = data;
        this.type = type;
        this.priority = priority;
        this.title = title;
        this.modifiedAt = modifiedAt;
    }

    private FileItem(final String path, final String name, final byte[] data, final byte type, final byte flags, final byte priority) {
        this(path, name, data, type, priority, System.currentTimeMillis(), "");
        this.flags = flags;
    }

    public String toString() {
        // Decodes the bytes with the platform's default charset, and a null data array throws.
        return new String(this.data);
    }

    /**
     * Copies file metadata only, so name, id, parent, owner and the message fields keep their own
     * values. After the copy, data and thumbnail share the other item's arrays.
     */
    private void copyFrom(final FileItem fileItem) {
        this.path = fileItem.path;
        this.modifiedAt = fileItem.modifiedAt;
        this.data = fileItem.data;
        this.slot = fileItem.slot;
        this.size = fileItem.size;
        this.thumbnail = fileItem.thumbnail;
        this.priority = fileItem.priority;
        this.archived = fileItem.archived;
        this.mimeType = fileItem.mimeType;
        this.title = fileItem.title;
        this.checksum = fileItem.checksum;
        this.verified = fileItem.verified;
        this.revision = fileItem.revision;
        this.encrypted = fileItem.encrypted;
        this.version = fileItem.version;
        this.flags = fileItem.flags;
        this.type = fileItem.type;
    }

    public final String displayName() {
        // Shows the title rather than the Node name, so an item built with an empty title shows as
        // empty.
        return this.title;
    }
}
