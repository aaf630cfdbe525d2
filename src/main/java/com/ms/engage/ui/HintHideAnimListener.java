/*
 * Runs when the hint fade-out ends: it removes the hint from layout and fades the match view in
 * over 500 ms.
 */
package com.ms.engage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ms.engage.Ids;

final class HintHideAnimListener extends AnimatorListenerAdapter { 

    HintHideAnimListener(ConfirmPasswordWatcher confirmpasswordwatcher) {
    	super();
    	watcher = confirmpasswordwatcher;
    }

	final ConfirmPasswordWatcher watcher;

	public final void onAnimationEnd(Animator animator)
	{
		watcher.screen.checkBoxContainer.findViewById(Ids.password_hint).setVisibility(View.GONE);
		// A null listener stops this end callback from running again on the view's reused
		// animator.
		watcher.screen.checkBoxContainer.findViewById(Ids.password_match).animate().alpha(1.0F).setDuration(500L).setListener(null);
	}

}
