package com.ms.engage.widget.menudrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The side menu: it holds the screen's content, and opens and closes through its states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuDrawerTest {

    @Test
    public void opensAndClosesThroughItsStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView content = new TextView(activity);
        activity.setContentView(content);
        MenuDrawer drawer = MenuDrawer.attach(activity, MenuDrawer.MENU_DRAG_CONTENT, Position.START);
        View menu = new View(activity);
        drawer.setMenuView(menu);
        View menuFrame = (View) menu.getParent();
        final ArrayList<Integer> states = new ArrayList<>();
        drawer.setOnDrawerStateChangeListener(new DrawerStateListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                states.add(newState);
            }
        });
        assertSame(drawer, content.getParent().getParent());
        assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());
        assertEquals(View.INVISIBLE, menuFrame.getVisibility());

        drawer.toggleMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MenuDrawer.STATE_OPEN, drawer.getDrawerState());
        assertEquals(View.VISIBLE, menuFrame.getVisibility());

        drawer.toggleMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(MenuDrawer.STATE_OPENING, MenuDrawer.STATE_OPEN,
                MenuDrawer.STATE_CLOSING, MenuDrawer.STATE_CLOSED), states);
        assertEquals(View.INVISIBLE, menuFrame.getVisibility());
    }
}
