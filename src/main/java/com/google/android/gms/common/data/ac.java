/*
 * Decides whether a text matches a query; ab supplies three implementations.
 */
package com.google.android.gms.common.data;

public interface ac {
    boolean a(String text, String query);
}
