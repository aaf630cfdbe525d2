package com.google.android.gms.common.data;

/**
 * An entity read from a buffer; a() returns a copy that stays valid after the buffer is closed.
 */
public interface t<T> {
    T a();
}
