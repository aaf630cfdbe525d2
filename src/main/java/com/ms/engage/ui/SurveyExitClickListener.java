package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Exit in SurveyActivity's leave confirmation: the dialog closes and so does the survey.
 */
final class SurveyExitClickListener implements DialogInterface.OnClickListener {
   final SurveyActivity activity;

   SurveyExitClickListener(SurveyActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      activity.closeSurvey();
   }
}
