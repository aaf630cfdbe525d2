/*
 * Animator listener for the password rules overlay fade: when the fade ends it removes the overlay
 * from layout and fades the rules list back to full opacity over 500 ms.
 */
package com.ms.engage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ms.engage.ViewIds2;

final class PasswordHintFadeListener extends AnimatorListenerAdapter {
	final PasswordTextWatcher watcher;

	PasswordHintFadeListener(PasswordTextWatcher screen) {
		this.watcher = screen;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		watcher.screen.complexityRulesLayout.findViewById(ViewIds2.passwordRulesOverlay).setVisibility(View.GONE);
		// The listener is cleared so that no earlier listener on the list's animator runs when
		// this fade ends.
		watcher.screen.complexityRulesLayout.findViewById(ViewIds2.passwordRulesList).animate().alpha(1).setDuration(500).setListener(null);
	}
}
