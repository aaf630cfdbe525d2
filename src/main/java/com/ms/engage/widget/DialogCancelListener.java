/*
 * When a dialog is cancelled, makes the text field's cursor visible again and moves it to the end
 * of the text.
 */
package com.ms.engage.widget;

import android.content.DialogInterface;

final class DialogCancelListener
  implements android.content.DialogInterface.OnCancelListener
{

  @Override
  public final void onCancel(DialogInterface dialoginterface)
  {
	OCCustomMultiAutoCompleteTextView occustommultiautocompletetextview = textView;	
    occustommultiautocompletetextview.setCursorVisible(true);
    // Setting the selection at the text length places a collapsed cursor after the last character;
    // for empty text that is position 0.
    occustommultiautocompletetextview.setSelection(occustommultiautocompletetextview.getText().length());
  }

  DialogCancelListener(OCCustomMultiAutoCompleteTextView occustommultiautocompletetextview)
  {
    textView = occustommultiautocompletetextview;
  }

  private final OCCustomMultiAutoCompleteTextView textView;
}
