/*
 * Keeps the caption field's enabled state matched to the preview checkbox: checked enables editing
 * and unchecked disables it.
 */
package com.ms.engage.ui;

import android.widget.CompoundButton;

import com.ms.engage.R;

final class PreviewCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.findViewById(R.id.caption_edit).setEnabled(true);
		} else {
			activity.findViewById(R.id.caption_edit).setEnabled(false);
		}
	}

	PreviewCheckChangeListener(final AttachmentPreviewActivity activity) {
		this.activity = activity;
	}
	
	final AttachmentPreviewActivity activity;
}
