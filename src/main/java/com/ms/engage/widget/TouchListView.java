package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to a new place: a press on a row's grabber (grabberId) lifts an
 * image of the row, which follows the finger; the list scrolls when it nears the top or bottom
 * third, and the row is put down where it is dropped. A subclass may start the drag by a long
 * press instead (touchDragEnabled false, longPressEnabled).
 */
public class TouchListView extends ListView {

    public ImageView dragView;
    public int dragPosition, sourcePosition;
    public int dragPointOffset, coordinatesOffset;
    public int upperBound, lowerBound, listHeight, itemHeight;
    public int touchSlop;
    public int grabberId = -1;
    public boolean touchDragEnabled = true, longPressEnabled = true, longPressed;
    public GestureDetector gestureDetector;
    public RemoveListener removeListener;
    public final Rect tempRect = new Rect();
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private Bitmap dragBitmap;

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** A press on a row's grabber starts the drag when touch dragging is on. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchDragEnabled && ev.getAction() == MotionEvent.ACTION_DOWN && grabberId != -1) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            if (position != INVALID_POSITION) {
                ViewGroup row = (ViewGroup) getChildAt(position - getFirstVisiblePosition());
                View grabber = row.findViewById(grabberId);
                if (grabber != null) {
                    grabber.getHitRect(tempRect);
                    if (tempRect.contains(x, y - row.getTop())) {
                        dragPointOffset = y - row.getTop();
                        coordinatesOffset = (int) ev.getRawY() - y;
                        row.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(row.getDrawingCache());
                        row.setDrawingCacheEnabled(false);
                        startDragging(bitmap, y, row.getHeight());
                        sourcePosition = dragPosition = position;
                        itemHeight = row.getHeight();
                        listHeight = getHeight();
                        upperBound = Math.min(y - touchSlop, listHeight / 3);
                        lowerBound = Math.max(y + touchSlop, 2 * listHeight / 3);
                        return false;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        if (dragView == null || dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                drag(y);
                int position = pointToPosition(0, y);
                if (position != INVALID_POSITION) {
                    dragPosition = position;
                }
                // Near the top or bottom third the list scrolls under the dragged row.
                if (y < upperBound) {
                    smoothScrollBy(-itemHeight / 4, 0);
                } else if (y > lowerBound) {
                    smoothScrollBy(itemHeight / 4, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDragging();
                restoreItems(false);
                break;
            default:
                break;
        }
        return true;
    }

    /** Lifts the row's image over the list at the finger. */
    public void startDragging(Bitmap bitmap, int y, int height) {
        stopDragging();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.START;
        windowParams.x = 0;
        windowParams.y = y - dragPointOffset + coordinatesOffset;
        windowParams.height = height;
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(bitmap);
        dragBitmap = bitmap;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, windowParams);
        dragView = view;
    }

    private void drag(int y) {
        windowParams.y = y - dragPointOffset + coordinatesOffset;
        windowManager.updateViewLayout(dragView, windowParams);
    }

    /** Takes the lifted image away. */
    public void stopDragging() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    /** The rows show again as they were; removed tells the RemoveListener the row was flung away. */
    public void restoreItems(boolean removed) {
        if (removed && removeListener != null) {
            removeListener.remove(sourcePosition);
        }
        longPressed = false;
        dragPosition = INVALID_POSITION;
        layoutChildren();
    }
}
