package com.ms.attune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ms.engage.EngageApp;
import com.ms.engage.SignedIn;
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.LoginView;
import com.ms.engage.ui.MAChangePhotoScreen;
import com.ms.engage.ui.SetPasswordScreen;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the application boots from the manifest and its launcher routes a first run to
 * sign-in and a signed-in user to the landing screen, once the push service runs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Activity launcher;

    /**
     * Starts the push service as Android does (at boot), opens the manifest's launcher and returns
     * the screen it starts.
     */
    private Intent launch() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        PushService.getInstance().connectThread.join(); // a signed-in start has loaded the stored state
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Attune.class.getName(), intent.getComponent().getClassName());
        launcher = Robolectric.buildActivity(Attune.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static void signedIn(boolean firstLogin, boolean photoDone) {
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit()
                .putBoolean("last_logged_in", false).putBoolean("first_login", firstLogin)
                .putBoolean("user_already_logged_in", photoDone).commit();
        // with the state the app stored when it went to the background, before its process ended
        android.database.sqlite.SQLiteDatabase db = new unnamed.PulseDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        unnamed.FeedTable.insertDummyRecord(db);
        db.close();
    }

    @Test
    public void firstRunBootsAndRoutesToSignIn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AttuneApp);
        assertNotNull(EngageApp.instance.get());
        assertTrue(Fresco.hasBeenInitialized());
        Intent next = launch();
        assertEquals(LoginView.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserRoutesToLanding() throws Exception {
        signedIn(false, true);
        Intent next = launch();
        assertEquals(Utility.getHomeActivityClass().getName(), next.getComponent().getClassName());
    }

    /** A first login sets the password first; a new user's photo screen, once done, leads to the landing screen. */
    @Test
    public void signInStepsComeBeforeLanding() throws Exception {
        signedIn(true, false);
        assertEquals(SetPasswordScreen.class.getName(), launch().getComponent().getClassName());

        signedIn(false, false);
        Intent photo = launch();
        assertEquals(MAChangePhotoScreen.class.getName(), photo.getComponent().getClassName());
        shadowOf(launcher).receiveResult(photo, Activity.RESULT_OK, null);
        assertEquals(Utility.getHomeActivityClass().getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /** A text shown on the screen with an area a user sees. */
    private static boolean visible(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view.getGlobalVisibleRect(new Rect());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (visible(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * A first run signs in on the launcher's sign-in screen, passes the photo screen and lands on
     * the feeds, whose rows show the company's posts.
     */
    @Test
    public void firstRunSignsInAndLands() throws Exception {
        Activity landing = SignedIn.launch("bob@acme.test", "bob-pass", "Bob Baker");
        assertEquals(Utility.getHomeActivityClass(), landing.getClass());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, 0).getBoolean("user_already_logged_in", false));
        View screen = ((com.ms.engage.ui.BaseFeedListActivity) landing).pagerView;
        SignedIn.waitFor(() -> visible(screen, "Alice Archer") || visible(screen, "Bob Baker"));
        assertTrue(visible(screen, "Alice Archer") || visible(screen, "Bob Baker"));
    }

    /** Backing out of sign-in closes the launcher. */
    @Test
    public void cancelledSignInClosesTheApp() throws Exception {
        Intent login = launch();
        shadowOf(launcher).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
    }
}
