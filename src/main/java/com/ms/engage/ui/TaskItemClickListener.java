package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.widget.recycler.OnRecyclerItemClickListener;

/**
 * Tap on a task row of MangoTaskListView: opens the task's details. Taps on the footer row, past
 * the last task, do nothing.
 */
final class TaskItemClickListener implements OnRecyclerItemClickListener {
    final MangoTaskListView screen;

    TaskItemClickListener(MangoTaskListView screen) {
        this.screen = screen;
    }

    @Override
    public final void onItemClick(View view, int position) {
        if (view != null && position < screen.taskAdapter.items.size()) {
            screen.onPlaybackAction(screen.taskAdapter.items.get(position).id);
        }
    }
}
