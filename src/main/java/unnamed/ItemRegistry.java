/*
 * Keeps list state in public static fields, so every caller shares one copy with no
 * synchronization. Entries come in through loadItems, insertItem, appendItem and the secondary
 * setters, and each one is registered in modelsByKey under its name. regroup rebuilds mainList by
 * sorting each entry into the item list of its GroupHeader, found through groupsById. It then
 * emits each visible, non-empty group in the order of groups: the header first, then its entries
 * sorted by PositionComparator. Group item lists are added to on every call, so loadItems,
 * insertItem and sortFocusList empty them with clearGroupItems before they regroup. Remote and
 * pending entries use separate maps and lists, and regroupList groups them the same way.
 */
package unnamed;

import com.ms.engage.ui.ToDoListItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class ItemRegistry {
    public static String filter = "";
    /**
     * Keyed by entry name, so a later entry with the same name replaces the earlier one in the
     * map; main and secondary entries share this map.
     */
    public static HashMap<String, ListEntry> modelsByKey = new HashMap();
    /**
     * Holds GroupHeader rows interleaved with ListEntry rows; after regroup each visible,
     * non-empty group appears as its header followed by its sorted entries.
     */
    public static ArrayList<ToDoListItem> mainList = new ArrayList();
    public static ArrayList<ToDoListItem> secondaryList = new ArrayList();
    public static boolean isReady = false;
    public static boolean hasChanges = false;
    public static boolean isVisible = false;
    public static int count = 0;
    /**
     * regroup uses this map to find each entry's group; the list groups, not this map, sets the
     * order in which groups are emitted.
     */
    public static LinkedHashMap<Integer, GroupHeader> groupsById = new LinkedHashMap();
    public static ArrayList<GroupHeader> groups = new ArrayList();
    public static HashMap<String, ListEntry> remoteModelsByKey = new HashMap();
    public static ArrayList<ToDoListItem> remoteList = new ArrayList();
    public static ArrayList<ToDoListItem> pendingList = new ArrayList();
    public static ArrayList<GroupHeader> remoteGroups = new ArrayList();
    public static LinkedHashMap<Integer, GroupHeader> remoteGroupsById = new LinkedHashMap();
    public static boolean isSyncing = false;
    public static ArrayList<ContactInfo> menus = new ArrayList();

    /**
     * Replaces the main list, the secondary list and the map with new objects and clears two
     * flags; groups, remote and pending state, filter and count are kept, and callers holding the
     * old lists keep the old contents.
     */
    public static void reset() {
        modelsByKey = new HashMap();
        mainList = new ArrayList();
        secondaryList = new ArrayList();
        isReady = false;
        hasChanges = false;
    }

    /**
     * Positions here are zero-based: an entry is inserted at its position when that index exists,
     * otherwise appended. For positions 2, 0, 1 the list goes [A], [B, A], [B, C, A]. modelsByKey
     * is added to, not replaced.
     */
    public static void loadItems(ArrayList<ListEntry> items) {
        int size = items.size();
        mainList = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            ListEntry model = items.get(i);
            modelsByKey.put(model.name, model);
            if (mainList.size() < model.position || model.position < 0) {
                mainList.add(model);
            } else {
                mainList.add(model.position, model);
            }
        }
        clearGroupItems();
        // With no items, mainList stays empty and regroup is skipped.
        if (size > 0) {
            regroup();
        }
    }

    public static ListEntry copyItem(ListEntry model) {
        ListEntry copy = new ListEntry(model.name, model.name3, model.group.groupId, model.position, model.getId(), model.queued);
        copy.queued = model.queued;
        int indexOf = mainList.indexOf(model);
        int i = -1;
        // Walks back to the nearest header, with i counting the steps, so the copy's position
        // becomes its zero-based offset under that header: an entry at index 5 with its header at
        // index 3 gets position 1. If the entry is not in mainList, or no header comes before it,
        // the copy keeps the original group id and position.
        while (indexOf >= 0) {
            i++;
            if (mainList.get(indexOf) instanceof GroupHeader) {
                // The copy owns the GroupHeader made by ListEntry's field initializer, so this
                // changes only the copy.
                copy.group.groupId = ((GroupHeader) mainList.get(indexOf)).groupId;
                copy.position = i - 1;
                break;
            }
            indexOf--;
        }
        return copy;
    }

    public static void insertItem(ListEntry model) {
        modelsByKey.put(model.name, model);
        clearGroupItems();
        // Positions here are one-based: position 1 inserts at index 0, and zero, negative or
        // past-the-end positions append. regroup then reorders by group and position, so the index
        // only settles ties between entries that compare equal.
        if (mainList.size() < model.position || model.position - 1 < 0) {
            mainList.add(model);
        } else {
            mainList.add(model.position - 1, model);
        }
        regroup();
    }

    /**
     * The new entry stays at the end of mainList, outside any group, until sortFocusList or
     * regroup runs.
     */
    public static void appendItem(ListEntry model) {
        modelsByKey.put(model.name, model);
        mainList.add(model);
        clearGroupItems();
    }

    /**
     * Every non-header row must be a ListEntry, or the cast below throws ClassCastException.
     */
    public static void regroup() {
        ArrayList items = new ArrayList();
        items.addAll(mainList);
        int i = 0;
        // The i-- after each removal keeps the scan on the row that shifted into slot i.
        while (i < items.size()) {
            if (items.get(i) instanceof GroupHeader) {
                items.remove(i);
                i--;
            }
            i++;
        }
        mainList.clear();
        for (i = 0; i < items.size(); i++) {
            ListEntry node = (ListEntry) items.get(i);
            // An entry whose group id is missing from groupsById is dropped from mainList here,
            // and so is an entry of a hidden group below; both stay in modelsByKey.
            if (groupsById.get(node.group.groupId) != null) {
                groupsById.get(node.group.groupId).items.add(node);
            }
        }
        int count2 = groups.size();
        PositionComparator comparator = new PositionComparator();
        for (i = 0; i < count2; i++) {
            GroupHeader item = groups.get(i);
            if (item.items.size() > 0 && item.visible) {
                Collections.sort(item.items, comparator);
                mainList.add(item);
                mainList.addAll(item.items);
            }
        }
    }

    /**
     * Rebuilds mainList after an entry moved between groups: group item lists are emptied first,
     * so regroup does not append entries twice.
     */
    public static void sortFocusList() {
        clearGroupItems();
        regroup();
    }

    /**
     * Removes the header from both group collections and gives each former member its own new
     * GroupHeader(0); mainList is not rebuilt here.
     */
    public static void removeGroup(GroupHeader model) {
        groupsById.remove(Integer.valueOf(model.groupId));
        groups.remove(model);
        Iterator it = model.items.iterator();
        while (it.hasNext()) {
            ((ListEntry) it.next()).group = new GroupHeader(0);
        }
    }

    /**
     * Returns a new list, in the order of groups, holding the groups that are neither collapsed
     * nor hidden.
     */
    public static ArrayList<GroupHeader> getVisibleGroups() {
        ArrayList<GroupHeader> visible = new ArrayList();
        int i = 0;
        int size = groups.size();
        while (i < size) {
            GroupHeader group = groups.get(i);
            if (!group.collapsed && group.visible) {
                visible.add(group);
            }
            i++;
        }
        return visible;
    }

    /**
     * Uses the same zero-based placement as loadItems but does no grouping, and marks each entry
     * queued.
     */
    public static void setSecondaryItems(ArrayList<ListEntry> items) {
        int size = items.size();
        secondaryList = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            ListEntry model = items.get(i);
            model.queued = true;
            modelsByKey.put(model.name, model);
            if (secondaryList.size() < model.position || model.position < 0) {
                secondaryList.add(model);
            } else {
                secondaryList.add(model.position, model);
            }
        }
    }

    /**
     * Uses one-based placement as insertItem does, with no regroup.
     */
    public static void insertSecondary(ListEntry model) {
        modelsByKey.put(model.name, model);
        if (secondaryList.size() < model.position || model.position - 1 < 0) {
            secondaryList.add(model);
        } else {
            secondaryList.add(model.position - 1, model);
        }
    }

    /**
     * Removes each secondary entry's name from modelsByKey before emptying the list, so a main
     * entry registered under the same name loses its key too.
     */
    public static void clearSecondary() {
        int i;
        int size = secondaryList.size();
        for (i = 0; i < size; i++) {
            ListEntry model = (ListEntry) secondaryList.get(i);
            modelsByKey.remove(model.name);
        }
        secondaryList.clear();
    }

    /**
     * Returns true only when the key maps to an entry that is in mainList; a missing key gives
     * null, which matches nothing in a list that has no null rows.
     */
    private static boolean removeByKey(String str) {
        boolean removed = false;
        ListEntry model = modelsByKey.get(str);
        if (mainList.contains(model)) {
            removeItem(model);
            modelsByKey.remove(str);
            removed = true;
        }
        return removed;
    }

    /**
     * Works like removeByKey but on the secondary list, removing the entry directly.
     */
    private static boolean removeSecondaryByKey(String str) {
        boolean removed = false;
        ListEntry model = modelsByKey.get(str);
        if (secondaryList.contains(model)) {
            secondaryList.remove(model);
            modelsByKey.remove(str);
            removed = true;
        }
        return removed;
    }

    /**
     * Puts the new entry in the old one's slot: in mainList, followed by a regroup, or else in the
     * secondary list; if the old entry is in neither, only the map changes. If the names differ,
     * the old name key stays in the map.
     */
    private static void replaceItem(ListEntry oldModel, ListEntry newModel) {
        modelsByKey.put(newModel.name, newModel);
        int idxMain = mainList.indexOf(oldModel);
        if (idxMain != -1) {
            mainList.remove(oldModel);
            mainList.add(idxMain, newModel);
            regroup();
            return;
        }
        int idxSecondary = secondaryList.indexOf(oldModel);
        if (idxSecondary != -1) {
            secondaryList.remove(oldModel);
            secondaryList.add(idxSecondary, newModel);
        }
    }

    /**
     * Removes the entry, then empties the whole list when four or fewer rows remain, so removing
     * from a five-row list returns 0; no regroup runs.
     */
    public static int removeItem(ListEntry model) {
        mainList.remove(model);
        if (mainList.size() <= 4) {
            mainList.clear();
        }
        return mainList.size();
    }

    /**
     * Counts the group's header plus the rows after it, stopping at the next header: for [H1, a,
     * b, H2, c] and idx 1 the result is 3, and an absent id gives 0.
     */
    public static int countGroupItems(int idx) {
        int count = 0;
        int i = 0;
        int size = mainList.size();
        while (i < size) {
            if (mainList.get(i) instanceof GroupHeader) {
                if (((GroupHeader) mainList.get(i)).groupId == idx) {
                    count++;
                } else if (count > 0) {
                    break;
                }
            } else if (count > 0) {
                count++;
            }
            i++;
        }
        return count;
    }

    /**
     * Copies the keys first and skips null values; mainList is left as it is.
     */
    public static void clearGroupItems() {
        int count2 = groupsById.size();
        List items = new ArrayList(groupsById.keySet());
        for (int i = 0; i < count2; i++) {
            GroupHeader group = groupsById.get(items.get(i));
            if (group != null) {
                group.items.clear();
            }
        }
    }

    /**
     * Returns the live list, so changes made by a caller alter the registry's state.
     */
    public static ArrayList<GroupHeader> getGroups() {
        return groups;
    }

    /**
     * Null or empty input leaves pendingList untouched; otherwise each entry is flagged remote and
     * put in remoteModelsByKey, and pendingList keeps its object but gets new contents.
     */
    public static void setPendingItems(ArrayList<ListEntry> items) {
        if (items != null && items.size() > 0) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                ListEntry next = (ListEntry) it.next();
                next.remote = true;
                remoteModelsByKey.put(next.name, next);
            }
            pendingList.clear();
            pendingList.addAll(items);
        }
    }

    public static void setRemoteItems(ArrayList<ListEntry> items) {
        if (items != null && items.size() > 0) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                ListEntry next = (ListEntry) it.next();
                next.remote = true;
                remoteModelsByKey.put(next.name, next);
            }
            remoteList.clear();
            remoteList.addAll(items);
            // The remote group lists are emptied before regroupList adds to them, so entries are
            // not listed twice.
            for (GroupHeader group : remoteGroupsById.values()) {
                if (group != null) {
                    group.items.clear();
                }
            }
            regroupList(remoteList);
        }
    }

    /**
     * Does the same rebuild as regroup, but in place on the passed list and with the remote group
     * collections.
     */
    private static void regroupList(ArrayList<ToDoListItem> display) {
        ArrayList items = new ArrayList();
        items.addAll(display);
        int i = 0;
        while (i < items.size()) {
            if (items.get(i) instanceof GroupHeader) {
                items.remove(i);
                i--;
            }
            i++;
        }
        display.clear();
        for (i = 0; i < items.size(); i++) {
            ListEntry node = (ListEntry) items.get(i);
            if (remoteGroupsById.get(node.group.groupId) != null) {
                remoteGroupsById.get(node.group.groupId).items.add(node);
            }
        }
        int count2 = remoteGroups.size();
        PositionComparator comparator = new PositionComparator();
        for (i = 0; i < count2; i++) {
            GroupHeader item = remoteGroups.get(i);
            if (item.items.size() > 0 && item.visible) {
                Collections.sort(item.items, comparator);
                display.add(item);
                display.addAll(item.items);
            }
        }
    }

    /**
     * Tries the main list first and turns to the secondary list only if nothing was removed; a key
     * in neither changes nothing.
     */
    public static void removeItemByKey(String key) {
        boolean removed = false;
        ListEntry item = modelsByKey.get(key);
        if (mainList.contains(item)) {
            removeItem(item);
            modelsByKey.remove(key);
            removed = true;
        }
        if (!removed) {
            ListEntry item2 = modelsByKey.get(key);
            if (secondaryList.contains(item2)) {
                secondaryList.remove(item2);
                modelsByKey.remove(key);
            }
        }
    }
}
