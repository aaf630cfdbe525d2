/*
 * Click handler that opens a feed item's attachment from the preview dialog, but only while
 * external storage reports itself mounted; in any other state it shows a long toast and leaves the
 * dialog open.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.StringIds;

import unnamed.FeedItem;

final class ExternalStorageOpenListener implements View.OnClickListener {
	final ShareScreen screen;
	final FeedItem item;

	ExternalStorageOpenListener(ShareScreen activity, FeedItem item) {
	    this.screen = activity;
	    this.item = item;
    }

	@Override
	public final void onClick(View v) {
		// The storage state is compared to the mounted constant ignoring case, so read-only,
		// removed or any other state takes the toast path.
		if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
    	{
    		Toast.makeText((Context) this.screen.activityRef.get(), this.screen.getString(StringIds.storageUnavailable), Toast.LENGTH_LONG).show();
    	}
    	else
    	{
    		this.screen.previewDialog.dismiss();
    		this.screen.openAttachment(this.item);
    	}
	}
}
