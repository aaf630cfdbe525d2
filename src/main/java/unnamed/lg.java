package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.support.transition.TransitionValues;
import android.support.transition.Visibility;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A visibility transition under short names: a(int) sets and a() reads the mode (1 appearing,
 * 2 disappearing views); the four-argument a makes the animator for an appearing view and the
 * three-argument a the one for a disappearing view.
 */
public abstract class lg extends Visibility {

    public lg() {
    }

    public lg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void a(int mode) {
        setMode(mode);
    }

    public final int a() {
        return getMode();
    }

    public abstract Animator a(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues);

    public abstract Animator a(ViewGroup sceneRoot, View view, TransitionValues startValues);

    @Override
    public final Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return a(sceneRoot, view, startValues, endValues);
    }

    @Override
    public final Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return a(sceneRoot, view, startValues);
    }
}
