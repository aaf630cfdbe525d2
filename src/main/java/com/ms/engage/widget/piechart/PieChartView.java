package com.ms.engage.widget.piechart;

/**
 * A poll option as a slice of the poll chart: its share of the votes in percent, its label, the
 * option's index among the poll's options and the poll's feed id.
 */
public class PieChartView extends ChartEntry {

    private final int optionIndex;
    public final String feedId;

    public PieChartView(float percentage, String label, int optionIndex, String feedId) {
        super(percentage, label);
        this.optionIndex = optionIndex;
        this.feedId = feedId;
    }

    public float getPercentage() {
        return getValue();
    }

    public int getOptionIndex() {
        return optionIndex;
    }
}
