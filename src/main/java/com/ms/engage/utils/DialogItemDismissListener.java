/*
 * List item click listener that closes its dialog on any row, ignoring the position and id that
 * were picked.
 */
package com.ms.engage.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class DialogItemDismissListener implements AdapterView.OnItemClickListener {

    final Dialog dialog;

    DialogItemDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> av, View v, int position, long id) {
        dialog.dismiss();
    }
}
