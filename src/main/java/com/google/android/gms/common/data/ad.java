/*
 * Filters a wrapped buffer down to the positions whose text in one column matches a query.
 * a(Context, ac, String) lower-cases the query and each row's value with the device locale, runs
 * the matcher and stores the positions that match. a() and b(int) then read through that list.
 * With an empty query nothing is filtered: the count comes from e_ and positions pass through
 * unchanged.
 */
package com.google.android.gms.common.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.internal.by;
import com.google.android.gms.common.util.as;

import java.util.ArrayList;
import java.util.Locale;

public final class ad<T>
        extends s<T>
        implements ab {
    private final String e;
    private final ArrayList<Integer> f = new ArrayList();
    private a<T> d;
    private Locale i;
    private String g;
    private ac h;

    private ad(a<T> dataBuffer,
               String column) {
        super(dataBuffer);
        d = dataBuffer;
        this.e = column;
    }

    // Lower-cases the text and drops characters that identifiers ignore.
    private String a(String text) {
        CharSequence lowered = text.toLowerCase(this.i);
        StringBuilder stringBuilder = new StringBuilder();
        int length = lowered.length();
        for (int index = 0; index < length; ++index) {
            if (Character.isIdentifierIgnorable(lowered.charAt(index))) continue;
            stringBuilder.append(lowered.charAt(index));
        }
        return stringBuilder.toString();
    }

    @Override
    public final int a() {
        return TextUtils.isEmpty(g) ? e_.a() : f.size();
    }

    @Override
    public final void a(Context context,
                        ac matcher, String query) {
        this.h = by.a(matcher);
        g = query;
        // An empty query only clears the matches and does not read the locale; g stays empty,
        // which a() and b(int) take as no filter.
        if (TextUtils.isEmpty(g)) {
            f.clear();
            return;
        }
        this.i = context.getResources().getConfiguration().locale;
        g = a(g);
        f.clear();
        DataHolder dataHolder = d.a;
        String column = e;
        // For a p buffer the row comes from its b(i), and otherwise the row is the position
        // itself; the list still stores i, the position.
        boolean mapped = d instanceof p;
        int count = d.a();
        for (int i = 0; i < count; ++i) {
            int row = mapped ? ((p) d).b(i) : i;
            String value = dataHolder.c(column, row, dataHolder.a(row));
            // Empty values never match. With the contains matcher and query "Ab", values "x",
            // "abc", "cab" give [1, 2], so b(0) returns 1.
            if (TextUtils.isEmpty(value) || !this.h.a(a(value), g)) continue;
            f.add(Integer.valueOf(i));
        }
    }

    @Override
    @as
    public final void a(Context context, String query) {
        a(context, a, query);
    }

    @Override
    public final int b(int position) {
        if (TextUtils.isEmpty(g)) {
            return position;
        }
        // Only positions below the match count are valid.
        if (position < 0 || position >= f.size()) {
            throw new IllegalArgumentException("Position " + position + " is out of" +
                    " bounds for this buffer");
        }
        return f.get(position);
    }
}
