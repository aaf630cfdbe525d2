/*
 * Supplies rows to an adapter view from two parallel lists: labels gives each row's text and item,
 * icons gives the drawable resource id at the same index. getView inflates a row only when no view
 * is recycled, stores an IconTextViewHolder as its tag, and on every call rebinds text, icon and
 * visibility through that holder.
 */
package com.ms.engage.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;

import java.util.ArrayList;

final class IconTextAdapter extends BaseAdapter
{
	/**
	 * Reassigned on each getView call from the row's tag, so it only refers to the row bound most
	 * recently.
	 */
	private IconTextViewHolder holder;
	
	final MAComposeScreen screen;
	
	public IconTextAdapter(MAComposeScreen screen, ArrayList arraylist, ArrayList arraylist1)
	{
		super();
		this.screen = screen;
		labels = arraylist;
		icons = arraylist1;
	}
	/**
	 * The row count comes only from labels, so icons needs at least as many entries or binding a
	 * later row throws.
	 */
	public final int getCount()
	{
		return labels.size();
	}
	public final Object getItem(int i)
	{
		return labels.get(i);
	}
	public final long getItemId(int i)
	{
		return (long)i;
	}
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		if(view == null)
		{
			LayoutInflater layoutinflater = (LayoutInflater)screen.getSystemService("layout_inflater");
			holder = new IconTextViewHolder( this);
			view = layoutinflater.inflate(ResourceIds.icon_text_list_item, viewgroup, false);
			holder.labelView = (TextView)view.findViewById(ViewIds2.item_label);
			holder.iconView = (ImageView)view.findViewById(ViewIds2.item_icon);
			holder.arrowView = (ImageView)view.findViewById(ViewIds2.item_arrow);
			holder.subtitleView = (TextView)view.findViewById(ViewIds2.item_subtitle);
			view.setTag(holder);
		}
		holder = (IconTextViewHolder)view.getTag();
		// Set on every bind because a recycled view keeps its old state; the subtitle is always
		// hidden and the arrow always shown.
		holder.subtitleView.setVisibility(View.GONE);
		holder.arrowView.setVisibility(View.VISIBLE);

		holder.labelView.setText((CharSequence)labels.get(i));
		holder.iconView.setImageResource(icons.get(i).intValue());
		return view;
	}
	private final ArrayList<Integer> icons;
	private final ArrayList<String> labels;
}
