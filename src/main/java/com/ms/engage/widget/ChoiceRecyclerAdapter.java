/*
 * Shows a list of string choices in a RecyclerView and puts a check icon on any row whose text
 * equals the current selection. Each bound row gets a ChoiceClickListener that calls select.
 * select reports the index and then the text to the ItemPickerListener, and dismisses the owning
 * ToolbarManager's popup if one is set.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.ResourceIds;

import unnamed.ItemPickerListener;

final class ChoiceRecyclerAdapter extends RecyclerView.Adapter
{

  /**
   * The trailing byte argument is ignored; this constructor only delegates to the private one.
   */
  ChoiceRecyclerAdapter(ToolbarManager toolbarmanager, String as[], String s, ItemPickerListener itempickerlistener, Context context, byte byte0)
  {
    this(toolbarmanager, as, s, itempickerlistener, context);
  }

  @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, int i)
  {
    ChoiceViewHolder holder = (ChoiceViewHolder)viewholder;
    holder.label.setText(items[i]);
    // A new listener is created on every bind, so a recycled row reports its current position
    // rather than the position it was first bound at.
    holder.root.setOnClickListener(new ChoiceClickListener(this, i));
    // Calls equals on the item, so a null entry in items throws here. If several items equal the
    // selection, each of them shows the check.
    if(items[i].equals(selectedItem))
    {
    	holder.checkIcon.setVisibility(View.VISIBLE);
    } else
    {
    	holder.checkIcon.setVisibility(View.GONE);
    }
  }

  private ChoiceRecyclerAdapter(ToolbarManager toolbarmanager, String as[], String s, ItemPickerListener itempickerlistener, Context context)
  {
    owner = toolbarmanager;
    items = as;
    selectedItem = s;
    callback = itempickerlistener;
    this.context = context;
  }

  @NonNull
  private ChoiceViewHolder createHolder(@NonNull ViewGroup viewgroup)
  {
    return new ChoiceViewHolder(this, LayoutInflater.from(context).inflate(ResourceIds.choiceItem, viewgroup, false));
  }

  private void bindHolder(@NonNull ChoiceViewHolder choiceviewholder, int i)
  {
    choiceviewholder.label.setText(items[i]);
    choiceviewholder.root.setOnClickListener(new ChoiceClickListener(this, i));
    if(items[i].equals(selectedItem))
    {
    	choiceviewholder.checkIcon.setVisibility(View.VISIBLE);
    } else
    {
    	choiceviewholder.checkIcon.setVisibility(View.GONE);
    }
  }

  final void select(int i)
  {
    // The index is reported before the text. A position outside the array throws
    // ArrayIndexOutOfBoundsException at items[i].
    callback.onIndexChanged(i);
    callback.onTextSelected(items[i]);
    // The popup is read from the owner at click time, so a popup that has already been cleared to
    // null is skipped.
    if(owner.popup != null)
    {
    	owner.popup.dismiss();
    }
  }

  @Override
  public final int getItemCount()
  {
    return items.length;
  }

  @Override
  @NonNull
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewgroup, int i)
  {
	  // The viewType argument is ignored. Every row inflates the same choiceItem layout without
	  // attaching it to the parent, and RecyclerView adds it itself.
	  return ((RecyclerView.ViewHolder) (
              new ChoiceViewHolder(this, LayoutInflater.from(context).inflate(ResourceIds.choiceItem, viewgroup, false))
           ));
  }

  private final String items[];
  private String selectedItem;
  private ItemPickerListener callback;
  final ToolbarManager owner;
  private Context context;
  
}
