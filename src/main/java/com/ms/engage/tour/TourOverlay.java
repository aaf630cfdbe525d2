package com.ms.engage.tour;

import android.app.Activity;
import android.view.View;

import com.ms.engage.utils.PrefKeys;

import java.util.ArrayList;

/**
 * A screen's tour: its steps shown one after another, each a bubble beside its target over the
 * dimmed screen, until the last is tapped away. A screen's tour is shown once; the screen key
 * remembers it.
 */
public class TourOverlay {

    private static final class Step {
        final View target;
        final String title;
        final String description;
        final int gravity;

        Step(View target, String title, String description, int gravity) {
            this.target = target;
            this.title = title;
            this.description = description;
            this.gravity = gravity;
        }
    }

    private final Activity activity;
    private final TourTracker tracker;
    private final ArrayList<Step> steps = new ArrayList<>();
    private TourController controller;
    private TourListener listener;
    private ToolBarMenuItemTourView bubble;
    private boolean dim = true;
    private boolean once = true;
    private int offset;
    private int current;

    public TourOverlay(Activity activity, String screenKey) {
        this.activity = activity;
        this.tracker = new TourTracker(activity, "tour_" + screenKey);
    }

    public void setController(TourController controller) {
        this.controller = controller;
    }

    public void addStep(View target, String title, String description, int gravity) {
        steps.add(new Step(target, title, description, gravity));
    }

    void setListener(TourListener listener) {
        this.listener = listener;
    }

    /** The bubble the steps are shown in; by default each step gets its own. */
    void setBubble(ToolBarMenuItemTourView bubble) {
        this.bubble = bubble;
    }

    void setDim(boolean dim) {
        this.dim = dim;
    }

    void setOnce(boolean once) {
        this.once = once;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    /** Shows the first step, unless the tour was shown before or has no steps. */
    public void start() {
        if (steps.isEmpty() || (once && tracker.getState() == PrefKeys.TOUR_SHOWN)) {
            return;
        }
        if (controller == null) {
            controller = new TourController(activity);
            controller.init();
        }
        if (listener != null) {
            listener.onTourStart();
        }
        current = 0;
        showCurrent();
    }

    private void showCurrent() {
        Step step = steps.get(current);
        ToolBarMenuItemTourView view = bubble != null ? bubble : new ToolBarMenuItemTourView(activity);
        view.show(step.title, step.description);
        controller.showStep(step.target, view, step.gravity, offset, dim, new Runnable() {
            @Override
            public void run() {
                next();
            }
        });
    }

    private void next() {
        current++;
        if (current < steps.size()) {
            showCurrent();
            return;
        }
        controller.hide();
        tracker.track(PrefKeys.TOUR_SHOWN);
        if (listener != null) {
            listener.onTourEnd();
        }
    }
}
