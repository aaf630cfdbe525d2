/*
 * RecyclerView adapter for a pie chart legend. It inflates each row from pie_legend_item and shows
 * one PieChartView's label on a colour from FeedDetailsView.colorPalette. When a row is clicked, a
 * PieLegendClickListener passes that row's item to the listener given at construction.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ms.engage.ResourceIds;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.piechart.PieChartView;

import java.util.ArrayList;

final class PieLegendAdapter extends RecyclerView.Adapter {
	Context context;
	ArrayList<PieChartView> items;
	PieChartListener listener;
	
	public PieLegendAdapter(Context context, ArrayList<PieChartView> items, PieChartListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;	
	}

	/**
	 * Builds a holder the same way onCreateViewHolder does.
	 */
	private PieLegendViewHolder createItemView(ViewGroup parent) {
		return new PieLegendViewHolder(this,LayoutInflater.from(context).inflate(ResourceIds.pie_legend_item, parent, false));
	}
	
	private void bindItemView(PieLegendViewHolder pieLegendViewHolder, int position) {
		PieChartView item = items.get(position);
	    int pos = position >= 10? (position%10):position;
	    pieLegendViewHolder.root.setBackgroundResource(FeedDetailsView.colorPalette[pos]);
	    pieLegendViewHolder.textView.setText(item.getLabel());

	    pieLegendViewHolder.itemView.setOnClickListener(new PieLegendClickListener(this,item));
		
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * Stores the given list itself rather than a copy and redraws every row.
	 */
	private void setItems(ArrayList<PieChartView> items) {
		this.items = items;
		notifyDataSetChanged();		
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {		
		return new PieLegendViewHolder(this,LayoutInflater.from(context).inflate(ResourceIds.pie_legend_item, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		PieLegendViewHolder pieLegendViewHolder = (PieLegendViewHolder) holder;
		PieChartView item = items.get(i);
		// The ten palette colours repeat for longer lists.
	    int pos = i >= 10? (i%10):i;
	    // With i = 23 the index is 3, so row 23 shares row 3's colour; colorPalette must have at
	    // least ten entries.
	    pieLegendViewHolder.root.setBackgroundResource(FeedDetailsView.colorPalette[pos]);
	    pieLegendViewHolder.textView.setText(item.getLabel());

	    // A new listener is set on every bind, so a recycled row's click always reports the item
	    // the row now shows.
	    pieLegendViewHolder.itemView.setOnClickListener(new PieLegendClickListener(this,item));
		
		}
}
