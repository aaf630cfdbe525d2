/*
 * Menu or page entry kept as a Conversation, with parent, parentPage and children fields for a
 * tree. Both constructors give the same defaults and type 4, and copyFrom refreshes an entry from
 * another while key, itemId, position and the parent links stay as they were.
 */
package unnamed;

import java.util.ArrayList;

public final class MenuItem3 extends Conversation {
    public String tag;
    public MenuItem3 parentPage;
    public String externalUrl;
    public String displayName;
    public boolean isExternalLink;
    public boolean pendingRefresh;
    public String language;
    public String pageUrl;
    public boolean hasChildren;
    public String itemId;
    public String key;
    public boolean checked;
    public boolean enabled;
    public boolean collapsed;
    public boolean flagged;
    public String subtitle;
    public String extra;
    public boolean expanded;
    public String maxCount;
    public String minCount;
    public String hint;
    public String sortKey2;
    public int sortOrder;
    public boolean selected;
    public String iconUrl;
    /**
     * Never null after construction; copyFrom refills this same list rather than replacing it.
     */
    public ArrayList<MenuItem3> children;
    public MenuItem3 parent;
    public String notes;
    public boolean visible;
    public int position;

    @Override
    public final String getLabel() {
        return this.title;
    }

    /**
     * Only the name is set beyond the defaults: text fields start "", minCount and maxCount "0",
     * position -1 and visible true.
     */
    public MenuItem3(String name) {
        super(name);
        this.children = new ArrayList<>();
        this.position = -1;
        this.notes = "";
        this.iconUrl = "";
        this.extra = "";
        this.subtitle = "";
        this.hint = "";
        this.minCount = "0";
        this.maxCount = "0";
        this.visible = true;
        // Set after the parent constructor, so it overrides any type Conversation gives.
        this.type = 4;
    }

    /**
     * name becomes the node name; the other arguments set the fields of their names.
     */
    public MenuItem3(String name, String title, String key, boolean checked, boolean enabled, boolean collapsed, boolean flagged, String tag, String displayTitle) {
        super(name);
        this.children = new ArrayList<>();
        this.position = -1;
        this.notes = "";
        this.iconUrl = "";
        this.extra = "";
        this.subtitle = "";
        this.hint = "";
        this.minCount = "0";
        this.maxCount = "0";
        this.visible = true;
        this.title = title;
        this.displayTitle = displayTitle;
        this.key = key;
        this.checked = checked;
        this.enabled = enabled;
        this.collapsed = collapsed;
        this.flagged = flagged;
        this.tag = tag;
        this.type = 4;
    }

    /**
     * Returns the title, as getLabel does.
     */
    @Override
    public final String toString() {
        return this.title;
    }

    /**
     * Copies only the fields named below after the parent's copy; key, itemId, position, parent,
     * parentPage and the link and page fields keep this entry's values.
     */
    public final void copyFrom(MenuItem3 menuItem3) {
        super.copyFrom(menuItem3);
        // Null or empty notes from the source become "", so notes stays non-null.
        if (menuItem3.notes != null && menuItem3.notes.length() != 0) {
            this.notes = menuItem3.notes;
        } else {
            this.notes = "";
        }
        // Example: a source with children [a, b] refills this list with a and b and sets collapsed
        // true; an empty source list clears it and leaves collapsed unchanged; a null list keeps
        // these children and takes the source's collapsed. Entries are shared, not copied, and
        // passing this entry itself empties its children because clear runs before addAll.
        if (menuItem3.children != null) {
            this.children.clear();
            this.children.addAll(menuItem3.children);
            if (!this.children.isEmpty()) {
                this.collapsed = true;
            }
        } else {
            this.collapsed = menuItem3.collapsed;
        }
        this.checked = menuItem3.checked;
        this.enabled = menuItem3.enabled;
        this.tag = menuItem3.tag;
        this.sortKey2 = menuItem3.sortKey2;
        this.sortOrder = menuItem3.sortOrder;
        this.iconUrl = menuItem3.iconUrl;
        this.extra = menuItem3.extra;
        this.subtitle = menuItem3.subtitle;
        this.expanded = menuItem3.expanded;
        this.hint = menuItem3.hint;
        this.maxCount = menuItem3.maxCount;
        this.visible = menuItem3.visible;
        this.minCount = menuItem3.minCount;
        this.selected = menuItem3.selected;
        this.flagged = menuItem3.flagged;
    }
}
