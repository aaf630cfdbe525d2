/*
 * Receives change notices: one with no arguments and four with positions and counts.
 */
package com.google.android.gms.common.data;

public interface f {
    void a();

    void a(int position, int count);

    void a(int startPosition, int endPosition, int count);

    void b(int position, int count);

    void c(int position, int count);
}
