/*
 * Builds a DataHolder from rows added to an l builder, and writes the next and previous page
 * tokens into the holder's Bundle when it builds. The columns are fixed at construction. Rows and
 * values go straight to the builder, and the tokens can be set in any order before the build.
 */
package com.google.android.gms.common.data;

import android.content.ContentValues;
import android.os.Bundle;

import com.google.android.gms.common.util.as;

public final class ae {
    private l c;
    private String a = null;
    private String b = null;

    @as
    private DataHolder a(int statusCode) {
        Bundle bundle = new Bundle();
        // Tokens left null are stored as null, which k.b and k.c read as no page.
        bundle.putString((String) "next_page_token", (String) b);
        bundle.putString((String) "prev_page_token", (String) a);
        return new DataHolder(c, statusCode, bundle, -1, (byte) 0);
    }

    /**
     * Writes the tokens into the caller's own Bundle, replacing any token keys it already holds.
     */
    private DataHolder a(int statusCode, Bundle bundle) {
        bundle.putString((String) "next_page_token", (String) b);
        bundle.putString((String) "prev_page_token", (String) a);
        return new DataHolder(c, statusCode, bundle, -1, (byte) 0);
    }

    private ae(String[] columns) {
        this(columns, (byte) 0);
    }

    private ae(String[] columns, byte unused) {
        this.c = DataHolder.a(columns);
    }

    private String a() {
        return a;
    }

    private void a(ContentValues contentValues) {
        c.a(contentValues);
    }

    private void a(Object item, String column, Object value) {
        c.a(item, column, value);
    }

    private void a(String prevPageToken) {
        a = prevPageToken;
    }

    private boolean a(String column, Object value) {
        return c.a(column, value);
    }

    private String b() {
        return b;
    }

    private void b(String nextPageToken) {
        b = nextPageToken;
    }

    @as
    private void b(String column, Object value) {
        this.c.b(column, value);
    }

    private int c() {
        return this.c.a();
    }


    private void c(String key) {
        c.a(key);
    }

    private void d(String key) {
        c.b(key);
    }

}
