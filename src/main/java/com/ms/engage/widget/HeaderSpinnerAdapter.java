/*
 * Supplies the rows of HeaderBar's spinner from a list of strings. getView builds the collapsed
 * label, whose text and width depend on the hosting activity and on whether the row is
 * selectedPosition. getDropDownView builds the list rows and puts a check icon on the selected
 * one. Both inflate layoutResId through HeaderBar's inflater, and both show any item equal to the
 * default title, ignoring case, as the app title.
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

final class HeaderSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
{

	/**
	 * Row index that gets the highlight color in getView and the check icon in getDropDownView.
	 */
	int selectedPosition;
	/**
	 * Ems width for drop-down rows; in getView it only chooses between the 15 and 10 ems caps of
	 * the selected label.
	 */
	int emsLimit;
	Context context;
	ArrayList<String> items;
	int layoutResId;
	final HeaderBar header;

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	/**
	 * Observers are dropped here, so notifyDataSetChanged on this adapter reaches no attached
	 * view.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public long getItemId(int position)
	{
		// Every item reports id 0, which agrees with hasStableIds returning false.
		return 0;
	}

	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

	/**
	 * The defaults 0 and 10 are overwritten at once by position and ems.
	 */
	HeaderSpinnerAdapter(HeaderBar bar, Context context, ArrayList<String> items, int layoutId, int position, int ems)
	{
		this.selectedPosition = 0;//NOPMD
		this.emsLimit = 10;//NOPMD
		this.header = bar;
		this.context = context;
		this.items = items;
		layoutResId = layoutId;
		selectedPosition = position;
		emsLimit = ems;
	}

	private void setSelectedPosition(int position)
	{
		selectedPosition = position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		SpinnerViewHolder holder;
		boolean hideEms = false;
		if (convertView == null)
		{
			// A row is inflated only when no recycled view is offered; the holder stored in its
			// tag spares the findViewById call on reuse.
			convertView = this.header.inflater.inflate(this.header.context.getResources().getLayout(this.layoutResId), parent, false);
			holder = new SpinnerViewHolder(this);
			holder.label = (TextView) convertView.findViewById(ViewIds2.header_spinner_text);
			convertView.setTag(holder);
		}
		else
		{
			holder = (SpinnerViewHolder) convertView.getTag();
		}

		// The host activity decides the label before the item does. The chat list shows the chats
		// title with a count, and the to-do list shows a fixed title. Any other activity shows the
		// item text.
		final Activity activity = HeaderBar.findActivity(this.header.context);
		if (activity instanceof MAChatListView)
		{
			final TextView spinnerText = holder.label;
			final StringBuilder builder = new StringBuilder().append(this.header.context.getResources().getString(StringIds.chats_title));
			ConversationCache.getInstance();
			// Append the count in brackets when it is not zero
			String countSuffix = "";
			// With a counter of 3 the label becomes the chats title followed by " (3)"; with 0 the
			// title stands alone.
			if (ConversationCache.counter != 0) {
                ConversationCache.getInstance();
                countSuffix = " " + "(" + ConversationCache.counter + ")";
            }

			spinnerText.setText(builder.append(countSuffix).toString());
		}
		else if (activity instanceof ToDoListActivity)
		{
			holder.label.setText(
					context.getPackageName().equals("com.example.partnerapp") ?
							context.getString(StringIds.todo_title)
							: LabelStrings.todoLabel);
		}
		else if (items.get(position).equalsIgnoreCase(context.getString(StringIds.default_title)))
		{
			// An item equal to the default title, ignoring case, is replaced by the app title from
			// Utility.
			holder.label.setText(Utility.getAppTitle(context));
		}
		else
		{
			holder.label.setText(items.get(position));
		}

		// Projects and colleagues lists cap the label at 7 ems, and hideEms keeps the selected-row
		// branch below from raising that cap.
		if (activity instanceof ProjectsListView || activity instanceof ColleaguesListView)
		{
			holder.label.setMaxEms(7);
			hideEms = true;
		}

		// The selected row gets the highlight color. Its cap is 15 ems when emsLimit is above 8
		// and 10 ems otherwise: for example, emsLimit 9 gives 15 and emsLimit 8 gives 10.
		if (position == selectedPosition)
		{
			TextView spinnerText = holder.label;
			spinnerText.setTextColor(this.header.context.getResources().getColor(ColorIds.spinner_selected_text));
			if (!hideEms)
			{
				if (emsLimit > 8)
				{
					spinnerText.setMaxEms(15);
				}
				else
				{
					spinnerText.setMaxEms(10);
				}
			}
		}
		return convertView;
	}

	public final int getCount()
	{
		return items.size();
	}

	public final Object getItem(int position)
	{
		return items.get(position);
	}

	public final boolean isEmpty()
	{
		return items.size() == 0;
	}

	private void setItems(ArrayList<String> list)
	{
		items = list;
	}

	/**
	 * Unlike getView, this uses no holder and ignores the host activity. Every drop-down row gets
	 * emsLimit ems, the drop-down color list and the item background.
	 */
	public final View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = this.header.inflater.inflate(this.header.context.getResources().getLayout(layoutResId), parent, false);
		}
		final TextView itemText = (TextView) convertView.findViewById(ViewIds2.header_spinner_text);
		if (items.get(position).equalsIgnoreCase(context.getString(StringIds.default_title)))
		{
			itemText.setText(Utility.getAppTitle(context));
		}
		else
		{
			itemText.setText(items.get(position));
		}
		itemText.setEms(emsLimit);
		itemText.setTextColor(this.header.context.getResources().getColorStateList(ColorIds.dropdown_text_color));
		itemText.setBackgroundResource(ViewIds.dropdown_item_background);
		// The selected row gets a check icon on the right, padded by 4 pixels and tinted for every
		// app type other than 6.
		if (position == selectedPosition)
		{
			itemText.setCompoundDrawablePadding(4);
			final Drawable drawableRight = ContextCompat.getDrawable(context, ViewIds.dropdown_check_icon);
			if (EngageApp.loadAppType() != 6)
			{
				drawableRight.setColorFilter(this.header.getResources().getColor(ColorIds.dropdown_check_tint), PorterDuff.Mode.SRC_IN);
			}
			itemText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
		}
		else
		{
			// Passing resource id 0 clears any icon a recycled row may still carry from an earlier
			// selected position.
			itemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		return convertView;
	}

}
