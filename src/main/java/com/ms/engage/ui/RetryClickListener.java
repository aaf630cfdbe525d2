/*
 * Click handler that takes the Uri stored in the clicked view's tag, fetches it through the
 * parent's adapter, and shares the resulting bitmap.
 */
package com.ms.engage.ui;

import android.net.Uri;
import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final ImageControllerListener parent;

	RetryClickListener(ImageControllerListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View view) {
		parent.adapter.fetchBitmap((Uri) view.getTag(), true);
	}
}
