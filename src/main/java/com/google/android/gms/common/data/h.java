/*
 * Passes each f notice on to every registered listener and also serves as the registry. Listeners
 * are kept in a HashSet, so adding one twice keeps a single copy and the call order is
 * unspecified.
 */
package com.google.android.gms.common.data;

import java.util.HashSet;
import java.util.Iterator;

public final class h implements f, g {
    private HashSet<f> a = new HashSet();

    @Override
    public final void a() {
        // Listeners must not register or unregister from inside a callback, or the HashSet
        // iterator throws ConcurrentModificationException.
        Iterator<f> iterator = a.iterator();
        while (iterator.hasNext()) {
            f listener = iterator.next();
            listener.a();
        }
    }

    @Override
    public final void a(int position, int count) {
        Iterator<f> iterator = a.iterator();
        while (iterator.hasNext()) {
            f listener = iterator.next();
            listener.a(position, count);
        }
    }

    @Override
    public final void a(int startPosition, int endPosition, int count) {
        Iterator<f> iterator = a.iterator();
        while (iterator.hasNext()) {
            f listener = iterator.next();
            listener.a(startPosition, endPosition, count);
        }
    }

    @Override
    public final void a(f listener) {
        a.add(listener);
    }

    @Override
    public final void b(int position, int count) {
        Iterator<f> iterator = a.iterator();
        while (iterator.hasNext()) {
            f listener = iterator.next();
            listener.b(position, count);
        }
    }

    @Override
    public final void b(f listener) {
        a.remove(listener);
    }

    /**
     * True when at least one listener is registered.
     */
    public final boolean b() {
        return !a.isEmpty();
    }

    /**
     * Drops all listeners, so later notices reach no one.
     */
    public final void c() {
        a.clear();
    }

    @Override
    public final void c(int position, int count) {
        Iterator<f> iterator = a.iterator();
        while (iterator.hasNext()) {
            f listener = iterator.next();
            listener.c(position, count);
        }
    }
}
