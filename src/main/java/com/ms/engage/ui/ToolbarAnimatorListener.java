/*
 * Animator listener that locks the compose container and shows a loading view while the animation
 * runs, then restores them at the end. At start it installs the consuming touch listener and posts
 * a call that turns on the message adapter's animations. At end it swaps in another touch
 * listener, turns those animations off both at once and in a posted task, and hides the loading
 * view. The cancel and repeat callbacks are empty, and on a cancel the end callback still runs and
 * undoes the start.
 */
package com.ms.engage.ui;

import android.animation.Animator;
import android.view.View;

import com.ms.engage.ViewIds2;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

final class ToolbarAnimatorListener implements Animator.AnimatorListener {
    final MAComposeScreen screen;

    ToolbarAnimatorListener(MAComposeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        screen.findViewById(ViewIds2.compose_container).setOnTouchListener(ConsumeTouchListener.instance);
        screen.loadingAnimation.setVisibility(View.VISIBLE);

        if (screen.messageAdapter != null) {
            EmptyRecyclerView listView = screen.messageList;
            // Posted so the enable runs on the list's UI queue after work already queued there.
            listView.post(() -> {
                screen.messageAdapter.enableAnimations();
            });
        }
    }

    private static boolean returnFalse() {
        return false;
    }

    private static boolean returnTrue() {
        return true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        screen.findViewById(ViewIds2.compose_container)
                .setOnTouchListener(NoOpTouchListener.INSTANCE);


        if (screen.messageAdapter != null) {
            screen.messageAdapter.disableAnimations();

            EmptyRecyclerView listView = screen.messageList;
            // This second, posted disable runs after tasks queued earlier, such as the enable
            // posted at start, so animations end up off even if that enable had not run yet.
            listView.post(() -> {
                screen.messageAdapter.disableAnimations();
            });
        }
        screen.loadingAnimation.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
