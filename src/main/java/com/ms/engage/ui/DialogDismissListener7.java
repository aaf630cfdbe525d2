/*
 * Dialog button listener that dismisses the dialog, whichever button was pressed. The activity it
 * holds is not used.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DialogDismissListener7 implements DialogInterface.OnClickListener
{
	final CameraActivity activity;

	DialogDismissListener7(CameraActivity camera)
	{
		activity = camera;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
