package com.google.android.gms.common.data;

/**
 * A buffer whose positions are not the holder's rows: b(int) gives the row of a position.
 */
public abstract class p<T> extends a<T> {
    protected p(DataHolder dataHolder) {
        super(dataHolder);
    }

    public abstract int b(int position);
}
