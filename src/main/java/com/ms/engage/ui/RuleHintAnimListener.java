/*
 * Ends the fade that starts when the password stops meeting the rules: the match view leaves
 * layout and the hint fades to full opacity over 500 ms, with its listener cleared.
 */
package com.ms.engage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ms.engage.Ids;

final class RuleHintAnimListener extends AnimatorListenerAdapter { 

	RuleHintAnimListener(PasswordRulesWatcher passwordruleswatcher1)
	{
		super();
		watcher = passwordruleswatcher1;
	}

	final PasswordRulesWatcher watcher;

	public final void onAnimationEnd(Animator animator)
	{
		watcher.screen.checkBoxContainer.findViewById(Ids.password_match).setVisibility(View.GONE);
		watcher.screen.checkBoxContainer.findViewById(Ids.password_hint).animate().alpha(1.0F).setDuration(500L).setListener(null);
	}

}
