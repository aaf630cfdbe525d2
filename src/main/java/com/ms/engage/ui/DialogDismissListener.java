/*
 * Reacts to a dialog being dismissed by calling dismiss on that same dialog interface; nothing on
 * the screen is changed.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DialogDismissListener
implements android.content.DialogInterface.OnDismissListener
{
	DialogDismissListener(MAComposeScreen composescreen)
	{
		screen = composescreen;
	}
	public final void onDismiss(DialogInterface dialoginterface)
	{
		dialoginterface.dismiss();
	}

	final MAComposeScreen screen;
}
