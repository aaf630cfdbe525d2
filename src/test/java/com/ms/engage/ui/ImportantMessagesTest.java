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


import unnamed.ConversationCache;
import unnamed.Folder;

/**
 * Important messages and acknowledgements: the acknowledgement kind is picked on
 * CreateAckMsgScreen (opened from the chat's message options) and handed back as the result code;
 * the sender's MessageAckMembersList (opened with "msgId" and "convId") shows who acknowledged;
 * a chat's important-messages button opens its important messages, whose row acknowledges one.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportantMessagesTest {

    /** A request to the stand-in as one user, from another device. */
    static String call(String user, String password, String method, String path, String body) throws Exception {
        StandInServer server = SignedIn.server();
        return server.call(method, path, server.session(user, password), body);
    }

    /** The id the stand-in gave an important message, as the list of those its addressee waits on hands it out. */
    static String serverId(String user, String password, String conversation, String body) throws Exception {
        String list = call(user, password, "GET", "conversations/" + conversation + "/message/get_important_messages.json", null);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"id\":\"?(\\d+)\"?,[^}]*\"body\":\"" + java.util.regex.Pattern.quote(body) + "\"").matcher(list);
        assertTrue(list, m.find());
        return m.group(1);
    }

    @Test
    public void ackReportListsBobForAMessageNotLoadedYet() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        String body = "Read the policy " + System.nanoTime();
        call("alice@acme.test", "alice-pass", "POST", "httpsMessaging", "{\"ms_request\":{\"xml\":\"<message to=\\\"102\\\" id=\\\""
                + System.nanoTime() + "\\\" is_ack_required=\\\"true\\\" ack_type=\\\"T\\\"><body>" + body + "</body></message>\"}}");
        String msgId = serverId("bob@acme.test", "bob-pass", "101", body);
        call("bob@acme.test", "bob-pass", "POST", "workflows/acknowledge_message.json",
                "{\"ms_request\":{\"conversation_msg_id\":" + msgId + ",\"initials\":\"\",\"is_https\":\"true\",\"conversation_id\":\"101\"}}");
        // a conversation that does not hold the message (not loaded yet): the report still lists bob
        Folder chat = new Folder("c-" + msgId, "Bob Baker");
        ConversationCache.conversationsById.put(chat.id, chat);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageAckMembersList.class)
                .putExtra("msgId", msgId).putExtra("convId", chat.id);
        MessageAckMembersList again = Robolectric.buildActivity(MessageAckMembersList.class, open).setup().get();
        android.widget.ListView rows = again.findViewById(com.ms.engage.ViewIds.members_list);
        SignedIn.waitFor(() -> rows.getAdapter() != null);
        assertTrue(FeedTabsTest.shows(rows.getAdapter().getView(1, null, rows), "Bob Baker"));
    }

    @Test
    public void importantMessageIsListedUntilAcknowledged() throws Exception {
        SignedIn.as("bob@acme.test", "bob-pass");
        String msgId = String.valueOf(System.nanoTime());
        // alice's chat sends it as an important message (StanzaBuilder -210 with is_ack_required and ack_type)
        call("alice@acme.test", "alice-pass", "POST", "httpsMessaging", "{\"ms_request\":{\"xml\":\"<message to=\\\"102\\\" from=\\\"101\\\" type=\\\"chat\\\" id=\\\""
                + msgId + "\\\" is_ack_required=\\\"true\\\" ack_type=\\\"T\\\"><body>Sign the policy</body></message>\"}}");
        // bob's conversation with alice, as his chat list keeps it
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

        String serverId = serverId("bob@acme.test", "bob-pass", "101", "Sign the policy");
        // the row tapped where it shows
        SignedIn.tap(row.itemContainer);
        SignedIn.waitFor(() -> adapter.getItemCount() == 0);
        assertEquals(0, adapter.getItemCount());
        String report = call("alice@acme.test", "alice-pass", "GET", "workflows/get_acknowledge_report.json?conversation_msg_id=" + serverId, null);
        int bob = report.indexOf("Bob Baker");
        assertTrue(report, bob >= 0 && bob < report.indexOf("not_acknowledge_users"));
        ConversationCache.conversationsById.remove("101");
    }

    /**
     * Alice sends two important messages in her chat with Bob, each picked in the bar's message
     * options, the second with the other acknowledgement kind picked there; Bob acknowledges the first, and its Message info lists him; from the chat's header
     * Bob's important-messages list shows the other.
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
            // the acknowledgement kind: Back keeps the first message's, the second picks the other kind
            SignedIn.tap(compose.findViewById(R.id.Dk));
            CreateAckMsgScreen kinds = (CreateAckMsgScreen) SignedIn.next(compose);
            ListView kindList = kinds.findViewById(R.id.ack_msg_list);
            if (text == texts[0]) kinds.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
            else {
                assertTrue(kindList.getChildAt(1).isShown());
                kindList.performItemClick(kindList.getChildAt(1), 1, 1);
                SignedIn.tap(kinds.getWindow().getDecorView().findViewWithTag(R.string.done));
            }
            shadowOf(compose).receiveResult(kinds.getIntent(), shadowOf(kinds).getResultCode(), null);
            android.view.View important = options.getChildAt(0);
            assertEquals(compose.getString(R.string.action_normal), ((android.widget.TextView) important.findViewById(R.id.option_label)).getText().toString());
            SignedIn.tap(important);
            ((android.widget.EditText) compose.findViewById(R.id.message_edit_text)).setText(text);
            SignedIn.tap(compose.findViewById(R.id.send_button_layout));
        }
        SignedIn.waitFor(() -> { try { return call("bob@acme.test", "bob-pass", "GET", "conversations/" + chat + "/message/get_important_messages.json", null).contains(texts[1]); } catch (Exception e) { return false; } });
        String sent = call("bob@acme.test", "bob-pass", "GET", "conversations/" + chat + "/message/get_important_messages.json", null);
        assertTrue(sent, java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(texts[0]) + "\"[^}]*\"ack_type\":\"T\"").matcher(sent).find()
                && java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(texts[1]) + "\"[^}]*\"ack_type\":\"S\"").matcher(sent).find());
        // Bob acknowledges the first; Alice's long press on it, then Message info, lists him
        call("bob@acme.test", "bob-pass", "POST", "workflows/acknowledge_message.json", "{\"ms_request\":{\"conversation_msg_id\":"
                + serverId("bob@acme.test", "bob-pass", chat, texts[0]) + ",\"initials\":\"\",\"is_https\":\"true\",\"conversation_id\":\"" + chat + "\"}}");
        android.support.v7.widget.RecyclerView messages = compose.findViewById(com.ms.engage.ViewIds2.message_list);
        SignedIn.waitFor(() -> MAChatListViewTest.shows(messages, texts[0]));
        messages.findContainingItemView(MAChatListViewTest.textOf(messages, texts[0])).performLongClick();
        SignedIn.tap(MAChatListViewTest.menuItemView(compose.getWindow().getDecorView(), com.ms.engage.ViewIds2.menu_message_info));
        MessageAckMembersList info = (MessageAckMembersList) SignedIn.next(compose);
        ListView members = info.findViewById(com.ms.engage.ViewIds.members_list);
        SignedIn.waitFor(() -> members.getAdapter() != null && MAChatListViewTest.shows(members, "Bob Baker"));
        assertTrue(FeedTabsTest.shows(members, info.getString(com.ms.engage.StringIds.acknowledged_one)));
        assertTrue(MAChatListViewTest.shows(members, "Bob Baker"));

        SignedIn.as("bob@acme.test", "bob-pass");
        ConversationCache.conversationsById.put(chat, new Folder(chat, "Alice Archer"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MAComposeScreen.class).putExtra("isNewConversation", false)
                .putExtra("fromInfo", false).putExtra("conv_id", chat);
        MAComposeScreen bobs = Robolectric.buildActivity(MAComposeScreen.class, open).setup().get();
        SignedIn.tap(bobs.findViewById(R.id.sM));
        ImportantMessageListScreen screen = (ImportantMessageListScreen) SignedIn.next(bobs);
        android.support.v7.widget.RecyclerView list = screen.findViewById(com.ms.engage.ViewIds2.message_list);
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        ConversationCache.conversationsById.remove(chat);
    }
}
