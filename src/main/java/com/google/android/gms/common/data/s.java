package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.Iterator;

/**
 * A view over another buffer that maps its positions to the wrapped buffer's through b(int).
 */
public abstract class s<T> implements d<T> {
    protected final d<T> e_;

    protected s(d<T> dataBuffer) {
        this.e_ = dataBuffer;
    }

    @Override
    public int a() {
        return e_.a();
    }

    @Override
    public T a(int position) {
        return e_.a(b(position));
    }

    public abstract int b(int position);

    @Override
    public Bundle b() {
        return e_.b();
    }

    @Override
    @Deprecated
    public void c() {
        e_.c();
    }

    @Override
    @Deprecated
    public boolean d() {
        return e_.d();
    }

    @Override
    public Iterator<T> e() {
        return iterator();
    }

    @Override
    public void f() {
        e_.f();
    }

    @Override
    public Iterator<T> iterator() {
        return new e<>(this);
    }
}
