/*
 * Supplies sticky section headers for a list of Node items, grouping rows by the upper-cased first
 * character of each display name and falling back to "#" when an item or its name is missing or
 * empty. getItemId hashes that character, so every row starting with the same letter gets the same
 * header id. The header holder is inflated from a shared layout and shows that same character.
 */
package com.ms.engage.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.ResourceIds;

import java.util.Vector;

import unnamed.ErrorLogger;
import unnamed.ListEntry;
import unnamed.Node;

public final class SectionIndexAdapter implements StickyHeaderAdapter {
	/**
	 * Static, so the last id is shared by all instances; if i is past the end or the lookup
	 * throws, getItemId returns whatever the previous call left here.
	 */
	static long sectionId;
	Vector<? extends Node> items;

	@Override
	public final long getItemId(int i) {
		try {
			if (items.size() > i)
				if (items.get(i) == null || items.get(i).displayName() == null || items.get(i).displayName().length() == 0)
					sectionId = "#".hashCode();
				else
					sectionId = (items.get(i).displayName().toUpperCase().subSequence(0, 1).hashCode());
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return sectionId;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		return inflateHeaderHolder(parent);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHeader((SectionHeaderViewHolder) holder, position);
	}

	private static SectionHeaderViewHolder inflateHeaderHolder(ViewGroup parent) {
		View headerView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.sectionHeaderLayout, parent, false);
		return new SectionHeaderViewHolder(headerView);
	}

	private void bindHeader(SectionHeaderViewHolder holder, int position) {
		holder.textView.setText("#");
		// The empty branch keeps the "#" set above for a null item or empty name.
		if (items.get(position) == null || items.get(position).displayName() == null || items.get(position).displayName().length() == 0)
		{
		}
		else
		{
			holder.textView.setText(items.get(position).displayName().toUpperCase().subSequence(0, 1));
		}

	}

	public SectionIndexAdapter(Vector<? extends Node> list) {
		items = list;
	}
}
