/*
 * Click handler that only dismisses the given dialog and leaves the NotificationSetting screen
 * open, unlike the listener that also finishes it.
 */
package com.ms.engage.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{

    final AppCompatDialog dialog;
    final NotificationSetting settings;

    DismissDialogListener(NotificationSetting notificationsetting, AppCompatDialog appcompatdialog)
    {
        settings = notificationsetting;
        dialog = appcompatdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
