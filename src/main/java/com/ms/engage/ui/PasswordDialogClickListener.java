/*
 * Button callback for a dialog on the password screen. Whichever button was pressed, it closes the
 * dialog first and then calls populateChatList on the screen.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class PasswordDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final SetPasswordScreen screen;

    PasswordDialogClickListener(SetPasswordScreen screen)
    {
        this.screen = screen;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        screen.populateChatList();
    }
}
