package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.support.transition.TransitionValues;
import android.view.View;

/**
 * Makes the translation animator of a view that slides in or out. Where a cancelled slide left
 * the view is kept in the view's transitionPosition tag, so the next slide starts from there.
 */
final class TranslationAnimationCreator {

    private TranslationAnimationCreator() {
    }

    /**
     * Returns null when the start and end translations are the same.
     */
    static Animator createAnimation(View view, TransitionValues values, int viewPosX, int viewPosY,
                                    float startX, float startY, float endX, float endY, TimeInterpolator interpolator) {
        float terminalX = view.getTranslationX();
        float terminalY = view.getTranslationY();
        int[] startPosition = (int[]) values.view.getTag(ViewIds.transitionPosition);
        if (startPosition != null) {
            startX = startPosition[0] - viewPosX + terminalX;
            startY = startPosition[1] - viewPosY + terminalY;
        }
        // The view starts at translation (startX, startY), so its position is offset by as much.
        int startPosX = viewPosX + Math.round(startX - terminalX);
        int startPosY = viewPosY + Math.round(startY - terminalY);

        view.setTranslationX(startX);
        view.setTranslationY(startY);
        if (startX == endX && startY == endY) {
            return null;
        }
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY));
        anim.addListener(new PositionListener(view, values.view, startPosX, startPosY, terminalX, terminalY));
        anim.setInterpolator(interpolator);
        return anim;
    }

    /**
     * Puts the view back at its own translation when the slide ends, and records where a
     * cancelled slide stopped.
     */
    private static final class PositionListener extends AnimatorListenerAdapter {
        private final View movingView;
        private final View viewInHierarchy;
        private final int startX;
        private final int startY;
        private final float terminalX;
        private final float terminalY;
        private int[] transitionPosition;

        PositionListener(View movingView, View viewInHierarchy, int startX, int startY, float terminalX, float terminalY) {
            this.movingView = movingView;
            this.viewInHierarchy = viewInHierarchy;
            this.startX = startX - Math.round(movingView.getTranslationX());
            this.startY = startY - Math.round(movingView.getTranslationY());
            this.terminalX = terminalX;
            this.terminalY = terminalY;
            transitionPosition = (int[]) viewInHierarchy.getTag(ViewIds.transitionPosition);
            if (transitionPosition != null) {
                viewInHierarchy.setTag(ViewIds.transitionPosition, null);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (transitionPosition == null) {
                transitionPosition = new int[2];
            }
            transitionPosition[0] = Math.round(startX + movingView.getTranslationX());
            transitionPosition[1] = Math.round(startY + movingView.getTranslationY());
            viewInHierarchy.setTag(ViewIds.transitionPosition, transitionPosition);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            movingView.setTranslationX(terminalX);
            movingView.setTranslationY(terminalY);
        }
    }
}
