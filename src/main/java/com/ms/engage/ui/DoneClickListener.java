/*
 * Handles the Done tap by setting the activity's completed flag, then calling
 * populateNotificationList, then finishing the activity, in that order.
 */
package com.ms.engage.ui;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {
    final LikeMembersListView activity;

    DoneClickListener(LikeMembersListView activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.completed = true;
        this.activity.populateNotificationList();
        this.activity.finish();
    }
}
