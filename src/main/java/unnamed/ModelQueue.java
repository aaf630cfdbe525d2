/*
 * Implements java.util.Queue as a FIFO of RequestEnvelope objects held in a Vector. enqueue and
 * add append at the tail, addFirst pushes to the head, and dequeue or remove() take from the head,
 * returning null when empty. contains and remove(Object) match envelopes by comparing their serial
 * fields with ==, not with equals. findIdle scans from the head for an envelope whose status is
 * -1.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.Vector;

public final class ModelQueue implements Queue {
    /**
     * The head is index 0; the field is public, so code outside the class can change it directly.
     */
    public Vector<RequestEnvelope> items = new Vector();
    public final Object lock = new Object();
    public RequestEnvelope active =null;
    private int unusedCount =0;

    /**
     * A non-RequestEnvelope argument throws ClassCastException; null returns false.
     */
    public final boolean add(Object obj) {
        return enqueue((RequestEnvelope)obj);
    }

    public final Object remove() {
        return dequeue();
    }

    /**
     * There is no duplicate check, so two envelopes with the same serial can both be queued, and
     * remove(Object) then takes only the first.
     */
    public final boolean enqueue(RequestEnvelope model) {
        if (model != null) {
            this.items.add(model);
            return true;
        }
        return false;
    }

    public final Object element(){ return null; }

    public final boolean offer(Object o) { return false; }

    public final Object peek() {
        if(this.items.size() > 0) {
            return this.items.elementAt(0);
        }
        return null;
    }

    public final Object poll() { return null; }

    /**
     * Elements are not type-checked here, so a non-RequestEnvelope element fails later when a scan
     * reads its serial; a null collection returns false.
     */
    public final boolean addAll(Collection c) {
        if (c != null) {
            this.items.addAll(c);
            return true;
        }
        return false;
    }

    public final void clear() {
        this.items.clear();
    }

    /**
     * Because matching is by serial, a different envelope object with the same serial counts as
     * present.
     */
    public final boolean contains(Object obj) {
        if (obj != null) {
            RequestEnvelope model = (RequestEnvelope)obj;
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                if (model.serial == this.items.get(i).serial) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean containsAll(Collection c) {return false;}

    /**
     * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to size - 1.
     */
    public final RequestEnvelope modelAt(int i) {
        if (this.items != null) {
            return this.items.get(i);
        }
        return null;
    }

    private boolean hasModel(Object obj) {
        if (obj != null) {
            RequestEnvelope model = (RequestEnvelope)obj;
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                if (model.serial == this.items.get(i).serial) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks for an envelope whose request tag is a FeedItem with an attachment equal in both
     * attachId and attachUrl. The argument's two fields and each FeedItem's attachment must be
     * non-null, since equals is called on them.
     */
    private boolean containsLocation(Object obj) {
        if(obj != null) {
            Attachment cloudAttachment = (Attachment)obj;
            int size = this.items.size();
            for(int i = 0; i < size; i++) {
                if(this.items.get(i).getHttpRequest().tag != null) {
                    if(this.items.get(i).getHttpRequest().tag instanceof FeedItem) {
                        Attachment attachment = ((FeedItem)(this.items.get(i)).getHttpRequest().tag).attachment;
                        if((cloudAttachment.attachId.equals(attachment.attachId)) && (cloudAttachment.attachUrl.equals(attachment.attachUrl))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    public final Iterator<RequestEnvelope> iterator() {
        return this.items.iterator();
    }

    /**
     * Removes only the first envelope with a matching serial.
     */
    public final boolean remove(Object obj) {
        if (obj != null) {
            RequestEnvelope model = (RequestEnvelope)obj;
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                if (model.serial == this.items.get(i).serial) {
                    this.items.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean removeAll(Collection c) { return false;}

    public final boolean retainAll(Collection c) { return false;}

    public final int size() {
        return this.items.size();
    }

    public final Object[] toArray() {
        return this.items.toArray();
    }

    public final Object[] toArray(Object[] a) {
        return this.items.toArray(new HttpRequest[0]);
    }

    private RequestEnvelope firstModel() {
        if (this.items.size() > 0) {
            return this.items.elementAt(0);
        }
        return null;
    }

    public final RequestEnvelope dequeue() {
        if(this.items.size() > 0) {
            return this.items.remove(0);
        }
        return null;
    }

    /**
     * Drops envelopes from the tail until only the head is left; an empty queue stays empty.
     */
    private void trimToOne() {
        while(this.items.size() > 1) {
            this.items.remove(this.items.size() - 1);
        }
    }

    private void reset() {
        this.items.clear();
    }

    /**
     * Returns, without removing it, the earliest-queued envelope with status -1, or null if there
     * is none.
     */
    public final RequestEnvelope findIdle() {
        Iterator it = this.items.iterator();
        while(it.hasNext()) {
            RequestEnvelope model = (RequestEnvelope)it.next();
            StringBuilder append = new StringBuilder("queued data model: ");
            append.append(model.toString());
            append.append(" , thread status: ");
            append.append(model.status);
            if(model.status == -1) {
                append = new StringBuilder("return model: ");
                append.append(model.toString());
                return model;
            }
        }
        return null;
    }

    private RequestEnvelope headModel() {
        if(this.items != null && this.items.get(0) != null) {
            return this.items.get(0);
        }
        return null;
    }

    public final String toString() {
        return super.toString();
    }

    /**
     * Inserts even a null envelope and always returns true, unlike enqueue.
     */
    public final boolean addFirst(RequestEnvelope model) {
        this.items.add(0, model);
        return true;
    }

    private static RequestEnvelope nullModel() {
        return null;
    }

    private static RequestEnvelope placeholderModel() {
        return null;
    }

    private static boolean placeholderFlag() {
        return false;
    }
}
