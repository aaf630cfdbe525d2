/*
 * Walks a buffer by position starting at 0. b holds the last returned position and starts at -1.
 */
package com.google.android.gms.common.data;

import com.google.android.gms.common.internal.by;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class e<T>
        implements Iterator<T> {
    protected final d<T> a;
    protected int b;

    public e(d<T> dataBuffer) {
        this.a = by.a(dataBuffer);
        this.b = -1;
    }

    @Override
    public boolean hasNext() {
        // Reads the count on every call, so a buffer that grows or shrinks changes where iteration
        // stops.
        return b < -1 + a.a();
    }

    @Override
    public T next() {
        if (!hasNext()) {
            int position = this.b;
            throw new NoSuchElementException("Cannot advance the iterator beyond " + position);
        }
        return a.a(++b);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Cannot remove elements from a DataBufferIterator");
    }
}
