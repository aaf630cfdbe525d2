/*
 * Handles the local delete button: it keeps the entry and its bind-time position, and on click
 * asks the adapter to hide that entry and remove its row.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ContactInfo;

final class NotificationDeleteListener implements View.OnClickListener {
	private final ContactInfo item;
	private final int position;
	private final NotificationAdapter adapter;

	NotificationDeleteListener(NotificationAdapter adapter, ContactInfo item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.removeItem(item, position);
	}
}
