/*
 * Holds the label, check icon and clickable root of one inflated choice row. These views are
 * looked up by id once, so binding does not search the view tree again.
 */
package com.ms.engage.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class ChoiceViewHolder extends RecyclerView.ViewHolder
{

  public ChoiceViewHolder(ChoiceRecyclerAdapter choicerecycleradapter, View view)
  {
    super(view);
    adapter = choicerecycleradapter;
    label = (TextView)view.findViewById(ViewIds2.choiceText);
    checkIcon = (ImageView)view.findViewById(ViewIds2.choiceCheck);
    root = view.findViewById(ViewIds2.choiceRow);
  }

  final ChoiceRecyclerAdapter adapter;
  TextView label;
  ImageView checkIcon;
  View root;
}
