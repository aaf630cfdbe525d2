package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * Shows the progress bar and then redisplays a question. With retry set, the position steps back
 * one, from 4 to 3. Otherwise the position jumps to quiz.lastIndex, for example 7, and lastIndex
 * resets to 0.
 */
final class SurveyRetryClickListener implements DialogInterface.OnClickListener {
   final SurveyActivity activity;
   final boolean retry;

   SurveyRetryClickListener(SurveyActivity activity, boolean retry) {
      this.activity = activity;
      this.retry = retry;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.activity.progressBar.setVisibility(View.VISIBLE);
      if(!this.retry) {
         this.activity.position = this.activity.quiz.lastIndex;
         this.activity.quiz.lastIndex = 0;
      } else {
         --this.activity.position;
      }

      this.activity.showQuestion(this.retry);
   }
}
