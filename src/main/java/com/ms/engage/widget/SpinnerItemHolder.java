/*
 * Caches the text view of a closed spinner view in that view's tag, so getView skips the id lookup
 * when the view is reused.
 */
package com.ms.engage.widget;

import android.widget.TextView;

final class SpinnerItemHolder
{

  SpinnerItemHolder(SpinnerItemAdapter spinneritemadapter)
  {
    this.adapter = spinneritemadapter;
  }
  

  final SpinnerItemAdapter adapter;
  TextView textView;
 
}
