/*
 * Refilters the advance task list as the search text changes and toggles the search hint. On each
 * change, when a task adapter is present, it resets the adapter's query and project tag and then
 * filters on the trimmed text.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ms.engage.ViewIds2;

final class FilterTextWatcher implements TextWatcher {

    final AdvanceTaskView advanceTaskView;

    FilterTextWatcher(AdvanceTaskView advanceTaskView) {
        this.advanceTaskView = advanceTaskView;
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (charsequence != null && advanceTaskView.taskAdapter != null) {
            advanceTaskView.taskAdapter.setQuery(advanceTaskView.populateNotificationList());
            advanceTaskView.taskAdapter.setFilterTag(advanceTaskView.projectId);
            advanceTaskView.taskAdapter.getFilter().filter(charsequence.toString().trim());
        }
        // k is the number of characters just inserted, not the text length. Typing "a" hides the
        // hint, while a backspace gives 0 and shows it even if text remains.
        if (k == 0) {
            advanceTaskView.findViewById(ViewIds2.search_hint_layout).setVisibility(View.VISIBLE);
            return;
        } else {
            advanceTaskView.findViewById(ViewIds2.search_hint_layout).setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
