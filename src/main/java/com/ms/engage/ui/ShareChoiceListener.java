/*
 * Handles the choice made in the import dialog. It records the chosen index on the activity. If
 * attachments were captured, it opens ShareScreen with a filter matching the choice and finishes
 * the activity. Without a captured list, it shows an import-failed toast and finishes.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.ms.engage.StringIds;

final class ShareChoiceListener implements DialogInterface.OnClickListener {
	final ImportDocument activity;

	ShareChoiceListener(ImportDocument activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int selIndex) {
		dialog.dismiss();

		activity.lastStatus = selIndex;

		if (activity.capturedList != null) {
			// Index 0 opens the default share filter, and index 1 opens the direct-message filter
			// with isDirectMessage set. Any other index only dismisses the dialog and records the
			// index.
			switch (activity.lastStatus) {
				case 0: {
					Intent i = new Intent((Context) activity.activityRef.get(), ShareScreen.class);
					i.putExtra("FILTER_STRING", activity.getString(StringIds.share_filter_default));
					i.putExtra("capturedList", activity.capturedList);
					activity.startActivityForResult(i, 101);
					activity.skipPasscode = true;
					activity.finish();
					break;
				}
				case 1: {
					Intent i = new Intent((Context) activity.activityRef.get(), ShareScreen.class);
					i.putExtra("FILTER_STRING", activity.getString(StringIds.share_filter_direct_message));
					i.putExtra("isDirectMessage", true);
					i.putExtra("capturedList", activity.capturedList);
					activity.startActivityForResult(i, 101);
					activity.skipPasscode = true;
					activity.finish();
					break;
				}
			}
		} else {
			Toast.makeText((Context) activity.activityRef.get(), activity.getString(StringIds.import_failed_title) + " " + activity.getString(StringIds.import_failed_detail), Toast.LENGTH_LONG).show();
			activity.finish();
		}
	}
}
