/*
 * captureStartValues records each view's transition alpha, and the appear and disappear hooks read
 * it back through getStartAlpha to choose the starting opacity. Both hooks then go through
 * createFadeAnimator, which returns null when start and end alpha match. Otherwise it sets the
 * start alpha, animates to the end alpha, and attaches a listener to the animator and another to
 * the transition.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.support.transition.TransitionValues;
import android.support.v4.content.res.TypedArrayUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fades target views in when they appear and out when they disappear. The fading mode can be
 * set with the {@link #Fade(int)} constructor or by the "fadingMode" attribute in a
 * transition XML file.
 */
public final class Fade extends VisibilityTransition {

    public static final int MODE_OUT = 2;
    public static final int MODE_IN = 1;
    private static final String TAG = "Fade";
    private static final String PROP_TRANSITION_ALPHA = "android:fade:transitionAlpha";

    /**
     * Constructor using the fading mode.
     *
     * @param fadingMode with values {@link #MODE_IN} or {@link #MODE_OUT}.
     */
    public Fade(int fadingMode) {
        setVisibilityMode(fadingMode);
    }

    /**
     * Default constructor.
     */
    public Fade() {
    }

    public Fade(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, FadeStyleables.FADE);
        // Reads fadingMode at styleable index 0 and keeps the current mode when the attribute is
        // absent; attrs must be an XmlResourceParser for the cast to succeed.
        int mode = TypedArrayUtils.getNamedInt(a, (XmlResourceParser) attrs,
                "fadingMode", 0, getVisibilityMode());
        setVisibilityMode(mode);
        a.recycle();
    }

    @Override
    public final void captureStartValues(@android.support.annotation.NonNull TransitionValues transitionValues) {
        super.captureStartValues(transitionValues);
        transitionValues.values.put(PROP_TRANSITION_ALPHA, CompanyInfoAdapter.getTransitionAlpha(transitionValues.view));
    }

    private Animator createFadeAnimator(View view, float startAlpha, float endAlpha) {
        // Equal alphas need no animation, so null is returned before any listener is added.
        if (startAlpha == endAlpha) {
            return null;
        }
        // ofFloat gets only the end value, so the animator starts from the property's current
        // value; setting it here makes that the start alpha.
        CompanyInfoAdapter.setTransitionAlpha(view, startAlpha);
        final ObjectAnimator anim = ObjectAnimator.ofFloat(view, CompanyInfoAdapter.TRANSITION_ALPHA, endAlpha);
        final FadeListener l = new FadeListener(view);
        anim.addListener(l);
        addListener(new TransitionEndListener(this, view));
        return anim;
    }

    @Override
    public final Animator createAppearAnimator(ViewGroup sceneRoot, View view,
                            TransitionValues startValues, TransitionValues endValues) {
        float startAlpha = getStartAlpha(startValues, 0);
        // A captured alpha of 1 would leave nothing to fade in, so the view starts fully
        // transparent; a captured 0.4 animates from 0.4 to 1, and a missing value falls back to 0.
        if (startAlpha == 1) {
            startAlpha = 0;
        }
        return createFadeAnimator(view, startAlpha, 1);
    }

    @Override
    public final Animator createDisappearAnimator(ViewGroup sceneRoot, View view,
                            TransitionValues startValues) {
        CompanyInfoAdapter.saveNonTransitionAlpha(view);
        // Without a captured value the fade runs from 1 to 0.
        final float startAlpha = getStartAlpha(startValues, 1);
        return createFadeAnimator(view, startAlpha, 0);
    }

    private static float getStartAlpha(TransitionValues startValues, float fallbackValue) {
        float startAlpha = fallbackValue;
        if (startValues != null) {
            Float startAlphaFloat = (Float) startValues.values.get(PROP_TRANSITION_ALPHA);
            if (startAlphaFloat != null) {
                startAlpha = startAlphaFloat;
            }
        }
        return startAlpha;
    }
}
