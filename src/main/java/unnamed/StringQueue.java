/*
 * Queue of non-null strings kept in a Vector: entries go on at the end and are taken from the
 * front. add and addItem refuse null and return false for it. remove(Object) deletes the first
 * entry equal to its argument ignoring case, so removing "abc" from ["x", "ABC", "abc"] drops
 * "ABC" and leaves ["x", "abc"]. peek, peekFirst and remove() return "" on an empty queue instead
 * of null or an exception, so callers cannot tell an empty queue from a stored empty string.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.Vector;

public final class StringQueue implements Queue {
    private Vector<String> items;

    public StringQueue() {
        this.items = new Vector();
    }

    @Override
    public final boolean add(Object object) {
        // A non-String argument fails with ClassCastException here.
        return this.addItem((String) object);
    }

    public final boolean addItem(String string) {
        if (string != null) {
            this.items.add(string);
            return true;
        }
        return false;
    }

    @Override
    public final boolean addAll(Collection collection) {
        // A null collection gives false and changes nothing; any other, even an empty one, gives
        // true.
        if (collection != null) {
            this.items.addAll(collection);
            return true;
        }
        return false;
    }

    @Override
    public final boolean contains(Object object) {
        return false;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return false;
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    @Override
    public final Object element() {
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public final Iterator<String> iterator() {
        return null;
    }

    @Override
    public final boolean offer(Object object) {
        return false;
    }

    @Override
    public final Object peek() {
        return this.peekFirst();
    }

    @Override
    public final Object poll() {
        return null;
    }

    // removes the first entry equal to the given string, ignoring case
    @Override
    public final boolean remove(Object object) {
        if (object != null) {
            String string = (String) object;
            // Reading the size once is enough because the loop returns right after its only
            // removal.
            int n = this.items.size();
            int n2 = 0;
            while (n2 < n) {
                if (string.equalsIgnoreCase(this.items.get(n2))) {
                    this.items.remove(n2);
                    return true;
                }
                ++n2;
            }
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        return false;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        return false;
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final Object[] toArray() {
        return null;
    }

    @Override
    public final Object[] toArray(Object[] arrobject) {
        return null;
    }

    public final String peekFirst() {
        if (this.items.size() > 0) {
            return this.items.elementAt(0);
        }
        return "";
    }

    /**
     * Same as remove() but typed as String.
     */
    private String pollFirst() {
        if (this.items.size() > 0) {
            return this.items.remove(0);
        }
        return "";
    }

    @Override
    public final Object remove() {
        if (this.items.size() > 0) {
            return this.items.remove(0);
        }
        return "";
    }

    private static String emptyPeek() {
        return null;
    }

    private static boolean emptyCheck() {
        return false;
    }

    private static String emptyPoll() {
        return null;
    }
}
