/*
 * Holds one menu entry's display data and its child entries, and nodes form a tree through the
 * children list. The three constructors fill more fields in turn. Any field a constructor leaves
 * alone keeps its default: an empty string, visible true, enabled false, or a fresh empty list and
 * map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a node in a menu tree. Can contain child nodes and holds display
 * properties like title, subtitle, visibility, and URL.
 */
public final class MenuNode {
    public String id;
    public String title;
    public String subtitle;
    public String description;
    public String url;
    public boolean visible;
    public boolean enabled;
    public ArrayList<MenuNode> children;

    public HashMap<String, String> attributes;

    public MenuNode(String packageName, String name) {
        subtitle = "";
        description = "";
        url = "";
        visible = true;
        children = new ArrayList<>();
        attributes = new HashMap<>();
        id = packageName;
        title = name;
        description = "";
        url = "";
    }

    /**
     * The middle argument goes into subtitle, not description, and description stays empty; new
     * MenuNode(a, "Sub", "T") has title T and subtitle Sub.
     */
    public MenuNode(String packageName, String description, String name) {
        subtitle = "";
        this.description = "";
        url = "";
        visible = true;
        children = new ArrayList<>();
        attributes = new HashMap<>();
        id = packageName;
        subtitle = description;
        title = name;
        this.description = "";
        url = "";
    }

    /**
     * flag sets enabled and flag1 sets visible; the given children list is assigned directly, so
     * later changes to it show in this node and a null argument leaves children null.
     */
    public MenuNode(String packageName, String subtitle, String name, boolean flag, String description, boolean flag1, String url, ArrayList<MenuNode> children) {
        this.subtitle = "";
        this.description = "";
        this.url = "";
        visible = true;
        this.children = new ArrayList<>();
        attributes = new HashMap<>();
        id = packageName;
        this.subtitle = subtitle;
        title = name;
        enabled = flag;
        this.description = description;
        visible = flag1;
        this.url = url;
        this.children = children;
    }

    private String getId()
    {
        return id;
    }

    @Override
    public final String toString()
    {

        return title;
    }
}
