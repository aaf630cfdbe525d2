package com.ms.engage.widget.piechart;

import android.graphics.Color;

/**
 * What a pie chart shows: its data set and how values are written on the slices.
 */
public class PieChartData {

    private final PieChartDataSet dataSet;
    PercentFormatter valueFormatter = new PercentFormatter();
    float valueTextSize;
    int valueTextColor = Color.BLACK;

    public PieChartData(PieChartDataSet dataSet) {
        this.dataSet = dataSet;
        valueTextSize = ChartUtils.convertDpToPixel(13f);
    }

    public PieChartDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Values are written in 11dp text. */
    public void applyTextSize() {
        valueTextSize = ChartUtils.convertDpToPixel(11f);
    }

    /** Values are written in white, over the slice colors. */
    public void applyTextColor() {
        valueTextColor = Color.WHITE;
    }

    /** The sum of the slices' values. */
    float getTotal() {
        float total = 0;
        for (ChartEntry entry : dataSet.getEntries()) {
            total += entry.getValue();
        }
        return total;
    }
}
