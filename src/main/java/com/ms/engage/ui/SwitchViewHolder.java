/*
 * Holds the views of a module row that has a switch. It implements DraggableItem so that
 * ModuleTouchCallback can tint the title and icon with the highlight color during a drag and
 * restore the default color when the drag ends.
 */
package com.ms.engage.ui;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.recycler.DraggableItem;

final class SwitchViewHolder extends RecyclerView.ViewHolder implements DraggableItem {
final ModuleListAdapter adapter;
ImageView iconView;
TextView titleView;
TextView subtitleView;
SwitchCompat toggle;

public SwitchViewHolder(ModuleListAdapter adapter, View itemView) {
	super(itemView);
	this.adapter = adapter;
	
	iconView = (ImageView) itemView.findViewById(ViewIds2.module_icon);
	titleView = (TextView) itemView.findViewById(ViewIds2.module_title);
	subtitleView = (TextView) itemView.findViewById(ViewIds2.module_subtitle);
	toggle = (SwitchCompat) itemView.findViewById(ViewIds2.module_switch);
}

@Override
public void applyHighlightColor() {
	titleView.setTextColor(adapter.context.getResources().getColor(ColorIds.highlight_color));
	// MULTIPLY multiplies each icon pixel by the color, so transparent areas stay transparent and
	// the icon keeps its shape while taking on the tint.
	iconView.getDrawable().setColorFilter(ContextCompat.getColor(adapter.context,
			ColorIds.highlight_color), PorterDuff.Mode.MULTIPLY);
}

@Override
public void applyDefaultColor() {
	// Uses the same title-and-icon pair as the highlight, so every part tinted during a drag is
	// reset here.
	titleView.setTextColor(adapter.context.getResources().getColor(ColorIds.default_text_color));
	iconView.getDrawable().setColorFilter(ContextCompat.getColor(adapter.context,
			ColorIds.default_text_color), PorterDuff.Mode.MULTIPLY);
}
}
