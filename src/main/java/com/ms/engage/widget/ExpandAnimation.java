package com.ms.engage.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens (type 1) or closes (type 0) a view by growing its height from nothing to its full height,
 * or shrinking it to nothing, over the given time. A closed view ends up gone.
 */
public class ExpandAnimation extends Animation {

    private final View view;
    private final boolean expand;
    private final int fullHeight;

    public ExpandAnimation(View view, int duration, int type, Context context) {
        this.view = view;
        this.expand = type == 1;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : context.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.AT_MOST);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        fullHeight = expand ? view.getMeasuredHeight() : view.getHeight();
        setDuration(duration);
        if (expand) {
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (interpolatedTime >= 1f) {
            params.height = expand ? ViewGroup.LayoutParams.WRAP_CONTENT : fullHeight;
            if (!expand) {
                view.setVisibility(View.GONE);
            }
        } else {
            float share = expand ? interpolatedTime : 1f - interpolatedTime;
            params.height = Math.max(expand ? 1 : 0, (int) (fullHeight * share));
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
