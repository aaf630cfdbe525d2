/*
 * Runnable that shows a message as a long toast on the fragment's host activity, but only when the
 * text is still non-empty after trimming.
 */
package com.ms.engage.ui;

import android.widget.Toast;

final class MessageNonEmptyToast
    implements Runnable
{

    final String message;
    final NotificationPreferenceFragment owner;

    MessageNonEmptyToast(NotificationPreferenceFragment fragment, String s)
    {
        owner = fragment;
        message = s;
    }

    public final void run()
    {
        if(message.trim().length() > 0)
            Toast.makeText(owner.getSettingsActivity(), message, Toast.LENGTH_LONG).show();
    }
}
