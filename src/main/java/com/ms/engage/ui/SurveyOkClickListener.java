package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Survey dialog button that only dismisses the dialog and makes no change to the survey activity.
 */
final class SurveyOkClickListener implements DialogInterface.OnClickListener {
   final SurveyActivity activity;

   SurveyOkClickListener(SurveyActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
