package com.ms.engage.widget.piechart;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie chart with their colors and how they are drawn. Colors repeat when there are
 * more slices than colors.
 */
public class PieChartDataSet {

    private final List<? extends ChartEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    float sliceSpace;
    float selectionShift;
    boolean drawValues = true;
    boolean drawValueLines = true;

    public PieChartDataSet(List<? extends ChartEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<? extends ChartEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /** Uses these color resources for the slices, in order; null keeps the current colors. */
    public void setColors(int[] colorResIds, Context context) {
        if (colorResIds == null || colorResIds.length == 0) {
            return;
        }
        colors.clear();
        for (int resId : colorResIds) {
            colors.add(ContextCompat.getColor(context, resId));
        }
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** Slices drawn apart by a small gap; a selected slice moves out a little. */
    public void applySliceStyle() {
        sliceSpace = ChartUtils.convertDpToPixel(1f);
        selectionShift = ChartUtils.convertDpToPixel(5f);
    }

    /** Values drawn inside their slices, without lines to outside labels. */
    public void applyValueStyle() {
        drawValueLines = false;
    }

    public void hideValueLines() {
        drawValueLines = false;
    }

    public void hideValueText() {
        drawValues = false;
    }
}
