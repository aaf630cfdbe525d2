package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import unnamed.ColleagueCache;

/** J13, colleagues: the directory's people, followed and followers lists and search, a colleague's profile, following and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class J13Test {

    /** A GET of the stand-in's API in the signed-in user's session (what the server now holds). */
    static String api(String path) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + SignedIn.server().port
                    + (path.startsWith("/") ? path : "/api/" + path)).openConnection();
            c.setRequestProperty("Cookie", "_felix_session_id=" + Engage.sessionId);
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean follows(String user) {
        return api("users/following.json").contains("\"" + user + "\"");
    }

    @Test
    public void followsAndUnfollowsColleague() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColleagueProfileView.class);
        intent.putExtra("felixId", "102");
        ColleagueProfileView profile = Robolectric.buildActivity(ColleagueProfileView.class, intent).setup().get();
        TextView follow = profile.findViewById(R.id.manageFollowers);
        follow.performClick();
        SignedIn.waitFor(() -> follows("bob@acme.test"));
        assertTrue(follows("bob@acme.test"));
        assertEquals(profile.getString(R.string.following), follow.getText().toString());
        follow.performClick();
        SignedIn.waitFor(() -> !follows("bob@acme.test"));
        assertFalse(follows("bob@acme.test"));
        assertEquals(profile.getString(R.string.follow), follow.getText().toString());
    }

    /** The following list shows the colleagues the server's list says the user follows. */
    @Test
    public void listsFollowedColleagues() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        api("/follow?follower_id=102");
        unnamed.ChatDataManager.colleaguesCached = false;
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit()
                .putInt("colleague_filter", ColleaguesListView.FILTER_NONE).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColleaguesListView.class).putExtra("following", true);
        RecyclerView list = Robolectric.buildActivity(ColleaguesListView.class, intent).setup().get()
                .findViewById(R.id.colleague_recycler_view);
        SignedIn.waitFor(() -> list.getAdapter() != null && items(list) > 0);
        api("/unfollow?follower_id=102");
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Bob Baker", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
    }

    /** The colleagues the list shows (its adapter may add a footer row after them). */
    private static int items(RecyclerView list) {
        return ((ColleaguesAdapter) list.getAdapter()).getItems().size();
    }

    /** The name on the list's row at a position. */
    private static String nameAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.name)).getText().toString();
    }

    /**
     * All people lists the company's users from the server, the search field narrows it to the
     * colleague typed, the followers view lists who follows the user, and a row opens the
     * colleague's profile with its info and posts tabs.
     */
    @Test
    public void findsColleagueInAllPeopleAndFollowersAndOpensProfile() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("bob@acme.test", "bob-pass");
        api("/follow?follower_id=101");
        String bob = Engage.sessionId;
        SignedIn.as("alice@acme.test", "alice-pass");
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit()
                .putInt("colleague_filter", ColleaguesListView.FILTER_DEFAULT).commit();
        ColleagueCache.clearAll();
        ColleaguesListView people = Robolectric.buildActivity(ColleaguesListView.class,
                new Intent(RuntimeEnvironment.getApplication(), ColleaguesListView.class).putExtra("following", false)).setup().get();
        RecyclerView list = people.findViewById(R.id.colleague_recycler_view);
        SignedIn.waitFor(() -> list.getAdapter() != null && items(list) >= 2);
        assertTrue(ColleagueCache.fetchedList.size() >= 2);

        ((EditText) people.findViewById(ViewIds2.search_edit_text)).setText("bob");
        SignedIn.waitFor(() -> items(list) == 1);
        assertEquals("Bob Baker", nameAt(list, 0));

        ((EditText) people.findViewById(ViewIds2.search_edit_text)).setText("");
        SignedIn.waitFor(() -> items(list) >= 2);
        people.onIndexChanged(1);
        SignedIn.waitFor(() -> items(list) == 1);
        String me = Engage.sessionId;
        Engage.sessionId = bob;
        api("/unfollow?follower_id=101");
        Engage.sessionId = me;
        assertEquals(1, items(list));
        assertEquals("Bob Baker", nameAt(list, 0));

        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent open = shadowOf(people).getNextStartedActivity();
        assertEquals(ColleagueProfileView.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("felixId"));
        ColleagueProfileView profile = Robolectric.buildActivity(ColleagueProfileView.class, open).setup().get();
        SignedIn.waitFor(() -> profile.getSupportFragmentManager().getFragments().size() >= 2);
        boolean info = false, wall = false;
        for (android.support.v4.app.Fragment f : profile.getSupportFragmentManager().getFragments()) {
            info |= f instanceof ProfileInfoFragment && f.getView() != null;
            wall |= f instanceof ProfileFeedsFragment && f.getView() != null;
        }
        assertTrue(info && wall);
    }
}
