package com.ms.engage.widget.piechart;

/**
 * One value of a chart, with the label shown for it.
 */
public class ChartEntry {

    private final float value;
    private final String label;

    public ChartEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
