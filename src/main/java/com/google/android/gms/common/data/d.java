/*
 * Position-indexed, closable collection of items: a() gives the count, a(int) an item and b() a
 * metadata Bundle.
 */
package com.google.android.gms.common.data;

import android.os.Bundle;

import com.google.android.gms.common.api.ao;

import java.util.Iterator;

public interface d<T>
        extends ao,
        Iterable<T> {
    int a();

    T a(int position);

    Bundle b();

    @Deprecated
    void c();

    @Deprecated
    boolean d();

    Iterator<T> e();

    @Override
    void f();

    @Override
    Iterator<T> iterator();
}
