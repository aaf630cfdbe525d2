package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Survey dialog button that submits the current survey item through the activity's submitCurrent
 * method.
 */
final class SurveySubmitClickListener implements DialogInterface.OnClickListener {
   final SurveyActivity activity;

   SurveySubmitClickListener(SurveyActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.activity.submitCurrent();
   }
}
