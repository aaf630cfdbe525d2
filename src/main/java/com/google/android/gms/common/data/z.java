package com.google.android.gms.common.data;

import java.util.NoSuchElementException;

/**
 * Iterator that reads the first item once and then moves that same item (an i) to each next
 * position, instead of reading a new item per position.
 */
public final class z<T> extends e<T> {
    private T c;

    public z(d<T> dataBuffer) {
        super(dataBuffer);
    }

    @Override
    public final T next() {
        if (!hasNext()) {
            throw new NoSuchElementException("Cannot advance the iterator beyond " + b);
        }
        ++b;
        if (b == 0) {
            c = a.a(0);
            if (!(c instanceof i)) {
                throw new IllegalStateException("DataBuffer reference of type " + c.getClass() + " is not movable");
            }
        } else {
            ((i) c).a(b);
        }
        return c;
    }
}
