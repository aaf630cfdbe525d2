package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.support.transition.TransitionValues;
import android.support.transition.Visibility;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A visibility transition: setVisibilityMode sets and getVisibilityMode reads the mode (1 appearing,
 * 2 disappearing views); createAppearAnimator makes the animator for an appearing view and
 * createDisappearAnimator the one for a disappearing view.
 */
public abstract class VisibilityTransition extends Visibility {

    public VisibilityTransition() {
    }

    public VisibilityTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setVisibilityMode(int mode) {
        setMode(mode);
    }

    public final int getVisibilityMode() {
        return getMode();
    }

    public abstract Animator createAppearAnimator(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues);

    public abstract Animator createDisappearAnimator(ViewGroup sceneRoot, View view, TransitionValues startValues);

    @Override
    public final Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return createAppearAnimator(sceneRoot, view, startValues, endValues);
    }

    @Override
    public final Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return createDisappearAnimator(sceneRoot, view, startValues);
    }
}
