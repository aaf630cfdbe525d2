package com.ms.engage.ui;

import android.view.View;

import unnamed.Contact;

/**
 * Tap on a colleague or team row in MAColleagueTeamShare: the row becomes the share target, or stops
 * being it when it already was, and the list is redrawn so the selection shows.
 */
final class ColleagueShareClickListener implements View.OnClickListener {
    final TeamShareAdapter adapter;
    final Contact contact;

    ColleagueShareClickListener(TeamShareAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public final void onClick(View v) {
        ((MAColleagueTeamShare) adapter.contextRef.get()).setSelectedTarget(contact);
        adapter.refresh();
    }
}
