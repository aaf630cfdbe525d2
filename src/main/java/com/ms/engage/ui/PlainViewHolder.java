/*
 * Holds a module row without a switch. Binding does not touch it, so it only keeps its inflated
 * view and the adapter.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PlainViewHolder extends RecyclerView.ViewHolder {
	final ModuleListAdapter adapter;
	
	public PlainViewHolder(ModuleListAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
	}
}
