/*
 * Dialog click handler that passes the values captured at construction to
 * MAComposeScreen.sendShareIntent and then dismisses the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
    final int index;
    final String label;
    final ArrayList items;
    final boolean checked;
    final MAComposeScreen screen;

    ChoiceClickListener(MAComposeScreen screen, int index, String label, ArrayList items, boolean checked) {
        this.screen = screen;
        this.index = index;
        this.label = label;
        this.items = items;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The clicked position in which is ignored, so every item or button wired to this listener
        // makes the same share call, and the share runs before the dismiss.
        screen.sendShareIntent(index, label, items, checked);
        dialog.dismiss();
    }
}
