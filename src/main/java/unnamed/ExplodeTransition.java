/*
 * Slides views that appear or disappear along a line out from an epicenter, with circular
 * propagation setting their start delays. Start and end values record each view's on-screen bounds
 * under screenBoundsKey. onAppear and onDisappear read those bounds, compute an offset with
 * calculateEpicenterOffset, and pass the view's current translation and the offset translation to
 * TranslationAnimationCreator, decelerating for appearing views and accelerating for disappearing
 * ones. screenLocation is scratch storage shared by capture, the offset calculation and its
 * result, so each value must be read before the next call overwrites it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.transition.CircularPropagation;
import android.support.transition.TransitionValues;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public final class ExplodeTransition extends Transition {
    private static final String screenBoundsKey = "android:explode:screenBounds";
    private static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final TimeInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private int[] screenLocation = new int[2];

    public ExplodeTransition() {
        setPropagation(new CircularPropagation());
    }

    public ExplodeTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPropagation(new CircularPropagation());
    }

    private void captureScreenBounds(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // Example: a 50 by 40 view whose top-left is at screen point (100, 200) is stored as
        // Rect(100, 200, 150, 240).
        view.getLocationOnScreen(screenLocation);
        int left = screenLocation[0];
        int top = screenLocation[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        transitionValues.values.put(screenBoundsKey, new Rect(left, top, right, bottom));
    }

    @Override
    public final void captureStartValues(@NonNull TransitionValues startValues) {
        super.captureStartValues(startValues);
        captureScreenBounds(startValues);
    }

    @Override
    public final void captureEndValues(@NonNull TransitionValues endValues) {
        super.captureEndValues(endValues);
        captureScreenBounds(endValues);
    }

    @Override
    public final Animator onAppear(ViewGroup group, View view, TransitionValues startValues, TransitionValues endValues) {
        // Without end values there are no bounds to read, so no animator is made.
        if (endValues == null) {
            return null;
        }
        Rect rect = (Rect) endValues.values.get(screenBoundsKey);
        float x = view.getTranslationX();
        float y = view.getTranslationY();
        // The offset lands in screenLocation and is read at once; here the offset position is
        // passed before the current translation, the reverse of onDisappear.
        calculateEpicenterOffset(group, rect, screenLocation);
        float endX = x + screenLocation[0];
        float endY = y + screenLocation[1];
        return TranslationAnimationCreator.createAnimation(view, endValues, rect.left, rect.top, endX, endY, x, y,
                decelerateInterpolator);
    }

    @Override
    public final Animator onDisappear(ViewGroup group, View view, TransitionValues startValues) {
        if (startValues == null) {
            return null;
        }
        Rect rect = (Rect) startValues.values.get(screenBoundsKey);
        // left and top are read before the rect may be moved, so the animation still gets the
        // captured position.
        int left = rect.left;
        int top = rect.top;
        float x = view.getTranslationX();
        float y = view.getTranslationY();
        int[] topLeft = (int[]) startValues.view.getTag(ViewIds.transitionPosition);
        float startX = x;
        float startY = y;
        if (topLeft != null) {
            // A stored position shifts the start by its distance from the captured bounds; a
            // tagged left of 130 against rect.left 100 adds 30 to startX, and the rect moves there
            // before the offset is computed.
            startX += topLeft[0] - rect.left;
            startY += topLeft[1] - rect.top;
            rect.offsetTo(topLeft[0], topLeft[1]);
        }
        calculateEpicenterOffset(group, rect, screenLocation);
        return TranslationAnimationCreator.createAnimation(view, startValues, left, top, x, y,
                startX + screenLocation[0], startY + screenLocation[1], accelerateInterpolator);
    }

    // Points from the epicenter towards the bounds, scaled to the farthest distance from the epicenter to an edge of the view.
    private void calculateEpicenterOffset(View view, Rect rect, int[] offset) {
        // view is the scene root here; its location overwrites screenLocation, which both callers
        // also pass as the offset array.
        view.getLocationOnScreen(screenLocation);
        int left = screenLocation[0];
        int top = screenLocation[1];

        int centerX, centerY;
        Rect epicenter = getEpicenter();
        if (epicenter == null) {
            // With no epicenter, the root's center shifted by its translation is used.
            centerX = left + view.getWidth() / 2 + Math.round(view.getTranslationX());
            centerY = top + view.getHeight() / 2 + Math.round(view.getTranslationY());
        } else {
            centerX = epicenter.centerX();
            centerY = epicenter.centerY();
        }
        int endCenterX = rect.centerX();
        int endCenterY = rect.centerY();
        float xDelta = endCenterX - centerX;
        float yDelta = endCenterY - centerY;
        // Bounds centered on the epicenter get a random direction.
        if (xDelta == 0 && yDelta == 0) {
            xDelta = (float) (Math.random() * 2) - 1;
            yDelta = (float) (Math.random() * 2) - 1;
        }
        float distance = hypot(xDelta, yDelta);
        // Example: a 400 by 300 root at (0, 0) with no epicenter has center (200, 150); bounds
        // centered at (300, 150) give delta (100, 0) and unit vector (1, 0), and maxDistanceToEdge
        // gives hypot(200, 150) = 250, so the offset is (250, 0).
        xDelta /= distance;
        yDelta /= distance;
        float distanceFromCenterToEdge = maxDistanceToEdge(view,
                (centerX - left), (centerY - top));
        offset[0] = Math.round(xDelta * distanceFromCenterToEdge);
        offset[1] = Math.round(yDelta * distanceFromCenterToEdge);
    }

    private static float maxDistanceToEdge(View view, int x, int y) {
        // Distance from (x, y) to the farthest corner, using the larger gap on each axis; x = 50
        // in a 200-wide view uses 150.
        return hypot(Math.max(x, (view.getWidth() - x)),
                Math.max(y, (view.getHeight() - y)));
    }

    private static float hypot(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }
}
