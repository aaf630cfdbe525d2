/*
 * Dialog button handler that closes the dialog and opens BaseWebView on the URL it was constructed
 * with.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.ms.engage.AttrIds;

final class WebViewLaunchListener implements DialogInterface.OnClickListener {
   final BaseActivity activity;
   final String url;

   WebViewLaunchListener(BaseActivity activity, String url) {
      this.activity = activity;
      this.url = url;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      // The intent is built from the current activity reference but started by the held activity,
      // which also applies the enter animation with no exit animation.
      Intent intent = new Intent(BaseActivity.currentActivityRef.get(), BaseWebView.class);
      intent.putExtra("url", this.url);
      activity.isStartingActivity = true;
      activity.startActivity(intent);
      activity.overridePendingTransition(AttrIds.enterAnimation, 0);
   }
}
