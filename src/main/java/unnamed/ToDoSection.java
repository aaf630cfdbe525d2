package unnamed;

import java.util.ArrayList;

/**
 * A to-do section as the to-do lists show it: its title, colour, who may add to it (accessType
 * "0" to "3"), its members and whether it is switched off.
 */
public class ToDoSection {

    public String id;
    public String title;
    public String colorCode;
    public String accessType;
    public int priority;
    public boolean disabled;
    public ArrayList<Colleague> members = new ArrayList<Colleague>();
}
