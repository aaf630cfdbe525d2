/*
 * Consumes long presses by always reporting them as handled, so any long-click handling that would
 * run after this listener does not run.
 */
package com.ms.engage.widget;

import android.view.View;

final class LongClickConsumer
  implements android.view.View.OnLongClickListener
{

  @Override
  public final boolean onLongClick(View view)
  {
    return true;
  }

  LongClickConsumer(OCCustomMultiAutoCompleteTextView occustommultiautocompletetextview)
  {
    textView = occustommultiautocompletetextview;
  }

  final OCCustomMultiAutoCompleteTextView textView;
}
