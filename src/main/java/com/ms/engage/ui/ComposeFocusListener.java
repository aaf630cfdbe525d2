/*
 * Shows the compose screen's soft keyboard when the watched view gains focus; losing focus does
 * nothing.
 */
package com.ms.engage.ui;

import android.view.View;

final class ComposeFocusListener implements View.OnFocusChangeListener
{
	final MAComposeScreen screen;

	ComposeFocusListener(MAComposeScreen pSelf)
	{
		screen = pSelf;
	}

	public final void onFocusChange(View view, boolean flag)
	{
		if(flag)
			MAComposeScreen.showSoftKeyboard(screen);
	}
}
