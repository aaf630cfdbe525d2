package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.SignedIn;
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

/** J13, colleagues: following a colleague from the profile, then unfollowing. */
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
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit()
                .putInt("colleague_filter", ColleaguesListView.FILTER_NONE).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColleaguesListView.class).putExtra("following", true);
        RecyclerView list = Robolectric.buildActivity(ColleaguesListView.class, intent).setup().get()
                .findViewById(R.id.colleague_recycler_view);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        api("/unfollow?follower_id=102");
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Bob Baker", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
    }
}
