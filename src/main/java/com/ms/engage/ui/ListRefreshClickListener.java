/*
 * Forwards a click to the list activity's setupPopup, using the activity it was built with.
 */
package com.ms.engage.ui;

import android.view.View;

final class ListRefreshClickListener implements View.OnClickListener {
    private final ToDoListActivity activity;

    ListRefreshClickListener(ToDoListActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setupPopup();
    }
}
