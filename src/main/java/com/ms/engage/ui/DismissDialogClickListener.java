/*
 * Click handler that dismisses only the dialog passed at construction, not the screen's
 * alertDialog or attachPopup.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener
implements View.OnClickListener
{
	DismissDialogClickListener(MAComposeScreen composescreen, Dialog dialog)
	{
		screen = composescreen;
		dialogChosen = dialog;
	}
	public final void onClick(View view)
	{
		dialogChosen.dismiss();
	}

	final MAComposeScreen screen;
	final Dialog dialogChosen;
}
