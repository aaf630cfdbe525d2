/*
 * Watches the milestone search text. On each change it resets the milestone adapter to the full
 * milestones list, then filters it by the trimmed text. Resetting first makes each query start
 * from all milestones rather than from the previous result.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class MileStoneTextWatcher implements TextWatcher {
    final SelectProjectTaskMileStone milestone;

    MileStoneTextWatcher(SelectProjectTaskMileStone p_MileStone) {
        milestone = p_MileStone;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if ((text != null) && (milestone.adapter != null)) {
            milestone.adapter.setItems(milestone.milestones);
            milestone.adapter.getFilter().filter(text.toString().trim());
        }
    }
}
