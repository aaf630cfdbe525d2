package com.google.android.gms.common.data;

import android.database.CharArrayBuffer;
import android.os.Bundle;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of named columns, built with l, that the buffers of this package read. All rows sit in one
 * window, so a(int) gives window 0 for every row in range.
 */
public final class DataHolder implements Closeable {
    private final String[] columns;
    private final HashMap<String, Integer> columnIndex = new HashMap<>();
    private final ArrayList<Object[]> rows = new ArrayList<>();
    private final int statusCode;
    private final Bundle metadata;
    private boolean closed;

    DataHolder(l builder, int statusCode, Bundle metadata, int maxResults, byte unused) {
        this.columns = builder.b;
        for (int i = 0; i < columns.length; ++i) {
            columnIndex.put(columns[i], i);
        }
        // A negative maxResults keeps every row of the builder.
        int count = maxResults < 0 ? builder.c.size() : Math.min(maxResults, builder.c.size());
        for (int r = 0; r < count; ++r) {
            HashMap<String, Object> row = builder.c.get(r);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; ++i) {
                values[i] = row.get(columns[i]);
            }
            rows.add(values);
        }
        this.statusCode = statusCode;
        this.metadata = metadata;
    }

    /** A builder for a holder with these columns. */
    public static l a(String[] columns) {
        return new l(columns, null, (byte) 0);
    }

    public final int d() {
        return rows.size();
    }

    public final Bundle c() {
        return metadata;
    }

    public final boolean e() {
        synchronized (this) {
            return closed;
        }
    }

    @Override
    public final void close() {
        synchronized (this) {
            if (!closed) {
                closed = true;
                rows.clear();
            }
        }
    }

    /** The window that holds the row. */
    public final int a(int row) {
        if (row < 0 || row >= rows.size()) {
            throw new IllegalStateException();
        }
        return 0;
    }

    public final boolean a(String column) {
        return columnIndex.containsKey(column);
    }

    private Object value(String column, int row, int window) {
        if (e()) {
            throw new IllegalArgumentException("Buffer is closed.");
        }
        Integer index = columnIndex.get(column);
        if (index == null) {
            throw new IllegalArgumentException("No such column: " + column);
        }
        if (window != 0 || row < 0 || row >= rows.size()) {
            throw new CursorIndexOutOfBoundsException(row, rows.size());
        }
        return rows.get(row)[index];
    }

    public final long a(String column, int row, int window) {
        Object value = value(column, row, window);
        return value == null ? 0L : value instanceof Boolean ? (((Boolean) value) ? 1L : 0L)
                : value instanceof String ? Long.parseLong((String) value) : ((Number) value).longValue();
    }

    public final int b(String column, int row, int window) {
        return (int) a(column, row, window);
    }

    public final String c(String column, int row, int window) {
        Object value = value(column, row, window);
        return value == null ? null : value.toString();
    }

    public final boolean d(String column, int row, int window) {
        return a(column, row, window) == 1L;
    }

    public final float e(String column, int row, int window) {
        Object value = value(column, row, window);
        return value == null ? 0f : value instanceof String ? Float.parseFloat((String) value) : ((Number) value).floatValue();
    }

    public final double f(String column, int row, int window) {
        Object value = value(column, row, window);
        return value == null ? 0d : value instanceof String ? Double.parseDouble((String) value) : ((Number) value).doubleValue();
    }

    public final byte[] g(String column, int row, int window) {
        return (byte[]) value(column, row, window);
    }

    public final boolean h(String column, int row, int window) {
        return value(column, row, window) == null;
    }

    public final void a(String column, int row, int window, CharArrayBuffer buffer) {
        String text = c(column, row, window);
        if (text == null) {
            text = "";
        }
        if (buffer.data == null || buffer.data.length < text.length()) {
            buffer.data = text.toCharArray();
        } else {
            text.getChars(0, text.length(), buffer.data, 0);
        }
        buffer.sizeCopied = text.length();
    }

    private static final class CursorIndexOutOfBoundsException extends IndexOutOfBoundsException {
        CursorIndexOutOfBoundsException(int row, int count) {
            super("Index " + row + " requested, with a size of " + count);
        }
    }
}
