/*
 * Switches the share screen between the two access modes picked in a dialog. It updates the label,
 * the recipient hint and text, and the visibility of four views, and it clears one id list.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.StringIds;

final class DocumentShareModeListener implements DialogInterface.OnClickListener {
    final DocumentShareScreen screen;
    final TextView label;

    DocumentShareModeListener(DocumentShareScreen screen, TextView tv) {
        this.screen = screen;
        this.label = tv;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Index 0 clears colleagueIds and shows the four views. Index 1 clears projectIds instead
        // and hides the views with GONE, so they take up no layout space.
        if (which == 0) {
            this.label.setText(this.screen.getString(StringIds.access_people));
            this.screen.colleagueIds.clear();
            this.screen.recipientField.setHint(R.string.bgE);
            this.screen.recipientField.setText("");
            this.screen.findViewById(R.id.DS).setVisibility(View.VISIBLE);
            this.screen.findViewById(R.id.DV).setVisibility(View.VISIBLE);
            this.screen.findViewById(R.id.jK).setVisibility(View.VISIBLE);
            this.screen.findViewById(R.id.jL).setVisibility(View.VISIBLE);
        } else if (which == 1) {
            this.label.setText(this.screen.getString(StringIds.access_team));
            this.screen.recipientField.setHint(R.string.bha);
            this.screen.projectIds.clear();
            this.screen.recipientField.setText("");
            this.screen.findViewById(R.id.DS).setVisibility(View.GONE);
            this.screen.findViewById(R.id.DV).setVisibility(View.GONE);
            this.screen.findViewById(R.id.jK).setVisibility(View.GONE);
            this.screen.findViewById(R.id.jL).setVisibility(View.GONE);
        }
        // Indexes other than 0 and 1 change nothing before the dialog closes.
        dialog.dismiss();
    }
}
