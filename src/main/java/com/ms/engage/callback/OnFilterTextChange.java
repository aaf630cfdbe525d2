package com.ms.engage.callback;

/**
 * Told when the text of a location filter changes, so the list can be reset when it is cleared.
 */
public interface OnFilterTextChange {
    void onFilterTextChange();
}
