/*
 * A Link is a Node that points at a target Part under an alias. Its display name and text come
 * from the target's label and name.
 */
package unnamed;

public final class Link extends Node
{
    public Part target;
    public byte kind;
    public int position;
    private boolean checked;
    public String alias;
    public int index;
    public boolean hidden;
    public byte level3;
    public boolean pinned;
    public byte rank;

    public Link(final String s, final Part target, final String alias) {
        super(s);
        this.target = target;
        this.kind = 0;
        this.position = 0;
        this.alias = alias;
        this.index = 0;
        this.hidden = false;
        this.level3 = 0;
        this.pinned = false;
    }

    public final String displayName() {
        return this.target.label;
    }

    private boolean isChecked() {
        return this.checked;
    }

    private void setChecked(final boolean checked) {
        this.checked = checked;
    }

    public final String toString() {
        return this.target.name + " " + this.target.label;
    }

    @Override
    public final boolean equals(final Object o) {
        // Compares the two links' own names ignoring case, so "Home" equals "home". A non-Link
        // argument throws ClassCastException.
        return this.name.equalsIgnoreCase(((Link)o).name);
    }
}
