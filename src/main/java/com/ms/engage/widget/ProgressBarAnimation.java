/*
 * Animates a progress bar by setting its progress on every frame to a linear blend of from and to,
 * weighted by the interpolated time.
 */
package com.ms.engage.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public final class ProgressBarAnimation extends Animation {
   private float from;
   private float to;
   private ProgressBar progressBar;

   public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
      this.progressBar = progressBar;
      this.from = from;
      this.to = to;
   }

   @Override
   protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
      super.applyTransformation(interpolatedTime, transformation);
      // For from 20 and to 80 at time 0.5 this gives 50; the int cast drops any fraction.
      float progress = this.from + (this.to - this.from) * interpolatedTime;
      this.progressBar.setProgress((int)progress);
   }
}
