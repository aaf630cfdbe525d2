/*
 * Live filter for the to-do search box. On each text change it rebuilds the activity's
 * matchedItems from pendingItems. It then calls updateListAdapter with true for non-empty text and
 * false for empty text.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

import unnamed.ListEntry;

final class ToDoSearchTextWatcher implements TextWatcher {
    final ToDoListActivity activity;

    ToDoSearchTextWatcher(ToDoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not used
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            // The list is cleared each time so the matches reflect only the current text.
            activity.matchedItems.clear();
            for (int i = 0; i < activity.pendingItems.size(); i++) {
                // Sections are skipped; entries match by a case-insensitive substring of name3, so
                // "mil" matches "Buy Milk".
                if (activity.pendingItems.get(i) instanceof ListEntry) {
                    if (((ListEntry) activity.pendingItems.get(i)).name3.toLowerCase().contains(s.toString().toLowerCase()))
                        activity.matchedItems.add(activity.pendingItems.get(i));
                }
            }
            activity.updateListAdapter(true);
        } else {
            // Empty text leaves matchedItems as they were.
            activity.updateListAdapter(false);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // not used
    }
}
