/*
 * Click handler that dismisses the activity's options dialog when one exists; a null optionsDialog
 * makes the click do nothing.
 */
package com.ms.engage.ui;

import android.view.View;

/**
 * 
 * Dismisses the options dialog when clicked.
 */
final class PopupDismissClickListener implements View.OnClickListener {
  final DocsBaseActivity activity;

  PopupDismissClickListener(DocsBaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.optionsDialog != null) activity.optionsDialog.dismiss();
  }
}
