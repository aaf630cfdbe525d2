package com.ms.engage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screens a tab host runs inside a screen (ProjectDetailsView's team modules), for every test
 * and screen (robolectric.properties): a device starts them through its activity thread, which
 * Robolectric has not set up; here each is built as Robolectric builds a screen, with the hosting
 * screen as its parent, and its window handed to the tab.
 */
@Implements(LocalActivityManager.class)
public class PlatformLocalActivityManager {
    private Activity parent;
    private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
    private String current;

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        this.parent = parent;
    }

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> screen = started.get(id);
        if (screen == null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            shadowOf(screen.get()).setParent(parent);
            screen.create().start().postCreate(null).resume();
            started.put(id, screen);
        }
        current = id;
        return screen.get().getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return started.containsKey(id) ? started.get(id).get() : null;
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : getActivity(current);
    }

    @Implementation
    protected String getCurrentId() {
        return current;
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected void dispatchResume() {
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
    }

    @Implementation
    protected void dispatchStop() {
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> screen : started.values()) screen.pause().stop().destroy();
        started.clear();
    }
}
