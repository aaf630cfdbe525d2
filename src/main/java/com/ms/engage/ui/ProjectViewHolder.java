/*
 * Holds the views of one project row and wires its click handling at creation. The container gets
 * the adapter's clickListener, and the row gets the adapter's context-menu listener.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

final class ProjectViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Set on each bind to the trimmed, uppercased name2 of the row's item.
	 */
	public String sortKey;
	final ProjectsListAdapter adapter;
	public TextView titleView;
	public ImageView iconOne;
	public ImageView iconTwo;
	public View divider;
	public SimpleDraweeView imageView;
	public RelativeLayout container;
    public ProjectViewHolder(ProjectsListAdapter adapter, View itemView) {
        super(itemView);
		this.adapter = adapter;
		itemView.setClickable(true);
		titleView = (itemView.findViewById(ViewIds2.projectTitle));
		iconOne = itemView.findViewById(ViewIds2.iconOne);
		iconTwo = itemView.findViewById(ViewIds2.iconTwo);
		divider = itemView.findViewById(ViewIds2.divider);
		imageView = itemView.findViewById(ViewIds2.projectImage);
		container = itemView.findViewById(ViewIds2.container);
		// Uses the adapter's clickListener as it is when the holder is built, so later changes to
		// that field do not reach existing holders.
		container.setOnClickListener(adapter.clickListener);
		itemView.setOnCreateContextMenuListener(adapter.contextMenuListener);
    }
}
