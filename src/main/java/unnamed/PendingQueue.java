/*
 * Keeps one process-wide FIFO list of HttpRequest objects in a static field. add and addAll append
 * at the tail, first peeks at the head, pollFirst removes from the head, and removeItem drops an
 * entry by id. The list exists only after the constructor runs, and each new instance replaces it,
 * dropping anything queued. Removal, lookup by index, peeking and clearing lock
 * ChatDataManager.lockT.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public final class PendingQueue {

    /**
     * Null until a PendingQueue is constructed, so static calls made earlier throw
     * NullPointerException.
     */
    private static Vector<HttpRequest> items;

    public PendingQueue() {
        items = new Vector<>();
    }

    /**
     * A null request is refused with false; any other is appended, duplicates included.
     */
    public static boolean add(HttpRequest request) {
        if(request != null) {
            items.add(request);
            return true;
        }

        return false;
    }

    public static boolean addAll(Collection<? extends HttpRequest> requests) {
        if(requests != null) {
            items.addAll(requests);
            return true;
        }

        return false;
    }

    public static void clear() {
        synchronized(ChatDataManager.lockT) {
            items.clear();
        }

    }

    private static boolean containsItem(Object obj) {
        if(obj != null) {
            HttpRequest request = (HttpRequest)obj;
            synchronized(ChatDataManager.lockT) {
                int count = items.size();

                for(int index = 0; index < count; ++index) {
                    if(request.id == items.get(index).id) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Removes only the first entry whose id equals the request's id by == and returns true. With
     * no match or a null argument it returns false; a non-HttpRequest argument throws
     * ClassCastException.
     */
    public static boolean removeItem(Object obj) {
        if(obj != null) {
            HttpRequest request = (HttpRequest)obj;
            synchronized(ChatDataManager.lockT) {
                for(int index = 0; index < items.size(); ++index) {
                    if(request.id == items.get(index).id) {
                        items.remove(index);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static int size() {
        return items.size();
    }

    public static Object[] toArray() {
        return items.toArray();
    }

    /**
     * The cast is unchecked; assigning the result to an array type other than HttpRequest[] or a
     * supertype throws ClassCastException at the caller.
     */
    public static <T> T[] toTypedArray() {
        return (T[]) items.toArray(new HttpRequest[0]);
    }

    public static HttpRequest first() {
        synchronized(ChatDataManager.lockT) {
            return items.size() > 0 ? items.elementAt(0) : null;
        }
    }

    private static boolean isBusy() {
        return false;
    }

    public static HttpRequest pollFirst() {
        synchronized(ChatDataManager.lockT) {
            return items.size() > 0?items.remove(0):null;
        }
    }

    private static boolean isClosed() {
        return false;
    }

    private static HttpRequest findLast() {
        return null;
    }

    /**
     * An index at or past the end gives null; a negative one still throws from Vector.
     */
    public static HttpRequest get(int index) {
        synchronized(ChatDataManager.lockT) {
            return index < items.size() ? items.get(index):null;
        }
    }

    private static Iterator<HttpRequest> iterator() {
        return null;
    }

    private static HttpRequest findNext() {
        return null;
    }

    private static boolean isFull() {
        return false;
    }

    private static boolean isPaused() {
        return false;
    }

}
