package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.communication.PushListener;
import com.ms.engage.communication.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.ms.engage.ViewIds2;

import unnamed.Cache;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;

/**
 * J11 (and J29's push notification): Alice (the app) starts a chat with Bob on the new-chat screen
 * (MAConversationScreen) and sends a message in it (MAComposeScreen); Bob, the stand-in's other
 * party (his own push socket and session, driven from this test, as one JVM holds one app),
 * receives it and replies; his reply arrives over Alice's push socket, raises the notification and
 * shows in her chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class MAChatListViewTest {

    /** A finger's press and release on the view, as the screens that watch touches read it. */
    static void touch(android.view.View view) throws InterruptedException {
        SignedIn.waitFor(() -> true);
        assertTrue("shown with a size: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        SignedIn.waitFor(() -> true);
    }

    @Test
    public void aChatMessageReachesTheColleagueAndTheReplyShowsInTheChatList() throws Exception {
        ConversationCache.reset();
        // a push connection left by an earlier sign-in in this JVM is closed, as signing out does
        if (PushListener.getInstance() != null) PushListener.getInstance().closeConnection2(true);
        Cache.isTCPConnected = false;
        // signing in while the push service runs subscribes to push
        SignedIn.as("alice@acme.test", "alice-pass");
        SignedIn.waitFor(() -> Cache.isTCPConnected);
        assertTrue("push socket connected", Cache.isTCPConnected);

        StandInServer server = SignedIn.server();
        String bob = server.session("bob@acme.test", "bob-pass");
        StringBuffer bobReceived = new StringBuffer();
        String[] chatId = new String[1];
        try (Socket bobSocket = new Socket("127.0.0.1", server.pushPort)) {
            bobSocket.getOutputStream().write(("<iq type=\"set\" from=\"102\" to=\"-1\" id=\"1\"><pubsub><subscribe jid=\"102\" userName=\""
                    + bob + "\"/></pubsub></iq>").getBytes(StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> {
                try {
                    InputStream in = bobSocket.getInputStream();
                    for (int c; (c = in.read()) != -1; ) bobReceived.append((char) c);
                } catch (Exception closed) {
                    // the socket closes at the end of the test
                }
            });
            reader.setDaemon(true);
            reader.start();

            // Alice taps the chat list's new-chat button and picks the new conversation in its menu; the
            // new-chat screen, opened on an empty colleague cache, asks for her colleagues; she types part
            // of Bob's name, taps his row and Open; the app opens the conversation with him on the server
            ColleagueCache.changedList.clear();
            MAChatListView chats = Robolectric.buildActivity(MAChatListView.class).setup().get();
            touch(chats.findViewById(ViewIds2.new_chat_button));
            android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            SignedIn.tap(menu.findViewById(ViewIds2.filterTextView));
            MAConversationScreen picker = (MAConversationScreen) SignedIn.next(chats);
            android.widget.ExpandableListView contacts = picker.findViewById(ViewIds2.contact_list);
            SignedIn.waitFor(() -> contacts.getExpandableListAdapter().getGroupCount() > 0);
            picker.searchView.setText("Bak");
            SignedIn.waitFor(() -> contacts.getChildCount() > 1);
            android.view.View bobRow = contacts.getChildAt(1);
            assertEquals("Bob Baker", ((android.widget.TextView) bobRow.findViewById(com.ms.engage.ViewIds.nameText)).getText().toString());
            assertTrue(bobRow.isShown() && bobRow.getHeight() > 0);
            contacts.performItemClick(bobRow, 1, contacts.getItemIdAtPosition(1));
            SignedIn.tap(picker.findViewById(ViewIds2.toolbar_action_button));
            Intent[] opened = new Intent[1];
            SignedIn.waitFor(() -> {
                for (Intent next; (next = shadowOf(picker).getNextStartedActivity()) != null; )
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(MAComposeScreen.class.getName())) opened[0] = next;
                return opened[0] != null;
            });
            Intent open = opened[0];
            assertNotNull("conversation opened from the new-chat screen", open);
            org.robolectric.android.controller.ActivityController<MAComposeScreen> screen = Robolectric.buildActivity(MAComposeScreen.class, open).setup();
            MAComposeScreen compose = screen.get();
            SignedIn.waitFor(() -> compose.conversation != null);
            assertNotNull("conversation opened", compose.conversation);
            chatId[0] = compose.conversation.id;
            ((EditText) compose.findViewById(R.id.message_edit_text)).setText("hello bob");
            compose.findViewById(R.id.send_button_layout).performClick();
            SignedIn.waitFor(() -> bobReceived.indexOf("</message>") >= 0);
            assertTrue(bobReceived.toString(), bobReceived.indexOf("to=\"" + chatId[0] + "\" from=\"101\"") >= 0
                    && bobReceived.indexOf("<body>hello bob</body>") >= 0);

            screen.pause().stop().destroy();
            // Bob replies in the same conversation (the stanza the app sends) through the HTTPS messaging fallback
            String stanza = "<message to=\\\"" + chatId[0] + "\\\" from=\\\"102\\\" type=\\\"chat\\\" xml:lang=\\\"eng\\\" id=\\\"5001\\\" is_ack_required=\\\"false\\\" ack_type=\\\"\\\" from_bg=\\\"false\\\">"
                    + "<mstag jid=\\\"102\\\" userName=\\\"Bob Baker\\\"/><body>hello alice</body></message>";
            server.call("POST", "httpsMessaging", bob, "{\"ms_request\":{\"xml\":\"" + stanza + "\"}}");
        }

        MAChatListView list = Robolectric.buildActivity(MAChatListView.class).setup().get();
        SignedIn.waitFor(() -> list.chatAdapter != null && list.chatAdapter.items != null
                && list.chatAdapter.items.contains(ConversationCache.getConversation(chatId[0])));
        assertTrue("chat listed", list.chatAdapter.items.contains(ConversationCache.getConversation(chatId[0])));
        ChatMessage received = (ChatMessage) ConversationCache.getConversation(chatId[0]).items.lastElement();
        assertEquals("hello alice", new String(received.data));
        assertEquals("Bob Baker", received.title);
        // J29: the pushed message raised the app's notification
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(String.valueOf(shadowOf(notifications).getAllNotifications()), shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("hello alice")));
    }
}
