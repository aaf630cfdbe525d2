/*
 * Swipe-to-refresh handler for the task view: it clears the search text and reloads tasks with a
 * new AdvanceTaskRunner.
 */
package com.ms.engage.ui;

import android.support.v4.widget.SwipeRefreshLayout;

final class TaskRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AdvanceTaskView taskView;

    TaskRefreshListener(AdvanceTaskView taskView) {
        this.taskView = taskView;
    }

    @Override
    public void onRefresh() {
        if(taskView.searchEditText != null) {
            //clear search
            taskView.searchEditText.removeTextChangedListener(taskView.searchWatcher);
            taskView.searchEditText.setText("");
            taskView.searchEditText.addTextChangedListener(taskView.searchWatcher);
        }
        // A new runner is made for each refresh and stored in loadTask before it is executed.
        taskView.loadTask = new AdvanceTaskRunner(taskView, (byte) 0);
        taskView.loadTask.execute();
    }
}
