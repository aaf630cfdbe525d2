/*
 * Helpers for buffers and the page-token keys of their Bundle.
 */
package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.ArrayList;

public final class k {
    public static final String c = "has_local_data";
    public static final String a = "next_page_token";
    public static final String b = "prev_page_token";


    private k() {
    }

    /**
     * Collects t.a() of every item into a list, then calls c() on the buffer in finally, even when
     * an item call throws.
     */
    private static <T, E extends t<T>> ArrayList<T> a(d<E> dataBuffer) {
        ArrayList items = new ArrayList(dataBuffer.a());
        try {
            for (t entity : dataBuffer) {
                items.add(entity.a());
            }
            return items;
        } finally {
            dataBuffer.c();
        }
    }

    /**
     * A missing Bundle and a null next token both mean there is no next page.
     */
    private static boolean b(d<?> dataBuffer) {
        Bundle bundle = dataBuffer.b();
        return bundle != null && bundle.getString(a) != null;
    }

    private static boolean c(d<?> dataBuffer) {
        Bundle bundle = dataBuffer.b();
        return bundle != null && bundle.getString(b) != null;
    }

    private static boolean d(d<?> dataBuffer) {
        // A null buffer counts as empty.
        return dataBuffer != null && dataBuffer.a() > 0;
    }

}
