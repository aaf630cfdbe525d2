/*
 * Turns a tapped status label into a one-letter code on FeedFragment.pendingStatus, then calls
 * processPick and closes the options dialog.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;

final class StatusPickerItemClickListener
		implements AdapterView.OnItemClickListener {

	final String[] items;
	final FeedFragment owner;

	StatusPickerItemClickListener(FeedFragment owner, String[] items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes items, so items must follow the list's row order.
		String text = items[position];

		// Labels are matched case-insensitively against five string resources. If none matches,
		// pendingStatus keeps its earlier value and processPick still runs.
		if (text.equalsIgnoreCase(owner
				.getString(StringIds.statusOptionI))) {
			owner.pendingStatus = "I";
		} else if (text.equalsIgnoreCase(owner
				.getString(StringIds.statusOptionU))) {
			owner.pendingStatus = "U";
		} else if (text.equalsIgnoreCase(owner
				.getString(StringIds.statusOptionF))) {
			owner.pendingStatus = "F";
		} else if (text.equalsIgnoreCase(owner
				.getString(StringIds.statusOptionR))) {
			owner.pendingStatus = "R";
		} else if (text.equalsIgnoreCase(owner
				.getString(StringIds.statusOptionN))) {
			owner.pendingStatus = "N";
		}

		owner.processPick();

		owner.optionsDialog.dismiss();
	}
}
