package com.ms.engage.widget.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Section headers over a vertical list: a header is drawn above the first row of each section
 * (rows whose header id differs from the row before), with room made for it, and the header of
 * the topmost section stays pinned at the list's top until the next section's header pushes it up.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerView.Adapter<?> adapter;
    private final StickyHeaderAdapter headerAdapter;
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            headers.clear();
        }
    };

    ItemDecoration(RecyclerView.Adapter<?> adapter, StickyHeaderAdapter headerAdapter) {
        this.adapter = adapter;
        this.headerAdapter = headerAdapter;
        adapter.registerAdapterDataObserver(observer);
    }

    /**
     * Whether the row at this position starts a section. The row before is asked first: a row the
     * header adapter holds no item for (a list's footer) takes the id last asked, so it starts none.
     */
    boolean hasHeader(int position) {
        return position == 0 || headerAdapter.getItemId(position - 1) != headerAdapter.getItemId(position);
    }

    /** The positions of the rows that start a section, in order. */
    List<Integer> getSectionStarts() {
        ArrayList<Integer> starts = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            if (hasHeader(position)) {
                starts.add(position);
            }
        }
        return starts;
    }

    /** The header view of the section of the row at this position, laid out for this list. */
    View getHeader(RecyclerView parent, int position) {
        long id = headerAdapter.getItemId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = headerAdapter.onCreateViewHolder(parent);
            headers.put(id, holder);
        }
        headerAdapter.onBindViewHolder(holder, position);
        View header = holder.itemView;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && hasHeader(position)) {
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        long previousId = RecyclerView.NO_ID;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
                continue;
            }
            long id = headerAdapter.getItemId(position);
            if (i != 0 && (id == previousId || !hasHeader(position))) {
                continue;
            }
            previousId = id;
            View header = getHeader(parent, position);
            int top = getHeaderTop(parent, child, header, position, i);
            int saved = canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }

    /**
     * Where a header is drawn: above its section's first row; for the top row, pinned at the
     * list's top and pushed up by the next section's header.
     */
    int getHeaderTop(RecyclerView parent, View child, View header, int position, int layoutIndex) {
        int height = header.getHeight();
        int top = (int) child.getY() - height;
        if (layoutIndex == 0) {
            long id = headerAdapter.getItemId(position);
            int count = parent.getChildCount();
            for (int i = 1; i < count; i++) {
                View next = parent.getChildAt(i);
                int nextPosition = parent.getChildAdapterPosition(next);
                if (nextPosition != RecyclerView.NO_POSITION && nextPosition < adapter.getItemCount()
                        && headerAdapter.getItemId(nextPosition) != id) {
                    int nextHeaderTop = (int) next.getY() - getHeader(parent, nextPosition).getHeight();
                    if (nextHeaderTop < height + parent.getPaddingTop()) {
                        return nextHeaderTop - height;
                    }
                    break;
                }
            }
            top = Math.max(parent.getPaddingTop(), top);
        }
        return top;
    }
}
