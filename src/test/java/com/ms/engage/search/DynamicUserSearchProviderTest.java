package com.ms.engage.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ui.AddCoworkerScreen;
import com.ms.engage.ui.BaseFeedListActivity;
import com.ms.engage.ui.ColleaguesListView;
import com.ms.engage.ui.FeedDetailsView;
import com.ms.engage.ui.ColleaguesTest;
import com.ms.engage.ui.SearchFeedsList;
import com.ms.engage.ui.MAConversationScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ColleagueCache;
import unnamed.FeedManager;

/**
 * Search suggestions: the colleagues the app has cached (the new-chat screen fetched them) are
 * listed on the add-colleagues screen and suggested by the words of their names as the user types,
 * and a picked suggestion selects that colleague; a word
 * of a post the app has read from the server suggests that post; so do the people the directory lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicUserSearchProviderTest {

    @Test
    public void typedNameSuggestsTheListedColleagueAndPickingItSelectsHim() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        SearchIndex.clear();
        // the new-chat screen opened on an empty colleague cache fills it with Alice's colleagues
        ColleagueCache.changedList.clear();
        ExpandableListView picked = Robolectric.buildActivity(MAConversationScreen.class).setup().get().findViewById(ViewIds2.contact_list);
        SignedIn.waitFor(() -> picked.getExpandableListAdapter().getGroupCount() > 0);

        Intent open = new Intent().putExtra("action", 1).putExtra("list_type", AddCoworkerScreen.LIST_TYPE_DEFAULT).putExtra("list_title", "Add")
                .putStringArrayListExtra("colleague_id_list", new ArrayList<String>());
        ActivityController<AddCoworkerScreen> screen = Robolectric.buildActivity(AddCoworkerScreen.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor suggestions = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://dynamicuser/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/Bak"), null, null, null, null);
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("Bob Baker", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        String data = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));

        // the search dialog sends the picked suggestion back to the screen as a VIEW of its data
        screen.pause().newIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(data))).resume();
        screen.get().findViewById(ViewIds.ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        assertEquals(Collections.singletonList("102"), shadowOf(screen.get()).getResultIntent().getStringArrayListExtra("data"));
    }

    /** The people the directory lists are suggested by name in its search box; picking one opens the profile. */
    @Test
    public void peopleListedInTheDirectoryAreSuggestedAndPickingOneOpensTheProfile() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, 0).edit()
                .putInt("colleague_filter", ColleaguesListView.FILTER_DEFAULT).commit();
        SearchIndex.clear();
        ColleaguesListView people = (ColleaguesListView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "People");
        RecyclerView list = people.findViewById(com.ms.engage.R.id.colleague_recycler_view);
        SignedIn.waitFor(() -> list.getAdapter() != null && ColleaguesTest.rowShowing(list, "Bob Baker") != null);

        Cursor suggestions = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://dynamicuser/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/Bak"), null, null, null, null);
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("Bob Baker", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // the search box sends the pick to the directory (searchable_colleagues) as a VIEW of its data
        ColleaguesListView picked = Robolectric.buildActivity(ColleaguesListView.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))))
                .setClass(RuntimeEnvironment.getApplication(), ColleaguesListView.class)).setup().get();
        assertEquals("102", shadowOf(picked).getNextStartedActivity().getStringExtra("felixId"));
    }

    /**
     * From the landing screen's options: Advanced search asks for the words (the search box) and
     * keeps no screen that closes at once; the box's query lists the post read from the server, whose
     * row opens it; a typed word suggests that post, and picking it opens it over the results.
     */
    @Test
    public void typedWordOfAPostReadFromTheServerSuggestsThatPost() throws Exception {
        SearchIndex.clear();
        BaseFeedListActivity home = (BaseFeedListActivity) SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        SignedIn.waitFor(() -> !SearchIndex.findFeeds("riverside").isEmpty());
        SignedIn.tap(home.findViewById(ViewIds2.action_button));
        ListView options = (ListView) home.popupMenu.getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.tap(options.getChildAt(1));
        options.performItemClick(options.getChildAt(1), 1, 1);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertTrue("no screen that closes at once", opened == null || !Robolectric.buildActivity(SearchFeedsList.class, opened).setup().get().isFinishing());

        // the search box sends its query, as typed, to the search screen
        SearchFeedsList results = Robolectric.buildActivity(SearchFeedsList.class, new Intent(Intent.ACTION_SEARCH)
                .setClass(RuntimeEnvironment.getApplication(), SearchFeedsList.class).putExtra(SearchManager.QUERY, "Riverside")).setup().get();
        RecyclerView list = results.feedRecycler;
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(list, "Our Riverside branch") != null);
        SignedIn.tap(ColleaguesTest.rowShowing(list, "Our Riverside branch").findViewById(ViewIds2.itemContainer));
        Intent post = shadowOf(results).getNextStartedActivity();
        assertEquals(FeedDetailsView.class.getName(), post.getComponent().getClassName());
        assertEquals("501", post.getStringExtra("feedId"));

        Cursor suggestions = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://feed/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/Riversi"), null, null, null, null);
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        String data = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        assertEquals("501", data);
        assertEquals("Our Riverside branch opens on Monday.", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
        // the search box sends the picked suggestion as a VIEW of its data, with the words typed
        SearchFeedsList picked = Robolectric.buildActivity(SearchFeedsList.class, new Intent(Intent.ACTION_VIEW, Uri.parse(data))
                .setClass(RuntimeEnvironment.getApplication(), SearchFeedsList.class).putExtra(SearchManager.USER_QUERY, "riversi")).setup().get();
        assertTrue(!picked.isFinishing());
        assertEquals("501", shadowOf(picked).getNextStartedActivity().getStringExtra("feedId"));
    }
}
