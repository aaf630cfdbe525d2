package com.ms.engage.tour;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of dots, one per slide; the current slide's dot in the selected color.
 */
public class DotIndicator implements PageIndicator {

    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;

    private LinearLayout row;
    private final ArrayList<GradientDrawable> dots = new ArrayList<>();
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.argb(128, 255, 255, 255);
    private int current;

    @Override
    public View createView(Context context) {
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    @Override
    public void setSlideCount(int slideCount) {
        row.removeAllViews();
        dots.clear();
        float density = row.getResources().getDisplayMetrics().density;
        int size = (int) (DOT_SIZE_DP * density);
        int margin = (int) (DOT_MARGIN_DP * density);
        for (int i = 0; i < slideCount; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            View view = new View(row.getContext());
            view.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            row.addView(view, params);
            dots.add(dot);
        }
        selectPosition(0);
    }

    @Override
    public void selectPosition(int position) {
        current = position;
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setColor(i == position ? selectedColor : unselectedColor);
        }
    }

    @Override
    public void setStyle(int selectedColor) {
        this.selectedColor = selectedColor;
        selectPosition(current);
    }

    @Override
    public void setSize(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        selectPosition(current);
    }
}
