package com.ms.engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.engage.communication.PushService;
import com.ms.engage.communication.StandInServer;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.LoginView;
import com.ms.engage.ui.MAChangePhotoScreen;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import unnamed.ChatDataManager;
import unnamed.ContextMenuItem;
import unnamed.ScreenLayout;

/**
 * Test helper: the company server's stand-in (started once per test JVM), and a user signed in
 * through the app's own sign-in screen, as a user is after signing in. Seeded users: alice@acme.test /
 * alice-pass, bob@acme.test / bob-pass (stubs/server/seed.json).
 */
public final class SignedIn {
    private static StandInServer server;

    private SignedIn() {
    }

    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer();
            final StandInServer started = server;
            Runtime.getRuntime().addShutdownHook(new Thread(started::stop));
        }
        return server;
    }

    /** Signs the user in on LoginView against the stand-in; returns the screen the app opens next. */
    public static Intent as(String user, String password) throws Exception {
        LoginView login = submit(user, password);
        waitFor(login::isFinishing);
        assertTrue("signed in as " + user, login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    /** Opens LoginView as the app does, fills in the stand-in's domain, user and password and taps sign-in. */
    public static LoginView submit(String user, String password) throws Exception {
        int port = server().port;
        // signed out first, as a user of the device signs in after another one signed out
        endEarlierRequests();
        Utility.forceRelogin(RuntimeEnvironment.getApplication());
        clearFileProviderRoots();
        // the app's launcher starts the push service before sign-in (Engage.resumeSession); it sets up the request queues
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        ((TextView) login.findViewById(ViewIds2.domain_edit_text)).setText("127.0.0.1:" + port);
        ((TextView) login.findViewById(ViewIds2.login_id_field)).setText(user);
        ((TextView) login.findViewById(ViewIds2.password_field)).setText(password);
        login.findViewById(ViewIds2.login_button).performClick();
        return login;
    }

    /**
     * Starts the app from its launcher (com.ms.attune.Attune) as on a first run, signs in there by
     * taps (company domain, user, password, sign-in), passes the photo screen with the user's full
     * name where it shows none, and returns the landing screen the launcher's routing opens.
     */
    public static Activity launch(String user, String password, String fullName) throws Exception {
        int port = server().port;
        Context app = RuntimeEnvironment.getApplication();
        // a first run restores no stored state, and has no side menu modules until the configuration answers
        ChatDataManager.setUpdatingState(false);
        ChatDataManager.indexY = 0; // nor an earlier fetch of the people lists
        // nor feeds of an earlier run, whose answered refresh would keep the landing tabs from fetching theirs
        unnamed.FeedManager.clearCaches();
        ChatDataManager.stopMyRefresh = ChatDataManager.stopAllRefresh = false;
        // and a new process's settings store, on this run's preferences (the store keeps the first context for the process)
        java.lang.reflect.Field store = unnamed.PreferenceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        ScreenLayout.initScreens();
        PushService.clearPresenceListener(); // no launcher of an earlier run waits for the service
        endEarlierRequests();
        clearFileProviderRoots();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1); // started at boot
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName())
                .asSubclass(Activity.class), start).setup().get();
        Activity login = next(launcher);
        ((TextView) login.findViewById(ViewIds2.domain_edit_text)).setText("127.0.0.1:" + port);
        ((TextView) login.findViewById(ViewIds2.login_id_field)).setText(user);
        ((TextView) login.findViewById(ViewIds2.password_field)).setText(password);
        tap(login.findViewById(ViewIds2.login_button));
        waitFor(login::isFinishing);
        Activity screen = finished(launcher, login);
        if (screen instanceof MAChangePhotoScreen) {
            TextView name = screen.findViewById(ViewIds2.name_edit);
            if (!name.getText().toString().trim().contains(" ")) name.setText(fullName);
            tap(screen.findViewById(ViewIds2.done_button));
            waitFor(screen::isFinishing);
            waitFor(() -> Utility.findItemByName("Feeds") != null);
            screen = finished(launcher, screen);
        }
        return screen;
    }

    /**
     * A later start, signed in: the user went Home, the app's process ended (no screen of it
     * started, the app lock pending, no side menu modules nor feeds in memory) and the user opens it from the launcher,
     * whose controller this returns, with the screens it started. The push service was restarted
     * with the process, or (serviceRestarted false) runs only once the launcher has started it.
     */
    public static ActivityController<? extends Activity> relaunch(boolean serviceRestarted) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Home, then the process ends, and its push connection
        home();
        com.ms.engage.communication.PushListener.getInstance().closeConnection2(false);
        org.robolectric.util.ReflectionHelpers.setStaticField(BaseActivity.class, "startedCount", 0);
        org.robolectric.util.ReflectionHelpers.setStaticField(BaseActivity.class, "lockPending", true);
        ScreenLayout.initScreens();
        unnamed.DrawerMenuState.items = new java.util.ArrayList<>();
        unnamed.FeedManager.clearCaches();
        ChatDataManager.setUpdatingState(false);
        PushService.clearPresenceListener();
        endEarlierRequests();
        PushService.running = false;
        if (serviceRestarted) {
            Robolectric.buildService(PushService.class).create().startCommand(0, 1);
            // restarted when the process ended, the push service has loaded the stored state by the time the user opens the app
            PushService.getInstance().connectThread.join();
        }
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName())
                .asSubclass(Activity.class), start).setup();
        if (!serviceRestarted) {
            // the service the launcher starts runs after the launcher's state restore has looked for the stored state
            Thread.sleep(1000);
            assertEquals(PushService.class.getName(), shadowOf(launcher.get()).getNextStartedService().getComponent().getClassName());
            Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        }
        return launcher;
    }

    /**
     * Home: the screen in front (the one started: those under it stopped when it covered them)
     * stops, and the app stores its state.
     */
    public static void home() throws InterruptedException {
        BaseActivity front = BaseActivity.activityRef.get();
        org.robolectric.util.ReflectionHelpers.setStaticField(BaseActivity.class, "startedCount", 1);
        ChatDataManager.storeAppStateStatus = 0;
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(front);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStop(front);
        for (int i = 0; i < 50 && ChatDataManager.storeAppStateStatus == 0; i++) Thread.sleep(20);
        synchronized (ChatDataManager.lock) { }
    }

    /**
     * The tests share one JVM, whose request threads outlive a test: the requests an earlier test
     * left in flight end first, and their answers reach no screen of this test, as after a new start.
     */
    public static void endEarlierRequests() throws Exception {
        com.ms.engage.communication.TaskManager tasks = com.ms.engage.communication.TaskManager.getInstance();
        java.lang.reflect.Field pool = tasks.getClass().getDeclaredField("threadPool");
        java.lang.reflect.Field results = tasks.getClass().getDeclaredField("resultHandler");
        pool.setAccessible(true);
        results.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor running = (java.util.concurrent.ThreadPoolExecutor) pool.get(tasks);
        for (int i = 0; i < 300 && (running.getActiveCount() > 0 || !running.getQueue().isEmpty()); i++) Thread.sleep(100);
        ((android.os.Handler) results.get(tasks)).removeCallbacksAndMessages(null);
    }

    /** The requests the screens asked for are answered: none waits in the request queues or runs. */
    public static boolean requestsAnswered() {
        java.util.Vector<unnamed.ModelQueue> queues = org.robolectric.util.ReflectionHelpers.getStaticField(unnamed.TransactionQManager.class, "queues");
        if (queues != null)
            for (unnamed.ModelQueue queue : queues) if (!queue.items.isEmpty()) return false;
        java.util.concurrent.ThreadPoolExecutor running = org.robolectric.util.ReflectionHelpers.getField(com.ms.engage.communication.TaskManager.getInstance(), "threadPool");
        return running.getActiveCount() == 0 && running.getQueue().isEmpty();
    }

    /** The file provider keeps its roots for the JVM, as for one process: each test's app has dirs of its own. */
    static void clearFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The screen finished with its result, handed to the one that started it; returns the screen opened next. */
    public static Activity finished(Activity caller, Activity screen) throws ClassNotFoundException {
        assertTrue("finished: " + screen, screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return next(caller);
    }

    /** Opens the side menu from the screen's menu button and taps the module with this label; returns its screen. */
    public static Activity openModule(Activity screen, String label) throws ClassNotFoundException {
        MenuDrawer drawer = ((BaseActivity) screen).menuDrawer;
        tap(screen.findViewById(ViewIds2.menuButton));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView menu = drawer.getMenuView().findViewById(ViewIds2.drawer_list);
        for (int i = 0; i < menu.getCount(); i++) {
            if (label.equals(((ContextMenuItem) menu.getItemAtPosition(i)).label)) {
                menu.setSelection(i); // scrolled to, as a user does
                shadowOf(Looper.getMainLooper()).idle();
                View row = menu.getChildAt(i - menu.getFirstVisiblePosition());
                tap(row);
                menu.performItemClick(row, i, menu.getItemIdAtPosition(i));
                return next(screen);
            }
        }
        throw new AssertionError("no side menu entry " + label);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads), at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view as a user does: it must show on the screen with a size; then lets the main looper run. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("shown with a size: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the screen that the app started last (the oldest not yet opened), as Android does; one
     * started for a result knows the screen that started it.
     */
    public static Activity next(Activity from) throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started from " + from, intent);
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        if (forResult != null && forResult.intent == intent && forResult.requestCode >= 0) {
            shadowOf(screen.get()).setCallingActivity(from.getComponentName());
        }
        return screen.setup().get();
    }
}
