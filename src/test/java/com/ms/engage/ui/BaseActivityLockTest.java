package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ms.engage.utils.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The app lock: coming back from the background with a passcode set asks for it; moving within the app does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityLockTest {

    private static ActivityController<BaseActivity> screen() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        return controller;
    }

    private static String startedClass(BaseActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void passcodeIsAskedAfterTheBackgroundOnly() {
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PASSCODE_PREFS, Context.MODE_PRIVATE)
                .edit().putString("passcode_lock_string", "1234").commit();
        // A fresh process: no screen started yet (other tests in this JVM leave screens behind).
        ReflectionHelpers.setStaticField(BaseActivity.class, "startedCount", 0);
        BaseActivity.lockPending = true;

        // The app starts locked.
        ActivityController<BaseActivity> first = screen().setup();
        assertEquals("com.ms.engage.ui.PasscodeScreen", startedClass(first.get()));

        // Moving to another screen of the app does not lock it.
        first.get().isActivityPerformed = true;
        ActivityController<BaseActivity> second = screen().setup();
        first.pause().stop();
        assertNull(startedClass(second.get()));

        // Leaving the app and coming back locks it again.
        second.pause().stop();
        second.restart().resume();
        assertEquals("com.ms.engage.ui.PasscodeScreen", startedClass(second.get()));
    }
}
