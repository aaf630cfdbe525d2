package unnamed;

import android.view.View;

final class TransitionEndListener extends ViewTransitionListener {
    final Fade fade;
    final View view;

    TransitionEndListener(Fade fade, View view) {
        super();
        this.fade = fade;
        this.view = view;
    }

    /**
     * Sets alpha to 1.0 through the adapter, then removes itself from the transition so it runs
     * only once.
     */
    @Override
    public final void onTransitionEnd(@android.support.annotation.ae ViewTransition transition) {
        CompanyInfoAdapter.setViewAlpha(view, 1.0F);
        CompanyInfoAdapter.resetViewAlpha(view);
        transition.removeListener(this);
    }
}
