package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class Node implements Serializable
{
    /** The key the app knows the node by: the server's id as text. */
    public String id;
    /** A number the node carries beside it (getId/setId). */
    protected long numericId;
    public byte level;
    public ArrayList<Integer> tags;
    public byte state;
    public String name;

    /**
     * level and state start at -1 until a subclass sets them, as Part (0) and Folder (1) do.
     */
    public Node(final String name) {
        this.level = -1;
        this.tags = null;
        this.state = -1;
        this.name = name;
        this.id = name;
    }

    /**
     * Copies only the name and returns false. Folder overrides this and does not copy the name.
     */
    public boolean copyFrom(final Node node) {
        this.name = node.name;
        return false;
    }

    /**
     * The text shown for the node; subclasses that have a label of their own return it.
     */
    public String displayName() {
        return name;
    }

    public String getLabel() {
        return displayName();
    }

    public final long getId() {
        return this.numericId;
    }

    public final void setId(final long id) {
        this.numericId = id;
    }

    private static boolean isLocked() {
        return false;
    }
}
