package com.ms.engage.utils;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

/**
 * The confirm dialog holds the button pairs of all its callers; once shown (its caller has wired
 * its pair by then), the buttons with a click listener show and the others are hidden, and
 * dialog_title_text shows once it has words.
 */
final class ConfirmButtonsShowListener implements DialogInterface.OnShowListener {
    static final int[] BUTTONS = {ViewIds2.btn_ok, ViewIds2.btn_cancel, ViewIds2.BUTTON_CONFIRM, ViewIds2.BUTTON_CANCEL,
            ViewIds2.dialog_ok_button, ViewIds2.dialog_cancel_button, ViewIds2.dialog_positive_button, ViewIds2.dialog_negative_button,
            ViewIds2.dialog_ok, ViewIds2.dialog_cancel, ViewIds2.dialogOkButton, ViewIds2.dialogCancelButton,
            ViewIds2.dialogYesButton, ViewIds2.dialogNoButton, ViewIds2.dialog_confirm_button,
            ViewIds2.dialog_yes_button, ViewIds2.dialog_no_button, com.ms.engage.R.id.yes_btn, com.ms.engage.R.id.no_btn, ViewIds2.dialogConfirmButton, ViewIds2.dialog_confirm, ViewIds2.dialogOpenButton,
            ViewIds2.dialogPositive, ViewIds2.dialogNegative, ViewIds2.dialogPositiveButton, ViewIds2.dialogNegativeButton};
    final AppCompatDialog dialog;

    ConfirmButtonsShowListener(AppCompatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface d) {
        for (int id : BUTTONS) {
            View button = dialog.findViewById(id);
            button.setVisibility(button.hasOnClickListeners() ? View.VISIBLE : View.GONE);
        }
        // the title of a dialog that sets dialog_title_text (MAGroupSettingsScreen's mute options)
        TextView title = dialog.findViewById(ViewIds2.dialog_title_text);
        title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
