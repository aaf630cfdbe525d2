/*
 * When the owner's popup reports that it was dismissed, dismisses it if it is still set and clears
 * the owner's reference, so later code sees no open popup.
 */
package com.ms.engage.widget;

import android.widget.PopupWindow;

final class PopupDismissListener
  implements PopupWindow.OnDismissListener
{

  @Override
  public final void onDismiss()
  {
    ToolbarManager toolbarmanager = owner;
    if (toolbarmanager.popup != null)
    {
      toolbarmanager.popup.dismiss();
      toolbarmanager.popup = null;
    }
  }

  PopupDismissListener(ToolbarManager toolbarmanager)
  {
    owner = toolbarmanager;
  }

  private final ToolbarManager owner;
}
