package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Survey dialog button that only dismisses the dialog and leaves the survey and its activity
 * untouched.
 */
final class SurveyCancelClickListener implements DialogInterface.OnClickListener {
   final SurveyActivity activity;

   SurveyCancelClickListener(SurveyActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
