package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChatDataManager;

/**
 * Office locations: company info's office locations list opens a location, whose details
 * come from the server (its address, the people working there, its associated locations), and
 * the associated locations link opens their list; the colleague filter's picker searches them;
 * a location the server refuses closes the screen with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationDetailsScreenTest {

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    @Test
    public void locationDetailsShowTheServersFieldsAndLinkTheAssociatedLocations() throws Exception {
        ChatDataManager.officeLocationMaster.clear();
        ChatDataManager.sentinelOne.children.clear();
        // from the landing screen, company info (opened in the side menu) lists the office locations, whose list opens a location
        CompanyInfoActivity info = (CompanyInfoActivity) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "Company info");
        android.support.v7.widget.RecyclerView pages = info.findViewById(com.ms.engage.ViewIds2.recyclerView);
        SignedIn.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 4);
        SignedIn.tap(CompanyNewsScreenTest.row(pages, 1).findViewById(com.ms.engage.ViewIds2.item_container));
        LocationScreen offices = (LocationScreen) SignedIn.next(info);
        android.support.v7.widget.RecyclerView list = offices.findViewById(R.id.locationList);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        SignedIn.tap(CompanyNewsScreenTest.row(list, 0));
        LocationDetailsScreen screen = (LocationDetailsScreen) SignedIn.next(offices);
        ViewGroup details = screen.findViewById(R.id.detailsContainer);
        SignedIn.waitFor(() -> details.getChildCount() > 0);

        String shown = texts(details);
        assertTrue(shown, shown.contains("1 Main Street, Springfield"));
        assertTrue(shown, shown.contains("Alice"));
        assertTrue(shown, shown.contains("Acme Riverside Branch"));
        // the screen's loading spinner gives way to the details (its toolbar holds one of the same id)
        ViewGroup page = (ViewGroup) screen.findViewById(R.id.mRefresh).getParent();
        for (int i = 0; i < page.getChildCount(); i++) assertFalse(page.getChildAt(i) instanceof android.widget.ProgressBar && page.getChildAt(i).isShown());

        View link = null;
        for (int i = 0; i < details.getChildCount(); i++) {
            View value = details.getChildAt(i).findViewById(R.id.value);
            if (value != null && value.hasOnClickListeners()) link = value;
        }
        link.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AssociateLocationView.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("locationID"));

        // the associated locations list shows the location linked to this one
        AssociateLocationView associated = Robolectric.buildActivity(AssociateLocationView.class, next).setup().get();
        SignedIn.waitFor(() -> !AssociateLocationView.getLocations(associated).isEmpty());
        assertEquals(1, AssociateLocationView.getLocations(associated).size());
        assertEquals("2", AssociateLocationView.getLocations(associated).get(0).id);
    }

    @Test
    public void anotherCompanysLocationShowsTheServersRefusalAndCloses() throws Exception {
        ChatDataManager.officeLocationMaster.clear();
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent intent = new Intent().putExtra("locationID", "3").putExtra("name", "Globex Tower");
        LocationDetailsScreen screen = Robolectric.buildActivity(LocationDetailsScreen.class, intent).setup().get();
        SignedIn.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("Office location not found", ShadowToast.getTextOfLatestToast());
    }
    /**
     * From the landing screen's People, the location filter icon opens the picker; a search with no
     * match, cleared, lists every location again; the location picked there filters the directory
     * to the people working at it.
     */
    @Test
    public void aLocationPickedAfterAClearedSearchFiltersTheDirectory() throws Exception {
        ChatDataManager.officeLocationListsLite.clear();
        ColleaguesListView.locationList.clear();
        RuntimeEnvironment.getApplication().getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, 0).edit()
                .putInt("colleague_filter", ColleaguesListView.FILTER_DEFAULT).commit();
        ColleaguesListView people = (ColleaguesListView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "People");
        android.support.v7.widget.RecyclerView colleagues = people.findViewById(R.id.colleague_recycler_view);
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(colleagues, "Bob Baker") != null);
        SignedIn.tap(people.findViewById(com.ms.engage.ViewIds2.actionContainer).findViewWithTag(com.ms.engage.ViewIds.location_filter_icon));
        LocationSelection picker = (LocationSelection) SignedIn.next(people);
        android.support.v7.widget.RecyclerView list = picker.findViewById(R.id.locationList);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int all = list.getAdapter().getItemCount();
        // a search with no match empties the list; cleared, the list shows every location again
        android.widget.EditText search = picker.findViewById(R.id.filterEditText);
        search.requestFocus();
        search.append("zzz");
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        while (search.length() > 0) {
            search.getEditableText().delete(search.length() - 1, search.length());
        }
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == all);
        assertEquals(all, list.getAdapter().getItemCount());
        View row = ColleaguesTest.rowShowing(list, "Acme Head Office").findViewById(R.id.location_item);
        SignedIn.tap(row);
        SignedIn.tap(picker.findViewById(R.id.actionButton));
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(java.util.Arrays.asList("1"), result.getStringArrayListExtra(com.ms.engage.utils.PrefKeys.EXTRA_LOCATION_LIST));

        // the directory lists the people of the head office alone
        // as Android returns to it: paused while the picker showed, its result, then resumed
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(people);
        shadowOf(people).receiveResult(picker.getIntent(), android.app.Activity.RESULT_OK, result);
        system.callActivityOnResume(people);
        try {
            SignedIn.waitFor(() -> ColleaguesTest.rowShowing(colleagues, "Bob Baker") == null && ColleaguesTest.rowShowing(colleagues, "Dana Diaz") != null);
            assertTrue(ColleaguesTest.rowShowing(colleagues, "Dana Diaz") != null);
            assertTrue(ColleaguesTest.rowShowing(colleagues, "Bob Baker") == null);
        } finally {
            ColleaguesListView.locationList.clear();
        }
    }
}
