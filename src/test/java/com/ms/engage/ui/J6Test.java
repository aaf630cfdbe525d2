package com.ms.engage.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.SignedIn;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import unnamed.ChatDataManager;
import unnamed.FeedManager;

/** J6: the landing screen's feed tabs list the feeds the server holds. */
@RunWith(RobolectricTestRunner.class)
public class J6Test {

    /** Posts as Bob through the stand-in, as his own device would. */
    static void postAsBob(String text) throws Exception {
        StandInServer server = SignedIn.server();
        Method session = StandInServer.class.getDeclaredMethod("session", String.class, String.class);
        Method call = StandInServer.class.getDeclaredMethod("call", String.class, String.class, String.class, String.class);
        session.setAccessible(true);
        call.setAccessible(true);
        String sid = (String) session.invoke(server, "bob@acme.test", "bob-pass");
        call.invoke(server, "POST", "feeds.json", sid, "{\"feed\":{\"body\":\"" + text + "\"}}");
    }

    /** Alice signed in, with the push service running as after the app's start. */
    static void signInAlice() throws Exception {
        FeedManager.clearCaches();
        ChatDataManager.stopMyRefresh = false;
        ChatDataManager.stopAllRefresh = false;
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void allFeedsTabShowsServerFeeds() throws Exception {
        String text = "Lunch at noon " + System.nanoTime();
        postAsBob(text);
        signInAlice();
        BaseFeedListActivity screen = Robolectric.buildActivity(BaseFeedListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFeedListActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        SignedIn.waitFor(() -> shows(root, text));
        assertTrue(shows(root, text));
    }
}
