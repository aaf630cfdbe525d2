/*
 * Click handler that flags the task details screen for refresh and opens its comment dialog for a
 * "Reopen" action with the key and value captured when the listener was made.
 */
package com.ms.engage.ui;

import android.view.View;

final class ReopenClickListener implements View.OnClickListener {
    final AdvancedTaskDetails details;
    final String key;
    final String value;

    ReopenClickListener(AdvancedTaskDetails details, String key, String value) {
        this.details = details;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        details.refreshRequired = true;
        details.showCommentDialog("Reopen", key, value);
    }
}
