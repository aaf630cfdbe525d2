/*
 * Handles taps on the like members list: it always sets the activity's completed flag, and opens
 * member details for the position only when a view is given and the list is not read-only.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.widget.recycler.OnRecyclerItemClickListener;

final class MemberClickListener implements OnRecyclerItemClickListener {
    final LikeMembersListView activity;

    MemberClickListener(LikeMembersListView activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View view, int position) {
        activity.completed = true;
        if (view != null && !activity.isReadOnlyView) {
            activity.showMemberDetails(position);
        }
    }
}
