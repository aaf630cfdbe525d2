package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.communication.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import unnamed.ChatMessage;
import unnamed.ConversationCache;
import unnamed.Folder;

/**
 * J10, important messages and acknowledgements: the acknowledgement kind is picked on
 * CreateAckMsgScreen (opened by the chat with "selectedIndex") and handed back as the result code;
 * the sender's MessageAckMembersList (opened with "msgId" and "convId") shows who acknowledged;
 * a chat's important-messages button opens its important messages, whose row acknowledges one.
 */
@RunWith(RobolectricTestRunner.class)
public class J10Test {

    @Test
    public void pickedAckKindIsReturnedAndBackCancels() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateAckMsgScreen.class).putExtra("selectedIndex", 0);
        CreateAckMsgScreen screen = Robolectric.buildActivity(CreateAckMsgScreen.class, open).setup().get();
        ListView list = screen.findViewById(R.id.ack_msg_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        screen.getWindow().getDecorView().findViewWithTag(R.string.done).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());

        CreateAckMsgScreen cancelled = Robolectric.buildActivity(CreateAckMsgScreen.class, open).setup().get();
        cancelled.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(100, shadowOf(cancelled).getResultCode());
    }

    /** A request to the stand-in as one user, from another device. */
    static String call(String user, String password, String method, String path, String body) throws Exception {
        StandInServer server = SignedIn.server();
        return server.call(method, path, server.session(user, password), body);
    }

    @Test
    public void ackReportShowsWhoAcknowledged() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        String msgId = String.valueOf(System.nanoTime());
        // alice's message to bob, as her chat (J11) sent it and keeps it in its conversation
        call("alice@acme.test", "alice-pass", "POST", "httpsMessaging",
                "{\"ms_request\":{\"xml\":\"<message id=\\\"" + msgId + "\\\" to=\\\"102\\\">Read the policy</message>\"}}");
        Folder chat = new Folder("c-" + msgId, "Bob Baker");
        chat.items.add(new ChatMessage("101", msgId, "Read the policy".getBytes(), (byte) 0, (byte) 1, System.currentTimeMillis(), "Alice Archer"));
        ConversationCache.conversationsById.put(chat.id, chat);
        call("bob@acme.test", "bob-pass", "POST", "workflows/acknowledge_message.json",
                "{\"ms_request\":{\"conversation_msg_id\":" + msgId + ",\"initials\":\"\",\"is_https\":\"true\",\"conversation_id\":\"" + chat.id + "\"}}");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageAckMembersList.class)
                .putExtra("msgId", msgId).putExtra("convId", chat.id);
        MessageAckMembersList screen = Robolectric.buildActivity(MessageAckMembersList.class, open).setup().get();
        android.widget.ListView list = screen.findViewById(com.ms.engage.ViewIds.members_list);
        SignedIn.waitFor(() -> list.getAdapter() != null && MAChatListViewTest.shows(list, "Bob Baker"));
        // the rows as the list draws them on the screen: the section title, then bob with his time
        assertTrue(J6Test.shows(list, screen.getString(com.ms.engage.StringIds.acknowledged_one)));
        assertTrue(MAChatListViewTest.shows(list, "Bob Baker"));

        // a conversation that does not hold the message (not loaded yet): the report still lists bob
        chat.items.clear();
        MessageAckMembersList again = Robolectric.buildActivity(MessageAckMembersList.class, open).setup().get();
        android.widget.ListView rows = again.findViewById(com.ms.engage.ViewIds.members_list);
        SignedIn.waitFor(() -> rows.getAdapter() != null);
        assertTrue(J6Test.shows(rows.getAdapter().getView(1, null, rows), "Bob Baker"));
    }

    @Test
    public void importantMessageIsListedUntilAcknowledged() throws Exception {
        SignedIn.as("bob@acme.test", "bob-pass");
        String msgId = String.valueOf(System.nanoTime());
        // alice's chat sends it as an important message (StanzaBuilder -210 with is_ack_required and ack_type)
        call("alice@acme.test", "alice-pass", "POST", "httpsMessaging", "{\"ms_request\":{\"xml\":\"<message to=\\\"102\\\" from=\\\"101\\\" type=\\\"chat\\\" id=\\\""
                + msgId + "\\\" is_ack_required=\\\"true\\\" ack_type=\\\"T\\\"><body>Sign the policy</body></message>\"}}");
        // bob's conversation with alice, as his chat list (J11) keeps it
        ConversationCache.conversationsById.put("101", new Folder("101", "Alice Archer"));
        // his chat with her, as a chat list row opens it; its header's important-messages button
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), MAComposeScreen.class).putExtra("isNewConversation", false)
                .putExtra("fromInfo", false).putExtra("colleague_felix_id", "101").putExtra("conv_id", "101");
        MAComposeScreen compose = Robolectric.buildActivity(MAComposeScreen.class, chat).setup().get();
        SignedIn.tap(compose.findViewById(R.id.sM));
        ImportantMessageListScreen screen = (ImportantMessageListScreen) SignedIn.next(compose);
        android.support.v7.widget.RecyclerView list = screen.findViewById(com.ms.engage.ViewIds2.message_list);
        FeedAdapter2 adapter = (FeedAdapter2) list.getAdapter();
        SignedIn.waitFor(() -> adapter.getItemCount() == 1 && list.getChildCount() == 1);
        FeedViewHolder2 row = (FeedViewHolder2) list.getChildViewHolder(list.getChildAt(0));
        assertEquals("Sign the policy", row.contentText.getText().toString());

        // the row tapped where it shows
        SignedIn.tap(row.itemContainer);
        SignedIn.waitFor(() -> adapter.getItemCount() == 0);
        assertEquals(0, adapter.getItemCount());
        String report = call("alice@acme.test", "alice-pass", "GET", "workflows/get_acknowledge_report.json?conversation_msg_id=" + msgId, null);
        int bob = report.indexOf("Bob Baker");
        assertTrue(report, bob >= 0 && bob < report.indexOf("not_acknowledge_users"));
        ConversationCache.conversationsById.remove("101");
    }

    /**
     * Alice sends two important messages in her chat with Bob, each picked in the bar's message
     * options; from the chat's header Bob's important-messages list shows both.
     */
    @Test
    public void importantMessagesSentFromAChatAreListedInIt() throws Exception {
        MAChatListViewTest.noConversations();
        MAComposeScreen compose = MAChatListViewTest.chatWithBob(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer")).get();
        String chat = compose.conversation.id;
        String[] texts = {"Sign the policy " + System.nanoTime(), "Read the handbook " + System.nanoTime()};
        for (String text : texts) {
            SignedIn.tap(compose.findViewById(R.id.options_button));
            android.support.v7.widget.RecyclerView options = compose.findViewById(R.id.options_list);
            SignedIn.waitFor(() -> options.getChildCount() > 0);
            android.view.View important = options.getChildAt(0);
            assertEquals(compose.getString(R.string.action_normal), ((android.widget.TextView) important.findViewById(R.id.option_label)).getText().toString());
            SignedIn.tap(important);
            ((android.widget.EditText) compose.findViewById(R.id.message_edit_text)).setText(text);
            SignedIn.tap(compose.findViewById(R.id.send_button_layout));
        }
        SignedIn.waitFor(() -> { try { return call("bob@acme.test", "bob-pass", "GET", "conversations/" + chat + "/message/get_important_messages.json", null).contains(texts[1]); } catch (Exception e) { return false; } });

        SignedIn.as("bob@acme.test", "bob-pass");
        ConversationCache.conversationsById.put(chat, new Folder(chat, "Alice Archer"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MAComposeScreen.class).putExtra("isNewConversation", false)
                .putExtra("fromInfo", false).putExtra("conv_id", chat);
        MAComposeScreen bobs = Robolectric.buildActivity(MAComposeScreen.class, open).setup().get();
        SignedIn.tap(bobs.findViewById(R.id.sM));
        ImportantMessageListScreen screen = (ImportantMessageListScreen) SignedIn.next(bobs);
        android.support.v7.widget.RecyclerView list = screen.findViewById(com.ms.engage.ViewIds2.message_list);
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        ConversationCache.conversationsById.remove(chat);
    }
}
