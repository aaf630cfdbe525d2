package com.ms.engage.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a row of a list into an item click with the row's adapter position; scrolls and
 * other gestures go on to the list.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final OnRecyclerItemClickListener listener;
    private final GestureDetector tapDetector;

    public RecyclerItemTouchListener(Context context, OnRecyclerItemClickListener listener) {
        this.listener = listener;
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View row = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (row != null && listener != null && tapDetector.onTouchEvent(event)) {
            int position = recyclerView.getChildAdapterPosition(row);
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(row, position);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
