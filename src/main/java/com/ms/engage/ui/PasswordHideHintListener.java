/*
 * Second half of the mismatch-to-match cross-fade started by PasswordMatchWatcher. Once the
 * mismatch icon has faded out, it hides that icon and fades the match icon in over 500 ms.
 */
package com.ms.engage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ms.engage.ViewIds2;

final class PasswordHideHintListener extends AnimatorListenerAdapter
{
    final PasswordMatchWatcher watcher;

    PasswordHideHintListener(PasswordMatchWatcher passwordmatchwatcher)
    {
        super();
        watcher = passwordmatchwatcher;
    }

    public final void onAnimationEnd(Animator animator)
    {
        watcher.screen.complexityRulesLayout.findViewById(ViewIds2.passwordMismatchIcon).setVisibility(View.GONE);
        // ViewPropertyAnimator keeps its listener between animations of the same view, so passing
        // null stops an earlier listener on the match icon from firing again.
        watcher.screen.complexityRulesLayout.findViewById(ViewIds2.passwordMatchIcon).animate().alpha(1.0F).setDuration(500L).setListener(null);
    }
}
