/*
 * Opens the preview activity's popup, through its setupPopup method, whenever the bound view is
 * clicked.
 */
package com.ms.engage.ui;

import android.view.View;

final class EffectPreviewClickListener implements View.OnClickListener {
	private final SpecialEffectPreviewActivity activity;

	EffectPreviewClickListener(SpecialEffectPreviewActivity holder) {
			activity = holder;
	}

	@Override
	public final void onClick(View v) {
		activity.setupPopup();
	}
}
