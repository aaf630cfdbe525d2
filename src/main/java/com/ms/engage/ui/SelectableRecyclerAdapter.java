/*
 * Shows a list of LabelTag statuses followed by one extra add row: getItemCount reports
 * items.size() + 1, and getItemViewType marks the last position as the add type. A status row
 * shows its name, an icon only on the row equal to Engage.myStatus, and delete and action buttons.
 * A delete passes through RowDeleteClickListener and confirmDelete's dialog, then
 * ConfirmDeleteListener or CancelDialogListener. The shared clickListener handles row, action and
 * add-row clicks, and the tags set on those views identify the row.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIds;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;

import java.util.Vector;

import unnamed.LabelTag;
import unnamed.RequestCallback;

public final class SelectableRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	Vector <LabelTag>			items;
	protected
	final View.OnClickListener 		clickListener;
	private final LayoutInflater inflater;
	private final int 			 itemLayoutRes;
	final Context			context;
	final Activity					activity;
	final RequestCallback 				listener;
	/**
	 * View type codes; the add row is the only row of type 2.
	 */
	int viewTypeItem = 1;
	int viewTypeAdd = 2;

	public SelectableRecyclerAdapter(Context context,int listItemLayoutRes, Vector <LabelTag> items, View.OnClickListener clickListener, RequestCallback listener) { 
		this.clickListener = clickListener; 
		// The context must be an Activity or this cast throws ClassCastException; the activity is
		// later used for dialogs, resources and setResult.
		activity = (Activity) context;
		this.context	= context;
		this.items	= items; 
		itemLayoutRes = listItemLayoutRes; 
		inflater	  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}

	public LabelTag getItem(int index) {
		return items.get(index);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if(viewTypeItem == viewType)
			return new ItemViewHolder7(inflater.inflate(itemLayoutRes, null));
		else{
			return new AddViewHolder(inflater.inflate(ResourceIds.add_status_row, null));
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
	{
		if(viewTypeItem == viewHolder.getItemViewType())
		{
			final ItemViewHolder7 holder = (ItemViewHolder7) viewHolder;

			// A new delete listener is made on every bind, and it acts on the position read from
			// the button's tag, so that tag is set again on each bind below.
			holder.deleteButton.setOnClickListener(new RowDeleteClickListener(this));
			holder.actionButton.setOnClickListener(clickListener);
			
			LabelTag item   = getItem(position);
			holder.titleView.setText(item.name);
			
			// Only the row matching Engage.myStatus shows the icon, and the tint is skipped
			// for app type 6.
			if(item.name.equals(Engage.myStatus)){
				holder.iconView.setVisibility(View.VISIBLE);
				
				if (EngageApp.loadAppType() != 6)
					holder.iconView.getDrawable().setColorFilter(context.getResources().getColor(ColorIds.status_icon_tint), PorterDuff.Mode.SRC_IN);
			}
			else
				holder.iconView.setVisibility(View.GONE);
			
			holder.deleteButton.setTag(Integer.valueOf(position));
			holder.actionButton.setTag(position);
			// The row container carries its ViewHolder, while the delete and action buttons carry
			// the position as an Integer.
			holder.rowView.setTag(viewHolder);

			if(clickListener != null)
				holder.rowView.setOnClickListener(clickListener);

		}
		else{
			final AddViewHolder holder = (AddViewHolder) viewHolder;
			holder.titleView.setOnClickListener(clickListener);
			holder.actionView.setOnClickListener(clickListener);
			if(this.activity.getResources().getBoolean(EngageResourceIds.use_alt_add_color))
				holder.titleView.setTextColor(ContextCompat.getColor(activity, ColorIds.add_text_alt));
			else
				holder.titleView.setTextColor(ContextCompat.getColor(activity, ColorIds.add_text_default));
					
		}
	}

	@Override
	public int getItemCount()
	{
		// Example: 3 statuses give a count of 4, with positions 0 to 2 as status rows and position
		// 3 as the add row.
		return items.size() + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
			if(items.size() == position )
			return viewTypeAdd;
		else 
			return viewTypeItem;
	}

	public void clearSelections()
	{
		// Clears every dirty flag but calls no notify, so the list is not redrawn here.
		int 	nUsers = items.size();
		for (int userIter = 0; userIter < nUsers; userIter++)
			items.get(userIter).dirty  =false;
	}

	void confirmDelete(final int position)
	{
		// -1 means there is nothing to delete, so no dialog is shown.
		if(position != -1)
		{
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity,EngageResourceIdsPrimary.dialog_theme);
			alertDialog.setTitle("");
			// The dialog can't be cancelled, so it closes only through Yes or No.
			alertDialog.setCancelable(false);
				
			alertDialog.setMessage(context.getString(StringIds.confirm_message_1)+" "+context.getString(StringIds.confirm_message_2));
			alertDialog.setPositiveButton(activity.getResources().getString(StringIds.confirm_yes),new ConfirmDeleteListener(this, position));
			alertDialog.setNegativeButton(activity.getResources().getString(StringIds.confirm_no), new CancelDialogListener(this));

			alertDialog.create().show();
		}
	}

	private void setItems(Vector <LabelTag> items) {
		this.items = items;
		notifyDataSetChanged();
	}
}
