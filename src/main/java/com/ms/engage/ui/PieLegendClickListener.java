/*
 * Click handler for one legend row that passes its PieChartView to the adapter's listener through
 * onValueSelected, reading the listener from the adapter at click time.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.widget.piechart.PieChartView;

final class PieLegendClickListener implements View.OnClickListener {
	final PieLegendAdapter adapter;
	final PieChartView item;
	PieLegendClickListener(PieLegendAdapter pieLegendAdapter, PieChartView item) {
		this.adapter = pieLegendAdapter;
		this.item = item;
	}

	public final void onClick(View view) {
		adapter.listener.onValueSelected(item);
		
	}

}
