/*
 * Click handler for a dialog button: it dismisses the dialog, marks the NotificationSetting screen
 * as navigating within the app, and then finishes that screen.
 */
package com.ms.engage.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

final class DismissAndFinishListener implements View.OnClickListener
{

    final AppCompatDialog dialog;
    final NotificationSetting settings;

    DismissAndFinishListener(NotificationSetting notificationsetting, AppCompatDialog appcompatdialog)
    {
        settings = notificationsetting;
        dialog = appcompatdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
        settings.navigatingWithinApp = true;
        settings.finish();
    }
}
