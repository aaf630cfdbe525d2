package unnamed;

/**
 * Common part of the items of the file browser (documents, folders, attachments). As set by the
 * constructors, name holds the item's id and title the name shown for it.
 */
public class BaseItem extends Node {

    public String title;
    public String location;
    public String typeCode;
    public String id;
    public String ownerId;
    public boolean isActive;
    public String note;
    public String extra;
    public String subject;
    public String tagText;
    public String createdBy;
    public String ownerName;

    public String itemId;
    public String documentId;
    public String parentId;
    public String code;
    public String type;
    public String fileName;
    public String folderType;
    public String folderPath;
    public String link;
    public String publicLink;
    public String modifiedTime;
    public boolean isFolder;
    public boolean isDeleted;
    public boolean isPlaceholder;
    public boolean isShared;
    public boolean publicLinkAllowed;
    public boolean canOpen;
    public boolean flagged;

    public BaseItem(final String id, final String name) {
        super(name);
        this.id = id;
        this.itemId = id;
        this.title = name;
        this.fileName = name;
    }

    /**
     * The arguments in the order the copy constructors of DocumentItem and FolderItem pass them;
     * itemActive is "Y" for an active item.
     */
    public BaseItem(final String name, final String title, final String location, final String typeCode,
                    final String itemSubType, final String ownerId, final String itemActive, final String note,
                    final String extra) {
        super(name);
        // name is the item's key (FolderItem passes its itemId here; the screens read it as id and
        // itemId) and title its file name
        this.itemId = name;
        this.id = name;
        this.fileName = title;
        this.title = title;
        this.location = location;
        this.typeCode = typeCode;
        this.ownerId = ownerId;
        this.isActive = "Y".equals(itemActive);
        // the flag marks a folder: "Y" from the server's IF and the stored rows, "true" from the files screen
        this.isFolder = this.isActive || "true".equals(itemActive);
        this.note = note;
        this.extra = extra;
    }

    /**
     * Copies the base fields of another item; the name (the item's key) stays.
     */
    public boolean copyFrom(final BaseItem item) {
        this.title = item.title;
        this.location = item.location;
        this.typeCode = item.typeCode;
        this.id = item.id;
        this.ownerId = item.ownerId;
        this.isActive = item.isActive;
        this.note = item.note;
        this.extra = item.extra;
        this.parentId = item.parentId;
        this.isFolder = item.isFolder;
        return true;
    }

    @Override
    public String displayName() {
        return title;
    }
}
