package com.ms.engage.tour;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bubble of a tour step or tip: a title over a description, on a rounded light background.
 */
public class ToolBarMenuItemTourView extends LinearLayout {

    private TextView titleView;
    private TextView descriptionView;

    public ToolBarMenuItemTourView(Activity activity) {
        super(activity);
    }

    /** Builds the bubble's text views; done before the bubble is filled. */
    public void prepare() {
        if (titleView != null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        int padding = (int) (12 * density);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        setBackground(background);
        titleView = new TextView(getContext());
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        addView(titleView);
        descriptionView = new TextView(getContext());
        descriptionView.setTextColor(Color.DKGRAY);
        addView(descriptionView);
        setMinimumWidth((int) (160 * density));
    }

    void show(String title, String description) {
        prepare();
        titleView.setText(title);
        descriptionView.setText(description);
    }
}
