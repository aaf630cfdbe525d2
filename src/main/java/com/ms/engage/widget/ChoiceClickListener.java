/*
 * Passes a row click to the adapter's select method, using the row position captured when the row
 * was bound.
 */
package com.ms.engage.widget;

import android.view.View;

final class ChoiceClickListener
  implements android.view.View.OnClickListener
{

  ChoiceClickListener(ChoiceRecyclerAdapter choicerecycleradapter, int i)
  {
    super();
    adapter = choicerecycleradapter;
    position = i;
  }

  @Override
  public final void onClick(View view)
  {
    adapter.select(position);
  }

  private final ChoiceRecyclerAdapter adapter;
  private final int position;
}
