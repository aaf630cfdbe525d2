/*
 * Closes the dialog and then clears the change-password form through resetForm, whichever button
 * was pressed.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DismissClickListener5
implements DialogInterface.OnClickListener
{

DismissClickListener5(ChangePasswordScreen changepasswordscreen)
{
super();
screen = changepasswordscreen;
}

public final void onClick(DialogInterface dialoginterface, int i)
{
dialoginterface.dismiss();
screen.resetForm();
}

final ChangePasswordScreen screen;
}
