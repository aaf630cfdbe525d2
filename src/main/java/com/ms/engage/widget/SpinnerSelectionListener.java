/*
 * Passes spinner selections to an ItemPickerListener: first the index, then the item text read
 * from the owner's spinner adapter. The first onItemSelected call after construction is dropped,
 * which is the one Spinner delivers for its initial selection. Every later call is forwarded.
 */
package com.ms.engage.widget;

import android.view.View;
import android.widget.AdapterView;

import unnamed.ItemPickerListener;

final class SpinnerSelectionListener
  implements android.widget.AdapterView.OnItemSelectedListener
{

  SpinnerSelectionListener(ToolbarManager toolbarmanager, ItemPickerListener itempickerlistener)
  {
    owner = toolbarmanager;
    callback = itempickerlistener;
    firstSelection = true;
  }

  @Override
  public final void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
  {
    if(firstSelection)
    {
      firstSelection = false;
      return;
    } else
    {
      callback.onIndexChanged(i);
      callback.onTextSelected(owner.spinnerAdapter.getItem(i).toString());
      return;
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> adapterview)
  {
  }

  final ToolbarManager owner;
  final ItemPickerListener callback;
  private boolean firstSelection;
}
