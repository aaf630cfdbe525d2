/*
 * On a tap, sets the task details' refresh flag and opens its comment dialog titled "Revert" with
 * the stored key and value.
 */
package com.ms.engage.ui;

import android.view.View;

final class RevertClickListener implements View.OnClickListener {
    final AdvancedTaskDetails details;
    final String key;
    final String value;

    RevertClickListener(AdvancedTaskDetails details, String key, String value) {
        this.details = details;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        details.refreshRequired = true;
        details.showCommentDialog("Revert", key, value);
    }
}
