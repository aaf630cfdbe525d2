/*
 * Runnable that shows a short toast on the fragment's host activity, and shows nothing for null or
 * whitespace-only text; onSettingsResponse posts it after a successful save.
 */
package com.ms.engage.ui;

import android.widget.Toast;

final class MessageToast
    implements Runnable
{

    final String message;
    final NotificationPreferenceFragment owner;

    MessageToast(NotificationPreferenceFragment fragment, String s)
    {
        owner = fragment;
        message = s;
    }

    public final void run()
    {
        if(message != null && message.trim().length() != 0)
        {
            Toast.makeText(owner.getSettingsActivity(), message, Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            return;
        }
    }
}
