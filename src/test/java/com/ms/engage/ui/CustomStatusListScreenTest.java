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
import com.ms.engage.communication.PushMessageParser;
import com.ms.engage.communication.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


import unnamed.Cache;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;

/**
 * A custom status added from the status list joins the list, becomes the user's status and,
 * sent over the push connection with the user's presence, reads as set for a colleague and shows
 * in the user's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomStatusListScreenTest {

    @Test
    public void anAddedCustomStatusBecomesTheUsersStatusAndShowsForAColleague() throws Exception {
        // a push connection left by an earlier sign-in in this JVM is closed, as signing out does
        if (PushListener.getInstance() != null) PushListener.getInstance().closeConnection2(true);
        Cache.isTCPConnected = false;
        android.content.SharedPreferences.Editor filter = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, 0).edit();
        filter.putInt("colleague_filter", ColleaguesListView.FILTER_DEFAULT).commit();
        ColleaguesListView people = (ColleaguesListView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "People");
        SignedIn.waitFor(() -> Cache.isTCPConnected);
        // Bob's push connection, to receive the presence Alice publishes; she is busy
        StandInServer server = SignedIn.server();
        String bob = server.session("bob@acme.test", "bob-pass");
        java.net.Socket bobSocket = new java.net.Socket("127.0.0.1", server.pushPort);
        bobSocket.getOutputStream().write(("<iq type=\"set\" from=\"102\" to=\"-1\" id=\"1\"><pubsub><subscribe jid=\"102\" userName=\""
                + bob + "\"/></pubsub></iq>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuffer bobReceived = new StringBuffer();
        Thread reader = new Thread(() -> {
            try {
                for (int c; (c = bobSocket.getInputStream().read()) != -1; ) bobReceived.append((char) c);
            } catch (java.io.IOException closed) {
                // the socket closes at the end of the test
            }
        });
        reader.setDaemon(true);
        reader.start();
        Thread.sleep(300);
        Engage.pendingIntentData.presenceStatus = "Busy";
        // her own profile, from her row in People; its status row opens the status list
        android.support.v7.widget.RecyclerView everyone = people.findViewById(com.ms.engage.R.id.colleague_recycler_view);
        SignedIn.waitFor(() -> everyone.getAdapter() != null && ColleaguesTest.rowShowing(everyone, "Alice Archer") != null);
        SignedIn.tap(ColleaguesTest.rowShowing(everyone, "Alice Archer"));
        SelfProfileView own = (SelfProfileView) SignedIn.next(people);
        SignedIn.tap(own.findViewById(com.ms.engage.R.id.rl_my_status));
        CustomStatusListScreen list = (CustomStatusListScreen) SignedIn.next(own);
        android.app.Instrumentation lifecycle = new android.app.Instrumentation();
        lifecycle.callActivityOnPause(own);
        lifecycle.callActivityOnStop(own);
        RecyclerView rows = list.findViewById(ViewIds2.status_recycler_view);
        int addRow = rows.getAdapter().getItemCount() - 1;
        // her presence is no custom status: the list holds the preset statuses alone
        assertEquals(java.util.Arrays.asList(list.getResources().getStringArray(com.ms.engage.LayoutIds.default_statuses)).toString(),
                ChatDataManager.customStatusList.toString());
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
        // her status is ticked in the list; another status is deleted from its row once confirmed
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        assertTrue(rows.findViewHolderForAdapterPosition(addRow).itemView.findViewById(ViewIds2.status_icon).isShown());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds2.status_delete).performClick();
        SignedIn.tap(((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(addRow, rows.getAdapter().getItemCount() - 1);
        // and shows on her own profile once Back leaves the list
        list.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());
        lifecycle.callActivityOnRestart(own);
        lifecycle.callActivityOnStart(own);
        lifecycle.callActivityOnResume(own);
        assertEquals("At lunch", ((android.widget.TextView) own.findViewById(com.ms.engage.R.id.textUserStatus)).getText().toString());

        // Bob's app reads Alice's presence as she set it: busy, "At lunch"
        SignedIn.waitFor(() -> bobReceived.indexOf("At lunch</status></presence>") >= 0);
        bobSocket.close();
        String stanza = bobReceived.substring(bobReceived.lastIndexOf("<presence", bobReceived.indexOf("At lunch</status>")));
        java.util.HashMap presence = PushMessageParser.parse(new java.io.ByteArrayInputStream(stanza.substring(0, stanza.indexOf("</presence>") + 11).getBytes("UTF-8")));
        Colleague alice = new Colleague((String) presence.get("from"), "Alice");
        ColleagueCache.addToCache(alice);
        ColleagueCache.applyPresence(presence);
        assertEquals(4, ColleagueCache.getColleague(alice.id).presenceType);
        assertEquals("At lunch", ColleagueCache.getColleague(alice.id).presenceText);

        // Bob, the other party (driven through the stand-in with his own session), sees it in Alice's profile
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
