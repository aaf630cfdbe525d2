package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.StandInServer;
import com.ms.engage.utils.RequestUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ConversationCache2;
import unnamed.FeedItem;
import unnamed.FeedManager;
import unnamed.MessageItem;
import unnamed.PageItem;

/**
 * Compose and post: an update written on ShareScreen, opened from a team with its FILTER_STRING,
 * is posted to that team: the server stores it and lists it in its feeds; a file attached to it is
 * uploaded first and comes back with the post on the next feed load.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeAndPostTest {

    /** The server's feed list, read as alice through the stand-in. */
    static String serverFeeds() throws Exception {
        StandInServer server = SignedIn.server();
        String sid = server.session("alice@acme.test", "alice-pass");
        return server.call("GET", "feeds.json", sid, null);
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
        // the team page leaves its team in the cache and opens the composer with its id
        ConversationCache2.teamMap.put("701", new PageItem("701", "Design"));
        ShareScreen screen = Robolectric.buildActivity(ShareScreen.class, updateComposer("701")).setup().get();
        ((TextView) screen.findViewById(R.id.compose_input)).setText(text);
        screen.findViewById(R.id.send_button).performClick();
        waitForServerFeed(text);
        assertTrue(screen.isFinishing());
        assertTrue(serverFeeds().contains("\"group_id\":\"701\""));
        assertTrue(serverFeeds().contains(text));
    }

    /**
     * Bob mentioned in the composer: "@bo" typed, his name picked from the colleagues the picker
     * finds on the server. The composer's window shows as on a device (visible, with focus), where
     * the picker's drop-down opens.
     */
    static void mentionBob(ShareScreen screen) throws Exception {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(screen.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        android.widget.AutoCompleteTextView input = screen.findViewById(R.id.compose_input);
        input.setSelection(input.length());
        input.append(" @bo");
        // the server's answer fills the picker; the next letter typed lists him
        SignedIn.waitFor(() -> !((MentionListAdapter) input.getAdapter()).filteredItems.isEmpty());
        input.append("b");
        SignedIn.waitFor(input::isPopupShowing);
        View rows = ((android.widget.PopupWindow) org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(input, "mPopup"), "mPopup")).getContentView();
        SignedIn.tap(rows.findViewById(ViewIds2.item_layout));
        assertTrue(input.getText().toString().contains("Bob Baker"));
    }

    /** Mentions tapped in the composer, one and then another, leave the picker working for the next mention. */
    @Test
    public void tappedMentionsLeaveThePickerWorking() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        ConversationCache2.teamMap.put("701", new PageItem("701", "Design"));
        ShareScreen screen = Robolectric.buildActivity(ShareScreen.class, updateComposer("701")).setup().windowFocusChanged(true).get();
        mentionBob(screen);
        mentionBob(screen);
        TextView input = screen.findViewById(R.id.compose_input);
        for (unnamed.LinkClickableSpan mention : ((android.text.Spanned) input.getText()).getSpans(0, input.length(), unnamed.LinkClickableSpan.class))
            mention.onClick(input);
        mentionBob(screen);
    }

    @Test
    public void updateWithAFileAndAMentionShowsThemOnTheNextFeedLoad() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        String text = "Minutes attached " + System.nanoTime();
        ConversationCache2.teamMap.put("701", new PageItem("701", "Design"));
        org.robolectric.android.controller.ActivityController<ShareScreen> composer =
                Robolectric.buildActivity(ShareScreen.class, updateComposer("701")).setup().windowFocusChanged(true);
        ShareScreen screen = composer.get();
        ((TextView) screen.findViewById(R.id.compose_input)).setText(text);
        mentionBob(screen);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.attach_button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FileChooserView.class.getName(), chooser.getComponent().getClassName());
        // the files picked in the chooser (a stray one by mistake), returned by its preview as the picked list
        ArrayList<FeedItem> list = new ArrayList<>();
        File stray = null, file = null;
        for (String name : new String[]{"stray-", "minutes-"}) {
            stray = file;
            file = new File(screen.getFilesDir(), name + System.nanoTime() + ".txt");
            Files.write(file.toPath(), "Agenda: budget".getBytes(StandardCharsets.UTF_8));
            FeedItem picked = new FeedItem();
            picked.id = picked.key = "" + System.nanoTime();
            picked.path = file.getPath();
            picked.name = file.getName();
            picked.isNew = true;
            picked.size = String.valueOf(file.length());
            picked.type = "file";
            picked.updatedTime = System.currentTimeMillis();
            picked.mimeType = "text/plain";
            list.add(picked);
        }
        composer.pause().stop();
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("updated_list", list).putExtra("mimetype", "image/video"));
        composer.restart().start().resume();
        // back in the composer its strip shows both; the stray one's delete button takes it off
        android.view.ViewGroup strip = screen.findViewById(ViewIds2.galleryList);
        assertEquals(2, strip.getChildCount());
        SignedIn.tap(strip.getChildAt(0).findViewById(ViewIds2.deleteButton));
        assertEquals(1, strip.getChildCount());
        screen.findViewById(R.id.send_button).performClick();
        waitForServerFeed(file.getName());
        assertTrue(serverFeeds().contains(text + " @bob"));
        assertFalse(serverFeeds().contains(stray.getName()));

        Matcher id = Pattern.compile("\"HI\":\"(\\d+)\"[^{]*" + Pattern.quote(text)).matcher(serverFeeds());
        assertTrue(id.find());
        // the feed answer lists the file the stand-in kept, and the app's feed model carries it
        Matcher stored = Pattern.compile("\"IN\":\"(\\d+)\",\"FQ\":\"" + Pattern.quote(file.getName())).matcher(serverFeeds());
        assertTrue(stored.find());
        // the next feed load: the feed list asks the first page of the feeds again
        BaseFeedListActivity feeds = Robolectric.buildActivity(BaseFeedListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFeedListActivity.class)).setup().get();
        RequestUtility.fetchFeeds(feeds, true);
        SignedIn.waitFor(() -> FeedManager.findFeed(id.group(1)) != null);
        MessageItem posted = FeedManager.findFeed(id.group(1));
        assertEquals(stored.group(1), posted.attachments.get(0).attachmentId);
        assertEquals(file.getName(), posted.attachments.get(0).fileName);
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

    /** The team wall's Share opens the composer in its update mode; the update goes to the wall's team. */
    @Test
    public void teamWallShareIsPostedToTheTeam() throws Exception {
        String name = "Wall crew " + System.nanoTime();
        Matcher team = Pattern.compile("\"OI\":\"?(\\d+)").matcher(
                FeedTabsTest.call("bob@acme.test", "bob-pass", "POST", "groups.json", "{\"group\":{\"name\":\"" + name + "\"}}"));
        assertTrue(team.find());
        FeedTabsTest.call("alice@acme.test", "alice-pass", "POST", "groups/" + team.group(1) + "/members.json", "{}");
        SignedIn.as("alice@acme.test", "alice-pass");
        // the team page leaves its team in the cache and opens its wall with its id
        ConversationCache2.addConversation(new PageItem(team.group(1), name));
        ProjectWallScreen wall = Robolectric.buildActivity(ProjectWallScreen.class, new Intent(RuntimeEnvironment.getApplication(),
                ProjectWallScreen.class).putExtra("projectId", team.group(1))).setup().get();
        SignedIn.tap(wall.getWindow().getDecorView().findViewWithTag(StringIds.share));
        ShareScreen screen = (ShareScreen) SignedIn.next(wall);
        // the audience shows the team by its name
        assertEquals(name, ((TextView) screen.findViewById(R.id.audience_text)).getText().toString());
        String text = "Retro notes from the wall " + System.nanoTime();
        ((TextView) screen.findViewById(R.id.compose_input)).setText(text);
        SignedIn.tap(screen.findViewById(R.id.send_button));
        waitForServerFeed(text);
        assertTrue(serverFeeds().contains("\"group_id\":\"" + team.group(1) + "\""));
    }

    /**
     * A team's wall, opened by Alice (a member of a new team of Bob's); its Share opens the
     * composer, whose title drop-down lists the kinds of post: the one named kind is tapped.
     */
    static ShareScreen composeOnTeamWall(String kind) throws Exception {
        String name = "Kinds crew " + System.nanoTime();
        Matcher team = Pattern.compile("\"OI\":\"?(\\d+)").matcher(
                FeedTabsTest.call("bob@acme.test", "bob-pass", "POST", "groups.json", "{\"group\":{\"name\":\"" + name + "\"}}"));
        assertTrue(team.find());
        FeedTabsTest.call("alice@acme.test", "alice-pass", "POST", "groups/" + team.group(1) + "/members.json", "{}");
        SignedIn.as("alice@acme.test", "alice-pass");
        ConversationCache2.addConversation(new PageItem(team.group(1), name));
        ProjectWallScreen wall = Robolectric.buildActivity(ProjectWallScreen.class, new Intent(RuntimeEnvironment.getApplication(),
                ProjectWallScreen.class).putExtra("projectId", team.group(1))).setup().get();
        SignedIn.tap(wall.getWindow().getDecorView().findViewWithTag(StringIds.share));
        ShareScreen screen = (ShareScreen) SignedIn.next(wall);
        SignedIn.tap(screen.findViewById(ViewIds2.title));
        View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = choices.findViewById(ViewIds2.popupRecycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (FeedTabsTest.shows(list.getChildAt(i), kind)) SignedIn.tap(list.getChildAt(i));
        }
        assertEquals(kind, ((TextView) screen.findViewById(ViewIds2.title)).getText().toString());
        return screen;
    }

    /** The landing screen's feed list, refreshed from its options as a user does, lists the post. */
    static void feedListShows(String text) throws Exception {
        BaseFeedListActivity screen = FeedTabsTest.landing();
        SignedIn.tap(screen.findViewById(ViewIds2.action_button));
        android.widget.ListView menu = (android.widget.ListView) screen.popupMenu.getContentView();
        int refresh = 2; // search, search screen, refresh, ...
        menu.performItemClick(menu.getAdapter().getView(refresh, null, menu), refresh, refresh);
        View list = ((FeedFragment) screen.getCurrentFragment()).recyclerView;
        SignedIn.waitFor(() -> FeedTabsTest.shows(list, text));
        assertTrue(FeedTabsTest.shows(list, text));
    }

    /** A question asked from the team wall's composer reaches the team and the feed list. */
    @Test
    public void questionIsAskedInTheTeam() throws Exception {
        ShareScreen screen = composeOnTeamWall(RuntimeEnvironment.getApplication().getString(StringIds.question));
        String text = "Who has the projector key " + System.nanoTime() + "?";
        ((TextView) screen.findViewById(R.id.compose_input)).setText(text);
        SignedIn.tap(screen.findViewById(R.id.send_button));
        waitForServerFeed(text);
        assertTrue(serverFeeds().matches("(?s).*\"OI\":\"\\d+\",[^{]*\"MX\":\"" + Pattern.quote(text) + "\"[^{]*\"TE\":\"Q\".*"));
        feedListShows(text);
    }

    /** Back with text typed asks to leave: its Cancel keeps the composer open, its OK leaves it. */
    @Test
    public void leavingWithTextTypedAsksWithWorkingButtons() throws Exception {
        ShareScreen screen = composeOnTeamWall(RuntimeEnvironment.getApplication().getString(StringIds.question));
        ((TextView) screen.findViewById(R.id.compose_input)).setText("Half a thought");
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Leave this Question? Your answers to this Question will be lost.", ((TextView) ask.findViewById(ViewIds2.dialog_message)).getText().toString());
        SignedIn.tap(ask.findViewById(ViewIds2.dialogNegative));
        assertFalse(ask.isShowing());
        assertFalse(screen.isFinishing());
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        SignedIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds2.dialogPositive));
        assertTrue(screen.isFinishing());
    }

    /** A poll with its own choices (the answers field, comma separated) from the team wall's composer. */
    @Test
    public void pollWithChoicesIsPostedInTheTeam() throws Exception {
        ShareScreen screen = composeOnTeamWall(RuntimeEnvironment.getApplication().getString(StringIds.poll_mode));
        String text = "Lunch place " + System.nanoTime();
        ((TextView) screen.findViewById(R.id.compose_input)).setText(text);
        SignedIn.tap(screen.findViewById(R.id.title_input));
        ((TextView) screen.findViewById(R.id.title_input)).setText("Thai,Pizza,Salad");
        SignedIn.tap(screen.findViewById(R.id.send_button));
        waitForServerFeed(text);
        assertTrue(serverFeeds().matches("(?s).*\"OI\":\"\\d+\",[^{]*\"MX\":\"" + Pattern.quote(text)
                + "\"[^{]*\"TE\":\"O\"[^{]*\"label1\":\"Thai\",\"label2\":\"Pizza\",\"label3\":\"Salad\".*"));
        feedListShows(text);
    }

    /** Company info's "+" (pressed and released) and the kind of post tapped in its list; returns the composer it opens. */
    static ShareScreen composeFromCompanyInfo(CompanyInfoActivity info, int kind) throws Exception {
        View add = info.findViewById(ViewIds2.addButton);
        add.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        add.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        TeamsAndProjectsTest.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(kind));
        return (ShareScreen) SignedIn.next(info);
    }

    /** The row of the picker's list that shows the name, tapped. */
    static void pick(android.widget.ListView list, String name) {
        int row = 0;
        while (!ColleaguesTest.shows(list.getChildAt(row), name)) row++;
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
    }

    /** Company info's "+": a direct message opens its composer; a question's team picker lists Alice's teams each time it opens. */
    @Test
    public void companyInfoPlusComposesADirectMessageAndAQuestion() throws Exception {
        Activity landing = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        ColleaguesTest.api("/follow?follower_id=103");
        CompanyInfoActivity info = (CompanyInfoActivity) SignedIn.openModule(landing, "Company info");
        ShareScreen message = composeFromCompanyInfo(info, StringIds.mode_direct_message);
        assertEquals(message.getString(StringIds.hint_new_message), ((TextView) message.findViewById(R.id.compose_input)).getHint().toString());
        // with no one chosen yet, the picker of colleagues opens over it; Dana is picked there
        AddCoworkerScreen people = (AddCoworkerScreen) SignedIn.next(message);
        android.widget.ListView colleagues = people.findViewById(com.ms.engage.ViewIds.coworker_list);
        SignedIn.waitFor(() -> ColleaguesTest.shows(colleagues, "Dana Diaz"));
        ColleaguesTest.api("/unfollow?follower_id=103");
        // Bob, searched and picked by mistake, is tapped off his chip; Dana typed then is searched for
        android.widget.EditText search = people.findViewById(com.ms.engage.ViewIds.search_text);
        search.getText().append("Bob");
        SignedIn.waitFor(() -> ColleaguesTest.shows(colleagues, "Bob Baker") && !ColleaguesTest.shows(colleagues, "Dana Diaz"));
        pick(colleagues, "Bob Baker");
        search.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, search.getTotalPaddingLeft() + 2, search.getTotalPaddingTop() + 2, 0));
        search.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, search.getTotalPaddingLeft() + 2, search.getTotalPaddingTop() + 2, 0));
        search.getText().append("Dana");
        SignedIn.waitFor(() -> ColleaguesTest.shows(colleagues, "Dana Diaz"));
        pick(colleagues, "Dana Diaz");
        assertEquals("Dana Diaz ", search.getText().toString());
        SignedIn.tap(people.findViewById(ViewIds2.actionContainer).findViewWithTag(StringIds.done));
        shadowOf(message).receiveResult(people.getIntent(), shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        // the header above the text names her
        assertEquals("Dana Diaz", ((TextView) message.findViewById(R.id.header_title)).getText().toString());
        // the header above the text opens the picker again, Dana's chip by her name: a name typed after it is
        // searched for, and offline the list is filtered by the names it shows
        SignedIn.tap(message.findViewById(R.id.add_button_layout));
        AddCoworkerScreen again = (AddCoworkerScreen) SignedIn.next(message);
        android.widget.EditText to = again.findViewById(com.ms.engage.ViewIds.search_text);
        android.widget.ListView found = again.findViewById(com.ms.engage.ViewIds.coworker_list);
        assertEquals("Dana Diaz ", to.getText().toString());
        to.getText().append("Bob");
        SignedIn.waitFor(() -> ColleaguesTest.shows(found, "Bob Baker") && !ColleaguesTest.shows(found, "Dana Diaz"));
        assertFalse(ColleaguesTest.shows(found, "Dana Diaz"));
        to.getText().delete(10, 13);
        android.net.ConnectivityManager network = again.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        to.getText().append("Da");
        SignedIn.waitFor(() -> ColleaguesTest.shows(found, "Dana Diaz"));
        shadowOf(network).setActiveNetworkInfo(online);
        assertTrue(ColleaguesTest.shows(found, "Dana Diaz"));
        // Bob is added beside her
        to.getText().delete(10, 12);
        to.getText().append("Bob");
        SignedIn.waitFor(() -> ColleaguesTest.shows(found, "Bob Baker"));
        pick(found, "Bob Baker");
        SignedIn.tap(again.findViewById(ViewIds2.actionContainer).findViewWithTag(StringIds.done));
        shadowOf(message).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // the toolbar's Post sends the text to both
        String text = "Lunch today? " + System.nanoTime();
        ((TextView) message.findViewById(R.id.compose_input)).setText(text);
        SignedIn.tap(message.getWindow().getDecorView().findViewWithTag(StringIds.actionPost));
        waitForServerFeed(text);
        StandInServer server = SignedIn.server();
        for (String user : new String[]{"bob", "dana"})
            assertTrue(server.call("GET", "feeds.json", server.session(user + "@acme.test", user + "-pass"), null).contains(text));
        // the question's audience opens the team picker; a team is picked there and the picker opened again
        for (int i = 0; i < 2; i++) {
            ShareScreen question = composeFromCompanyInfo(info, StringIds.mode_post);
            SignedIn.tap(question.findViewById(ViewIds2.headerActionButton));
            Activity picker = SignedIn.next(question);
            RecyclerView teams = picker.findViewById(com.ms.engage.ViewIds.xx);
            SignedIn.waitFor(() -> FeedTabsTest.shows(teams, "Website relaunch"));
            assertTrue(FeedTabsTest.shows(teams, "Website relaunch"));
            SignedIn.tap(teams.getChildAt(0));
            SignedIn.tap(picker.getWindow().getDecorView().findViewWithTag(StringIds.bxz));
            assertTrue(picker.isFinishing());
        }
    }
}
