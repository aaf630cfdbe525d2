package com.ms.engage.widget;

/** Told when a row of a TouchListView is flung away, with the row's position. */
public interface RemoveListener {
    void remove(int position);
}
