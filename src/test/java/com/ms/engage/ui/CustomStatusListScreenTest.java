package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ms.engage.Engage;
import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushListener;
import com.ms.engage.communication.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


import unnamed.Cache;
import unnamed.ChatDataManager;

/**
 * J12: a custom status added from the status list joins the list, becomes the user's status and,
 * sent over the push connection, shows in the user's profile for a colleague.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomStatusListScreenTest {

    @Test
    public void anAddedCustomStatusBecomesTheUsersStatusAndShowsForAColleague() throws Exception {
        // a push connection left by an earlier sign-in in this JVM is closed, as signing out does
        if (PushListener.getInstance() != null) PushListener.getInstance().closeConnection2(true);
        Cache.isTCPConnected = false;
        SignedIn.as("alice@acme.test", "alice-pass");
        SignedIn.waitFor(() -> Cache.isTCPConnected);
        CustomStatusListScreen list = Robolectric.buildActivity(CustomStatusListScreen.class).setup().get();
        RecyclerView rows = list.findViewById(ViewIds2.status_recycler_view);
        int addRow = rows.getAdapter().getItemCount() - 1;
        rows.scrollToPosition(addRow);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        rows.findViewHolderForAdapterPosition(addRow).itemView.findViewById(ViewIds2.add_status_button).performClick();

        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddCustomStatusScreen screen = Robolectric.buildActivity(AddCustomStatusScreen.class, add.intent).setup().get();
        ((EditText) screen.findViewById(ViewIds2.status_input)).setText("At lunch");
        screen.findViewById(ViewIds2.actionButton).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(list).receiveResult(add.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        SignedIn.waitFor(() -> "At lunch".equals(Engage.myStatus));

        assertEquals("At lunch", Engage.myStatus);
        assertEquals("At lunch", ChatDataManager.customStatusList.lastElement().toString());
        assertEquals(addRow + 1, rows.getAdapter().getItemCount() - 1);

        // Bob, the other party (driven through the stand-in with his own session), sees it in Alice's profile
        StandInServer server = SignedIn.server();
        String bob = server.session("bob@acme.test", "bob-pass");
        String[] profile = {""};
        SignedIn.waitFor(() -> {
            try {
                profile[0] = server.call("GET", "users/101.json", bob, null);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return profile[0].contains("\"custom_status\":\"At lunch\"");
        });
        assertTrue(profile[0], profile[0].contains("\"custom_status\":\"At lunch\""));
    }
}
