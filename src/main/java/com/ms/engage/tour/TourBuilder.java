package com.ms.engage.tour;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

/**
 * Builds and shows a one-step tour: a bubble with a title and description beside a target view,
 * over the dimmed screen when the overlay is enabled, once per screen key when asked.
 */
public class TourBuilder {

    private final Activity activity;
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int offset;
    private View target;
    private String title;
    private String description;
    private boolean overlay;
    private String screenKey = "";
    private boolean once;
    private TourListener listener;

    public TourBuilder(Activity activity) {
        this.activity = activity;
    }

    public TourBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Distance between the target and the bubble, in dp. */
    public TourBuilder setOffset(int offsetDp) {
        this.offset = (int) (offsetDp * activity.getResources().getDisplayMetrics().density);
        return this;
    }

    public TourBuilder setTarget(View target) {
        this.target = target;
        return this;
    }

    public TourBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TourBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public TourBuilder enableOverlay() {
        overlay = true;
        return this;
    }

    public TourBuilder setScreenKey(String screenKey) {
        this.screenKey = screenKey;
        return this;
    }

    public TourBuilder showOnce() {
        once = true;
        return this;
    }

    public TourBuilder setListener(TourListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the step once the target is laid out. */
    public void show() {
        final TourOverlay tour = new TourOverlay(activity, screenKey);
        tour.addStep(target, title, description, gravity);
        tour.setDim(overlay);
        tour.setOnce(once);
        tour.setOffset(offset);
        tour.setListener(listener);
        target.post(new Runnable() {
            @Override
            public void run() {
                tour.start();
            }
        });
    }
}
