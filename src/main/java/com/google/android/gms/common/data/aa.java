/*
 * Shows another buffer's items in comparator order without moving them. The constructor sorts an
 * array of source positions once, and a(int) fetches the source item through that array. The
 * Bundle, d() and closing pass straight to the source.
 */
package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public final class aa<T> implements d<T> {
    final d<T> a;
    private final Integer[] b;

    private aa(d<T> dataBuffer, Comparator<T> comparator) {
        this.a = dataBuffer;
        // The size is fixed here, so items the source gains later are not seen.
        this.b = new Integer[a.a()];
        for (int i = 0; i < b.length; ++i) {
            b[i] = i;
        }
        // With source items c, a, b and an ascending comparator, b becomes [1, 2, 0], so a(0)
        // returns source item 1.
        Arrays.sort(b, new ag(this, comparator));
    }

    @Override
    public final int a() {
        return b.length;
    }

    @Override
    public final T a(int i) {
        return a.a(b[i].intValue());
    }

    @Override
    public final Bundle b() {
        return a.b();
    }

    @Override
    public final void c() {
        a.f();
    }

    @Override
    public final boolean d() {
        return a.d();
    }

    @Override
    public final Iterator<T> e() {
        return iterator();
    }

    @Override
    public final void f() {
        a.f();
    }

    @Override
    public final Iterator<T> iterator() {
        return new e<>(this);
    }
}
