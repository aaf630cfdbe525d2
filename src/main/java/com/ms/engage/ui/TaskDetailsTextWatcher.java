/*
 * Marks task details as edited whenever the watched text changes, by setting the static
 * AdvancedTaskDetails.dataChanged flag. The before and after callbacks do nothing.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class TaskDetailsTextWatcher implements TextWatcher {
    final AdvancedTaskDetails details;

    TaskDetailsTextWatcher(AdvancedTaskDetails details) {
        this.details = details;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The flag is static and shared by every AdvancedTaskDetails instance, and the details
        // field is not used here.
        AdvancedTaskDetails.dataChanged = true;
    }
}
