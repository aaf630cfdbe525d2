package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.communication.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import unnamed.ConversationCache2;
import unnamed.PageItem;

/**
 * J8, compose and post: an update written on ShareScreen, opened from a team with its FILTER_STRING,
 * is posted to that team: the server stores it and lists it in its feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class J8Test {

    /** The server's feed list, read as alice through the stand-in. */
    static String serverFeeds() throws Exception {
        StandInServer server = SignedIn.server();
        Method session = StandInServer.class.getDeclaredMethod("session", String.class, String.class);
        Method call = StandInServer.class.getDeclaredMethod("call", String.class, String.class, String.class, String.class);
        session.setAccessible(true);
        call.setAccessible(true);
        String sid = (String) session.invoke(server, "alice@acme.test", "alice-pass");
        return (String) call.invoke(server, "GET", "feeds.json", sid, null);
    }

    static void waitForServerFeed(String text) throws InterruptedException {
        SignedIn.waitFor(() -> {
            try {
                return serverFeeds().contains(text);
            } catch (Exception e) {
                return false;
            }
        });
    }

    static Intent updateComposer(String projectId) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareScreen.class)
                .putExtra("FILTER_STRING", RuntimeEnvironment.getApplication().getString(StringIds.mode_update));
        return projectId == null ? open : open.putExtra("projectId", projectId);
    }

    @Test
    public void updateIsPostedToTheTeam() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        String text = "Standup moved to ten " + System.nanoTime();
        // the team page (J16) leaves its team in the cache and opens the composer with its id
        ConversationCache2.teamMap.put("701", new PageItem("701", "Design"));
        ShareScreen screen = Robolectric.buildActivity(ShareScreen.class, updateComposer("701")).setup().get();
        ((TextView) screen.findViewById(R.id.compose_input)).setText(text);
        screen.findViewById(R.id.send_button).performClick();
        waitForServerFeed(text);
        assertTrue(screen.isFinishing());
        assertTrue(serverFeeds().contains("\"group_id\":\"701\""));
        assertTrue(serverFeeds().contains(text));
    }

    @Test
    public void updateWithoutTeamIsRefused() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        ShareScreen screen = Robolectric.buildActivity(ShareScreen.class, updateComposer(null)).setup().get();
        ((TextView) screen.findViewById(R.id.compose_input)).setText("No team yet");
        screen.findViewById(R.id.send_button).performClick();
        assertEquals(screen.getString(StringIds.errorNoTeam), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
