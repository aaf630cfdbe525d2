/*
 * Builds view animations: a two-stage flip for a ViewAnimator, slides that move a view one parent
 * width or height in or out, and fades. flipView picks the next child, reverses the direction when
 * the index wraps to the start, and installs the out and in halves from createFlipAnimations
 * before calling showNext. The fades use a fixed 500 ms length; the start* helpers return early on
 * a null view, attach an end listener built on that view and start at once.
 */
package com.ms.engage.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

public final class ViewAnimationHelper {

    private static Animation[] createFlipAnimations(final View currentView, final SlideDirection direction) {
        // Prepare rotation animations

        float px = currentView.getWidth() / 2.0f;
        // The pivot is the view's center taken from its current size; a 200 by 100 view gives px
        // 100 and py 50, while a view not yet laid out has size 0 and pivots at its top-left
        // corner.
        float py = currentView.getHeight() / 2.0f;

        float fromDegree = 0;
        float toDegree = 0;
        // Only toDegree from this switch is used below: TOP gives -180, BOTTOM 180, LEFT_RIGHT 90
        // and RIGHT_LEFT -90; fromDegree is reset before it is read.
        switch (direction) {
            case TOP:
                fromDegree = 0;
                toDegree = -180;
                break;
            case BOTTOM:
                fromDegree = 0;
                toDegree = 180;
                break;
            case LEFT_RIGHT:
                fromDegree = 0;
                toDegree = 90;
                break;
            case RIGHT_LEFT:
                fromDegree = 0;
                toDegree = -90;
                break;
            default:
                break;
        }

        Animation rotation = null;
        Animation[] animations = new Animation[2];
        // The outgoing half goes from the default rotation to toDegree around the center with
        // scale-down for 300 ms, and fillAfter keeps its end state on screen.
        rotation = new ScaleRotateAnimation(SlideDirection.getDefaultRotation(), toDegree, px, py, ScaleType.SCALE_DOWN);
        rotation.setDuration(300);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());

        // With shareInterpolator true the set's own interpolator drives the child in place of the
        // AccelerateInterpolator set on it.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(rotation);
        animations[0] = set;

        fromDegree = 0;
        toDegree = 0;
        // Only fromDegree from this switch is used: TOP starts at 180, BOTTOM at -180, LEFT_RIGHT
        // at -90 and RIGHT_LEFT at 90, the negation of each first-half end angle.
        switch (direction) {
            case TOP:
                fromDegree = 180;
                toDegree = 0;
                break;
            case BOTTOM:
                fromDegree = -180;
                toDegree = 0;
                break;
            case LEFT_RIGHT:
                fromDegree = -90;
                toDegree = 0;
                break;
            case RIGHT_LEFT:
                fromDegree = 90;
                toDegree = 0;
                break;
            default:
                break;
        }

        rotation = new ScaleRotateAnimation(fromDegree, SlideDirection.getDefaultPivot(), px, py, ScaleType.SCALE_UP);
        rotation.setDuration(300);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // The 300 ms start offset makes the incoming half begin as the outgoing one ends, so the
        // whole flip takes 600 ms.
        rotation.setStartOffset(300);

        set = new AnimationSet(true);
        set.addAnimation(rotation);
        animations[1] = set;

