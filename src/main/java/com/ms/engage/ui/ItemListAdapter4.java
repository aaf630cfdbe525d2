/*
 * Builds the rows of a label list, inflating a new row on every call, with an optional icon per
 * label, a badge count on the first label and a checkmark on the selected row. When the app type
 * is 6, each row gets an ItemTouchFeedbackListener, which dims the row while it is pressed and
 * calls itemClickListener on release with the position stored in the row's tag.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.EngageApp;
import com.ms.engage.ViewIds2;

public final class ItemListAdapter4 extends ArrayAdapter<String>{
	String[] 	labels 		= null;
	int[] 		icons 		= null;
	int layoutResId;
	Context context;	
	/**
	 * -1 means no row is checked, since positions start at 0.
	 */
	public int 	selectedPosition	= -1;
	AdapterView.OnItemClickListener	itemClickListener;
	int badgeCount	= -1;
	
	private ItemListAdapter4(Context context, int layoutResourceId, String[] labels, int[] icons, int selectedPosition,int badgeCount,AdapterView.OnItemClickListener itemClickListener) {
        super(context, layoutResourceId, labels);
        this.context		= context;
        this.layoutResId	= layoutResourceId;
        this.labels			= labels;
        this.icons			= icons;
        this.selectedPosition 	= selectedPosition;
        this.badgeCount		= badgeCount;
        this.itemClickListener  = itemClickListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View localView 		 = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, parent, false);
		TextView labelView 	 = localView.findViewById(ViewIds2.list_item_label);
		
		// Only a positive count is shown, and only on the first row; with badgeCount 3, row 0
		// reads its label followed by " (3)".
		if(position == 0 && badgeCount > 0){
			labelView.setText(labels[position]+" ("+badgeCount+")");
		}else{
			labelView.setText(labels[position]);
		}
		ImageView iconView = localView.findViewById(ViewIds2.list_item_icon);
		// When icons is non-null it is indexed by the same position as labels, so it needs at
		// least as many entries.
		if(icons != null){
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(icons[position]);
		}else{
			iconView.setVisibility(View.GONE);		
		}	
		
		ImageView checkmark = localView.findViewById(ViewIds2.list_item_check);
		
		// The checkmark is only ever made visible here, so on other rows its visibility comes from
		// the layout.
		if(selectedPosition == position){
			checkmark.setVisibility(View.VISIBLE);
		}

		// The Integer tag lets ItemTouchFeedbackListener recover the position on release.
		localView.setTag(position);
		
		if (EngageApp.loadAppType() == 6)
		localView.setOnTouchListener(new ItemTouchFeedbackListener(this));

		return localView;
	}	
	
	@SuppressWarnings("unused")
	private void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		ItemListAdapter4.this.notifyDataSetChanged();
	}
}
