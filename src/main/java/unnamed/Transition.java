package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.support.transition.TransitionValues;
import android.support.transition.Visibility;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A visibility transition whose animator for a disappearing view is made from the start values
 * alone.
 */
public abstract class Transition extends Visibility {

    public Transition() {
    }

    public Transition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues);

    @Override
    public final Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return onDisappear(sceneRoot, view, startValues);
    }
}
