/*
 * Applies the document type picked in a choice dialog. It clears the search box, records the
 * picked index, maps the picked label to a mimeType code, and asks the activity to filter again.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.R;

final class DocsTypeChoiceListener implements DialogInterface.OnClickListener {
    final DocsBaseActivity activity;
    /**
     * The labels shown in the dialog, in dialog order. Index which selects the label that gets
     * compared.
     */
    final String[] choices;

    DocsTypeChoiceListener(DocsBaseActivity activity, String[] choices) {
        this.activity = activity;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The search box is emptied and the index is stored for every pick, even one that no
        // branch below matches.
        this.activity.searchBox.setText("");
        this.activity.selectedSortIndex = which;
        String choice = this.choices[which];
        // Labels are compared case-insensitively against localized strings in this order, and the
        // first match sets mimeType. For example, the aK label sets an empty code. The codes do
        // not follow the label order: "8" comes before "4", and "other" comes last.
        if (choice.equalsIgnoreCase(this.activity.getString(R.string.aK))) {
            this.activity.mimeType = "";
            this.activity.applyDocTypeFilter();
        } else if (choice.equalsIgnoreCase(this.activity.getString(R.string.fU))) {
            this.activity.mimeType = "1";
            this.activity.applyDocTypeFilter();
        } else if (choice.equalsIgnoreCase(this.activity.getString(R.string.bdZ))) {
            this.activity.mimeType = "2";
            this.activity.applyDocTypeFilter();
        } else if (choice.equalsIgnoreCase(this.activity.getString(R.string.biu))) {
            this.activity.mimeType = "3";
            this.activity.applyDocTypeFilter();
        } else if (choice.equalsIgnoreCase(this.activity.getString(R.string.bcs))) {
            this.activity.mimeType = "8";
            this.activity.applyDocTypeFilter();
        } else if (choice.equalsIgnoreCase(this.activity.getString(R.string.aWH))) {
            this.activity.mimeType = "4";
            this.activity.applyDocTypeFilter();
        } else if (choice.equalsIgnoreCase(this.activity.getString(R.string.bs))) {
            this.activity.mimeType = "5";
            this.activity.applyDocTypeFilter();
        } else if (choice.equalsIgnoreCase(this.activity.getString(R.string.bFo))) {
            this.activity.mimeType = "6";
            this.activity.applyDocTypeFilter();
        } else if (choice.equalsIgnoreCase(this.activity.getString(R.string.dW))) {
            this.activity.mimeType = "7";
            this.activity.applyDocTypeFilter();
        } else if (choice.equalsIgnoreCase(this.activity.getString(R.string.bbM))) {
            this.activity.mimeType = "other";
            this.activity.applyDocTypeFilter();
        }
        // If no label matches, mimeType keeps its previous value and no filter runs, but the
        // dialog still closes.
        dialog.dismiss();
    }
}
