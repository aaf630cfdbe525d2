/*
 * Grid view whose expanded mode measures the grid with the largest available height bound instead
 * of the parent's limit, so its height can cover every row. setExpanded must be called before
 * measuring for that mode to apply.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {
    boolean expanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);

    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    private boolean isExpanded()
    {
        return expanded;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (isExpanded())
        {
            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK,
                    MeasureSpec.AT_MOST));

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Storing the measured height in the layout params makes later layout passes request
            // the full content height.
            layoutParams.height = getMeasuredHeight();
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }


    /**
     * Takes effect on the next measure pass; it requests no layout itself.
     */
    public void setExpanded(boolean b)
    {
        expanded = b;
    }


}
