/*
 * Base for buffers that read their items from a DataHolder, which subclasses index through a(int).
 * The count, metadata Bundle and closing all go to the holder. A null holder gives zero items and
 * makes d() return true.
 */
package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.Iterator;

public abstract class a<T>
        implements d<T> {
    protected final DataHolder a;

    protected a(DataHolder dataHolder) {
        this.a = dataHolder;
    }

    @Override
    public int a() {
        // A null holder counts as zero items, so iterators over it stop at once.
        return a == null ? 0 : a.d();
    }

    @Override
    public abstract T a(int i);

    @Override
    public Bundle b() {
        return a.c();
    }

    @Override
    @Deprecated
    public final void c() {
        f();
    }

    @Override
    @Deprecated
    public final boolean d() {
        return a == null || a.e();
    }

    @Override
    public final Iterator<T> e() {
        return new z(this);
    }

    @Override
    public void f() {
        if (a != null) {
            a.close();
        }
    }

    @Override
    public Iterator<T> iterator() {
        return new e(this);
    }
}
