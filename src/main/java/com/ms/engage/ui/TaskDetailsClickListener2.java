/*
 * Opens a coworker screen from task details only while editing or when there is no task. The flag
 * given at construction picks the add-coworker screen when true and the task-coworker screen when
 * false.
 */
package com.ms.engage.ui;

import android.view.View;

final class TaskDetailsClickListener2 implements View.OnClickListener {
    final AdvancedTaskDetails owner;
    final boolean flag;

    TaskDetailsClickListener2(AdvancedTaskDetails activity, boolean b) {
        owner = activity;
        flag = b;
    }

    @Override
    public final void onClick(View v) {
        if (owner.isEditing || owner.task == null) {
            owner.navigating = true;
            if (flag) {
                owner.openAddCoworkerScreen(1);
            } else {
                owner.openTaskCoworkerScreen(1);
            }
        }
    }
}
