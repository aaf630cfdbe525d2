/*
 * Closes the dialog when its button is tapped; it keeps the creating GallerySelectionListener but
 * does nothing else with it.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DismissDialogListener4 implements DialogInterface.OnClickListener
{
	final com.ms.engage.ui.GallerySelectionListener owner;

	DismissDialogListener4(com.ms.engage.ui.GallerySelectionListener paramGallerySelectionListener)
	{
		owner = paramGallerySelectionListener;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.dismiss();
	}
}
