package com.ms.engage.widget.piechart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The poll chart: slices in proportion to the votes, and taps selecting a slice or none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PieChartTest {

    private ChartEntry selected;
    private boolean nothingSelected;

    /** A poll with 3 votes for "Yes" and 9 for "No", as the feed screens build it. */
    private PieChart pollChart() {
        int[] votes = {3, 9};
        String[] options = {"Yes", "No"};
        ArrayList<PieChartView> entries = new ArrayList<>();
        for (int i = 0; i < votes.length; i++) {
            float percent = votes[i] * 100f / 12;
            entries.add(new PieChartView(percent, options[i] + " " + votes[i] + " [" + Math.round(percent) + "%]", i, "feed1"));
        }
        PieChart chart = new PieChart(RuntimeEnvironment.getApplication());
        chart.setDrawHoleEnabled(false);
        chart.setRotationAngle(270);
        chart.setRotationEnabled(false);
        chart.setData(new PieChartData(new PieChartDataSet(entries, "")));
        chart.setOnChartValueSelectedListener(new PieChartListener() {
            @Override
            public void onValueSelected(ChartEntry entry) {
                selected = entry;
            }

            @Override
            public void onNothingSelected() {
                nothingSelected = true;
            }
        });
        chart.layout(0, 0, 400, 400);
        return chart;
    }

    private static void tap(PieChart chart, float x, float y) {
        long now = SystemClock.uptimeMillis();
        chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void slicesFollowTheVoteShares() {
        PieChart chart = pollChart();
        assertArrayEquals(new float[]{90f, 270f}, chart.getDrawAngles(), 0.001f);
        assertEquals("25.0 %", new PercentFormatter().getFormattedValue(25f));
    }

    @Test
    public void tapsSelectTheSliceUnderTheFingerOrNone() {
        PieChart chart = pollChart();
        // The first slice runs clockwise from 12 o'clock to 3 o'clock.
        tap(chart, 300, 100);
        assertEquals(0, ((PieChartView) selected).getOptionIndex());
        assertEquals(25f, ((PieChartView) selected).getPercentage(), 0.001f);

        tap(chart, 100, 300);
        assertSame(chart.getData().getDataSet().getEntries().get(1), selected);
        assertEquals(1, chart.getSelectedIndex());

        selected = null;
        tap(chart, 2, 2);
        assertNull(selected);
        assertTrue(nothingSelected);
        assertEquals(-1, chart.getSelectedIndex());
    }
}
