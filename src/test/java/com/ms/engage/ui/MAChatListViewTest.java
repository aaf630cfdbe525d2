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
import android.widget.ListView;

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
 * Alice (the app) starts a chat with Bob on the new-chat screen
 * (MAConversationScreen) and sends a message in it (MAComposeScreen); Bob, the stand-in's other
 * party (his own push socket and session, driven from this test, as one JVM holds one app),
 * receives it and replies; his reply arrives over Alice's push socket, raises the notification and
 * shows in her chat list.
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class MAChatListViewTest {

    /** A finger's press and release on the view, as the screens that watch touches read it. */
    static void touch(android.view.View view) throws InterruptedException {
        SignedIn.waitFor(() -> true);
        assertTrue("shown with a size: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        SignedIn.waitFor(() -> true);
    }

    /** The screen of this class that the activity started (skipping other intents it sent), waited for. */
    static Intent started(android.app.Activity from, Class<?> screen) throws InterruptedException {
        Intent[] opened = new Intent[1];
        SignedIn.waitFor(() -> {
            for (Intent next; opened[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) opened[0] = next;
            return opened[0] != null;
        });
        return opened[0];
    }

    /** The position of the list's row that shows the text, or -1. */
    static int rowOf(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text)) return i + list.getFirstVisiblePosition();
        return -1;
    }

    /**
     * The new-chat list scrolled to the colleague's row, as a user scrolls (the list shows only a
     * few rows, and earlier tests may have added people whose names match the same letters); the
     * position of the row that shows him, or -1.
     */
    static int scrolledTo(android.widget.ExpandableListView list, String name) {
        android.widget.ExpandableListAdapter people = list.getExpandableListAdapter();
        for (int g = 0; g < people.getGroupCount(); g++)
            for (int c = 0; c < people.getChildrenCount(g); c++)
                if (name.equals(((unnamed.Node) people.getChild(g, c)).displayName())) {
                    list.setSelection(list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c)));
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                }
        return rowOf(list, name);
    }

    /** The letter an avatar with no photo shows: its placeholder layer, as Fresco draws it. */
    static String avatarLetter(com.facebook.drawee.view.SimpleDraweeView view) throws ReflectiveOperationException {
        android.graphics.drawable.Drawable d = ((com.facebook.drawee.drawable.ArrayDrawable) view.getHierarchy().getTopLevelDrawable().getCurrent()).getDrawable(1);
        for (int i = 0; i < 5 && !(d instanceof com.ms.engage.widget.TextDrawable); i++) d = d.getCurrent();
        java.lang.reflect.Field text = com.ms.engage.widget.TextDrawable.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(d);
    }

    /** Whether a text shows under the view with a size, as a user reads it. */
    /** The action bar's view of a menu item. */
    static android.view.View menuItemView(android.view.View v, int itemId) {
        if (v instanceof android.support.v7.view.menu.MenuView.ItemView && ((android.support.v7.view.menu.MenuView.ItemView) v).getItemData().getItemId() == itemId) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = menuItemView(((android.view.ViewGroup) v).getChildAt(i), itemId);
                if (found != null) return found;
            }
        return null;
    }

    static boolean shows(android.view.View view, String text) {
        return textOf(view, text) != null;
    }

    /** The text view under the view that shows the text with a size, or null. */
    static android.widget.TextView textOf(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())
                && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) return (android.widget.TextView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (textOf(((android.view.ViewGroup) view).getChildAt(i), text) != null) return textOf(((android.view.ViewGroup) view).getChildAt(i), text);
        return null;
    }

    /** Whether the message's GIF shows under the view with a size (its image view, tagged with the message). */
    static boolean showsGif(android.view.View view, ChatMessage message) {
        if (view instanceof com.facebook.drawee.view.SimpleDraweeView && view.getTag() == message)
            return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (showsGif(((android.view.ViewGroup) view).getChildAt(i), message)) return true;
        return false;
    }

    /**
     * Alice taps the chat list's new-chat button and picks the new conversation in its menu; the
     * new-chat screen, opened on an empty colleague cache, asks for her colleagues; she types part
     * of Bob's name, taps his row and Open; the app opens the conversation with him on the server.
     */
    static org.robolectric.android.controller.ActivityController<MAComposeScreen> chatWithBob(android.app.Activity home) throws Exception {
        ColleagueCache.changedList.clear();
        while (shadowOf(home).getNextStartedActivity() != null) ; // what the landing screen opened by itself
        MAChatListView chats = (MAChatListView) SignedIn.openModule(home, "Chat");
        touch(chats.findViewById(ViewIds2.new_chat_button));
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        SignedIn.tap(menu.findViewById(ViewIds2.filterTextView));
        MAConversationScreen picker = (MAConversationScreen) SignedIn.next(chats);
        android.widget.ExpandableListView contacts = picker.findViewById(ViewIds2.contact_list);
        SignedIn.waitFor(() -> unnamed.ChatDataManager.indexY == 2 && contacts.getExpandableListAdapter().getGroupCount() > 0);
        picker.searchView.setText("Bak");
        SignedIn.waitFor(() -> scrolledTo(contacts, "Bob Baker") >= 0);
        int bobRow = scrolledTo(contacts, "Bob Baker");
        // his row holds his name and status beside the avatar, with no empty room for other lists' views
        assertTrue("row height " + contacts.getChildAt(bobRow - contacts.getFirstVisiblePosition()).getHeight(),
                contacts.getChildAt(bobRow - contacts.getFirstVisiblePosition()).getHeight() < 120);
        contacts.performItemClick(contacts.getChildAt(bobRow), bobRow, contacts.getItemIdAtPosition(bobRow));
        SignedIn.tap(picker.findViewById(ViewIds2.toolbar_action_button));
        Intent open = started(picker, MAComposeScreen.class);
        assertNotNull("conversation opened from the new-chat screen", open);
        org.robolectric.android.controller.ActivityController<MAComposeScreen> screen = Robolectric.buildActivity(MAComposeScreen.class, open).setup();
        MAComposeScreen compose = screen.get();
        SignedIn.waitFor(() -> compose.conversation != null);
        assertNotNull("conversation opened", compose.conversation);
        return screen;
    }

    /** Bob sends a chat message (or, with no text, his typing notice) to the conversation as the app would (its stanza), through the HTTPS messaging fallback. */
    static void bobSays(StandInServer server, String session, String chat, String id, String text) throws java.io.IOException {
        String stanza = "<message to=\\\"" + chat + "\\\" from=\\\"102\\\" type=\\\"chat\\\" xml:lang=\\\"eng\\\" id=\\\"" + id
                + "\\\" is_ack_required=\\\"false\\\" ack_type=\\\"\\\" from_bg=\\\"false\\\"><mstag jid=\\\"102\\\" userName=\\\"Bob Baker\\\"/>"
                + (text == null ? "<composing>true</composing>" : "<body>" + text + "</body>") + "</message>";
        server.call("POST", "httpsMessaging", session, "{\"ms_request\":{\"xml\":\"" + stanza + "\"}}");
    }

    /** Bob sends a file into the conversation as his app does: uploaded to /fu with the conversation's id. */
    static void bobSends(StandInServer server, String session, String chat, String name) throws java.io.IOException {
        javax.net.ssl.HttpsURLConnection c = (javax.net.ssl.HttpsURLConnection) new java.net.URL("https://127.0.0.1:" + server.port + "/fu?conversation_id=" + chat).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", "_felix_session_id=" + session);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        c.setDoOutput(true);
        c.getOutputStream().write(("--b0\r\nContent-Disposition: form-data; name=\"userfile\"; filename=\"" + name + "\"\r\n\r\nclip\r\n--b0--\r\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** The first avatar shown under the view (a photo view with a size), or null. */
    static com.facebook.drawee.view.SimpleDraweeView avatarIn(android.view.View view) {
        if (view instanceof com.facebook.drawee.view.SimpleDraweeView && view.isShown() && view.getWidth() > 0) return (com.facebook.drawee.view.SimpleDraweeView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (avatarIn(((android.view.ViewGroup) view).getChildAt(i)) != null) return avatarIn(((android.view.ViewGroup) view).getChildAt(i));
        return null;
    }

    /**
     * Tests share one JVM, whose app state outlives each test's app: this class starts as after a
     * new start of the app, with no colleagues, conversations or teams held in memory, and leaves
     * none to the next class; each test here starts and ends with no conversations and no push connection
     * left open (closed as the app does when it goes idle, not by a sign-out whose late end could
     * sign out the next session), and ends once its requests have ended: no late answer reaches a
     * screen of it while the next test's app is set up.
     */
    @org.junit.BeforeClass
    @org.junit.AfterClass
    public static void freshStart() {
        ColleagueCache.clearAll();
        noConversations();
    }

    @org.junit.Before
    @org.junit.After
    public void startFresh() throws Exception {
        noConversations();
        SignedIn.endEarlierRequests();
    }

    static void noConversations() {
        ConversationCache.reset();
        unnamed.ConversationCache2.clearCache();
        if (PushListener.getInstance() != null) PushListener.getInstance().closeConnection2(false);
        Cache.isTCPConnected = false;
    }

    @Test
    public void aChatMessageReachesTheColleagueAndTheReplyShowsInTheChatList() throws Exception {
        // Alice signs in from the launcher; the landing screen's side menu opens the chat list
        android.app.Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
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

            org.robolectric.android.controller.ActivityController<MAComposeScreen> screen = chatWithBob(home);
            MAComposeScreen compose = screen.get();
            chatId[0] = compose.conversation.id;
            // the header names Bob with his status
            assertTrue(((android.widget.TextView) compose.findViewById(ViewIds2.status_header_text)).getText().toString().contains("Bob"));
            // A touch on the header's presence icon (at its end) opens the presence info
            android.view.View header = compose.findViewById(ViewIds2.status_header_text);
            header.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, header.getWidth() - 2, 1, 0));
            assertNotNull("presence info opened", started(compose, PresenceInfoActivity.class));
            for (String text : new String[]{"hello bob", "are you there?"}) {
                TeamsAndProjectsTest.pause(100); // typed after the last one went (a message's id is the millisecond it is sent)
                ((EditText) compose.findViewById(R.id.message_edit_text)).setText(text);
                SignedIn.tap(compose.findViewById(R.id.send_button_layout));
            }
            SignedIn.waitFor(() -> bobReceived.indexOf("<body>are you there?</body>") >= 0);
            assertTrue(bobReceived.toString(), bobReceived.indexOf("to=\"" + chatId[0] + "\" from=\"101\"") >= 0
                    && bobReceived.indexOf("<body>hello bob</body>") >= 0);
            assertTrue("Alice's typing reached Bob", bobReceived.indexOf("<composing") >= 0);

            // Bob replies in the same conversation (the stanza the app sends) through the HTTPS messaging
            // fallback; the open chat shows his reply under Alice's two messages
            bobSays(server, bob, chatId[0], "5001", "hello alice");
            SignedIn.waitFor(() -> shows(compose.findViewById(ViewIds2.message_list), "hello alice"));
            // while Bob types his next message, the chat shows him typing
            bobSays(server, bob, chatId[0], "5003", null);
            SignedIn.waitFor(() -> compose.findViewById(ViewIds2.member_avatar) != null && compose.findViewById(ViewIds2.member_avatar).isShown());
            assertTrue("Bob is typing", compose.findViewById(ViewIds2.member_avatar).isShown()
                    && compose.findViewById(ViewIds2.member_presence).getHeight() > 0);
            android.support.v7.widget.RecyclerView list = compose.findViewById(ViewIds2.message_list);
            for (String text : new String[]{"hello bob", "are you there?", "hello alice"}) {
                int[] at = {0}; // scrolled to it, as a user does
                SignedIn.waitFor(() -> { if (shows(list, text)) return true; list.scrollToPosition(at[0]++ % list.getAdapter().getItemCount()); return false; });
                assertTrue(text, shows(list, text));
            }
            // a long press on her message selects it for its actions; Delete asks (Cancel keeps it), OK deletes it
            for (int id : new int[]{ViewIds2.dialogNegativeButton, ViewIds2.dialogPositiveButton}) {
                list.findContainingItemView(textOf(list, "hello bob")).performLongClick();
                assertTrue("message selected", compose.actionModeActive && compose.actionMode != null);
                // the bar's Delete (shown for one's own message to a colleague or an admin)
                SignedIn.tap(menuItemView(compose.getWindow().getDecorView(), ViewIds2.menu_delete));
                android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                assertTrue(shows(ask.getWindow().getDecorView(), "Delete this message from Bob Baker?"));
                SignedIn.tap(ask.findViewById(id));
                assertTrue(!ask.isShowing());
            }
            // the server deletes it and echoes that (DCM, as Bob hears it); the echo takes it from her chat
            SignedIn.waitFor(() -> bobReceived.indexOf("msgSubType=\"DCM\"") >= 0 && !shows(list, "hello bob")
                    && new java.util.ArrayList<>(compose.conversation.items).stream().noneMatch(m -> m.toString().equals("hello bob")));
            assertTrue("message deleted", !shows(list, "hello bob")
                    && new java.util.ArrayList<>(compose.conversation.items).stream().noneMatch(m -> m.toString().equals("hello bob")));
            // the bar's Forward (in its overflow) forwards her other message; the forward list's Forward sends it to Bob, picked there
            list.findContainingItemView(textOf(list, "are you there?")).performLongClick();
            compose.actionMenu.performIdentifierAction(ViewIds2.menu_forward, 0);
            MAColleagueListForShare forward = (MAColleagueListForShare) SignedIn.next(compose);
            screen.pause().stop(); // covered by the forward list
            android.widget.ExpandableListView people = forward.findViewById(ViewIds2.colleague_list);
            SignedIn.waitFor(() -> rowOf(people, "Bob Baker") >= 0);
            int bobRow = rowOf(people, "Bob Baker");
            people.performItemClick(people.getChildAt(bobRow - people.getFirstVisiblePosition()), bobRow, people.getItemIdAtPosition(bobRow));
            SignedIn.tap(forward.findViewById(ViewIds2.header_action));
            SignedIn.waitFor(() -> bobReceived.indexOf("<body>are you there?</body>") != bobReceived.lastIndexOf("<body>are you there?</body>"));
            assertTrue(bobReceived.toString(), forward.isFinishing() && bobReceived.indexOf("<body>are you there?</body>") != bobReceived.lastIndexOf("<body>are you there?</body>"));
            shadowOf(compose).receiveResult(forward.getIntent(), shadowOf(forward).getResultCode(), shadowOf(forward).getResultIntent()); // the chat it went to
            screen.restart().resume();
            // a message of two lines opens in the message view from its text
            String longText = "shall we meet for lunch?\nat noon, at the usual place";
            bobSays(server, bob, chatId[0], "5004", longText.replace("\n", "&lt;br&gt;"));
            android.support.v7.widget.RecyclerView rows = compose.findViewById(ViewIds2.message_list);
            SignedIn.waitFor(() -> {
                rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // scrolled down to it, as a user does
                return shows(rows, longText);
            });
            SignedIn.tap(textOf(rows, longText));
            assertNotNull("message view opened", started(compose, MessageViewScreen.class));
            // it covers the chat (pause, stop), which meanwhile reloads its newest messages; Back brings the chat back
            // (restart, start, resume): Alice types, and Bob's next message shows in it
            screen.pause().stop();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            SignedIn.waitFor(() -> compose.findViewById(ViewIds2.headerProgress).getVisibility() == android.view.View.GONE); // reloaded
            screen.restart().resume();
            ((EditText) compose.findViewById(R.id.message_edit_text)).setText("back");
            ((EditText) compose.findViewById(R.id.message_edit_text)).setText("");
            bobSays(server, bob, chatId[0], "5005", "welcome back");
            SignedIn.waitFor(() -> {
                rows.scrollBy(0, rows.getHeight()); // dragged down to it, as a user scrolls
                return shows(rows, "welcome back");
            });
            assertTrue("Bob's message after Back", shows(rows, "welcome back"));
            // the bottom bar's camera and gallery controls open the camera and the gallery, the header's invite the colleague picker
            SignedIn.tap(compose.findViewById(R.id.photo_action));
            assertNotNull("camera opened", started(compose, CameraActivity.class));
            SignedIn.tap(compose.findViewById(R.id.attach_action));
            Intent pick = started(compose, CustomGalleryActivity.class);
            assertNotNull("gallery opened", pick);
            // the gallery's Done with nothing picked sends nothing; a photo picked there is sent into the chat
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new GifListActivityTest.Photos());
            for (String photo : new String[]{"beach.jpg", "desk.jpg"})
                java.nio.file.Files.write(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), photo).toPath(), new byte[]{1, 2, 3});
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            int held = compose.conversation.items.size();
            CustomGalleryActivity none = Robolectric.buildActivity(CustomGalleryActivity.class, pick).setup().get();
            SignedIn.tap(none.findViewById(ViewIds2.done_button));
            shadowOf(compose).receiveResult(pick, shadowOf(none).getResultCode(), shadowOf(none).getResultIntent());
            assertEquals(held, compose.conversation.items.size());
            CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, pick).setup().get();
            screen.pause().stop(); // covered by the gallery
            android.widget.GridView grid = gallery.findViewById(ViewIds2.grid_view);
            SignedIn.waitFor(() -> grid.getChildCount() > 0);
            shadowOf(grid).performItemClick(0);
            SignedIn.tap(gallery.findViewById(ViewIds2.done_button));
            screen.restart();
            shadowOf(compose).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
            screen.resume();
            SignedIn.waitFor(() -> bobReceived.indexOf("contentType=\"image/jpeg\"") >= 0);
            assertTrue(bobReceived.toString(), bobReceived.indexOf("contentType=\"image/jpeg\"") >= 0);
            // the header's invite opens the colleague picker for this chat
            SignedIn.tap(compose.findViewById(ViewIds2.aL));
            Intent invite = started(compose, AddCoworkerScreen.class);
            assertEquals(chatId[0], invite.getStringExtra("projectId"));
            // Alice records a voice message from the chat's bottom bar and sends it
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
            android.support.v7.widget.LinearLayoutManager shown = (android.support.v7.widget.LinearLayoutManager) rows.getLayoutManager();
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // at her newest messages
            shadowOf(android.os.Looper.getMainLooper()).idle();
            int reading = shown.findFirstVisibleItemPosition();
            SignedIn.tap(compose.findViewById(R.id.audio_action));
            AudioRecordingForAttachment recorder = (AudioRecordingForAttachment) SignedIn.next(compose);
            screen.pause().stop(); // covered by the recorder, then its preview
            SignedIn.tap(recorder.findViewById(ViewIds2.recordButton));
            SignedIn.tap(recorder.findViewById(ViewIds2.recordButton));
            android.app.Activity preview = SignedIn.next(recorder);
            // a caption typed on the preview goes with the clip
            ((EditText) preview.findViewById(ViewIds2.message_edit_text)).setText("my notes");
            // the clip the microphone recorded (Robolectric's recorder writes none)
            unnamed.FeedItem clip = (unnamed.FeedItem) ((java.util.List<?>) preview.getIntent().getSerializableExtra("captured_list")).get(0);
            java.nio.file.Files.write(new java.io.File(clip.title).toPath(), new byte[]{1, 2, 3, 4});
            SignedIn.tap(preview.findViewById(ViewIds2.send_button));
            // each screen hands its result back to the one that opened it
            SignedIn.waitFor(preview::isFinishing);
            shadowOf(recorder).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            screen.restart();
            shadowOf(compose).receiveResult(recorder.getIntent(), shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
            screen.resume();
            // back in the chat while it reloads, its header's progress shows beside the title: the list and the bar keep the window
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue("list " + rows.getHeight() + " px under a toolbar of " + compose.findViewById(R.id.toolbar).getHeight() + " px",
                    rows.getHeight() > 100 && compose.findViewById(R.id.message_edit_text).isShown() && compose.findViewById(R.id.message_edit_text).getHeight() > 0);
            // reloaded, its list still stands at the rows she was reading, not at its oldest
            SignedIn.waitFor(() -> compose.findViewById(ViewIds2.headerProgress).getVisibility() == android.view.View.GONE);
            assertTrue("rows from " + shown.findFirstVisibleItemPosition() + ", before " + reading, reading > 0 && shown.findFirstVisibleItemPosition() >= reading);
            // the chat shows it as a voice message, uploaded into the conversation on the server
            SignedIn.waitFor(() -> ((ChatMessage) compose.conversation.items.lastElement()).attachment != null
                    && ((ChatMessage) compose.conversation.items.lastElement()).attachment.uploadState == 2);
            ChatMessage voice = (ChatMessage) compose.conversation.items.lastElement();
            assertTrue("voice message sent", voice.attachment.uploadState == 2 && voice.layoutType == 16);
            // its row shows its play control, on screen with no scroll (the chat went down to the clip she sent);
            // Bob receives it as an audio file message
            SignedIn.waitFor(() -> rows.findViewById(ViewIds2.media_play_icon) != null && rows.findViewById(ViewIds2.media_play_icon).getHeight() > 0);
            assertTrue("play control shown, rows to " + shown.findLastVisibleItemPosition() + " of " + rows.getAdapter().getItemCount(),
                    rows.findViewById(ViewIds2.media_play_icon) != null && rows.findViewById(ViewIds2.media_play_icon).isShown()
                    && rows.findViewById(ViewIds2.media_play_icon).getHeight() > 0);
            // a tap on it plays the clip through the media player (which knows the decrypted file)
            // (with no microphone permission, as the waveform's visualizer has no capture sizes under Robolectric)
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(file -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
            android.media.MediaPlayer[] player = new android.media.MediaPlayer[1];
            org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
            SignedIn.tap(rows.findViewById(ViewIds2.media_play_layout));
            assertEquals("clip playing", 1, voice.progress);
            SignedIn.waitFor(() -> player[0] != null);
            assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
            // the seek control shown while it plays takes the tap that pauses it
            SignedIn.tap(rows.findViewById(ViewIds2.media_seek_layout));
            assertEquals("clip paused", 2, voice.progress);
            SignedIn.waitFor(() -> bobReceived.indexOf("contentType=\"audio/mpeg\"") >= 0);
            assertTrue(bobReceived.toString(), bobReceived.indexOf("msgSubType=\"UFO\"") >= 0 && bobReceived.indexOf("contentType=\"audio/mpeg\"") >= 0);
            // Bob's copy carries its caption with the file
            assertTrue(bobReceived.toString(), bobReceived.indexOf("</attachments><body>my notes</body>") >= 0);
            assertEquals("my notes", voice.toString());
            // her text sent next shows as the chat's last row, with no scroll
            ((EditText) compose.findViewById(R.id.message_edit_text)).setText("Thanks");
            SignedIn.tap(compose.findViewById(R.id.send_button_layout));
            SignedIn.waitFor(() -> shows(rows, "Thanks"));
            assertTrue("rows to " + shown.findLastVisibleItemPosition() + " of " + rows.getAdapter().getItemCount(),
                    shows(rows, "Thanks") && shown.findLastVisibleItemPosition() == rows.getAdapter().getItemCount() - 1);
            // She sends a GIF from the bar's GIF button, picked in the GIF picker; Bob receives it, her chat shows it
            SignedIn.tap(compose.findViewById(R.id.aP));
            GifListActivity gifs = (GifListActivity) SignedIn.next(compose);
            shadowOf(compose).receiveResult(gifs.getIntent(), android.app.Activity.RESULT_OK, GifListActivityTest.pick(gifs, 1));
            SignedIn.waitFor(() -> bobReceived.indexOf("/gifs/2.gif</body>") >= 0);
            assertTrue(bobReceived.toString(), java.util.regex.Pattern.compile("msgSubType=\"GIF\"/><body>[^<]*/gifs/2.gif</body>").matcher(bobReceived).find());
            ChatMessage gif = (ChatMessage) compose.conversation.items.lastElement();
            assertTrue("GIF message", gif.layoutType == 12 && gif.toString().endsWith("/gifs/2.gif"));
            // scrolled down to it
            android.support.v7.widget.RecyclerView messages = compose.findViewById(ViewIds2.message_list);
            SignedIn.waitFor(() -> {
                messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
                return showsGif(messages, gif);
            });
            assertTrue("GIF shown", showsGif(messages, gif));
            screen.pause().stop().destroy();
            // a message arriving while the chat is closed raises the app's notification
            bobSays(server, bob, chatId[0], "5002", "see you at lunch");
            SignedIn.waitFor(() -> ((ChatMessage) ConversationCache.getConversation(chatId[0]).items.lastElement()).toString().equals("see you at lunch"));
        }

        MAChatListView list = Robolectric.buildActivity(MAChatListView.class).setup().get();
        SignedIn.waitFor(() -> list.chatAdapter != null && list.chatAdapter.items != null
                && list.chatAdapter.items.contains(ConversationCache.getConversation(chatId[0])));
        assertTrue("chat listed", list.chatAdapter.items.contains(ConversationCache.getConversation(chatId[0])));
        SignedIn.waitFor(() -> shows(list.findViewById(ViewIds2.chat_recycler_view), "Bob Baker"));
        assertTrue("chat row shown", shows(list.findViewById(ViewIds2.chat_recycler_view), "Bob Baker"));
        // the row shows Bob's last text
        SignedIn.waitFor(() -> shows(list.findViewById(ViewIds2.chat_recycler_view), "see you at lunch"));
        assertTrue("last text shown", shows(list.findViewById(ViewIds2.chat_recycler_view), "see you at lunch"));
        // reopened from the list, the chat holds no deleted message
        android.support.v7.widget.RecyclerView chatRows = list.findViewById(ViewIds2.chat_recycler_view);
        int row = 0;
        while (!shows(chatRows.getChildAt(row), "see you at lunch")) row++;
        SignedIn.tap(chatRows.getChildAt(row).findViewById(ViewIds2.chat_item));
        org.robolectric.android.controller.ActivityController<MAComposeScreen> chatAgain = Robolectric.buildActivity(MAComposeScreen.class, started(list, MAComposeScreen.class)).setup();
        MAComposeScreen reopened = chatAgain.get();
        android.support.v7.widget.RecyclerView again = reopened.findViewById(ViewIds2.message_list);
        SignedIn.waitFor(() -> {
            if (again.getAdapter() != null) again.scrollToPosition(again.getAdapter().getItemCount() - 1);
            return shows(again, "see you at lunch");
        });
        for (int at = 0; at < again.getAdapter().getItemCount(); at++) {
            again.scrollToPosition(at);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue("deleted message gone", !shows(again, "hello bob"));
        }
        ChatMessage received = (ChatMessage) ConversationCache.getConversation(chatId[0]).items.lastElement();
        assertEquals("Bob Baker", received.title);
        // It is kept on the device, under Bob's id, as the chat reads it back
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.util.function.BooleanSupplier stored = () -> unnamed.MessageTable.loadMessages(new unnamed.PulseDatabaseHelper(app).getReadableDatabase(),
                chatId[0], new unnamed.AesCipher(app), app).stream().anyMatch(m -> m.toString().equals("see you at lunch") && "102".equals(m.path)
                && m.timestamp == received.timestamp && m.type == received.type); // with its time, as a reopened chat shows it
        SignedIn.waitFor(stored);
        assertTrue("pushed message stored", stored.getAsBoolean());
        // The pushed message raised the app's notification
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("see you at lunch")).findFirst().orElse(null);
        assertNotNull(String.valueOf(shadowOf(notifications).getAllNotifications()), shown);
        // tapping it opens that chat
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        android.app.Activity opened = Robolectric.buildActivity(Class.forName(tapped.getComponent().getClassName()).asSubclass(android.app.Activity.class), tapped).setup().get();
        MAComposeScreen chat = (MAComposeScreen) SignedIn.next(opened);
        assertEquals(chatId[0], chat.getIntent().getStringExtra("conv_id"));
        // in the chat reopened from her list, at the rows that show Bob's long message, she opens it and comes Back at once: the chat keeps those rows
        String longText = "shall we meet for lunch?\nat noon, at the usual place";
        for (int at = 0; at < again.getAdapter().getItemCount() && !shows(again, longText); at++) {
            again.scrollToPosition(at);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        int before = ((android.support.v7.widget.LinearLayoutManager) again.getLayoutManager()).findFirstVisibleItemPosition();
        SignedIn.tap(textOf(again, longText));
        assertNotNull("message view opened", started(reopened, MessageViewScreen.class));
        chatAgain.pause().stop().restart().resume();
        SignedIn.waitFor(() -> reopened.findViewById(ViewIds2.headerProgress).getVisibility() == android.view.View.GONE); // reloaded
        assertEquals("rows from", before, ((android.support.v7.widget.LinearLayoutManager) again.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** A user with no chats yet (Hal, whom no test chats with) opens Chat from the menu: the list's title and its empty text show. */
    @Test
    public void aChatListWithNoChatsSaysSo() throws Exception {
        MAChatListView chats = (MAChatListView) SignedIn.openModule(SignedIn.launch("hal@globex.test", "hal-pass", "Hal Hughes"), "Chat");
        String empty = chats.getString(com.ms.engage.StringIds.no_chats_text);
        SignedIn.waitFor(() -> shows(chats.findViewById(ViewIds2.toolbar), "Chats") && shows(chats.getWindow().getDecorView(), empty));
        assertTrue("Chats title shown", shows(chats.findViewById(ViewIds2.toolbar), "Chats"));
        assertTrue("empty text shown", shows(chats.getWindow().getDecorView(), empty));
    }

    /** Dana sends Alice a file; Alice forwards it from that chat to Bob on the forward list, and Bob receives it as a file message. */
    @Test
    public void aFileForwardedFromAChatReachesBob() throws Exception {
        android.app.Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        SignedIn.waitFor(() -> Cache.isTCPConnected);
        MAChatListView chats = (MAChatListView) SignedIn.openModule(home, "Chat");
        StandInServer server = SignedIn.server();
        String bob = server.session("bob@acme.test", "bob-pass"), dana = server.session("dana@acme.test", "dana-pass");
        StringBuffer bobReceived = new StringBuffer();
        try (Socket bobSocket = new Socket("127.0.0.1", server.pushPort)) {
            bobSocket.getOutputStream().write(("<iq type=\"set\" from=\"102\" to=\"-1\" id=\"1\"><pubsub><subscribe jid=\"102\" userName=\""
                    + bob + "\"/></pubsub></iq>").getBytes(StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> {
                try { for (int c; (c = bobSocket.getInputStream().read()) != -1; ) bobReceived.append((char) c); } catch (Exception closed) { }
            });
            reader.setDaemon(true);
            reader.start();
            String opened = server.call("POST", "chats.json", dana, "{\"chat\":{\"user_id\":\"101\"}}");
            bobSends(server, dana, opened.replaceAll("(?s).*\"group_id\":\"?(\\d+).*", "$1"), "plan.pdf");
            android.support.v7.widget.RecyclerView rows = chats.findViewById(ViewIds2.chat_recycler_view);
            SignedIn.waitFor(() -> shows(rows, "Dana Diaz"));
            int row = 0;
            while (!shows(rows.getChildAt(row), "Dana Diaz")) row++;
            SignedIn.tap(rows.getChildAt(row).findViewById(ViewIds2.chat_item));
            MAComposeScreen compose = (MAComposeScreen) SignedIn.next(chats);
            android.support.v7.widget.RecyclerView messages = compose.findViewById(ViewIds2.message_list);
            // a long press on the file's row selects it for the bar's Forward
            SignedIn.waitFor(() -> compose.conversation != null && messages.findViewById(ViewIds2.feed_item_container) != null);
            messages.findViewById(ViewIds2.feed_item_container).performLongClick();
            assertTrue("Forward offered", compose.actionMenu.findItem(ViewIds2.menu_forward).isVisible());
            compose.actionMenu.performIdentifierAction(ViewIds2.menu_forward, 0);
            MAColleagueListForShare forward = (MAColleagueListForShare) SignedIn.next(compose);
            android.widget.ExpandableListView people = forward.findViewById(ViewIds2.colleague_list);
            SignedIn.waitFor(() -> rowOf(people, "Bob Baker") >= 0);
            int bobRow = rowOf(people, "Bob Baker");
            people.performItemClick(people.getChildAt(bobRow - people.getFirstVisiblePosition()), bobRow, people.getItemIdAtPosition(bobRow));
            SignedIn.tap(forward.findViewById(ViewIds2.header_action));
            SignedIn.waitFor(() -> bobReceived.indexOf("fileName=\"plan.pdf\"") >= 0);
            assertTrue(bobReceived.toString(), bobReceived.indexOf("msgSubType=\"UFO\"") >= 0 && bobReceived.indexOf("fileName=\"plan.pdf\"") >= 0);
        }
    }

    /**
     * A group chat of three: Alice picks Bob and Dana on the new-chat screen and names the group;
     * from the chat's header she opens its group settings, renames it (every member's app takes
     * the new name) and leaves it.
     */
    @Test
    public void aGroupOfThreeIsMadeRenamedAndLeft() throws Exception {
        // Bob has a chat with Alice on the server, which her chat list lists after she signs in
        String bob = SignedIn.server().session("bob@acme.test", "bob-pass");
        String opened = SignedIn.server().call("POST", "chats.json", bob, "{\"chat\":{\"user_id\":\"101\"}}");
        String chat = opened.replaceAll("(?s).*\"group_id\":\"?(\\d+).*", "$1");
        android.app.Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        SignedIn.waitFor(() -> Cache.isTCPConnected);
        MAChatListView chats = (MAChatListView) SignedIn.openModule(home, "Chat");
        SignedIn.waitFor(() -> chats.chatAdapter != null && chats.chatAdapter.items != null
                && chats.chatAdapter.items.contains(ConversationCache.getConversation(chat)) && chats.chatAdapter.getItemCount() > 0);
        assertTrue("chat listed after sign-in", ConversationCache.getConversation(chat) != null && chats.chatAdapter.items.contains(ConversationCache.getConversation(chat)));
        // the toolbar's title names the list
        assertTrue("Chats title shown", shows(chats.findViewById(ViewIds2.toolbar), "Chats"));
        touch(chats.findViewById(ViewIds2.new_chat_button));
        SignedIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds2.filterTextView));
        MAConversationScreen picker = (MAConversationScreen) SignedIn.next(chats);
        android.widget.ExpandableListView contacts = picker.findViewById(ViewIds2.contact_list);
        // her colleagues listed (asked for on opening), then each found by the start of the name
        SignedIn.waitFor(() -> unnamed.ChatDataManager.indexY == 2 && contacts.getExpandableListAdapter().getGroupCount() > 0);
        for (String name : new String[]{"Bob Baker", "Dana Diaz"}) {
            picker.searchView.append(name.substring(0, 3));
            SignedIn.waitFor(() -> scrolledTo(contacts, name) >= 0);
            int row = scrolledTo(contacts, name);
            // a row picks by its check box, with no radio button of a list that picks one
            assertTrue(!contacts.getChildAt(row - contacts.getFirstVisiblePosition()).findViewById(ViewIds2.selectRadio).isShown());
            // with no photo, the avatar shows the initial of the name
            assertEquals(name.substring(0, 1), avatarLetter(contacts.getChildAt(row - contacts.getFirstVisiblePosition()).findViewById(com.ms.engage.ViewIds.avatarImage)));
            contacts.performItemClick(contacts.getChildAt(row - contacts.getFirstVisiblePosition()), row, contacts.getItemIdAtPosition(row));
        }
        SignedIn.tap(picker.findViewById(ViewIds2.toolbar_action_button));
        Intent nameIntent = started(picker, NameConvScreen.class);
        android.app.Activity naming = Robolectric.buildActivity(NameConvScreen.class, nameIntent).setup().get();
        ((EditText) naming.findViewById(ViewIds2.conv_name_input)).setText("Lunch crew");
        SignedIn.tap(naming.findViewById(ViewIds2.actionButton));
        SignedIn.waitFor(naming::isFinishing);
        MAComposeScreen group = (MAComposeScreen) SignedIn.next(naming);
        SignedIn.waitFor(() -> group.conversation != null);
        String id = group.conversation.id;
        // the new group knows its members (Alice, Bob, Dana), where the invite picker reads them
        assertEquals(3, group.conversation.members.size());
        // Bob's reply shows in the group under his name
        bobSays(SignedIn.server(), bob, id, "6001", "count me in");
        SignedIn.waitFor(() -> shows(group.findViewById(ViewIds2.message_list), "count me in"));
        assertTrue("reply shown", shows(group.findViewById(ViewIds2.message_list), "count me in") && shows(group.findViewById(ViewIds2.message_list), "Bob"));

        // the header opens the group's menu; its group settings row opens the settings
        SignedIn.tap(group.findViewById(ViewIds2.tc));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ListView options = group.findViewById(ViewIds2.drawer_options_list);
        SignedIn.waitFor(() -> rowOf(options, group.getString(com.ms.engage.StringIds.group_settings)) >= 0);
        int settingsRow = rowOf(options, group.getString(com.ms.engage.StringIds.group_settings));
        options.performItemClick(options.getChildAt(settingsRow - options.getFirstVisiblePosition()), settingsRow, settingsRow);
        android.app.Activity settings = SignedIn.next(group);
        SignedIn.tap(settings.findViewById(ViewIds2.edit_details_layout));
        android.app.Activity edit = SignedIn.next(settings);
        // its picture opens the photo dialog, whose gallery option opens the gallery
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignedIn.tap(edit.findViewById(ViewIds2.convImage));
        SignedIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds2.action_second));
        assertNotNull("gallery opened", started(edit, CustomGalleryActivity.class));
        ((EditText) edit.findViewById(ViewIds2.convNameEdit)).setText("Lunch club");
        SignedIn.tap(edit.findViewById(ViewIds2.saveButton));
        SignedIn.waitFor(() -> "Lunch club".equals(ConversationCache.getConversation(id).name2));
        assertEquals("Lunch club", ConversationCache.getConversation(id).name2);

        // her group's notifications muted for a time picked in the mute switch's list
        SignedIn.tap(settings.findViewById(ViewIds2.mute_switch));
        ListView times = (ListView) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds2.dialog_content_layout)).getChildAt(2);
        times.performItemClick(times.getChildAt(0), 0, 0);
        SignedIn.waitFor(() -> "Notifications are muted".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("Notifications are muted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        SignedIn.tap(settings.findViewById(ViewIds2.leave_button));
        android.app.Dialog leave = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // the dialog asks with its text, and its cancel is there to tap as well
        assertTrue(shows(leave.getWindow().getDecorView(), settings.getString(com.ms.engage.StringIds.leave_confirm_message)));
        assertTrue(leave.findViewById(ViewIds2.dialog_negative_button).getHeight() > 0);
        SignedIn.tap(leave.findViewById(ViewIds2.dialog_positive_button));
        SignedIn.waitFor(settings::isFinishing);
        // the app hears that Alice left: the group leaves her device, and her chat list no longer lists it
        SignedIn.waitFor(() -> ConversationCache.getConversation(id) == null);
        MAChatListView again = (MAChatListView) SignedIn.openModule(home, "Chat");
        SignedIn.waitFor(() -> again.chatAdapter != null && again.chatAdapter.items.stream().anyMatch(f -> chat.equals(f.id)));
        assertTrue("Bob's chat listed", again.chatAdapter.items.stream().anyMatch(f -> chat.equals(f.id)));
        assertTrue("the group left is not listed", again.chatAdapter.items.stream().noneMatch(f -> id.equals(f.id)));
        String members = SignedIn.server().call("GET", "conversations/" + id + "/members.json", bob, null);
        assertTrue(members, members.contains("Dana Diaz") && !members.contains("Alice Archer"));
    }

    /**
     * Alice picks her team Website relaunch (Alice and Bob) and Dana on the new-chat screen and
     * names the conversation: the team's member Bob, not picked himself, is a member of it.
     */
    @Test
    public void aTeamPickedForANewConversationBringsItsMembers() throws Exception {
        MAChatListView chats = (MAChatListView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "Chat");
        touch(chats.findViewById(ViewIds2.new_chat_button));
        SignedIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds2.filterTextView));
        MAConversationScreen picker = (MAConversationScreen) SignedIn.next(chats);
        android.widget.ExpandableListView contacts = picker.findViewById(ViewIds2.contact_list);
        SignedIn.waitFor(() -> unnamed.ChatDataManager.indexY == 2 && contacts.getExpandableListAdapter().getGroupCount() > 1);
        for (String name : new String[]{"Website relaunch", "Dana Diaz"}) {
            picker.searchView.append(name.substring(0, 3));
            SignedIn.waitFor(() -> scrolledTo(contacts, name) >= 0);
            int row = scrolledTo(contacts, name);
            contacts.performItemClick(contacts.getChildAt(row - contacts.getFirstVisiblePosition()), row, contacts.getItemIdAtPosition(row));
        }
        SignedIn.tap(picker.findViewById(ViewIds2.toolbar_action_button));
        android.app.Activity naming = Robolectric.buildActivity(NameConvScreen.class, started(picker, NameConvScreen.class)).setup().get();
        ((EditText) naming.findViewById(ViewIds2.conv_name_input)).setText("Relaunch and Dana");
        SignedIn.tap(naming.findViewById(ViewIds2.actionButton));
        SignedIn.waitFor(naming::isFinishing);
        MAComposeScreen group = (MAComposeScreen) SignedIn.next(naming);
        SignedIn.waitFor(() -> group.conversation != null);
        String dana = SignedIn.server().session("dana@acme.test", "dana-pass");
        String members = SignedIn.server().call("GET", "conversations/" + group.conversation.id + "/members.json", dana, null);
        assertTrue(members, members.contains("Bob Baker") && members.contains("Dana Diaz"));
    }

    /**
     * Alice invites Dana into her chat with Bob from the chat header's invite control: Done with
     * nobody picked asks for a pick and stays; Done with Dana picked closes, and Dana is a member
     * of the chat on the server.
     */
    @Test
    public void aColleagueIsInvitedIntoAChat() throws Exception {
        android.app.Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        MAComposeScreen compose = chatWithBob(home).get();
        String id = compose.conversation.id;
        SignedIn.tap(compose.findViewById(ViewIds2.aL));
        AddCoworkerScreen picker = (AddCoworkerScreen) SignedIn.next(compose);
        SignedIn.tap(picker.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.StringIds.done));
        assertTrue("asks for a pick", !picker.isFinishing() && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        ListView colleagues = picker.findViewById(com.ms.engage.ViewIds.coworker_list);
        SignedIn.waitFor(() -> shows(colleagues, "Dana Diaz"));
        // the chat's own member is not offered
        for (int i = 0; i < colleagues.getAdapter().getCount(); i++)
            assertTrue("Bob (102) not offered", !"102".equals(((unnamed.Colleague) colleagues.getAdapter().getItem(i)).id));
        int row = 0;
        while (!shows(colleagues.getChildAt(row), "Dana Diaz")) row++;
        colleagues.performItemClick(colleagues.getChildAt(row), row, colleagues.getAdapter().getItemId(row));
        SignedIn.tap(picker.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.StringIds.done));
        assertTrue("closed", picker.isFinishing());
        String bob = SignedIn.server().session("bob@acme.test", "bob-pass");
        java.util.function.Supplier<String> members = () -> {
            try { return SignedIn.server().call("GET", "conversations/" + id + "/members.json", bob, null); } catch (Exception e) { return e.toString(); }
        };
        SignedIn.waitFor(() -> members.get().contains("Dana Diaz"));
        assertTrue(members.get(), members.get().contains("Dana Diaz"));
    }

    /**
     * Bob starts a chat with Alice: it is named after him in her chat list, his message's avatar
     * shows his initial, the video and voice clip he sends next show in her open chat, and his clip
     * plays when she taps it.
     */
    @Test
    public void aChatBobStartsIsNamedAndShowsHisVideo() throws Exception {
        android.app.Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        SignedIn.waitFor(() -> Cache.isTCPConnected);
        MAChatListView chats = (MAChatListView) SignedIn.openModule(home, "Chat");
        String bob = SignedIn.server().session("bob@acme.test", "bob-pass");
        String opened = SignedIn.server().call("POST", "chats.json", bob, "{\"chat\":{\"user_id\":\"101\"}}");
        String chat = opened.replaceAll("(?s).*\"group_id\":\"?(\\d+).*", "$1");
        bobSays(SignedIn.server(), bob, chat, "7001", "hi alice, bob here");
        android.support.v7.widget.RecyclerView rows = chats.findViewById(ViewIds2.chat_recycler_view);
        SignedIn.waitFor(() -> shows(rows, "hi alice, bob here"));
        assertTrue("chat named in the list", shows(rows, "Bob Baker"));
        int row = 0;
        while (!shows(rows.getChildAt(row), "hi alice, bob here")) row++;
        SignedIn.tap(rows.getChildAt(row).findViewById(ViewIds2.chat_item));
        MAComposeScreen compose = (MAComposeScreen) SignedIn.next(chats);
        SignedIn.waitFor(() -> compose.conversation != null && shows(compose.findViewById(ViewIds2.message_list), "hi alice, bob here"));
        android.support.v7.widget.RecyclerView messages = compose.findViewById(ViewIds2.message_list);
        assertEquals("B", avatarLetter(avatarIn(messages.getChildAt(messages.getChildCount() - 1))));
        bobSends(SignedIn.server(), bob, chat, "lunch.mp4");
        SignedIn.waitFor(() -> {
            messages.scrollToPosition(messages.getAdapter().getItemCount() - 1); // scrolled down to it, as a user does
            return shows(messages, "lunch.mp4");
        });
        assertTrue("video shown", shows(messages, "lunch.mp4"));
        assertTrue("compact row", messages.findContainingItemView(messages.findViewById(ViewIds2.videoThumbnail)).getHeight() < messages.getHeight() / 2);
        assertEquals("B", avatarLetter(messages.findViewById(ViewIds2.videoAvatar)));
        // a tap on it opens it full screen
        SignedIn.tap(messages.findViewById(ViewIds2.videoThumbnail));
        assertNotNull("streaming view opened", started(compose, com.ms.engage.widget.exoplyer2.StreamingView.class));
        // and his voice clip, with its play control
        bobSends(SignedIn.server(), bob, chat, "note.mp3");
        SignedIn.waitFor(() -> {
            messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
            return shows(messages, "note.mp3");
        });
        assertTrue("clip shown", shows(messages, "note.mp3") && messages.findViewById(ViewIds2.audio_play_layout).getHeight() > 0);
        assertTrue("compact clip row", messages.findContainingItemView(messages.findViewById(ViewIds2.audio_play_layout)).getHeight() < messages.getHeight() / 2);
        // Alice taps it: the clip is fetched from the server, and a tap on its play control plays it
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(file -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        android.media.MediaPlayer[] player = new android.media.MediaPlayer[1];
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ChatMessage clip = (ChatMessage) compose.conversation.items.lastElement();
        SignedIn.tap(messages.findViewById(ViewIds2.audio_play_layout));
        SignedIn.waitFor(() -> clip.attachment.localPath != null);
        SignedIn.tap(messages.findViewById(ViewIds2.audio_play_layout));
        SignedIn.waitFor(() -> player[0] != null);
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
    }
}
