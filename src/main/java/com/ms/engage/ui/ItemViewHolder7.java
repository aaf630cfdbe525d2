/*
 * Caches the views of one status row (title, current-status icon, delete and action buttons, and
 * the clickable row container) so SelectableRecyclerAdapter can bind a LabelTag without repeated
 * lookups.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

public final class ItemViewHolder7 extends RecyclerView.ViewHolder { 

public TextView  titleView;
public ImageView 	iconView;
public Button 		deleteButton;
public Button		actionButton;
public View 		rowView;

public ItemViewHolder7(View view) {
	super(view);
	titleView 		= (TextView) view.findViewById(ViewIds2.status_title);
	iconView  		= (ImageView)view.findViewById(ViewIds2.status_icon);
	deleteButton	= (Button) view.findViewById(ViewIds2.status_delete);
	actionButton 	= (Button) view.findViewById(ViewIds2.status_action);
	rowView			= view.findViewById(ViewIds2.status_row);  
	}
}
