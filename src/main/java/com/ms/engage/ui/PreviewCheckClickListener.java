/*
 * Toggles the preview checkbox on click and enables the caption field when the box becomes
 * checked, disabling it otherwise.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.CheckBox;

import com.ms.engage.R;

final class PreviewCheckClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		// The clicked view is not used; the checkbox is always looked up by id in the activity.
		CheckBox fromTaskCheckBox = (CheckBox) activity.findViewById(R.id.preview_checkbox);
		
		if (fromTaskCheckBox.isChecked()) {
			fromTaskCheckBox.setChecked(false);
			activity.findViewById(R.id.caption_edit).setEnabled(false);
		} else {
			fromTaskCheckBox.setChecked(true);
			activity.findViewById(R.id.caption_edit).setEnabled(true);
		}
	}

	PreviewCheckClickListener(final AttachmentPreviewActivity activity) {
		this.activity = activity;
	}
	
	final AttachmentPreviewActivity activity;
}
