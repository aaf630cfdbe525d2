/*
 * Supplies a toolbar spinner with string items, drawing both the closed spinner and its drop-down
 * rows from one layout resource. The text of the closed view depends on the hosting activity. A
 * chat list shows its title, plus the cache counter when that counter is non-zero. A to-do list
 * shows a to-do label. Any other activity shows the item text, with the app-name item replaced by
 * the app's title. Inflation uses the owner's inflater and activity resources, so both must be set
 * before the spinner draws.
 */
package com.ms.engage.widget;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ui.ColleaguesListView;
import com.ms.engage.ui.MAChatListView;
import com.ms.engage.ui.ProjectsListView;
import com.ms.engage.ui.ToDoListActivity;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.ConversationCache;
import unnamed.LabelStrings;

final class SpinnerItemAdapter extends BaseAdapter implements SpinnerAdapter{

	SpinnerItemAdapter(ToolbarManager toolbarmanager, Context context, ArrayList arraylist, int layoutRes, int selectedPosition, int emsWidth)
	{
		this.selectedPosition = 0;
		this.emsWidth = 10;
		owner = toolbarmanager;
		this.context = context;
		this.items = arraylist;
		this.layoutRes = layoutRes;
		this.selectedPosition = selectedPosition;
		// Sets the drop-down text width. It also decides the maximum width of the closed view's
		// selected text: 15 ems when above 8, otherwise 10.
		this.emsWidth = emsWidth;
	}

	private void setItems(ArrayList<String> arraylist)
	{
	   this.items = arraylist;
	}

	private void setSelectedPosition(int i)
	{    
	    selectedPosition = i;
	}

	@Override
	public final View getDropDownView(int i, View view, ViewGroup viewgroup)
	{
	  // Convert views are reused as they are. No holder is kept here, so the text view is looked
	  // up on every call.
	  if(view == null)
	  {
		view = owner.inflater.inflate(owner.activity.getResources().getLayout(layoutRes), viewgroup, false);
	  }
	  TextView textView = (TextView)view.findViewById(ViewIds2.spinnerText);
	  
	  // A case-insensitive match against the app-name string replaces the item text with the app's
	  // title.
	  if(items.get(i).equalsIgnoreCase(context.getString(StringIds.appNameLabel)))
	  {
		textView.setText(Utility.getAppTitle(context));
	  } else
	  {
		textView.setText(items.get(i));    
	  }
	  textView.setEms(emsWidth);
	  textView.setTextColor(owner.activity.getResources().getColorStateList(ColorIds.spinnerDropDownText));
	  textView.setBackgroundResource(ViewIds.spinnerDropDownBackground);
	  // Rows that are not selected clear any check left on a recycled view. The selected row gets
	  // the check drawable on the right with 4 px of padding.
	  if(i != selectedPosition)
	  {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	  } else
	  {
			textView.setCompoundDrawablePadding(4);
			  Drawable drawable = ContextCompat.getDrawable(context, ViewIds.spinnerCheck);
			  // For app type 6, the drawable keeps its own colors; for every other type it is
			  // tinted.
			  if(!(EngageApp.loadAppType() == 6))
			  {
				drawable.setColorFilter(owner.activity.getResources().getColor(ColorIds.spinnerCheckTint), PorterDuff.Mode.SRC_IN);
			  } 
			  textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
	  return view;
	}
	
	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
	  // Controls whether the selected text gets a maximum width based on emsWidth. The projects
	  // and colleagues screens turn it off and use 7 ems instead.
	  boolean flag = true;
	  SpinnerItemHolder spinneritemholder;
	  if (view == null)
	  {
		  view = owner.inflater.inflate(owner.activity.getResources().getLayout(layoutRes), viewgroup, false);
		  spinneritemholder = new SpinnerItemHolder(this);
		  spinneritemholder.textView = (TextView)view.findViewById(ViewIds2.spinnerText);
		  view.setTag(spinneritemholder);
	  } else
	  {
		spinneritemholder = (SpinnerItemHolder)view.getTag();
	  }
	  
	  // The activity found from the owner decides the text. On chat and to-do screens it ignores
	  // the position entirely.
	  Activity activity = ToolbarManager.findActivity(owner.activity);
	  
	  if(activity instanceof MAChatListView)
	  {
		// The counter is appended as " (n)", for example " (3)", and only when it is non-zero.
		spinneritemholder.textView.setText((new StringBuilder())
																			.append(owner.activity.getResources().getString(StringIds.chatListTitle))
																			.append(ConversationCache.getInstance().counter != 0
																					? " (" + ConversationCache.getInstance().counter + ")"
																					: "")
																			.toString());
	  } else if(activity instanceof ToDoListActivity)
	  {
		// One package name shows the to-do string resource; every other package uses the shared
		// to-do label.
		if(context.getPackageName().equals("com.ms.watsonline"))
		{
			spinneritemholder.textView.setText(context.getString(StringIds.todoTitle));
		} else
		{
			spinneritemholder.textView.setText(LabelStrings.todoLabel);
		}
	  } else
	  if(items.get(i).equalsIgnoreCase(context.getString(StringIds.appNameLabel)))
	  {
		spinneritemholder.textView.setText(Utility.getAppTitle(context));
	  } 
	  else
	  {
		spinneritemholder.textView.setText(items.get(i));
	  }
	  
	  if(activity instanceof ProjectsListView || activity instanceof ColleaguesListView)
	  {
		  flag = false;
		  spinneritemholder.textView.setMaxEms(7);
	  } 
	  // Only the selected position gets the selected text color and the maximum-width change.
	  if(i != selectedPosition)
	  { 
			return view;
		}
	  spinneritemholder.textView.setTextColor(owner.activity
																					.getResources()
																					.getColor(ColorIds.spinnerSelectedText));
	  if(flag)
	  {
		// For example, an emsWidth of 10 allows 15 ems, and 8 allows 10.
		int k = emsWidth;
		if(k > 8)
		{
			spinneritemholder.textView.setMaxEms(15);
		}
		else
		{
			spinneritemholder.textView.setMaxEms(10);
		}
	  } 
	  return view;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int i)
	{
		return items.get(i);
	} 

	@Override
	public final long getItemId(int i)
	{
		// Every id is 0 and hasStableIds is false, so items cannot be told apart by id.
		return 0L;
	}

	@Override
	public final int getItemViewType(int i)
	{
		return 0;
	}

	@Override
	public final int getViewTypeCount()
	{
		// One view type, matching the single layoutRes used for every row.
		return 1;
	}

	@Override
	public final boolean hasStableIds()
	{
		return false;
	}

	@Override
	public final boolean isEmpty()
	{
		return items.size() == 0;
	}

	/**
	 * Observers are never registered, so notifyDataSetChanged on this adapter reaches no view.
	 */
	@Override
	public final void registerDataSetObserver(DataSetObserver datasetobserver)
	{
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver datasetobserver)
	{
	}
	/**
	 * Set by the constructor or by setItems. getCount, getItem and both view methods read it on
	 * every call, so it must not be null.
	 */
	ArrayList<String> items;
	Context context;
	final ToolbarManager owner;
	int selectedPosition;
	int emsWidth;
	int layoutRes;
}
