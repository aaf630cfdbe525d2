/*
 * Animates a zoomable view's transform from its current matrix to a target matrix over a given
 * duration, along a decelerating curve. One ValueAnimator running from 0 to 1 is reused for every
 * run. animateTransform stops any running animation, marks the controller as animating, copies the
 * current and target matrix values into the base class's start and stop arrays, then attaches new
 * update and end listeners and starts the animator. stopAnimation cancels the animator and removes
 * those listeners.
 */
package com.ms.engage.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.animation.DecelerateInterpolator;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;

/**
 * Zoomable controller that animates transformations.
 */
public class AnimatedZoomableController extends AbstractZoomableController {
  private static final Class<?> TAG = AnimatedZoomableController.class;

  /**
   * The animator produces only a progress fraction from 0 to 1. The matrix values it animates
   * between are kept in the base class's start and stop arrays.
   */
  private final ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);

  // Lets the update listener apply a matrix through the base implementation.
  static void applySuperTransform(AnimatedZoomableController controller, Matrix matrix) {
    controller.superSetTransform(matrix);
  }

  public static AnimatedZoomableController create() {
    // The constructor is private, so this is the only way to get an instance, and each instance
    // gets a fresh default ZoomConfig.
    return new AnimatedZoomableController(ZoomConfig.newInstance());
  }

  @SuppressLint("NewApi")
  private AnimatedZoomableController(ZoomConfig config) {
    super(config);
    animator.setInterpolator(new DecelerateInterpolator());
  }

  @Override
  @SuppressLint("NewApi")
  public final void animateTransform(final Matrix matrix, long duration, final Runnable runnable) {

    // perform some sanity checks
    FLog.v(TAG, "setTransformAnimated: duration %d ms", duration);
    // Runs before the checks, so a previous run's listeners are removed before new ones are
    // attached for this run.
    stopAnimation();
    // A zero or negative duration throws IllegalArgumentException.
    Preconditions.checkArgument(duration > 0);
    Preconditions.checkState(!isAnimating());

    setAnimating(true);

    // setup and run the animator
    animator.setDuration(duration);
    // Matrix.getValues copies the values, so changes made to either matrix after this point do not
    // affect the current run.
    getTransform().getValues(getStartValues());
    matrix.getValues(getStopValues());
    // Listeners are added on every call. stopAnimation's removeAll calls are what keep them from
    // piling up across runs.
    animator.addUpdateListener(new AnimationUpdateListener(this));
    animator.addListener(new AnimationEndListener(this,runnable));

    animator.start();
  }

  @Override
  @SuppressLint("NewApi")
  public final void stopAnimation()
  {
    // If the controller is not flagged as animating, the method does nothing, including leaving
    // any attached listeners in place.
    if(!isAnimating())
      return;
    FLog.v(TAG, "stopAnimation");
    animator.cancel();
    animator.removeAllUpdateListeners();
    animator.removeAllListeners();
  }

  @Override
  protected final Class<?> getLogClass()
  {
    return TAG;
  }

  private void superSetTransform(Matrix matrix) {
    super.setTransform(matrix);
  }
}
