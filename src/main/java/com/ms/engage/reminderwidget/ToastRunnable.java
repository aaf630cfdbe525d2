/*
 * Wraps a short toast of the given message, using the held fetch service as the context, so that
 * it can be run later as a Runnable.
 */
package com.ms.engage.reminderwidget;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

    final ReminderWidgetFetchJobIntentService service;
    final CharSequence message;
    ToastRunnable(ReminderWidgetFetchJobIntentService service, CharSequence message)
    {
        this.service = service;
        this.message = message;
    }
    @Override
    public final void run() {
        Toast.makeText(this.service, message, Toast.LENGTH_SHORT).show();
     }
}
