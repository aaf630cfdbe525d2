/*
 * Holds MediaItemGroup upload models in insertion order in a Vector and exposes them as a Queue
 * whose head is index 0. add, contains and remove identify a model by serialId rather than by
 * equals, so two objects with the same serialId count as the same model. UploadQueueManager also
 * reads the public models list directly to scan it by state, type, key and serialId.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.Vector;

public final class ModelQueue2 implements Queue {

    /**
     * Public and read directly by UploadQueueManager; index 0 is the queue head.
     */
    public Vector<MediaItemGroup> models;

    public final Object lock = new Object();

    public ModelQueue2() {
        models = new Vector<>();
    }

    @Override
    public final boolean add(Object item) {
        // Any item that is not a MediaItemGroup throws ClassCastException here.
        MediaItemGroup model = (MediaItemGroup) item;
        return addModel(model);
    }

    public final boolean addModel(MediaItemGroup model) {
        // A null model is dropped with false; a model whose serialId is already queued is added
        // again without a check.
        if (model != null) {
            models.add(model);
            return true;
        }
        return false;
    }

    @Override
    public final boolean addAll(Collection c) {
        if (c != null) {
            // The collection's elements are appended as they are, with no type, null or serialId
            // checks.
            models.addAll(c);
            return true;
        }
        return false;
    }

    @Override
    public final void clear() {
        models.clear();
    }

    @Override
    public final boolean contains(Object anObject) {

        if (anObject != null) {

            MediaItemGroup model = (MediaItemGroup) anObject;

            int size = models.size();
            for (int i = 0; i < size; i++) {
                // Matching is by serialId: a different object with serialId 7 counts as present if
                // any queued model has serialId 7.
                if (model.serialId == models.get(i).serialId)
                    return true;
            }
        }
        return false;
    }

    @Override
    public final boolean containsAll(Collection c) {
        return false;
    }

    private MediaItemGroup findByTag(String tag) {

        int size = models.size();
        for (int i = 0; i < size; i++) {

            // The tag is compared against each model's type and the first match wins; a null tag
            // throws NullPointerException on a non-empty queue.
            if (tag.equals(models.get(i).type)) {
                return models.get(i);
            }
        }
        return null;
    }

    private boolean containsModel(Object anObject) {
        if (anObject != null) {

            MediaItemGroup model = (MediaItemGroup) anObject;

            int size = models.size();
            for (int i = 0; i < size; i++) {
                if (model.serialId == models.get(i).serialId)
                    return true;
            }
        }
        return false;
    }

    @Override
    public final Object element() {
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return models.isEmpty();
    }

    @Override
    public final Iterator<MediaItemGroup> iterator() {

        // The Vector iterator is fail-fast: changing models while iterating throws
        // ConcurrentModificationException.
        return models.iterator();
    }

    @Override
    public final boolean offer(Object arg0) {
        return false;
    }

    @Override
    public final Object peek() {
        if (models.size() > 0) {
            // Returns the head without removing it, or null when empty.
            return models.elementAt(0);
        }
        return null;
    }

    @Override
    public final Object poll() {
        return null;
    }

    @Override
    public final Object remove() {

        // Takes the head off, returning null instead of throwing when the queue is empty.
        if (models.size() > 0)
            return models.remove(0);
        return null;
    }

    @Override
    public final boolean remove(Object anObject) {

        if (anObject != null) {

            MediaItemGroup model = (MediaItemGroup) anObject;

            int size = models.size();
            for (int i = 0; i < size; i++) {
                // Only the first match is removed, and the method returns at once, so index shifts
                // after the removal never matter.
                if (model.serialId == models.get(i).serialId) {
                    models.remove(i);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final boolean removeAll(Collection c) {
        return false;
    }

    @Override
    public final boolean retainAll(Collection c) {
        return false;
    }

    @Override
    public final int size() {
        return models.size();
    }

    @Override
    public final Object[] toArray() {

        return models.toArray();
    }

    @Override
    public final Object[] toArray(Object[] a) {
        // The given array is not filled; a new Object[] of the models is returned either way.
        return models.toArray();
    }

    private MediaItemGroup removeFirstModel() {
        if (models.size() > 0)
            return models.remove(0);
        return null;
    }


    private MediaItemGroup firstModel() {

        if (models.size() > 0)
            return models.elementAt(0);
        return null;
    }


    @Override
    public final String toString() {
        return super.toString();
    }

    private static MediaItemGroup placeholderModel() {
        return null;
    }


    private static MediaItemGroup defaultModel() {
        return null;
    }


    private static boolean isBusy() {
        return false;
    }

    /**
     * Returns the first model in queue order whose state is -1, the same rule
     * UploadQueueManager.nextReadyModel uses.
     */
    private MediaItemGroup findReadyModel() {
        for (MediaItemGroup model : models) {

            new StringBuilder("queued data model: ").append(model.toString())
                    .append(" , thread status: ").append(model.state);

            // A thread status of -1 marks a model that is not yet being uploaded
            if (model.state == -1) {
                new StringBuilder("return model: ").append(model.toString());

                return model;
            }
        }

        return null;
    }

    private MediaItemGroup findQueuedModel() {

        for (MediaItemGroup model : models) {
            new StringBuilder("queued data model: ").append(model.toString())
                    .append(" , thread status: ").append(model.state);

            // UploadQueueManager sets state to 0 once it starts a model's upload, so this finds
            // the first started model.
            if (model.state == 0) {
                new StringBuilder("return model: ").append(model.toString());
                return model;
            }
        }

        return null;
    }

}
