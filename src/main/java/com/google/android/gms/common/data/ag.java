/*
 * Orders source positions for aa's sort. For each pair it fetches both items from the wrapped
 * buffer and compares them with the given comparator.
 */
package com.google.android.gms.common.data;

import java.util.Comparator;

final class ag
        implements Comparator {
    private final aa b;
    private final Comparator a;

    ag(aa sortedBuffer, Comparator comparator) {
        this.b = sortedBuffer;
        this.a = comparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        Integer firstIndex = (Integer) first;
        Integer secondIndex = (Integer) second;
        return a.compare(b.a.a(firstIndex.intValue()), b.a.a(secondIndex.intValue()));
    }
}
