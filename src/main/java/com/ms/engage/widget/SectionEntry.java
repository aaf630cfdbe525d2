package com.ms.engage.widget;

import android.widget.Adapter;

/**
 * One section of a CheckedListAdapter: its title (shown in its header row) and the adapter of its
 * rows.
 */
public class SectionEntry {

    private String title;
    private final Adapter adapter;

    public SectionEntry(String title, Adapter adapter) {
        this.title = title;
        this.adapter = adapter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Adapter getAdapter() {
        return adapter;
    }
}
