/*
 * Click handler that passes every click straight to the upload activity's openAddCoworkerScreen.
 */
package com.ms.engage.ui;

import android.view.View;

final class DocumentActionClickListener implements View.OnClickListener {

	DocumentActionClickListener(UploadImportedDocument uploadimporteddocument) {
		activity = uploadimporteddocument;
	}

	public void onClick(View v) {
		activity.openAddCoworkerScreen();
	}

	final UploadImportedDocument activity;
}
