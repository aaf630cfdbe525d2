/*
 * Posted by ImageAnimationListener once the record animation ends: removes the icon's tint, then
 * asks the listener's screen to reset its layout.
 */
package com.ms.engage.ui;

import android.widget.ImageView;

final class ClearColorFilterRunnable
implements Runnable
{
	ClearColorFilterRunnable(ImageAnimationListener imageanimationlistener, ImageView imageview)
	{
		listener = imageanimationlistener;
		imageView = imageview;
	}
	public final void run()
	{
		imageView.clearColorFilter();
		listener.screen.resetLayout();
	}

	final ImageView imageView;
	final ImageAnimationListener listener;
}
