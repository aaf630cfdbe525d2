package unnamed;

import android.util.Property;
import android.view.View;

/**
 * The alpha a transition animates on a view. It is the view's own alpha; the non-transition
 * alpha is not kept apart from it, so saving and clearing it leave the view as it is.
 */
final class CompanyInfoAdapter {

    static final Property<View, Float> TRANSITION_ALPHA = new Property<View, Float>(Float.class, "translationAlpha") {
        @Override
        public Float get(View view) {
            return getTransitionAlpha(view);
        }

        @Override
        public void set(View view, Float alpha) {
            setTransitionAlpha(view, alpha);
        }
    };

    private CompanyInfoAdapter() {
    }

    static float getTransitionAlpha(View view) {
        return view.getAlpha();
    }

    static void setTransitionAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    static void saveNonTransitionAlpha(View view) {
    }

    static void resetViewAlpha(View view) {
    }
}
