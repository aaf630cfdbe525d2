package com.ms.engage.widget.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Section headers: where sections start, room for their headers, and the pinned top header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickyHeadersTest {

    private static final String[] NAMES = {"Anna", "Arne", "Bob", "Bill", "Carl", "Cleo", "Cora", "Dan"};
    private static final int ROW = 100;
    private static final int HEADER = 40;

    /** Rows of a fixed height, one per name. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(NAMES[position]);
        }

        @Override
        public int getItemCount() {
            return NAMES.length;
        }
    }

    /** One section per first letter. */
    private static class Letters implements StickyHeaderAdapter {
        @Override
        public long getItemId(int position) {
            return NAMES[position].charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView header = new TextView(parent.getContext());
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEADER));
            return new RecyclerView.ViewHolder(header) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(NAMES[position].charAt(0)));
        }
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
    }

    @Test
    public void sectionsGetHeadersAndTheTopOneStaysPinned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager rowsLayout = new LinearLayoutManager(activity);
        list.setLayoutManager(rowsLayout);
        Rows rows = new Rows();
        list.setAdapter(rows);
        ItemDecoration headers = new ItemDecorationBuilder().setAdapter(rows).setRecyclerView(list)
                .setIndexAdapter(new Letters()).build();
        list.addItemDecoration(headers);
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 300));
        layOut(list);

        boolean[] starts = {true, false, true, false, true, false, false, true};
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], starts[i], headers.hasHeader(i));
        }
        Rect room = new Rect();
        headers.getItemOffsets(room, list.getChildAt(0), list, new RecyclerView.State());
        assertEquals(HEADER, room.top);
        headers.getItemOffsets(room, list.getChildAt(1), list, new RecyclerView.State());
        assertEquals(0, room.top);

        // Scrolled so that "Arne" is the top row: the "A" header stays at the top...
        rowsLayout.scrollToPositionWithOffset(1, -10);
        layOut(list);
        View top = list.getChildAt(0);
        assertEquals(1, list.getChildAdapterPosition(top));
        View header = headers.getHeader(list, 1);
        assertEquals(0, headers.getHeaderTop(list, top, header, 1, 0));
        // ...until the "B" header comes up to it (10 pixels below the top) and pushes it up.
        rowsLayout.scrollToPositionWithOffset(1, -90);
        layOut(list);
        top = list.getChildAt(0);
        assertEquals(1, list.getChildAdapterPosition(top));
        assertEquals(10 - HEADER, headers.getHeaderTop(list, top, header, 1, 0));
    }

    /** A touch on the index bar jumps to its section; a hidden bar takes no touches. */
    @Test
    public void indexBarJumpsToSectionsUntilHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndexFastScrollRecyclerView list = new IndexFastScrollRecyclerView(activity);
        LinearLayoutManager rowsLayout = new LinearLayoutManager(activity);
        list.setLayoutManager(rowsLayout);
        Rows rows = new Rows();
        list.setAdapter(rows);
        list.addItemDecoration(new ItemDecorationBuilder().setAdapter(rows).setRecyclerView(list)
                .setIndexAdapter(new Letters()).build());
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 300));
        layOut(list);
        list.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));

        // Four sections (A, B, C, D) over 300 pixels: y 180 is the "C" section, which starts at Carl.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 475, 180, 0);
        assertTrue(list.onInterceptTouchEvent(down));
        layOut(list);
        assertEquals(4, rowsLayout.findFirstVisibleItemPosition());

        list.setIndexBarVisibility(false);
        rowsLayout.scrollToPositionWithOffset(0, 0);
        layOut(list);
        assertFalse(list.onInterceptTouchEvent(down));
        layOut(list);
        assertEquals(0, rowsLayout.findFirstVisibleItemPosition());
    }
}
