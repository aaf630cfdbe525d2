/*
 * On confirming mark-all-read, shows a progress dialog fragment and sends the
 * mark-all-unread-as-read request, then closes the dialog.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ms.engage.StringIds;
import com.ms.engage.utils.RequestUtility;

import unnamed.RequestProcessor;

final class FeedConfirmDialogClickListener implements DialogInterface.OnClickListener {

	final BaseFeedListActivity activity;

	FeedConfirmDialogClickListener(BaseFeedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The object from activityRef.get() is cast to FragmentActivity, RequestProcessor and
		// Context, so it must be all three or a cast fails.
		DialogFragmentHelper.showDialogFragment((FragmentActivity) activity.activityRef.get(), activity.getString(StringIds.markingAllRead),true,"3");
		RequestUtility.markAllUnreadRead((RequestProcessor) activity.activityRef.get(),(Context) activity.activityRef.get());
		dialog.dismiss();
	}}
