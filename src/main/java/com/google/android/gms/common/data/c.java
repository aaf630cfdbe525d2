/*
 * Joins several buffers into one list that reads as their concatenation. Adding a page stores it
 * and recomputes the running totals e and the total f. It also keeps, in the Bundle g, the first
 * page's previous token and the latest page's next token. a(int) finds the right page by walking
 * e. Filtering and the q calls pass to the pages that support them and then recompute the totals,
 * since page sizes can change. f calls f on every page and resets all state.
 */
package com.google.android.gms.common.data;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.util.as;

import java.util.ArrayList;
import java.util.Iterator;

@as
public final class c<T>
        implements ab, d<T>, q {
    private final ArrayList<d<T>> d = new ArrayList();
    private final ArrayList<Integer> e = new ArrayList();
    private Bundle g;
    private int f;

    public c() {
    }

    private c(d<T> dataBuffer) {
        this.a(dataBuffer);
    }

    /**
     * Builds a new aggregate from the same page objects plus one more. The pages are shared, not
     * copied, so f on either aggregate calls f on pages the other still holds.
     */
    private static <T> c<T> a(c<T> aggregate,
                              d<T> dataBuffer) {
        c<T> combined = new c<T>();
        for (Object page : (ArrayList) aggregate.d) {
            combined.a((d) page);
        }
        combined.a(dataBuffer);
        return combined;
    }

    private void a(d<T> dataBuffer) {
        // Null buffers are ignored and never stored.
        if (dataBuffer == null) {
            return;
        }
        synchronized (this) {
            // Only the first page supplies the previous token.
            if (this.d.isEmpty()) {
                this.g = new Bundle();
                Bundle bundle = dataBuffer.b();
                if (bundle != null) {
                    this.g.putString("prev_page_token", bundle.getString("prev_page_token"));
                }
            }
            this.d.add(dataBuffer);
            this.h();
            Bundle bundle = dataBuffer.b();
            // Each page replaces the next token. A page without a Bundle removes the token, and a
            // Bundle without the key stores null.
            if (bundle != null) {
                this.g.putString("next_page_token", bundle.getString("next_page_token"));
            } else {
                this.g.remove("next_page_token");
            }
        }
    }

    // Recomputes the running totals of the page sizes and the overall count.
    private void h() {
        this.e.clear();
        int size = this.d.size();
        int total = 0;
        for (int i = 0; i < size; ++i) {
            d<T> dataBuffer = this.d.get(i);
            if (dataBuffer != null) {
                total += dataBuffer.a();
            }
            // Each entry is the item count of all pages up to this one; page sizes 3, 0, 2 give
            // [3, 3, 5].
            this.e.add(total);
        }
        this.f = total;
    }

    @Override
    public final int a() {
        synchronized (this) {
            return this.f;
        }
    }

    @Override
    public final T a(int position) {
        synchronized (this) {
            d<T> dataBuffer;
            int size = this.d.size();
            for (int i = 0; i < size; ++i) {
                int end = this.e.get(i);
                // Skips pages that end at or before position. With page sizes 3 and 2, e is [3,
                // 5], so position 4 maps to the second page at 4 - 5 + 2 = 1.
                if (position >= end || (dataBuffer = this.d.get(i)) == null) continue;
                return dataBuffer.a(position - end + dataBuffer.a());
            }
            // Positions at or past the total return null rather than throwing.
            return null;
        }
    }




    @Override
    public final void a(Context context, ac matcher, String query) {
        int size = this.d.size();
        for (int i = 0; i < size; ++i) {
            d<T> dataBuffer = this.d.get(i);
            if (!(dataBuffer instanceof ab)) continue;
            ((ab) dataBuffer).a(context, matcher, query);
        }
        // Recomputed because filtering changes the page sizes.
        this.h();
    }

    @Override
    public final void a(Context context, String query) {
        int size = this.d.size();
        for (int i = 0; i < size; ++i) {
            d<T> dataBuffer = this.d.get(i);
            if (!(dataBuffer instanceof ab)) continue;
            ((ab) dataBuffer).a(context, query);
        }
        this.h();
    }

    @Override
    public final void a(String key) {
        int size = this.d.size();
        for (int i = 0; i < size; ++i) {
            d<T> dataBuffer = this.d.get(i);
            if (!(dataBuffer instanceof q)) continue;
            ((q) dataBuffer).a(key);
        }
        this.h();
    }

    @Override
    public final Bundle b() {
        synchronized (this) {
            return this.g;
        }
    }

    @Override
    public final void b(String key) {
        int size = this.d.size();
        for (int i = 0; i < size; ++i) {
            d<T> dataBuffer = this.d.get(i);
            if (!(dataBuffer instanceof q)) continue;
            ((q) dataBuffer).b(key);
        }
        this.h();
    }

    @Override
    @Deprecated
    public final void c() {
        this.f();
    }

    @Override
    @Deprecated
    public final boolean d() {
        // Returns false, even after f.
        return false;
    }

    @Override
    public final Iterator<T> e() {
        return this.iterator();
    }

    @Override
    public final void f() {
        synchronized (this) {
            int size = this.d.size();
            for (int i = 0; i < size; ++i) {
                d<T> dataBuffer = this.d.get(i);
                if (dataBuffer == null) continue;
                dataBuffer.f();
            }
            // After this, b() returns null and the count is zero until a page is added.
            this.d.clear();
            this.e.clear();
            this.f = 0;
            this.g = null;
        }
    }

    @Override
    public final void g() {
        int size = this.d.size();
        for (int i = 0; i < size; ++i) {
            d<T> dataBuffer = this.d.get(i);
            if (!(dataBuffer instanceof q)) continue;
            ((q) dataBuffer).g();
        }
        this.h();
    }

    @Override
    public final Iterator<T> iterator() {
        return new e(this);
    }
}
