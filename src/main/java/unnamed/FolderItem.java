package unnamed;

import java.text.Collator;
import java.util.HashMap;
import java.util.Vector;

/**
 * Folder item holding references to the documents and sub folders within this folder.
 */
public final class FolderItem extends BaseItem {
    /**
     * Vector of references to all the files directly contained by this folder
     */
    public Vector<DocumentItem> items = new Vector<>();

    public int size;

    public int fileCount;

    /**
     * Vector of references to all the subfolders directly contained by this folder.
     */
    public Vector<FolderItem> subfolders = new Vector<>();

    public Vector<FolderItem> parents = new Vector<>();

    /** The root folder's fetch state: -1 not fetched, 1 fetch queued, 3 to fetch again. */
    public int loadState = -1;
    /**
     * Flag to indicate whether or not the folder is expanded.
     */
    public boolean isExpanded = false;

    /**
     * Flag to indicate whether or not the folder is selected.
     */
    public boolean isSelected = false;

    /**
     * Flag to identify whether the object is a root folder or not
     */
    public boolean isRoot;

    // folderType and isShared are BaseItem's, which the screens read on any item
    // (UiUtils.getFolderDisplayName, ProjectDetailsView's upload button)
    public String label;
    public String path;
    public boolean isReadOnly;
    public boolean isHidden;
    public String folderName;
    public String parentDocId;
    public int folderMode;
    public String pageIndex;
    public boolean isFavourite;
    public String docType;
    public String mlinkUrl;
    public String docRole;
    public String displayName;
    public String uploadAccess;
    public String creatorId;
    public String submissionDate;
    public String message;
    public boolean loaded;
    public String roleName;

    public FolderItem(final BaseItem baseItem) {
        super(baseItem.name, baseItem.title, baseItem.location, baseItem.typeCode,
                baseItem.id, baseItem.ownerId, baseItem.isActive ? "Y" : "N", baseItem.note, baseItem.extra);
    }

    /**
     * @param itemId
     * @param name
     * @param itemType
     * @param itemTypeName
     * @param itemSubType
     * @param itemOwner
     * @param size
     * @param fileCount
     * @param type
     * @param thepath
     * @param itemActive
     * @param note
     * @param extra
     */
    private FolderItem(final String itemId, final String name, final String itemType,
                       final String itemTypeName, final String itemSubType, final String itemOwner,
                       final String size, final String fileCount, final String type,
                       final String thepath, final String itemActive, final String note, final String extra) {
        // Blank size or fileCount strings leave the field at 0. Non-numeric text throws
        // NumberFormatException from parseInt.
        super(itemId, name, itemType, itemTypeName, itemSubType, itemOwner, itemActive, note, extra);
        if (size != null && size.trim().length() > 0) {
            this.size = Integer.parseInt(size);
        }
        if (fileCount != null && fileCount.trim().length() > 0) {
            this.fileCount = Integer.parseInt(fileCount);
        }
        this.folderType = type;
        this.path = thepath;
    }

    public FolderItem(final String folderId, final String name, final String isActive) {
        // All other fields are passed as empty strings, so size and fileCount stay 0 and
        // folderType and path are empty.
        this(folderId, name, "", "", "", "", "", "", "", "", isActive, "", "");
    }

    /**
     * @param folderId
     * @param name
     * @param isActive
     * @param isShared
     * @param isReadOnly
     * @param isHidden
     * @param label
     * @param folderType
     */
    public FolderItem(final String folderId, final String name, final String isActive,
                      final boolean isShared, final boolean isReadOnly, final boolean isHidden,
                      final String label, final String folderType) {
        // folderType goes into the type slot of the full constructor. The flags and label are set
        // after that constructor returns.
        this(folderId, name, "", "", "", "", "", "", folderType, "", isActive, "", "");
        this.isShared = isShared;
        this.isReadOnly = isReadOnly;
        this.isHidden = isHidden;
        this.label = label;
    }

    /**
     * Creates a folder item from a map of field values.
     *
     * @param table
     */
    public FolderItem(final HashMap table) {
        // The keys map by position onto the private constructor: "FC" is size, "FOC" is fileCount
        // and "OI" is folderType. "FOT" feeds both path and extra.
        this((String) table.get("IN"),
                (String) table.get("FQ"),
                (String) table.get("MX"),
                (String) table.get("SB"),
                (String) table.get("SZ"),
                (String) table.get("FD"),
                (String) table.get("FC"),
                (String) table.get("FOC"),
                (String) table.get("OI"),
                (String) table.get("FOT"),
                (String) table.get("IF"),
                (String) table.get("DK"),
                (String) table.get("FOT"));
    }

    /**
     * Returns a string representation of the this object.
     *
     * @return
     */
    @Override
    public final String toString() {
        // This relies on Vector.toString, which recurses into every subfolder and document. The
        // output and its cost grow with the whole tree below this folder.
        return title + " " + subfolders + items;
    }

    /**
     * copyFrom method is used to copy one folder item attribs to current
     */
    private boolean copyFrom(FolderItem item) {
        // Base fields are copied first, then the folder fields. The child lists, parents and the
        // expanded and selected state are left untouched.
        super.copyFrom(item);
        this.folderType = item.folderType;
        this.path = item.path;
        this.isRoot = item.isRoot;
        this.isShared = item.isShared;
        this.isReadOnly = item.isReadOnly;
        this.isHidden = item.isHidden;
        this.label = item.label;
        this.ownerName = item.ownerName;
        return true;
    }

    @Override
    public final boolean equals(final Object theFolder) {

        // A null argument or one that is not a BaseItem throws from this cast.
        final String theName = ((BaseItem) theFolder).name;

        /* Compare both the names using Collator just in case the names contain accented Latin characters. */

        final Collator instance2 = Collator.getInstance();

        if (instance2.equals(name, theName)) {
            return true;
        }

        return false;
    }

}
