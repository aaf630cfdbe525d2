/*
 * When the filter popup closes, calls dismiss on it, resets the arrow icon to its closed image if
 * present, and recomputes whether swipe refresh is enabled.
 */
package com.ms.engage.ui;

import android.widget.PopupWindow;

import com.ms.engage.ViewIds;

final class PopupDismissListener3 implements PopupWindow.OnDismissListener {
  final DocsBaseActivity activity;

  PopupDismissListener3(DocsBaseActivity activity){
    this.activity = activity;
  }

  @Override
  public void onDismiss() {
    if (activity.filterPopup != null) {
      activity.filterPopup.dismiss();
      if (activity.arrowIcon != null)
        activity.arrowIcon.setImageResource(ViewIds.ic_arrow_closed);
      activity.updateEnabled();
    }
  }
}
