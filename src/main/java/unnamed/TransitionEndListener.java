/*
 * When a transition ends, sets the view's transition alpha to 1 and calls resetViewAlpha through
 * CompanyInfoAdapter, then removes itself from the transition so it fires at most once.
 */
package unnamed;

import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.view.View;

final class TransitionEndListener extends TransitionListenerAdapter {
    final Fade fade;
    final View view;

    TransitionEndListener(Fade fade, View view) {
        super();
        this.fade = fade;
        this.view = view;
    }

    @Override
    public final void onTransitionEnd(@android.support.annotation.NonNull Transition transition) {
        CompanyInfoAdapter.setTransitionAlpha(view, 1.0F);
        CompanyInfoAdapter.resetViewAlpha(view);
        transition.removeListener(this);
    }
}
