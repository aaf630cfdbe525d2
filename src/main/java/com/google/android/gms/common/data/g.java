/*
 * Lets callers register listeners with a and remove them with b.
 */
package com.google.android.gms.common.data;

public interface g {
    void a(f listener);

    void b(f listener);
}
