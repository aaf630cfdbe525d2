/*
 * Drives dragging of rows in LongPressTouchListView. A long press to the right of a row's grabber
 * left edge starts a drag with a bitmap snapshot of that row. A fast rightward fling ending over
 * the right third of the drag view stops the drag. The listener writes the list view's drag state
 * directly (source and drag position, touch offsets, item and list height, upper and lower
 * bounds), and the list view reads that state while the drag runs.
 */
package com.ms.engage.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

final class LongPressGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final LongPressTouchListView listView;

    LongPressGestureListener(LongPressTouchListView listView)
    {
		this.listView = listView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Returns true whenever a drag view exists, so the fling is consumed even when it does not
        // end the drag.
        if (this.listView.dragView != null) {
            // A fast fling ending in the right third of the drag view ends the drag
            if (velocityX > 1000f)
            {
                final Rect rect = listView.tempRect;
                listView.dragView.getDrawingRect(rect);
                // With a drawing rect whose right edge is 300, the drag ends only when the fling
                // finishes beyond x 200; the thirds use integer division.
                if (e2.getX() > 2 * rect.right / 3)
                {
                    listView.stopDragging();
                    final RemoveListener removeListener = listView.removeListener;
                    final int dragPosition = listView.dragPosition;
                    listView.restoreItems(true);
                }
            }
            return true;
		}
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent)
    {
        final int x = (int)motionEvent.getX();
        final int y = (int)motionEvent.getY();
        final int pointToPosition = listView.pointToPosition(x, y);

        // pointToPosition gives -1 when no row lies under the press, and then nothing is changed.
        if (pointToPosition == -1)
        {
            return;
        }
        
        listView.longPressed = true;
        
        final int firstVisiblePosition = listView.getFirstVisiblePosition();
        
        // Child indexes count from the first visible row, so the adapter position is shifted down
        // by getFirstVisiblePosition.
        final ViewGroup viewGroup = (ViewGroup)listView.getChildAt(pointToPosition - listView.getFirstVisiblePosition());
        
        // dragPointOffset is the press's distance from the row top. coordinatesOffset converts
        // view y into screen y: a raw y of 500 at a view y of 320 gives 180.
        listView.dragPointOffset = y - viewGroup.getTop();
        listView.coordinatesOffset = (int)motionEvent.getRawY() - y;
        
        final View view = viewGroup.findViewById(listView.grabberId);
        
        final Rect t = listView.tempRect;
        // Without a grabber view the press falls through to the default handling and no drag
        // starts; a press at or left of the grabber's left edge also clears dragView.
        if (view != null)
        {
            t.left = view.getLeft();
            t.right = view.getRight();
            t.top = view.getTop();
            t.bottom = view.getBottom();
            // Dragging starts only when the press is right of the grabber's left edge
            if (t.left < x)
            {
                // The row's drawing cache is turned on only around createBitmap, which builds the
                // image handed to startDragging.
                viewGroup.setDrawingCacheEnabled(true);
                final Bitmap bitmap = Bitmap.createBitmap(viewGroup.getDrawingCache());
                viewGroup.setDrawingCacheEnabled(false);
                listView.startDragging(bitmap, y, viewGroup.getHeight());
                listView.sourcePosition = pointToPosition;
                listView.dragPosition = listView.sourcePosition;
                listView.itemHeight = viewGroup.getHeight();
                final int height = listView.getHeight();
                listView.listHeight = height;
                final int touchSlop = listView.touchSlop;
                // The bounds sit one touch slop beyond the press but reach at least the outer
                // thirds of the list. For a list 900 high, y 100 and slop 8, upper is min(92, 300)
                // = 92 and lower is max(108, 600) = 600.
                listView.upperBound = Math.min(y - touchSlop, height / 3);
                listView.lowerBound = Math.max(y + touchSlop, 2 * listView.listHeight / 3);
                return;
            }
            listView.dragView = null;
        }
        super.onLongPress(motionEvent);
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent)
    {
        return super.onDown(motionEvent);
    }
}
