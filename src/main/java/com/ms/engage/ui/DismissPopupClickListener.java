/*
 * Click handler that dismisses the screen's attachPopup and, unlike the refresh variant, reloads
 * nothing.
 */
package com.ms.engage.ui;

import android.view.View;

final class DismissPopupClickListener
implements View.OnClickListener
{
	DismissPopupClickListener(MAComposeScreen composescreen)
	{
		screen = composescreen;
	}
	public final void onClick(View view)
	{
		screen.attachPopup.dismiss();
	}

	final MAComposeScreen screen;
}
