package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ms.engage.SignedIn;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import unnamed.Cache;
import unnamed.ChatMessage;
import unnamed.ConversationCache;
import unnamed.Folder;

/** J11: a direct message a colleague sends reaches the signed-in user's chat over the push socket. */
@RunWith(RobolectricTestRunner.class)
public class MAChatListViewTest {

    @Test
    public void aColleaguesMessageArrivesInTheChat() throws Exception {
        ConversationCache.reset();
        SignedIn.as("alice@acme.test", "alice-pass");
        Cache.isTCPConnected = false;
        // the push service started in a signed-in session schedules the connection check, which subscribes
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.waitFor(() -> Cache.isTCPConnected);
        assertTrue("push socket connected", Cache.isTCPConnected);

        // Bob sends a chat message (the stanza the app itself sends) through the HTTPS messaging fallback.
        StandInServer server = SignedIn.server();
        Method session = StandInServer.class.getDeclaredMethod("session", String.class, String.class);
        Method call = StandInServer.class.getDeclaredMethod("call", String.class, String.class, String.class, String.class);
        session.setAccessible(true);
        call.setAccessible(true);
        String bob = (String) session.invoke(server, "bob@acme.test", "bob-pass");
        String stanza = "<message to=\\\"101\\\" from=\\\"102\\\" type=\\\"chat\\\" xml:lang=\\\"eng\\\" id=\\\"5001\\\" is_ack_required=\\\"false\\\" ack_type=\\\"\\\" from_bg=\\\"false\\\">"
                + "<mstag jid=\\\"102\\\" userName=\\\"Bob Baker\\\"/><body>hello alice</body></message>";
        call.invoke(server, "POST", "httpsMessaging", bob, "{\"ms_request\":{\"xml\":\"" + stanza + "\"}}");

        // The app files a pushed chat message under the conversation its stanza is addressed to.
        SignedIn.waitFor(() -> ConversationCache.getConversation("101") != null
                && !ConversationCache.getConversation("101").items.isEmpty());
        Folder chat = ConversationCache.getConversation("101");
        assertNotNull(ConversationCache.conversationsById.keySet().toString(), chat);
        ChatMessage received = (ChatMessage) chat.items.lastElement();
        assertEquals("hello alice", new String(received.data));
        assertEquals("Bob Baker", received.title);
    }
}
