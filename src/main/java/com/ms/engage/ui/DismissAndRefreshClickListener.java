/*
 * Closes the screen's attachment popup and then rebuilds the notification list through
 * populateNotificationList.
 */
package com.ms.engage.ui;

import android.view.View;

final class DismissAndRefreshClickListener
implements View.OnClickListener
{
	DismissAndRefreshClickListener(MAComposeScreen composescreen)
	{
		screen = composescreen;
	}
	public final void onClick(View view)
	{
		screen.attachPopup.dismiss();
		screen.populateNotificationList();
	}

	final MAComposeScreen screen;
}
