/*
 * Mutable group of FeedItems with a title, type, url and load state, plus a second list for items
 * taken out of the group. Items are matched by their key field when merging or retiring, but by
 * object equality in removeItem. Each new group takes a serial number from a shared static
 * counter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class MediaItemGroup {
    public ArrayList<FeedItem> items;
    public ArrayList<FeedItem> retiredItems;
    public String title;
    public String type;
    public String url;
    public boolean expanded;
    public String mimeType;
    public String key;
    public boolean updated;
    public boolean uploadRequested;

    /**
     * Starts at STATE_UNSET in both constructors; no method here changes it.
     */
    public int state;
    public Object source;
    public int serialId;
    public static final int STATE_UNSET = -1;
    public static final int STATE_INIT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_DONE = 4;
    /**
     * Shared counter behind serialId; starts at 0 and goes up by one for each group constructed.
     */
    public static int nextSerialId;

    public MediaItemGroup(Object source, FeedItem item, String type, String title, String url) {
        this.items = new ArrayList<>();
        this.retiredItems = new ArrayList<>();
        this.title = "";
        this.expanded = false;
        this.mimeType = "";
        this.state = STATE_UNSET;
        this.serialId = nextSerialId++;
        this.source = source;
        items.add(item);
        this.type = type;
        // Overwrites the "" default set above, so a null title argument leaves title null.
        this.title = title;
        this.url = url;
    }

    public MediaItemGroup(Object source, Collection<? extends FeedItem> items, String type, String title, String url) {
        this.items = new ArrayList<>();
        this.retiredItems = new ArrayList<>();
        this.title = "";
        this.expanded = false;
        this.mimeType = "";
        this.state = STATE_UNSET;
        this.serialId = nextSerialId++;
        this.source = source;
        this.items.clear();
        this.items.addAll(items);
        this.type = type;
        this.title = title;
        this.url = url;
    }

    /**
     * With an empty list the collection simply replaces the contents. Otherwise each incoming item
     * is appended only if its key equals no key already in items; incoming items are not compared
     * with each other, so keys {a,b} merged with {b,c,c} give a,b,c,c.
     */
    public final void mergeItems(Collection<? extends FeedItem> collection) {
        if (items.size() > 0) {
            ArrayList<FeedItem> oldData = new ArrayList<>();
            ArrayList<FeedItem> finalData = new ArrayList<>();
            oldData.addAll(collection);
            boolean isAlreadyPresent = false;
            for (int i = 0; i < oldData.size(); i++) {
                for (int j = 0; j < items.size(); j++) {
                    FeedItem oldItem = oldData.get(i);
                    FeedItem existingItem = items.get(j);
                    if (oldItem.key.equals(existingItem.key)) {
                        isAlreadyPresent = true;
                        break;
                    } else {
                        isAlreadyPresent = false;
                    }
                }
                if (!isAlreadyPresent) {
                    finalData.add(oldData.get(i));
                }
            }
            items.addAll(finalData);
            oldData.clear();
            finalData.clear();
        } else {
            items.clear();
            items.addAll(collection);
        }
    }

    public final void addItem(FeedItem item) {
        items.add(item);
    }

    /**
     * Each incoming item whose key matches a current item is added to retiredItems and then
     * removed from items by object equality, not by key.
     */
    public final void retireItems(Collection<? extends FeedItem> collection) {
        ArrayList<FeedItem> oldData = new ArrayList<>();
        oldData.addAll(collection);
        for (int i = 0; i < oldData.size(); i++) {
            for (int j = 0; j < items.size(); j++) {
                FeedItem oldItem = oldData.get(i);
                FeedItem existingItem = items.get(j);
                if (oldItem.key.equals(existingItem.key)) {
                    retiredItems.add(oldData.get(i));
                    items.remove(oldData.get(i));
                }
            }
        }
    }

    /**
     * Removes the first element equal to item; an item not in the list is ignored.
     */
    public final void removeItem(FeedItem item) {
        if (items.contains(item)) {
            items.remove(item);
        }
    }
}
