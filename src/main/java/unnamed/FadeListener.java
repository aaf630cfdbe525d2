package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fades a view on a hardware layer when it draws overlapping content and has no layer of its
 * own, and leaves it fully opaque when the fade ends.
 */
final class FadeListener extends AnimatorListenerAdapter {
    private final View view;
    private boolean layerTypeChanged;

    FadeListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (view.hasOverlappingRendering() && view.getLayerType() == View.LAYER_TYPE_NONE) {
            layerTypeChanged = true;
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CompanyInfoAdapter.setTransitionAlpha(view, 1);
        if (layerTypeChanged) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
