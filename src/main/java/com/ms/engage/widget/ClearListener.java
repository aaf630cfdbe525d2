/*
 * Callback interface with one no-argument method, onCleared.
 */
package com.ms.engage.widget;

public interface ClearListener {
    void onCleared();
}
