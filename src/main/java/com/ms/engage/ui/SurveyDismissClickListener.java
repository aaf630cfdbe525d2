package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Survey dialog button that only dismisses the dialog and leaves the activity's survey state as it
 * was.
 */
final class SurveyDismissClickListener implements DialogInterface.OnClickListener {
   final SurveyActivity activity;

   SurveyDismissClickListener(SurveyActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
