/*
 * A Node that carries a record's label and audit details: lock and public flags, revision, who
 * created and last changed it and when, plus a free extra string. It shows its label as its text
 * and counts two records equal when their names match ignoring case.
 */
package unnamed;

public class RecordItem extends Node {

    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_NONE = -1;


    public static final String PREFIX_PAGE = "P";
    public static final String PREFIX_CHILD = "C";
    public static final String PREFIX_QUEUE = "Q";

    public String extra;
    public String ownerId;
    public String ownerName;
    public String label;
    public boolean isPublic;
    public boolean isLocked;
    public String createdBy;
    public String modifiedBy;
    public String createdAt;
    public String modifiedAt;
    public int revision;

    /**
     * All values are stored as given, none checked; ownerId and ownerName stay null.
     */
    public RecordItem(String name, boolean isLocked,boolean isPublic, int revision, String createdBy, String modifiedBy, String createdAt, String modifiedAt, String label, String extra) {
        super(name);
        this.isLocked=isLocked;
        this.isPublic=isPublic;
        this.revision=revision;
        this.createdBy=createdBy;
        this.modifiedBy=modifiedBy;
        this.createdAt=createdAt;

        this.modifiedAt=modifiedAt;
        this.label=label;
        this.extra=extra;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public boolean equals(Object other) {
        // "Doc" equals "doc"; a non-RecordItem argument throws ClassCastException.
        return name.equalsIgnoreCase(((RecordItem) other).name);
    }
}
