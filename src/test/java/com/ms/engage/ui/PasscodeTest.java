package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app lock: a signed-in user's passcode turned on in the passcode settings is set on SetPasscodeScreen, and
 * PasscodeScreen then lets in only that passcode.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    private static final int[] KEYS = {ViewIds2.keypad_key_10, ViewIds2.keypad_key_1, ViewIds2.keypad_key_2,
            ViewIds2.keypad_key_3, ViewIds2.keypad_key_4, ViewIds2.keypad_key_5, ViewIds2.keypad_key_6,
            ViewIds2.keypad_key_7, ViewIds2.keypad_key_8, ViewIds2.keypad_key_9};

    private static void type(Activity screen, String digits) {
        for (char c : digits.toCharArray()) {
            screen.findViewById(KEYS[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signed in from the launcher, the passcode row of Settings sets a passcode; the passcode
     * settings' titled change row then asks for the old passcode, refuses a wrong one and sets the
     * new one, and PasscodeScreen then lets in only that one. A later start asks once; Home and
     * back asks; Back on the lock closes the app, whose next start from its icon asks again.
     */
    @Test
    public void passcodeSetInSettingsUnlocksTheApp() throws Exception {
        Activity landing = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        Preferences settings = (Preferences) SignedIn.openModule(landing, "Settings");
        AppPreferencesFragment app = (AppPreferencesFragment) settings.getFragmentManager().findFragmentByTag(AppPreferencesFragment.LOG_TAG);
        SignInTest.tapPreference(app, "passcode_checkbox_preference");
        Activity setScreen = SignedIn.next(settings);
        assertTrue(setScreen instanceof SetPasscodeScreen);
        type(setScreen, "2580");
        type(setScreen, "2580");
        assertTrue(setScreen.isFinishing());
        shadowOf(settings).receiveResult(setScreen.getIntent(), shadowOf(setScreen).getResultCode(), null);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PASSCODE_PREFS_NAME,
                Context.MODE_PRIVATE).getBoolean("passcode_lock", false));

        SignInTest.tapPreference(app, "passcode_checkbox_preference");
        TouchIDPreferences passcodeSettings = (TouchIDPreferences) SignedIn.next(settings);
        PasscodeSettingsFragment fragment = (PasscodeSettingsFragment) passcodeSettings.getFragmentManager()
                .findFragmentByTag(PasscodeSettingsFragment.TAG);
        android.widget.ListView rows = fragment.getView().findViewById(android.R.id.list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.TextView title = rows.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && title.isShown()) titles.append(title.getText()).append('|');
        }
        assertTrue(titles.toString(), titles.toString().contains("Passcode lock|Change passcode|"));
        SignInTest.tapPreference(fragment, PasscodeSettingsFragment.KEY_CHANGE_PASSCODE);
        Activity change = SignedIn.next(passcodeSettings);
        type(change, "1111");
        assertEquals(change.getString(com.ms.engage.R.string.incorrect_pin_text), ShadowToast.getTextOfLatestToast());
        type(change, "2580");
        type(change, "1357");
        type(change, "1357");
        assertTrue(change.isFinishing());

        PasscodeScreen lock = Robolectric.buildActivity(PasscodeScreen.class).setup().get();
        type(lock, "2580");
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(com.ms.engage.StringIds.wrong_passcode), ShadowToast.getTextOfLatestToast());
        type(lock, "1357");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        // a new launch asks for it once, over the landing, with the lifecycle Android runs: the
        // launcher's screen started last is on top; the landing pauses and stops while the passcode
        // screen covers it, then restarts and resumes
        org.robolectric.android.controller.ActivityController<? extends Activity> launcher = SignedIn.relaunch(true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent landingIntent = shadowOf(launcher.get()).getNextStartedActivity();
        assertNull("a passcode screen under the landing", shadowOf(launcher.get()).getNextStartedActivity());
        launcher.pause();
        org.robolectric.android.controller.ActivityController<? extends Activity> home = Robolectric.buildActivity(
                Class.forName(landingIntent.getComponent().getClassName()).asSubclass(Activity.class), landingIntent).setup();
        launcher.stop();
        Intent lockIntent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(PasscodeScreen.class.getName(), lockIntent.getComponent().getClassName());
        home.pause();
        org.robolectric.android.controller.ActivityController<PasscodeScreen> asked = Robolectric.buildActivity(PasscodeScreen.class, lockIntent).setup();
        home.stop();
        type(asked.get(), "1111");
        assertFalse(asked.get().isFinishing());
        type(asked.get(), "1357");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(asked.get().isFinishing());
        shadowOf(home.get()).receiveResult(lockIntent, shadowOf(asked.get()).getResultCode(), null);
        asked.pause();
        home.restart().resume();
        asked.stop().destroy();
        assertNull("asked again", shadowOf(home.get()).getNextStartedActivity());

        // Home and back asks; Back on the lock then closes the app (its task restarts at
        // DummyActivityForPassCode), and the app's icon, the process still running, asks again
        home.pause().stop();
        home.restart().resume();
        lockIntent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(PasscodeScreen.class.getName(), lockIntent.getComponent().getClassName());
        home.pause();
        asked = Robolectric.buildActivity(PasscodeScreen.class, lockIntent).setup();
        home.stop();
        type(asked.get(), "1111");
        asked.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        Intent restart = shadowOf(asked.get()).getNextStartedActivity();
        asked.pause();
        Robolectric.buildActivity(DummyActivityForPassCode.class, restart).setup();
        asked.stop().destroy();
        home.destroy();
        launcher.destroy();
        launcher = Robolectric.buildActivity(launcher.get().getClass(), launcher.get().getIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        landingIntent = shadowOf(launcher.get()).getNextStartedActivity();
        launcher.pause();
        home = Robolectric.buildActivity(Class.forName(landingIntent.getComponent().getClassName()).asSubclass(Activity.class), landingIntent).setup();
        lockIntent = shadowOf(home.get()).getNextStartedActivity();
        assertNotNull("asked after Back on the lock", lockIntent);
        assertEquals(PasscodeScreen.class.getName(), lockIntent.getComponent().getClassName());
    }

    /** Backing out of the set-passcode screen opened from the passcode settings leaves the lock off. */
    @Test
    public void backOnSetPasscodeFromPasscodeSettingsLeavesTheLockOff() throws Exception {
        SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        TouchIDPreferences passcodeSettings = Robolectric.buildActivity(TouchIDPreferences.class).setup().get();
        PasscodeSettingsFragment fragment = (PasscodeSettingsFragment) passcodeSettings.getFragmentManager()
                .findFragmentByTag(PasscodeSettingsFragment.TAG);
        SignInTest.tapPreference(fragment, PasscodeSettingsFragment.KEY_SET_PASSCODE);
        Activity setScreen = SignedIn.next(passcodeSettings);
        assertTrue(setScreen instanceof SetPasscodeScreen);
        setScreen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(setScreen.isFinishing());
        shadowOf(passcodeSettings).receiveResult(setScreen.getIntent(), shadowOf(setScreen).getResultCode(), null);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PASSCODE_PREFS_NAME,
                Context.MODE_PRIVATE).getBoolean("passcode_lock", false));
    }

    /** Backing out of the lock screen does not let the user in: the app's task restarts at DummyActivityForPassCode, minimized. */
    @Test
    public void backOnTheLockLeavesTheAppLocked() {
        PasscodeScreen lock = Robolectric.buildActivity(PasscodeScreen.class).setup().get();
        lock.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lock).getResultCode());
        Intent restart = shadowOf(lock).getNextStartedActivity();
        assertEquals(DummyActivityForPassCode.class.getName(), restart.getComponent().getClassName());

        DummyActivityForPassCode dummy = Robolectric.buildActivity(DummyActivityForPassCode.class, restart).setup().get();
        assertTrue(dummy.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("isMinimized", false));
    }
}
