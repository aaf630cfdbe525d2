/*
 * On a click, asks the owning ToolbarManager to show its options menu. The items, current
 * selection and picker callback are the ones fixed when this listener was created; the clicked
 * view is ignored.
 */
package com.ms.engage.widget;

import android.view.View;

import unnamed.ItemPickerListener;

final class PopupItemClickListener
  implements android.view.View.OnClickListener
{

  PopupItemClickListener(ToolbarManager toolbarmanager, String as[], String s, ItemPickerListener itempickerlistener)
  {
    owner = toolbarmanager;
    items = as;
    selectedItem = s;
    callback = itempickerlistener;
  }

  @Override
  public final void onClick(View view)
  {
    owner.showOptionsMenu(items, selectedItem, callback);
  }

  private final ToolbarManager owner;
  private final String items[];
  private final String selectedItem;
  private final ItemPickerListener callback;
}