        return animations;
    }

    private static void flipView(ViewAnimator view, SlideDirection direction) {

        View currentView = view.getCurrentView();
        int fromIndex = view.getDisplayedChild();
        // The target wraps by modulo: with 3 children and child 2 showing, toIndex is 0; a child
        // count of 0 makes this throw ArithmeticException.
        int toIndex = (fromIndex + 1) % view.getChildCount();
        @SuppressWarnings("unused")
        View nextView = view.getChildAt(toIndex);

        SlideDirection slideDirection;
        // Wrapping back to a lower index reverses the flip, so TOP becomes BOTTOM and LEFT_RIGHT
        // becomes RIGHT_LEFT; forward moves keep the requested direction.
        if (toIndex < fromIndex) {
            switch (direction) {
                case TOP:
                    slideDirection = SlideDirection.BOTTOM;
                    break;
                case BOTTOM:
                    slideDirection = SlideDirection.TOP;
                    break;
                case LEFT_RIGHT:
                    slideDirection = SlideDirection.RIGHT_LEFT;
                    break;
                case RIGHT_LEFT:
                    slideDirection = SlideDirection.LEFT_RIGHT;
                    break;
                default:
                    slideDirection = null;
                    break;
            }

        } else {
            slideDirection = direction;
        }

        Animation[] animations = createFlipAnimations(currentView, slideDirection);
        // Both halves are installed before showNext so the switch uses them: index 0 animates the
        // leaving child and index 1 the arriving one.
        view.setOutAnimation(animations[0]);
        view.setInAnimation(animations[1]);
        view.showNext();
    }

    private static Animation slideInFromLeft(long duration, Interpolator interpolator) {
        // RELATIVE_TO_PARENT values are fractions of the parent's size, so X from -1.0 to 0.0
        // slides the view in from one full parent width to the left; a null interpolator falls
        // back to AccelerateInterpolator.
        Animation inFromLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(duration);
        inFromLeft.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
        return inFromLeft;
    }

    private static Animation slideOutToRight(long duration, Interpolator interpolator) {
        Animation outToRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, +1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        outToRight.setDuration(duration);
        outToRight.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
        return outToRight;
    }

    private static Animation slideInFromRight(long duration, Interpolator interpolator) {
        Animation inFromRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, +1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(duration);
        inFromRight.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
        return inFromRight;
    }

    private static Animation slideOutToLeft(long duration, Interpolator interpolator) {
        Animation outtoLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(duration);
        outtoLeft.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
        return outtoLeft;
    }

    private static Animation slideInFromTop(long duration, Interpolator interpolator) {
        // Only Y moves here, from -1.0 to 0.0, so the view enters from one parent height above.
        Animation inFromLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(duration);
        inFromLeft.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
        return inFromLeft;
    }

    private static Animation slideOutToTop(long duration, Interpolator interpolator) {
        // X stays at 0 while Y goes from 0 to -1.0, so the view leaves upward by one parent
        // height.
        Animation outtoLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, +0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
        outtoLeft.setDuration(duration);
        outtoLeft.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * The delay argument is not read; the fade always starts at once and runs from alpha 0 to 1
     * over 500 ms.
     */
    private static Animation fadeIn(@SuppressWarnings("unused") long delay) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);
        fadeIn.setStartOffset(0);

        return fadeIn;
    }

    /**
     * Here duration sets the start offset, not the length, which stays 500 ms, and delay is not
     * read; fadeOut(500, 0) therefore starts at once.
     */
    private static Animation fadeOut(@SuppressWarnings("unused") long delay, long duration) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(duration);
        fadeOut.setDuration(500);
        return fadeOut;
    }

    private static Animation fadeInWithListener(View view) {
        Animation fadeIn = fadeIn(500);
        fadeIn.setAnimationListener(new ShowOnEndListener(view));
        return fadeIn;
    }

    private static Animation fadeOutWithListener(View view) {
        Animation fadeOut = fadeOut(500, 0);
        fadeOut.setAnimationListener(new HideOnEndListener(view));
        return fadeOut;
    }

    /**
     * The pair fades in over 0 to 500 ms and fades out from delay plus 500 ms; with delay 2000 the
     * fade-out runs from 2500 to 3000 ms.
     */
    private static Animation[] createFadePair(long delay) {

        Animation[] animations = new Animation[2];
        animations[0] = fadeIn(500);
        animations[1] = fadeOut(500, delay + 500);

        return animations;
    }

    private static void startFadeOut(View view) {
        if (view == null) {
            return;
        }
        Animation animation = fadeOut(500, 0);
        animation.setAnimationListener(new HideOnEndListener(view));
        view.startAnimation(animation);
    }

    private static void startFadeIn(View view) {
        if (view == null) {
            return;
        }
        Animation animation = fadeIn(500);
        animation.setAnimationListener(new ShowOnEndListener(view));
        view.startAnimation(animation);
    }

    private static void startFadeInSequence(View view, long delay) {
        if (view == null) {
            return;
        }
        // The view is made visible first so the fade-in shows, and the listener sits on the whole
        // set, so it fires once after both fades end.
        view.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        Animation[] animations = createFadePair(delay);

        set.addAnimation(animations[0]);
        set.addAnimation(animations[1]);
        set.setAnimationListener(new HideOnEndCopyListener(view));

        view.startAnimation(set);
    }
}
