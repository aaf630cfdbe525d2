/*
 * Resets the record button after its animation ends. onAnimationEnd picks the first or second
 * record icon by the flag given at construction, clears the animation on the animated view and
 * stopRequested, restores the tinted record image and hides the overlay and hint. Start and repeat
 * events are ignored.
 */
package com.ms.engage.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ms.engage.ColorIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

final class ImageAnimationListener
implements android.view.animation.Animation.AnimationListener
{
	ImageAnimationListener(MAComposeScreen composescreen, boolean flag, View view)
	{
		screen = composescreen;
		isFirstImage = flag;
		view1 = view;
	}
	public final void onAnimationEnd(Animation animation)
	{
		ImageView imageview;
		if(isFirstImage)
			imageview = (ImageView)screen.findViewById(ViewIds2.first_record_icon);
		else
			imageview = (ImageView)screen.findViewById(ViewIds2.second_record_icon);
		view1.clearAnimation();
		screen.stopRequested = false;
		imageview.setImageResource(ViewIds.record_icon);
		imageview.setColorFilter(ContextCompat.getColor(screen.activityRef.get(), ColorIds.record_icon_tint));
		screen.findViewById(ViewIds2.record_overlay).setVisibility(View.INVISIBLE);
		screen.findViewById(ViewIds2.record_hint).setVisibility(View.INVISIBLE);
		imageview.setImageResource(ViewIds.record_icon);
		// Posting on the image view runs ClearColorFilterRunnable on the UI thread after 200 ms,
		// so the tinted icon shows until then.
		imageview.postDelayed(new ClearColorFilterRunnable(this, imageview), 200L);
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationStart(Animation animation)
	{
	}

	final MAComposeScreen screen;
	final boolean isFirstImage;
	final View view1;
}
