/*
 * Runnable that resumes the activity's session from its private shared preferences, unless the
 * current activity is a SingleSignOnWebView.
 */
package com.ms.engage.ui;

import android.content.Context;
import com.ms.engage.utils.PrefKeys;

final class PreferenceRestoreTask implements Runnable {
   final BaseActivity activity;

   PreferenceRestoreTask(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // A null current-activity reference also passes this test, so the session is resumed in that
      // case too.
      if(BaseActivity.currentActivityRef.get() == null || !(BaseActivity.currentActivityRef.get() instanceof SingleSignOnWebView)) {
         activity.resumeSession(activity.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE));
      }

   }
}
