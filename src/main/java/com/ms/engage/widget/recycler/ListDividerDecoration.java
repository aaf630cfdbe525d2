package com.ms.engage.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A hairline between the rows of a list, indented from the left like the rows' text.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private static final float INSET_DP = 16f;

    private final Paint paint = new Paint();
    private final int height;
    private final int inset;

    public ListDividerDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        height = Math.max(1, Math.round(density / 2));
        inset = Math.round(INSET_DP * density);
        paint.setColor(0x1f000000);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom() + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
