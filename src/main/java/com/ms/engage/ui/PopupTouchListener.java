/*
 * Any touch on the watched view closes the filter popup and recomputes swipe refresh. Returning
 * false leaves the event unconsumed.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
  final DocsBaseActivity activity;

  PopupTouchListener(DocsBaseActivity activity){
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    activity.filterPopup.dismiss();
    activity.updateEnabled();
    return false;
  }
}
