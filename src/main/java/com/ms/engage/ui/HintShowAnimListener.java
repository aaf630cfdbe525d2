/*
 * Finishes the match-to-hint swap: once the match view has faded out, it leaves layout, and the
 * hint, left transparent by the watcher, fades back to full opacity.
 */
package com.ms.engage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ms.engage.Ids;

final class HintShowAnimListener extends AnimatorListenerAdapter { 

	HintShowAnimListener(ConfirmPasswordWatcher confirmpasswordwatcher1)
	{
		super();
		watcher = confirmpasswordwatcher1;
	}

	final ConfirmPasswordWatcher watcher;

	public final void onAnimationEnd(Animator animator)
	{
		watcher.screen.checkBoxContainer.findViewById(Ids.password_match).setVisibility(View.GONE);
		watcher.screen.checkBoxContainer.findViewById(Ids.password_hint).setVisibility(View.VISIBLE);
		// A null listener keeps a stale end callback from running again on the hint's reused
		// animator.
		watcher.screen.checkBoxContainer.findViewById(Ids.password_hint).animate().alpha(1.0F).setDuration(500L).setListener(null);
	}

}
