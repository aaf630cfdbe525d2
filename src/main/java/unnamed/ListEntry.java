/*
 * Holds one list row: a name, a second string name3, a group, a position and an id, plus flags and
 * optional text fields. The public constructors chain down to the private one, which passes the
 * name to Node. The six-argument form sets group, position, id and queued, and the ten-argument
 * form also sets remote, detail, label and lastUpdate.
 */
package unnamed;

import com.ms.engage.ui.ToDoListItem;
import java.util.Date;

public final class ListEntry extends Node implements ToDoListItem {
    /**
     * Each entry starts with its own header object, and the constructors change only its groupId.
     */
    public GroupHeader group = new GroupHeader(0);
    public int index;
    /**
     * Sort key for PositionComparator; ItemRegistry reads it as zero-based in loadItems and as
     * one-based in insertItem.
     */
    public int position;
    public boolean queued;
    public boolean remote;
    public String name3;
    public String detail;
    public String label;
    public long lastUpdate;
    public boolean pinned;
    public boolean starred;
    public long dueDate;
    public int priority;
    public String folder;
    public String sectionLabel;
    public String title;
    public String category;
    public String description;
    public String key;

    private ListEntry(String docId, String folder) {
        super(docId);
        this.name3 = folder;
    }

    public ListEntry(String title, String folder, int groupId, int position, long timestamp, boolean queued, boolean remote, String detail, String label, long lastUpdate) {
        this(title, folder, groupId, position, timestamp, queued);
        this.remote = remote;
        this.detail = detail;
        this.label = label;
        this.lastUpdate = lastUpdate;
    }

    public ListEntry(String title, String folder, int groupId, int position, long timestamp, boolean queued) {
        this(title, folder);
        this.group.groupId = groupId;
        this.position = position;
        try {
            new Date(timestamp);
            setId(timestamp);
        } catch (Exception x) {
            setId(timestamp * 1000);
        }
        this.queued = queued;
    }

    /**
     * Formats as name, name3 and queued, separated by single spaces.
     */
    public final String toString() {
        return this.name + " " + this.name3 + " " + this.queued;
    }

    public final String getName3() {
        return this.name3;
    }
}
