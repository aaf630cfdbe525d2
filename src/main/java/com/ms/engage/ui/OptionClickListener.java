/*
 * Updates the adapter's selection when an option row is tapped, then enables QuizActivity's next
 * button only while something is selected, and redraws every row.
 */
package com.ms.engage.ui;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    final QuizOptionAdapter adapter;

    OptionClickListener(QuizOptionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The position comes from the tag set when the row was bound; the keys store it as a
        // decimal string.
        int position = (Integer) v.getTag();

        // startIndex 0 is single choice: tapping the selected option clears it, and tapping
        // another replaces it. Any other value makes each tap toggle one option.
        if (adapter.question.startIndex == 0) {
            if (adapter.selectedKeys.contains(String.valueOf(position))) {
                adapter.selectedKeys.clear();
                adapter.selectedTexts.clear();
            } else {
                adapter.selectedKeys.clear();
                adapter.selectedTexts.clear();
                adapter.selectedKeys.add(String.valueOf(position));
                adapter.selectedTexts.add(adapter.options.get(position));
            }
        } else {
            if (adapter.selectedKeys.contains(String.valueOf(position))) {
                adapter.selectedKeys.remove(String.valueOf(position));
                adapter.selectedTexts.remove(adapter.options.get(position));
            } else {
                adapter.selectedKeys.add(String.valueOf(position));
                adapter.selectedTexts.add(adapter.options.get(position));
            }
        }

        if (adapter.context instanceof QuizActivity) {
            if (adapter.selectedTexts.size() > 0) {
                ((QuizActivity) adapter.context).nextButton.setEnabled(true);
            } else {
                ((QuizActivity) adapter.context).nextButton.setEnabled(false);
            }
        }
        // Rebinding all rows refreshes the checked states and colours, including a radio button
        // that was unselected on another row.
        adapter.notifyDataSetChanged();
    }
}
