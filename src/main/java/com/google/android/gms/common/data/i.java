/*
 * Cursor onto one row of a DataHolder. b is the position and c the index that the holder's a(int)
 * returns for it. a(int) moves the cursor, and each getter reads a column at that pair. Two
 * cursors are equal only when position, index and holder instance all match, and hashCode uses the
 * same three.
 */
package com.google.android.gms.common.data;

import android.database.CharArrayBuffer;
import android.net.Uri;

import com.google.android.gms.common.internal.bt;
import com.google.android.gms.common.internal.by;

import java.util.Arrays;

public final class i {

    protected final DataHolder a;
    protected int b;
    private int c;

    private Uri i(String column) {
        String value = this.a.c(column, this.b, this.c);
        // A null column value gives null instead of being parsed.
        if (value == null) {
            return null;
        }
        return Uri.parse(value);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.b, this.c, this.a});
    }


    private i(DataHolder dataHolder, int position) {
        this.a = by.a(dataHolder);
        // Goes through a(int), so the first position gets the same range check and index lookup as
        // later moves.
        a(position);
    }

    private int a() {
        return b;
    }

    private void a(String column, CharArrayBuffer charArrayBuffer) {
        this.a.a(column, this.b, this.c, charArrayBuffer);
    }

    private boolean a(String column) {
        return this.a.a(column);
    }

    private long b(String column) {
        return this.a.a(column, this.b, this.c);
    }

    private boolean b() {
        return !this.a.e();
    }

    private int c(String column) {
        return this.a.b(column, this.b, this.c);
    }

    private boolean d(String column) {
        return this.a.d(column, this.b, this.c);
    }

    private String e(String column) {
        return this.a.c(column, this.b, this.c);
    }

    private float f(String column) {
        return this.a.e(column, this.b, this.c);
    }

    private double g(String column) {
        return this.a.f(column, this.b, this.c);
    }

    private byte[] h(String column) {
        return this.a.g(column, this.b, this.c);
    }

    private boolean j(String column) {
        return this.a.h(column, this.b, this.c);
    }

    protected final void a(int position) {
        // Valid positions run from 0 to the holder's d() minus one; the result of the test is
        // passed to by.a.
        boolean inRange = position >= 0 && position < this.a.d();
        by.a(inRange);
        this.b = position;
        // c is refreshed on every move, so the getters never pair a new position with an old
        // index.
        this.c = this.a.a(this.b);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof i)) {
            return false;
        }
        i other = (i) obj;
        return bt.a(Integer.valueOf(other.b), Integer.valueOf(this.b)) && bt.a(Integer.valueOf(other.c), Integer.valueOf(this.c)) &&
                other.a == this.a;
    }
}
