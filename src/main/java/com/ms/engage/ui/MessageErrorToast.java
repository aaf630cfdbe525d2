package com.ms.engage.ui;

import android.widget.Toast;

/**
 * Runnable that NotificationPreferenceFragment posts to its handler. It shows a short toast with
 * the server's message on the host activity, and shows nothing for null or whitespace-only text.
 */
final class MessageErrorToast implements Runnable
{
    final String message;
    final NotificationPreferenceFragment owner;

    MessageErrorToast(NotificationPreferenceFragment fragment, String s)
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
