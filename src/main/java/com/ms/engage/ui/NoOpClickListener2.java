/*
 * Click handler that does nothing on click. It keeps only a reference to the upload activity.
 */
package com.ms.engage.ui;

import android.view.View;

final class NoOpClickListener2 implements View.OnClickListener {

	NoOpClickListener2(UploadImportedDocument uploadimporteddocument) {
		activity = uploadimporteddocument;
	}

	public void onClick(View v) {
	}

	final UploadImportedDocument activity;
}
