/*
 * Runnable that shows the implicit-login message dialog, tagged IMPLICIT_LOGGING, on the given
 * activity.
 */
package com.ms.engage.utils;

import android.support.v4.app.FragmentActivity;

import com.ms.engage.R;
import com.ms.engage.ui.DialogFragmentHelper;

import unnamed.ChatDataManager;

final class ImplicitLoginRunnable implements Runnable {
    final FragmentActivity activity;

    ImplicitLoginRunnable(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The dialog appears only when the activity is non-null and alive and
        // ChatDataManager.loginStatus equals -1; otherwise the run does nothing.
        if (activity != null && UiUtils.isActivityAlive(activity) && ChatDataManager.loginStatus == -1) {
            new StringBuilder("login() : activity -------------- ").append(activity);
            DialogFragmentHelper.showDialogFragment(activity, activity.getString(R.string.implicit_login_message), false, "IMPLICIT_LOGGING");
        }
    }
}
