package unnamed;

import com.ms.engage.ui.ToDoListItem;

import java.util.ArrayList;

/**
 * A section of the to-do list: its id, the entries it holds (ItemRegistry.regroup fills them) and
 * whether it is shown and collapsed. A section with no entries or hidden gets no header row.
 */
public class GroupHeader implements ToDoListItem {
    public int groupId;
    public String name;
    public ArrayList<ListEntry> items = new ArrayList<ListEntry>();
    public boolean visible = true;
    public boolean collapsed;
    /** The people the section is shared with, listed by LikeMembersListView. */
    public ArrayList<Colleague> members = new ArrayList<Colleague>();

    public GroupHeader(int groupId) {
        this.groupId = groupId;
    }
}
