/*
 * Dialog button listener whose onClick just dismisses the dialog it was clicked in, whichever
 * button was pressed.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
	final ProjectDetailsView view;
	
	DismissClickListener2(ProjectDetailsView projectdetailsview)
	{
		super();
		view = projectdetailsview;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
