package com.ms.engage.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Back on the landing screen leaves the app without closing the screen; elsewhere it closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngageBaseActivityBackTest {

    private static EngageBaseActivity screen() {
        ActivityController<EngageBaseActivity> controller = Robolectric.buildActivity(EngageBaseActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    @Test
    public void backLeavesTheAppOnlyFromTheLandingScreen() {
        EngageBaseActivity landing = screen();
        landing.onLandingPageUpdated(true);
        landing.onBackPressed();
        assertFalse(landing.isFinishing());

        EngageBaseActivity other = screen();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
