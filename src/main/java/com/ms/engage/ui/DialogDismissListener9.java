/*
 * Handles the OK button of the dialog GAppsWebViewClient shows for a "?gapps=false" page: the
 * click closes the dialog, marks the hosting screen as cancelled and finishes it.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DialogDismissListener9 implements
		DialogInterface.OnClickListener {
	final GAppsWebViewClient client;

	DialogDismissListener9(GAppsWebViewClient paramGAppsWebViewClient) {
		client = paramGAppsWebViewClient;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		client.loader.host.cancelled = true;
		client.loader.host.finish();
	}
}
