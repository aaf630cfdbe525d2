/*
 * Maps a tapped status label to a one-letter code on FeedListFragment2.selectedStatus, then calls
 * applyStatusChange and closes the options dialog.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;

final class WebStatusPickerItemClickListener
		implements AdapterView.OnItemClickListener {

	final String[] items;
	final FeedListFragment2 owner;

	WebStatusPickerItemClickListener(FeedListFragment2 owner, String[] items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position must be a valid index into items.
		String text = items[position];

		// Matching ignores case and checks the five labels in order. An unmatched label leaves
		// selectedStatus unchanged, yet applyStatusChange still runs.
		if (text.equalsIgnoreCase(owner
				.getString(StringIds.statusOptionI))) {
			owner.selectedStatus = "I";
		} else if (text.equalsIgnoreCase(owner
				.getString(StringIds.statusOptionU))) {
			owner.selectedStatus = "U";
		} else if (text.equalsIgnoreCase(owner
				.getString(StringIds.statusOptionF))) {
			owner.selectedStatus = "F";
		}
		else if (text.equalsIgnoreCase(owner
				.getString(StringIds.statusOptionR))) {
			owner.selectedStatus = "R";
		} else if (text.equalsIgnoreCase(owner
				.getString(StringIds.statusOptionN))) {
			owner.selectedStatus = "N";
		}

		owner.applyStatusChange();

		owner.optionsDialog.dismiss();
	}
}
