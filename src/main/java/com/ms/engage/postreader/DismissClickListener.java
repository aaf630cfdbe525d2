package com.ms.engage.postreader;

import android.view.View;

/**
 * Closes the screen's shared alert dialog when the view it is attached to is clicked.
 */
final class DismissClickListener implements View.OnClickListener {
   final ReaderPostDetailActivity activity;

   DismissClickListener(ReaderPostDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // Reads alertDialog at click time, so that dialog must have been created before the click.
      this.activity.alertDialog.dismiss();
   }
}
