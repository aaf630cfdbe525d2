package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * 
 * This class is responsible for handling the dismiss event of dialog
 */
final class OptionsDialogDismissListener implements DialogInterface.OnDismissListener {
  final DocsBaseActivity activity;

  OptionsDialogDismissListener(DocsBaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Acts only on the dialog that raised the event.
    dialog.dismiss();
  }
}
