package com.google.android.gms.common.data;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collects the rows of a DataHolder. With a unique column, a row whose value in that column is
 * already present replaces the earlier row.
 */
public class l {
    final String[] b;
    final ArrayList<HashMap<String, Object>> c = new ArrayList<>();
    private final String d;
    private final HashMap<Object, Integer> e = new HashMap<>();

    l(String[] columns, String uniqueColumn, byte unused) {
        this.b = columns;
        this.d = uniqueColumn;
    }

    public l a(ContentValues contentValues) {
        HashMap<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        return a(values);
    }

    public l a(HashMap<String, Object> values) {
        if (d == null) {
            c.add(values);
            return this;
        }
        Object key = values.get(d);
        Integer row = key == null ? null : e.get(key);
        if (row == null) {
            if (key != null) {
                e.put(key, c.size());
            }
            c.add(values);
        } else {
            c.set(row, values);
        }
        return this;
    }

    /** Sets one column of the row whose unique column holds uniqueKey. */
    public void a(Object uniqueKey, String column, Object value) {
        Integer row = e.get(uniqueKey);
        if (row != null) {
            c.get(row).put(column, value);
        }
    }

    /** True when some row holds value in the column. */
    public boolean a(String column, Object value) {
        for (HashMap<String, Object> row : c) {
            Object held = row.get(column);
            if (held == null ? value == null : held.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Drops every row that holds value in the column. */
    public void b(String column, Object value) {
        Iterator<HashMap<String, Object>> iterator = c.iterator();
        while (iterator.hasNext()) {
            Object held = iterator.next().get(column);
            if (held == null ? value == null : held.equals(value)) {
                iterator.remove();
            }
        }
        reindex();
    }

    public int a() {
        return c.size();
    }

    /** Sorts the rows by the column, ascending. */
    public void a(String column) {
        Collections.sort(c, new RowComparator(column));
        reindex();
    }

    /** Sorts the rows by the column, descending. */
    public void b(String column) {
        Collections.sort(c, Collections.reverseOrder(new RowComparator(column)));
        reindex();
    }

    private void reindex() {
        if (d == null) {
            return;
        }
        e.clear();
        for (int i = 0; i < c.size(); ++i) {
            Object key = c.get(i).get(d);
            if (key != null) {
                e.put(key, i);
            }
        }
    }

    private static final class RowComparator implements Comparator<HashMap<String, Object>> {
        private final String column;

        RowComparator(String column) {
            this.column = column;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int compare(HashMap<String, Object> first, HashMap<String, Object> second) {
            Object a = first.get(column);
            Object b = second.get(column);
            if (a == null || b == null) {
                return a == null ? (b == null ? 0 : -1) : 1;
            }
            if (a instanceof Number && b instanceof Number) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            if (a instanceof Comparable && a.getClass() == b.getClass()) {
                return ((Comparable<Object>) a).compareTo(b);
            }
            return a.toString().compareTo(b.toString());
        }
    }
}
