/*
 * When a dialog button is pressed, asks the text view to delete the contact span captured at
 * construction and passes the dialog along. The index of the pressed button is ignored.
 */
package com.ms.engage.widget;

import android.content.DialogInterface;

final class DialogItemClickListener
  implements android.content.DialogInterface.OnClickListener
{

  DialogItemClickListener( OCCustomMultiAutoCompleteTextView occustommultiautocompletetextview,  ContactSpan2 contactspan2)
  {
    textView = occustommultiautocompletetextview;
    item = contactspan2;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i)
  {
    textView.deleteLocationChip(item, dialoginterface);
  }

  private final OCCustomMultiAutoCompleteTextView textView;
  private final ContactSpan2 item;
}
