package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ms.engage.ViewTagIds;

/**
 * An expandable list whose current group's header stays pinned at the top while its children
 * scroll under it; the next group's header pushes it up. The pinned header takes taps (expanding
 * or collapsing its group, through the group click listener first) and long presses (the group's
 * context menu) like the group row it stands for, which is hidden while pinned.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    boolean pinHeaders = true;
    ExpandableAdapterWrapper adapterWrapper;
    /** The pinned header and the group it shows; null and -1 while nothing is pinned. */
    View headerView;
    int headerGroupPosition = -1;
    private int headerOffset;

    OnScrollListener onScrollListener;
    OnGroupClickListener groupClickListener;

    /** Expands or collapses the pinned group; posted by the header's click listener. */
    final Runnable pressedStateRunnable = new GroupClickRunnable(this);
    private final Runnable pressRunnable = new PressRunnable(this);
    private final Runnable releaseRunnable = new ReleaseRunnable(this);
    private final GestureDetector gestureDetector;
    private final AdapterDataObserver dataObserver = new AdapterDataObserver(this);
    private final int[] location = new int[2];
    private final Rect headerRect = new Rect();

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(new PinnedHeaderScrollListener(this));
        gestureDetector = new GestureDetector(context, new LongPressListener(this));
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        if (adapterWrapper != null) {
            adapterWrapper.unregisterDataSetObserver(dataObserver);
        }
        adapterWrapper = adapter == null ? null : new ExpandableAdapterWrapper(adapter);
        if (adapterWrapper != null) {
            adapterWrapper.registerDataSetObserver(dataObserver);
        }
        clearPinnedHeader();
        super.setAdapter(adapterWrapper);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener listener) {
        super.setOnGroupClickListener(listener);
        groupClickListener = listener;
    }

    /** The adapter's data changed: the pinned header is built again on the next scroll. */
    void onAdapterDataChanged() {
        clearPinnedHeader();
        post(new Runnable() {
            @Override
            public void run() {
                if (pinHeaders && adapterWrapper != null && adapterWrapper.getGroupCount() > 0 && getChildCount() > 0) {
                    ensurePinnedHeaderLayout(getFirstVisiblePosition());
                }
                invalidate();
            }
        });
    }

    private void clearPinnedHeader() {
        if (headerView != null) {
            showHiddenGroupRows();
        }
        headerView = null;
        headerGroupPosition = -1;
    }

    /**
     * Pins the header of the group shown at this first visible position: builds it from the
     * adapter, lays it out over the list's top, pushes it up under the next group's header, and
     * hides the group's own row while that row is under it.
     */
    void ensurePinnedHeaderLayout(int firstVisibleItem) {
        long packed = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(packed);
        if (group < 0 || group >= adapterWrapper.getGroupCount()) {
            clearPinnedHeader();
            invalidate();
            return;
        }
        View recycled = headerView;
        showHiddenGroupRows();
        headerGroupPosition = group;
        headerView = adapterWrapper.getGroupView(group, isGroupExpanded(group), recycled, this);
        if (!headerView.isClickable()) {
            headerView.setOnClickListener(new PressedClickListener(this));
        }
        measureAndLayoutHeader();

        // The next group's row pushes the pinned header up as it reaches it.
        headerOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int position = firstVisibleItem + i;
            long childPacked = getExpandableListPosition(position);
            if (getPackedPositionType(childPacked) != PACKED_POSITION_TYPE_GROUP) {
                continue;
            }
            View row = getChildAt(i);
            int rowGroup = getPackedPositionGroup(childPacked);
            if (rowGroup == group) {
                // The group's own row is under the header: hidden, the wrapper shows it again.
                row.setVisibility(View.INVISIBLE);
                row.setTag(ViewTagIds.HEADER_HIDDEN, true);
            } else if (rowGroup > group) {
                int top = row.getTop();
                if (top < headerView.getHeight() + getPaddingTop()) {
                    headerOffset = top - headerView.getHeight() - getPaddingTop();
                }
                break;
            }
        }
        invalidate();
    }

    private void measureAndLayoutHeader() {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        headerView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + headerView.getMeasuredWidth(),
                getPaddingTop() + headerView.getMeasuredHeight());
    }

    private void showHiddenGroupRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (Boolean.TRUE.equals(row.getTag(ViewTagIds.HEADER_HIDDEN))) {
                row.setVisibility(View.VISIBLE);
                row.setTag(ViewTagIds.HEADER_HIDDEN, null);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinHeaders && headerView != null && headerView.getVisibility() == View.VISIBLE) {
            int saved = canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            canvas.translate(headerView.getLeft(), headerView.getTop() + headerOffset);
            headerView.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }

    /** Moves the list's selector over the pinned header, so that it shows pressed there. */
    void preparePressedHeader() {
        if (headerView != null) {
            Rect selector = new Rect(headerView.getLeft(), headerView.getTop() + headerOffset,
                    headerView.getRight(), headerView.getBottom() + headerOffset);
            ReflectionUtils.setField(AbsListView.class, "mSelectorRect", this, selector);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (pinHeaders && headerView != null) {
            getLocationOnScreen(location);
            headerRect.set(location[0] + headerView.getLeft(), location[1] + headerView.getTop() + headerOffset,
                    location[0] + headerView.getRight(), location[1] + headerView.getBottom() + headerOffset);
            if (headerRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        removeCallbacks(pressRunnable);
                        postDelayed(pressRunnable, ViewConfiguration.getTapTimeout());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        removeCallbacks(pressRunnable);
                        removeCallbacks(releaseRunnable);
                        postDelayed(releaseRunnable, ViewConfiguration.getPressedStateDuration());
                        break;
                    default:
                        break;
                }
                gestureDetector.onTouchEvent(event);
                MotionEvent local = MotionEvent.obtain(event);
                local.offsetLocation(-headerView.getLeft(), -(headerView.getTop() + headerOffset));
                boolean handled = headerView.dispatchTouchEvent(local);
                local.recycle();
                if (handled) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
