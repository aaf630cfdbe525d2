package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** J7: a feed opened from the list shows its text, and a comment written there reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class J7Test {

    static String comments(String feedId) throws Exception {
        StandInServer server = SignedIn.server();
        Method session = StandInServer.class.getDeclaredMethod("session", String.class, String.class);
        Method call = StandInServer.class.getDeclaredMethod("call", String.class, String.class, String.class, String.class);
        session.setAccessible(true);
        call.setAccessible(true);
        String sid = (String) session.invoke(server, "bob@acme.test", "bob-pass");
        return (String) call.invoke(server, "GET", "feeds/" + feedId + "/comments.json", sid, null);
    }

    @Test
    public void openedFeedTakesAComment() throws Exception {
        String text = "Offsite next week " + System.nanoTime();
        J6Test.postAsBob(text);
        J6Test.signInAlice();
        BaseFeedListActivity list = Robolectric.buildActivity(BaseFeedListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFeedListActivity.class)).setup().get();
        View root = list.getWindow().getDecorView();
        SignedIn.waitFor(() -> J6Test.shows(root, text));
        root.findViewById(ViewIds2.itemContainer).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedDetailsView.class.getName(), open.getComponent().getClassName());

        FeedDetailsView details = Robolectric.buildActivity(FeedDetailsView.class, open).setup().get();
        View detailsRoot = details.getWindow().getDecorView();
        SignedIn.waitFor(() -> J6Test.shows(detailsRoot, text));
        assertTrue(J6Test.shows(detailsRoot, text));
        ((TextView) details.findViewById(ViewIds2.commentEditText)).setText("Count me in");
        details.findViewById(ViewIds2.postButton).performClick();
        String feedId = open.getStringExtra("feedId");
        SignedIn.waitFor(() -> {
            try {
                return comments(feedId).contains("Count me in");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(comments(feedId).contains("Count me in"));
    }
}
