/*
 * A Vector of Node elements looked up by their name field. findByKey and its aliases return the
 * first node whose name equals a key, or null if none does. contains takes a Node and compares
 * names, while remove takes the key itself.
 */
package unnamed;

import java.util.Vector;

public final class KeyedVector<T> extends Vector<T> {
    @Override
    public final boolean contains(Object obj) {
        // obj must be a Node; a different node with the same name still counts as present.
        Node atemp = (Node) obj;
        for (int i = 0, len = size(); i < len; i++) {
            if ((((Node) get(i)).name.equals(atemp.name))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean remove(Object obj) {
        for (int i = 0; i < size(); i++) {
            if (i < size()) {
                Node atemp = (Node) get(i);
                // The first node whose name equals obj is removed through Vector's own remove; if
                // no name matches, the result is false.
                if (atemp.name.equals(obj)) {
                    return super.remove(atemp);
                }
            }
        }
        return false;
    }

    public final Object findByKey(Object key) {
        Node atemp;
        for (int i = 0, len = size(); i < len; i++) {
            atemp = (Node) get(i);
            // With names "a", "b", "b", the key "b" returns the node at index 1.
            if (atemp.name.equals(key)) {
                return atemp;
            }
        }
        return null;
    }

    /** Same lookup as findByKey. */
    public final Object findById(Object key) {
        return findByKey(key);
    }

    /** Same lookup as findByKey. */
    public final Object find(Object key) {
        return findByKey(key);
    }

    /** Same lookup as findByKey. */
    public final Object getById(Object key) {
        return findByKey(key);
    }

    /** Same lookup as findByKey. */
    public final Object getByKey(Object key) {
        return findByKey(key);
    }

    /** Same lookup as findByKey. */
    public final Object findItem(Object key) {
        return findByKey(key);
    }

    /** Same lookup as findByKey. */
    public final Object lookup(Object key) {
        return findByKey(key);
    }

    /** Same lookup as findByKey. */
    public final Object getItem(Object key) {
        return findByKey(key);
    }
}
