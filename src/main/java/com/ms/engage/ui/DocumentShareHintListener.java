/*
 * Sets the label to one of four strings chosen by the picked dialog index, 0 to 3, then closes the
 * dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.widget.TextView;

import com.ms.engage.R;

final class DocumentShareHintListener implements DialogInterface.OnClickListener {
    final DocumentShareScreen screen;
    /**
     * The text view that receives the string for the picked choice.
     */
    final TextView label;

    DocumentShareHintListener(DocumentShareScreen screen, TextView tv) {
        this.screen = screen;
        this.label = tv;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other index leaves the label unchanged; the dialog closes either way.
        if (which == 0) {
            this.label.setText(this.screen.getString(R.string.btN));
        } else if (which == 1) {
            this.label.setText(this.screen.getString(R.string.bnF));
        } else if (which == 2) {
            this.label.setText(this.screen.getString(R.string.bBk));
        } else if (which == 3) {
            this.label.setText(this.screen.getString(R.string.bBm));
        }
        dialog.dismiss();
    }
}
