package ms.imfusion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.TabSpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionBarAndAdapterTest {

    @Test
    public void touchingAButtonSelectsItAndCallsTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        ActionBar bar = new ActionBar(context);
        for (int i = 0; i < 3; i++) {
            Button button = new Button(context);
            button.setId(i);
            button.setOnTouchListener(bar);
            bar.addView(button);
        }
        final List<View> clicked = new ArrayList<>();
        bar.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v);
            }
        });

        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
        assertTrue(bar.getChildAt(2).dispatchTouchEvent(down));
        assertTrue(bar.getChildAt(2).isPressed());
        assertFalse(bar.getChildAt(0).isPressed());
        assertSame(bar.getChildAt(2), clicked.get(0));

        bar.setCurrentSelection(1);
        assertTrue(bar.getChildAt(1).isPressed());
        assertFalse(bar.getChildAt(2).isPressed());
    }

    @Test
    public void rowsShowEachItemsTitleUntilReleased() {
        Context context = RuntimeEnvironment.getApplication();
        TabSpec feeds = new TabSpec("Feeds");
        feeds.longTitle = "All feeds";
        feeds.active = true;
        feeds.iconRes = android.R.drawable.ic_menu_add;
        Vector<TabSpec> items = new Vector<>();
        items.add(feeds);
        ItemListAdapter adapter = new ItemListAdapter(context, 0, 200, items,
                android.R.layout.activity_list_item, new int[]{android.R.id.icon, android.R.id.text1});

        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("All feeds", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        adapter.release();
        assertEquals(0, adapter.getCount());
    }
}
