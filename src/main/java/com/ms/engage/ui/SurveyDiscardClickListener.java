package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Survey dialog button that calls the activity's closeSurvey. It does not dismiss the dialog
 * itself.
 */
final class SurveyDiscardClickListener implements DialogInterface.OnClickListener {
   final SurveyActivity activity;

   SurveyDiscardClickListener(SurveyActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.activity.closeSurvey();
   }
}
