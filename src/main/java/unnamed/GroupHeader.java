package unnamed;

import com.ms.engage.ui.ToDoListItem;

import java.util.ArrayList;

/**
 * A section of the to-do list: its id, the entries it holds (ItemRegistry.regroup fills them) and
 * whether it is shown and collapsed. A section with no entries or hidden gets no header row. The
 * to-do lists' adapters show it as the section (ToDoSection) its header row stands for.
 */
public class GroupHeader extends ToDoSection implements ToDoListItem {
    public int groupId;
    public String name;
    public ArrayList<ListEntry> items = new ArrayList<ListEntry>();
    public boolean visible = true;
    public boolean collapsed;

    public GroupHeader(int groupId) {
        this.groupId = groupId;
        this.id = String.valueOf(groupId);
        this.colorCode = "#9E9E9E";
        this.accessType = "0";
    }
}
