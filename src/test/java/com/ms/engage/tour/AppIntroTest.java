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
 * J4, the intro tour: started after sign-in, Next pages through the slides until Done shows, and
 * Done ends the tour, recorded as shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppIntroTest {

    @Test
    public void tourPagesToDoneAndIsRecordedShown() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AppIntroAnimation.class).putExtra("from_login", true);
        AppIntroAnimation tour = Robolectric.buildActivity(AppIntroAnimation.class, start).setup().get();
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
}
