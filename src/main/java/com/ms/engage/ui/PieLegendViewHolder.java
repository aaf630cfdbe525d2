/*
 * View holder for one legend row. root holds the colour swatch found by legend_color and textView
 * the label found by legend_text; both are looked up once, when the holder is built.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ms.engage.ViewIds2;
import com.ms.engage.widget.EllipsizeTextView;

final class PieLegendViewHolder extends RecyclerView.ViewHolder {
	final PieLegendAdapter adapter;
	View root;
	EllipsizeTextView textView;
	public PieLegendViewHolder(PieLegendAdapter pieLegendAdapter, View view) {
		super(view);
		this.adapter = pieLegendAdapter;
		root = view.findViewById(ViewIds2.legend_color);
        // The legend_text view must be an EllipsizeTextView, or this cast throws.
        textView = (EllipsizeTextView) view.findViewById(ViewIds2.legend_text);
		
	}

}
