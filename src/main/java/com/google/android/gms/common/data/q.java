package com.google.android.gms.common.data;

/**
 * A buffer that can leave items out: a excludes the key, b takes the exclusion back, g clears
 * every exclusion.
 */
public interface q {
    void a(String key);

    void b(String key);

    void g();
}
