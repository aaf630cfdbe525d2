/*
 * Holds the title and action text views of the extra trailing row that SelectableRecyclerAdapter
 * adds after its status rows.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

public final class AddViewHolder extends RecyclerView.ViewHolder { 
	TextView titleView; 
	TextView actionView;
	public AddViewHolder(View view) {
		super(view);
		titleView = (TextView) view.findViewById(ViewIds2.add_status_title);
		actionView = (TextView) view.findViewById(ViewIds2.add_status_action);
	}
}
