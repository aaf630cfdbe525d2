/*
 * Builder that takes column names but rejects every row: both add methods throw
 * UnsupportedOperationException, whatever the input.
 */
package com.google.android.gms.common.data;

import android.content.ContentValues;

import java.util.HashMap;

final class af
        extends l {
    af(String[] columns) {
        super(columns, null, (byte) 0);
    }

    @Override
    public final l a(ContentValues contentValues) {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }

    @Override
    public final l a(HashMap<String, Object> values) {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }
}
