/*
 * Opens a cancelable single-choice dialog titled with the menu node's subtitle, listing the
 * options host.getYearOptions(false) returns. Tapping an option copies it into the bound text
 * field through ChoiceSelectListener, and the clear button empties that field through
 * ClearInputListener; both listeners reach the field through this opener's inputLayout.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ms.engage.R;

final class ChoiceDialogOpener implements View.OnClickListener {
    final com.ms.engage.ui.ExperienceFragment host;
    final unnamed.MenuNode info;
    final TextInputLayout inputLayout;
    ChoiceDialogOpener(com.ms.engage.ui.ExperienceFragment f, unnamed.MenuNode i, TextInputLayout lay) {
        host = f;
        info = i;
        inputLayout = lay;
    }
    @Override
    public final void onClick(View view) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(host.getContext(), R.style.AlertDialogTheme);
        dlg.setTitle(info.subtitle);
        dlg.setIcon(0);
        dlg.setCancelable(true);
        String[] opts = host.getYearOptions(false);
        // Preselect the option matching the current input, if any
        int selected = -1;
        // Matching ignores case and stops at the first hit; if nothing matches, such as when the
        // field is empty, -1 leaves no item checked.
        for (int i = 0; i < opts.length; i++) {
            if (inputLayout.getEditText().getText().toString().equalsIgnoreCase(opts[i])) {
                selected = i;
                break;
            }
        }
        dlg.setPositiveButton(R.string.clear, new ClearInputListener(this));
        // The listener gets the same array shown here, so the tapped index maps straight to its
        // option.
        dlg.setSingleChoiceItems(opts, selected, new ChoiceSelectListener(this, opts));
        dlg.create().show();
    }
}
