package unnamed;

import java.util.ArrayList;

/**
 * A section of the to-do list: its kind, colour, description, visibility and members.
 */
public class TodoSection {

    public String id;
    public String sectionId;
    public String name;
    public String label;
    public boolean collapsed;
    public int sectionType;
    public String description;
    public String colorHex;
    public String visibility;
    public boolean visible;
    public ArrayList<Colleague> members = new ArrayList<Colleague>();
}
