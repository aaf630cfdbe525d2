/*
 * Second half of the match-to-mismatch cross-fade started by PasswordMatchWatcher. Once the match
 * icon has faded out, it hides that icon and fades the mismatch icon in over 500 ms.
 */
package com.ms.engage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;
import com.ms.engage.ViewIds2;

final class PasswordShowHintListener extends AnimatorListenerAdapter
{
    final PasswordMatchWatcher watcher;

    PasswordShowHintListener(PasswordMatchWatcher passwordmatchwatcher)
    {
        super();
        watcher = passwordmatchwatcher;
    }

    public final void onAnimationEnd(Animator animator)
    {
        watcher.screen.complexityRulesLayout.findViewById(ViewIds2.passwordMatchIcon).setVisibility(View.GONE);
        // Passing null stops a listener left on the mismatch icon's animator from firing at the
        // end of this fade.
        watcher.screen.complexityRulesLayout.findViewById(ViewIds2.passwordMismatchIcon).animate().alpha(1.0F).setDuration(500L).setListener(null);
    }
}
