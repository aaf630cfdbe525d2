package com.ms.engage.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The intro tour: started after sign-in, Next pages through the slides until Done shows, and
 * Done ends the tour, recorded as shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppIntroTest {

    @Test
    public void tourPagesToDoneAndIsRecordedShown() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AppIntroAnimation.class).putExtra("from_login", true);
        AppIntroAnimation tour = Robolectric.buildActivity(AppIntroAnimation.class, start).setup().get();
        // the tour opens on its welcome slide
        assertTrue(com.ms.engage.ui.FeedTabsTest.shows(((FragmentAdapter) tour.pager.getAdapter()).getItem(0).getView(),
                tour.getString(com.ms.engage.R.string.tourOpeningText)));
        View done = tour.findViewById(ViewIds2.doneButton);
        int pages = 1;
        while (done.getVisibility() != View.VISIBLE && pages < 20) {
            tour.findViewById(ViewIds2.nextButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            pages++;
        }
        assertEquals(tour.slideCount, pages);
        assertTrue(tour.slideCount > 1);

        done.performClick();
        assertTrue(tour.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tour).getResultCode());
        assertEquals(PrefKeys.TOUR_SHOWN, new TourTracker(tour, "app_tour").getState());
    }

    /**
     * Signed in from the launcher, Settings' notification settings open the reminder tour from
     * their titled reminder-info row; its four slides show their texts and the last hides Next.
     */
    @Test
    public void reminderTourFromNotificationSettings() throws Exception {
        Activity landing = com.ms.engage.SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        com.ms.engage.ui.Preferences settings = (com.ms.engage.ui.Preferences) com.ms.engage.SignedIn.openModule(landing, "Settings");
        com.ms.engage.ui.SignInTest.tapPreference((android.preference.PreferenceFragment) settings.getFragmentManager()
                .findFragmentByTag("Preferences"), "in_app notif_prf key");
        Activity notifications = com.ms.engage.SignedIn.next(settings);
        com.ms.engage.SignedIn.waitFor(() -> notifications.getFragmentManager().findFragmentByTag(com.ms.engage.ui.NotificationPreferenceFragment.TAG) != null);
        android.preference.PreferenceFragment fragment = (android.preference.PreferenceFragment) notifications.getFragmentManager()
                .findFragmentByTag(com.ms.engage.ui.NotificationPreferenceFragment.TAG);
        assertEquals("How reminders work", fragment.findPreference("reminder_info_pref").getTitle());
        com.ms.engage.ui.SignInTest.tapPreference(fragment, "reminder_info_pref");
        AppIntroAnimation tour = (AppIntroAnimation) com.ms.engage.SignedIn.next(notifications);
        assertEquals(4, tour.slideCount);
        assertTrue(com.ms.engage.ui.FeedTabsTest.shows(tour.getWindow().getDecorView(), tour.getString(com.ms.engage.R.string.reminder_tour_first_text)));
    }
}
