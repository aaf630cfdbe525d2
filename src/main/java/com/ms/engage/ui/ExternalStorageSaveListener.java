/*
 * Click handler for the preview dialog that, while external storage is mounted, hands the item's
 * title as a file path to the media utility with the screen's attachment handler and then
 * dismisses the dialog; otherwise it only shows a toast.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.utils.MediaFileUtils;

import unnamed.FeedItem;

final class ExternalStorageSaveListener implements View.OnClickListener {
	final ShareScreen screen;
	final FeedItem item;

	ExternalStorageSaveListener(ShareScreen activity, FeedItem feedItem) {
        this.screen = activity;
        this.item = feedItem;
    }

	@Override
	public final void onClick(View v) {
		if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
    	{
			Toast.makeText((Context) this.screen.activityRef.get(), this.screen.getString(StringIds.storageUnavailable), Toast.LENGTH_LONG).show();
    	}
    	else
    	{
    		// The item's title, not its detail, is the path given to the media utility.
    		final String fileNamePath = this.item.title;
    		MediaFileUtils.getFileExtension(this.item.title);
    		// The context comes from the screen's activity reference, cast to Context, and the
    		// screen's attachment handler goes along with it.
    		MediaFileUtils.openFileByPath(fileNamePath, (Context) this.screen.activityRef.get(), screen.attachmentHandler);
    		this.screen.previewDialog.dismiss();
    	}
	}
}
