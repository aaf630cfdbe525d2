/*
 * A Part is a Node with a label, caption, kind and size. displayName returns the label, which Link
 * shows for its target. The enabled, loaded and visible flags are reached only through private
 * accessors.
 */
package unnamed;

public class Part extends Node
{
    private boolean enabled;
    public String caption;
    private boolean loaded;
    public byte kind;
    private boolean visible;
    public long size;
    public String label;

    public Part(final String s, final String label) {
        super(s);
        this.caption = "";
        this.enabled = false;
        // size starts at -1 and changes only when setSize runs.
        this.size = -1L;
        this.label = label;
        // Sets level to 0, replacing Node's starting value of -1.
        this.level = 0;
    }

    public final String displayName() {
        return this.label;
    }

    public final void setKind(final byte kind) {
        this.kind = kind;
    }

    public final void setCaption(final String caption) {
        this.caption = caption;
    }

    private void setSize(final long size) {
        this.size = size;
    }

    private boolean isLoaded() {
        return this.loaded;
    }

    private void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    private boolean isEnabled() {
        return this.enabled;
    }

    private void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    private void setVisible(final boolean visible) {
        this.visible = visible;
    }

    private boolean isVisible() {
        return this.visible;
    }
}
