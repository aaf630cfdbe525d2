/*
 * FIFO of image requests backed by a Vector. add appends a request at the tail, peek reads the
 * head, and the no-argument remove takes the head off. Both peek and remove return null when the
 * queue is empty. The image loader's worker peeks at the head, and the display task removes it.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.Vector;

public final class ImageLoadQueue implements Queue {

    /**
     * Each Vector call is synchronized on the Vector itself, separately from the loader's lock, so
     * a peek and a later remove are not atomic together.
     */
    Vector<ImageRequest2> items = new Vector<ImageRequest2>();

    @Override
    public final boolean addAll(Collection collection) {
        return items.addAll(collection);
    }

    @Override
    public final void clear() {
        items.clear();
    }

    @Override
    public final boolean contains(Object object) {
        return items.contains(object);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return items.containsAll(collection);
    }

    @Override
    public final boolean isEmpty() {
        return items.isEmpty();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final boolean remove(Object object) {
        return items.remove(object);
    }

    @Override
    public final boolean removeAll(Collection collection) {
        return items.removeAll(collection);
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final Object[] toArray() {
        return items.toArray();
    }

    @Override
    public final Object[] toArray(Object[] array) {
        return items.toArray(array);
    }

    @Override
    public final boolean add(Object r) {
        // The cast makes any argument that is not an ImageRequest2 fail with ClassCastException
        // rather than enter the queue.
        return items.add((ImageRequest2) r);
    }

    @Override
    public final Object element() {
        return null;
    }

    @Override
    public final Iterator iterator() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final boolean offer(Object object) {
        return false;
    }

    @Override
    public final Object peek() {
        // Reads the head without removing it, so repeated peeks see the same request until
        // something removes it.
        if (items != null && items.size() > 0)
            return items.get(0);
        else
            return null;
    }


    @Override
    public final Object poll() {
        return null;
    }

    @Override
    public final Object remove() {
        // Unlike Queue.remove(), an empty queue yields null here instead of throwing
        // NoSuchElementException.
        if (items != null && items.size() > 0)
            return items.remove(0);
        else
            return null;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        return false;
    }

}
