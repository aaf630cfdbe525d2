package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import unnamed.ToDoSection;

/**
 * Opens LikeMembersListView for a section. It passes the section's priority, a to-do-priority flag
 * and the activity's isColleagueView as the mode.
 */
final class SectionMembersClickListener implements View.OnClickListener {

    final ToDoAdapter adapter;
    final ToDoSection section;

    SectionMembersClickListener(ToDoAdapter adapter, ToDoSection section) {
        this.adapter = adapter;
        this.section = section;
    }

    @Override
    public void onClick(View view) {
        Intent memberListIntent = new Intent(this.adapter.activityRef.get(), LikeMembersListView.class);
        memberListIntent.putExtra("selectedTodoPriority", this.section.priority);
        memberListIntent.putExtra("isTodoPriority", true);
        memberListIntent.putExtra("mode", this.adapter.activityRef.get().isColleagueView);
        // The activity's childActivityLaunched flag is set before the member list is started.
        this.adapter.activityRef.get().childActivityLaunched = true;
        this.adapter.activityRef.get().startActivity(memberListIntent);
    }
}
