package com.ms.engage.tour;

import android.app.Activity;
import android.view.View;

/**
 * A tip shown once for a screen key: a bubble beside a view, without dimming the screen; a tap
 * dismisses it.
 */
public class QuickTip {

    private final TourOverlay tour;
    private final TourController controller;
    private final TourTracker tracker;
    private View target;

    public QuickTip(Activity activity, String screenKey) {
        tour = new TourOverlay(activity, screenKey);
        tracker = new TourTracker(activity, "tour_" + screenKey);
        controller = new TourController(activity);
        tour.setController(controller);
        tour.setDim(false);
    }

    /** The bubble the tip is shown in. */
    public void setTourView(ToolBarMenuItemTourView view) {
        tour.setBubble(view);
    }

    public void setTarget(View target, String title, String message, int gravity) {
        this.target = target;
        tour.addStep(target, title, message, gravity);
    }

    /** Whether the tip was shown for its screen (PrefKeys.TOUR_SHOWN) or is still pending. */
    public int getState() {
        return tracker.getState();
    }

    /** Shows the tip once the target is laid out. */
    public void show() {
        if (target == null) {
            return;
        }
        controller.init();
        target.post(new Runnable() {
            @Override
            public void run() {
                tour.start();
            }
        });
    }
}
