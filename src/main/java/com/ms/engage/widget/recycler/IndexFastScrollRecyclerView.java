package com.ms.engage.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with an index bar at its right edge listing its sections (the headers of its
 * section-header decoration); touching or dragging along the bar jumps to that section.
 */
public class IndexFastScrollRecyclerView extends EmptyRecyclerView {

    private static final float BAR_WIDTH_DP = 20f;
    private static final float TEXT_SIZE_DP = 11f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private final List<String> labels = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();
    private boolean indexing;
    private boolean indexBarVisible = true;

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barWidth = BAR_WIDTH_DP * density;
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TEXT_SIZE_DP * density);
    }

    /** The section-header decoration of this list, if one is attached. */
    private com.ms.engage.widget.recycler.ItemDecoration findSections() {
        for (int i = 0; i < getItemDecorationCount(); i++) {
            if (getItemDecorationAt(i) instanceof com.ms.engage.widget.recycler.ItemDecoration) {
                return (com.ms.engage.widget.recycler.ItemDecoration) getItemDecorationAt(i);
            }
        }
        return null;
    }

    /** Reads the sections' labels from their header views. */
    private void collectSections() {
        labels.clear();
        positions.clear();
        com.ms.engage.widget.recycler.ItemDecoration sections = findSections();
        if (sections == null || getAdapter() == null) {
            return;
        }
        for (int position : sections.getSectionStarts()) {
            String label = headerText(sections.getHeader(this, position));
            if (label != null && label.length() > 0) {
                labels.add(label);
                positions.add(position);
            }
        }
    }

    private static String headerText(View header) {
        if (header instanceof TextView) {
            return ((TextView) header).getText().toString();
        }
        if (header instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) header;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = headerText(group.getChildAt(i));
                if (text != null && text.length() > 0) {
                    return text;
                }
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        collectSections();
        if (!indexBarVisible || labels.isEmpty()) {
            return;
        }
        float x = getWidth() - barWidth / 2f;
        float step = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) labels.size();
        for (int i = 0; i < labels.size(); i++) {
            float y = getPaddingTop() + step * i + step / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(labels.get(i), x, y, textPaint);
        }
    }

    /** Shows or hides the section bar; a hidden bar takes no touches. */
    public void setIndexBarVisibility(boolean visible) {
        indexBarVisible = visible;
        invalidate();
    }

    /** The section under this height of the bar. */
    private int sectionAt(float y) {
        float step = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) labels.size();
        int index = (int) ((y - getPaddingTop()) / step);
        return Math.max(0, Math.min(labels.size() - 1, index));
    }

    private void jumpTo(float y) {
        int position = positions.get(sectionAt(y));
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && indexBarVisible && !labels.isEmpty() && event.getX() >= getWidth() - barWidth) {
            indexing = true;
            jumpTo(event.getY());
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexing) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    jumpTo(event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    indexing = false;
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
