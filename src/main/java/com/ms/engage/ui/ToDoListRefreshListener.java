package com.ms.engage.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.ms.engage.utils.RequestUtility;

import unnamed.ErrorLogger;
import unnamed.ItemRegistry;

final class ToDoListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    ToDoListRefreshListener(ToDoListActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onRefresh() {
        if (activity.searchEdit != null)
            activity.searchEdit.setText("");
        try {
            if (!activity.loading) {
                // Section type 0 reloads through the activity: event 170 when completed items are
                // shown, reloadPendingList otherwise. Other types refetch through RequestUtility
                // using ItemRegistry.filter.
                if (activity.sectionType == 0) {
                    if (activity.showingCompleted)
                        activity.onServerEvent(170);
                    else
                        activity.reloadPendingList();
                } else {
                    if (activity.showingCompleted)
                        RequestUtility.fetchCompletedTodos(activity.activityRef.get(), ItemRegistry.filter);
                    else
                        RequestUtility.fetchPendingTodos(activity.activityRef.get(), ItemRegistry.filter);
                }
            }
        } catch (Exception e) {
            // Any exception from the reload is logged and not rethrown to the caller.
            ErrorLogger.log(e);
        }
    }
    final ToDoListActivity activity;
}
