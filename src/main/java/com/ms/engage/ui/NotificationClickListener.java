/*
 * Opens the tapped notification by passing its entry and the adapter's activity to
 * Utility.openNotification; the adapter creates one instance on each bind.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ContactInfo;

final class NotificationClickListener implements View.OnClickListener {
	final ContactInfo item;
	final NotificationAdapter adapter;

	NotificationClickListener(NotificationAdapter adapter, ContactInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Utility.openNotification(item, adapter.activity);
	}
}
