package com.ms.engage.widget.piechart;

/**
 * Told when a slice of a pie chart (or its legend row) is chosen, and when a tap on the chart hits
 * no slice.
 */
public interface PieChartListener {
    void onValueSelected(ChartEntry entry);

    void onNothingSelected();
}
