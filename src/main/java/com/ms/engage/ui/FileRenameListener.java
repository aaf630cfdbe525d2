/*
 * Click handler for the rename field in the preview dialog: it takes the trimmed input, appends
 * the extension of the item's current detail name, stores the new name on the item when it differs
 * and is valid, then shows an error toast or hides the keyboard and closes the dialog.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;

import unnamed.FeedItem;

final class FileRenameListener implements View.OnClickListener {
    final ShareScreen screen;
	final FeedItem item;

    FileRenameListener(ShareScreen shareScreen, FeedItem feedItem) {
        this.screen = shareScreen;
        this.item = feedItem;
    }

    @Override
    public final void onClick(View v) {
    	final EditText et = (EditText) this.screen.previewDialog.findViewById(ViewIds2.renameFileInput);
    	// The emoji filter is attached only on click, so it governs later edits and not the text
    	// read on the next line.
    	Utility.addEmojiFilter(et);
    	String renamedFile = et.getText().toString().trim();
    	// Input that is empty or only whitespace trims to nothing and is rejected with a short
    	// toast, leaving the dialog open.
    	if (renamedFile.length() == 0) {
    		Toast.makeText((Context) this.screen.activityRef.get(), this.screen.getString(StringIds.emptyFileName), Toast.LENGTH_SHORT).show();
    		return;
    	}

    	// The extension comes from the existing detail: typing "report" for a detail of
    	// "notes.pdf" gives "report.pdf" when the utility returns ".pdf"; with an empty extension
    	// the typed name is kept as is.
    	final String selectedFileExt = MediaFileUtils.getFileExtension(this.item.detail);
		if (selectedFileExt.length() != 0) {
			renamedFile += selectedFileExt;
		}
		// The comparison ignores case, so a rename that only changes letter case is not stored.
		if (!this.item.detail.equalsIgnoreCase(renamedFile) && MediaFileUtils.isValidFileName(renamedFile)) {
			// detail is only updated with a valid name, so an invalid name never reaches the item.
			this.item.detail = renamedFile;
			String tag = ShareScreen.SHARE_KEY;
			new StringBuilder("renamed file is: ").append(this.item.title).append("::").append(this.item.detail);
		}

		// Validity is checked again so an invalid name keeps the dialog open with a toast, while a
		// valid name equal to the current one still closes the dialog.
		if (!MediaFileUtils.isValidFileName(renamedFile)) {
			Toast.makeText((Context) this.screen.activityRef.get(), this.screen.getString(StringIds.invalidFileName), Toast.LENGTH_SHORT).show();
			return;
		}

		Utility.hideKeyboard((Activity) this.screen.activityRef.get());
		this.screen.previewDialog.dismiss();
	}
}
