package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.SignedIn;
import com.ms.engage.R;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * A feed opened from the list shows its text; a comment written there reaches the server and
 * the feed's comment list; a like reaches the server, shows in the counts and in who liked; another
 * reaction picked in the reaction dialog reaches the server as that reaction.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenedFeedTest {

    /** What the stand-in answers Bob for a GET of path. */
    static String ask(String path) {
        try {
            return FeedTabsTest.call("bob@acme.test", "bob-pass", "GET", path, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Bob posts text; Alice opens it from her feed list. */
    static FeedDetailsView openAsAlice(String text) throws Exception {
        FeedTabsTest.postAsBob(text);
        return openAsAliceFromList(text);
    }

    /** Bob posts a poll with the options given; Alice opens it from her feed list. */
    private static FeedDetailsView openPollAsAlice(String question, String options) throws Exception {
        FeedTabsTest.call("bob@acme.test", "bob-pass", "POST", "feeds/poll.json", "{\"feed\":{\"message\":\"" + question + "\",\"custom_labels\":\"" + options + "\"}}");
        return openAsAliceFromList(question);
    }

    static FeedDetailsView openAsAliceFromList(String text) throws Exception {
        FeedTabsTest.signInAlice();
        BaseFeedListActivity list = Robolectric.buildActivity(BaseFeedListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFeedListActivity.class)).setup().get();
        View root = list.getWindow().getDecorView();
        SignedIn.waitFor(() -> FeedTabsTest.shows(root, text));
        root.findViewById(ViewIds2.itemContainer).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedDetailsView.class.getName(), open.getComponent().getClassName());

        FeedDetailsView details = Robolectric.buildActivity(FeedDetailsView.class, open).setup().get();
        View detailsRoot = details.getWindow().getDecorView();
        SignedIn.waitFor(() -> FeedTabsTest.shows(detailsRoot, text));
        assertTrue(FeedTabsTest.shows(detailsRoot, text));
        return details;
    }

    @Test
    public void openedFeedTakesAComment() throws Exception {
        FeedDetailsView details = openAsAlice("Offsite next week " + System.nanoTime());
        String feedId = details.getIntent().getStringExtra("feedId");
        // a plain update, with no survey to take
        assertFalse(FeedTabsTest.shows(details.getWindow().getDecorView(), details.getString(R.string.actionTextS)));
        FeedTabsTest.call("bob@acme.test", "bob-pass", "POST", "feeds/" + feedId + "/comment.json", "{\"comment\":{\"body\":\"Bring snacks\"}}");
        ((TextView) details.findViewById(ViewIds2.commentEditText)).setText("Count me in");
        SignedIn.tap(details.findViewById(ViewIds2.postButton));
        SignedIn.waitFor(() -> ask("feeds/" + feedId + "/comments.json").contains("Count me in"));
        assertTrue(ask("feeds/" + feedId + "/comments.json").contains("Count me in"));

        // the feed's comment list, as a list's comment button opens it: each comment under its
        // commenter's name
        Intent list = new Intent(RuntimeEnvironment.getApplication(), PostCommentListView.class).putExtra("feedId", feedId);
        View commentsRoot = Robolectric.buildActivity(PostCommentListView.class, list).setup().get().getWindow().getDecorView();
        SignedIn.waitFor(() -> FeedTabsTest.shows(commentsRoot, "Count me in") && FeedTabsTest.shows(commentsRoot, "Bring snacks"));
        assertTrue(FeedTabsTest.shows(commentsRoot, "Count me in"));
        assertTrue(FeedTabsTest.shows(commentsRoot, "Bob Baker"));
        assertFalse(FeedTabsTest.shows(commentsRoot, "102"));
        // a tap on her comment's row offers its options, Edit among them (tapped after a look at
        // the list, as a user does: the server's answer binds its rows again, in the server's order)
        TeamsAndProjectsTest.pause(1000);
        View row = MAChatListViewTest.textOf(commentsRoot, "Count me in");
        while (!row.getParent().getClass().getName().contains("RecyclerView")) row = (View) row.getParent();
        SignedIn.tap(row);
        android.widget.ListAdapter options = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().getAdapter();
        // (Like is offered once the server has the comment, so Edit is looked for among the rows)
        java.util.List<Object> rows = new java.util.ArrayList<>();
        for (int i = 0; i < options.getCount(); i++) rows.add(options.getItem(i));
        assertTrue(rows.toString(), rows.contains(details.getString(R.string.editOption)));
    }

    @Test
    public void votedPollCountsTheVoteInItsChart() throws Exception {
        String question = "Lunch " + System.nanoTime();
        FeedDetailsView details = openPollAsAlice(question, "Tea,Coffee");
        String feedId = details.getIntent().getStringExtra("feedId");
        // the option tapped as a user taps it (a button of the options group)
        details.findViewById(R.id.radio_group).findViewById(1).performClick();
        details.findViewById(R.id.submit_button).performClick();
        SignedIn.waitFor(() -> ask("feeds/" + feedId + "/comments.json").contains("\"OZ\":\"1\""));
        assertTrue(ask("feeds/" + feedId + "/comments.json").contains("\"OZ\":\"1\""));
        // the chart of the details now counts the vote
        com.ms.engage.widget.piechart.PieChart chart = details.findViewById(R.id.chart2);
        assertEquals("Coffee 1 [100%]", chart.getData().getDataSet().getEntries().get(1).getLabel());
    }

    /** Bob votes for the first choice (index 0, as the app sends it); Alice's chart counts it. */
    @Test
    public void aVoteForTheFirstChoiceIsCountedInTheChart() throws Exception {
        String question = "Drink " + System.nanoTime();
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"HI\":\"(\\d+)\"").matcher(FeedTabsTest.call("bob@acme.test", "bob-pass",
                "POST", "feeds/poll.json", "{\"feed\":{\"message\":\"" + question + "\",\"custom_labels\":\"Tea,Coffee\"}}"));
        assertTrue(id.find());
        FeedTabsTest.call("bob@acme.test", "bob-pass", "POST", "feeds/" + id.group(1) + "/comment.json", "{\"comment\":{\"response\":\"0\"}}");
        FeedDetailsView details = openAsAliceFromList(question);
        com.ms.engage.widget.piechart.PieChart chart = details.findViewById(R.id.chart2);
        SignedIn.waitFor(() -> chart.getData() != null);
        assertEquals("Tea 1 [100%]", chart.getData().getDataSet().getEntries().get(0).getLabel());
    }

    @Test
    public void aReactionPickedInTheDialogReachesTheServer() throws Exception {
        // a poll: its reaction button shows, though it takes no comments, and opens the reaction dialog
        String question = "Venue " + System.nanoTime();
        FeedDetailsView details = openPollAsAlice(question, "Park,Hall");
        String feedId = details.getIntent().getStringExtra("feedId");
        SignedIn.tap(details.findViewById(ViewIds2.reactionButton));
        // the dialog's second slot, "love"
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds2.superLikeReaction).performClick();
        SignedIn.waitFor(() -> ask("feeds/" + feedId + "/likes.json").contains("\"type\":\"SuperLike\""));
        assertTrue(ask("feeds/" + feedId + "/likes.json").contains("\"type\":\"SuperLike\""));
        assertTrue(details.feed.hasSuperLiked);
        assertEquals(1, details.feed.superLikeCount);
        assertEquals(0, details.feed.likeCount);
    }

    /** Bob liked his post; Alice likes it too (the reaction dialog's like) and taps the details' like count: who liked lists both. */
    @Test
    public void likeCountOpensEveryLiker() throws Exception {
        String text = "Cake in the kitchen " + System.nanoTime();
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"HI\":\"(\\d+)\"").matcher(FeedTabsTest.postAsBob(text));
        assertTrue(id.find());
        FeedTabsTest.call("bob@acme.test", "bob-pass", "POST", "feeds/" + id.group(1) + "/like.json", "{}");
        FeedDetailsView details = openAsAliceFromList(text);
        SignedIn.tap(details.findViewById(ViewIds2.reactionButton));
        SignedIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds2.likeReaction));
        SignedIn.waitFor(() -> ask("feeds/" + id.group(1) + "/likes.json").contains("alice@acme.test"));
        SignedIn.waitFor(() -> "2".equals(((TextView) details.findViewById(R.id.summary_like_count)).getText().toString()));
        assertEquals("2", ((TextView) details.findViewById(R.id.summary_like_count)).getText().toString());
        SignedIn.tap(details.findViewById(R.id.summary_like_layout));
        android.app.Activity likers = SignedIn.next(details);
        assertTrue(likers instanceof LikeMembersListView);
        View root = likers.getWindow().getDecorView();
        // both likers, under the names the answer gives (a colleague cached from a feed row without
        // one takes it)
        SignedIn.waitFor(() -> FeedTabsTest.shows(root, "Alice Archer") && FeedTabsTest.shows(root, "Bob Baker"));
        assertTrue(FeedTabsTest.shows(root, "Alice Archer"));
        assertTrue(FeedTabsTest.shows(root, "Bob Baker"));
    }

    /**
     * Bob's post with a file and a video: the details Alice opens from her list show their rows; the
     * file opens in the download screen, which stays, and the video plays in the player.
     */
    @Test
    public void detailsShowThePostsFiles() throws Exception {
        String bob = SignedIn.server().session("bob@acme.test", "bob-pass");
        String file = GifListActivityTest.upload(bob, "agenda.pdf"), video = GifListActivityTest.upload(bob, "launch.mp4");
        String text = "Agenda attached " + System.nanoTime();
        FeedTabsTest.call("bob@acme.test", "bob-pass", "POST", "feeds.json", "{\"feed\":{\"body\":\"" + text + "\",\"attachments\":[{\"id\":\"" + file + "\"},{\"id\":\"" + video + "\"}]}}");
        FeedDetailsView details = openAsAliceFromList(text);
        View root = details.getWindow().getDecorView();
        SignedIn.waitFor(() -> MAChatListViewTest.shows(root, "agenda.pdf"));
        assertTrue(MAChatListViewTest.shows(root, "agenda.pdf"));
        java.nio.file.Path viewer = DocsListActivityTest.viewerInCache();
        try {
            SignedIn.tap((View) MAChatListViewTest.textOf(root, "agenda.pdf").getParent());
            android.app.Activity download = SignedIn.next(details);
            assertTrue(download instanceof AttachmentDownloadView);
            // the downloaded file is handed to a viewer (the screen, which found the post's files, closes only after
            // that, maybe already on a fast download)
            org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
            android.content.Intent[] view = new android.content.Intent[1];
            SignedIn.waitFor(() -> (view[0] = app.getNextStartedActivity()) != null && android.content.Intent.ACTION_VIEW.equals(view[0].getAction()));
            assertEquals(android.content.Intent.ACTION_VIEW, view[0].getAction());
        } finally {
            java.nio.file.Files.deleteIfExists(viewer);
        }
        SignedIn.tap((View) MAChatListViewTest.textOf(root, "launch.mp4").getParent());
        assertEquals(com.ms.engage.widget.exoplyer2.StreamingView.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Bob's post holds a link and two plain addresses (as the composer sends them); Alice taps the
     * post's text row in its details: the three are offered, and she shares the one she picks.
     */
    @Test
    public void postsLinkOpensToShare() throws Exception {
        String text = "Agenda " + System.nanoTime();
        FeedTabsTest.postAsBob(text + " <a href='https://acme.test/agenda'>here</a>, rooms https://acme.test/rooms and https://acme.test/map");
        FeedDetailsView details = openAsAliceFromList(text);
        SignedIn.tap(details.findViewById(R.id.feedStatusLayout));
        android.widget.ListView links = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, links.getChildCount());
        assertEquals("https://acme.test/rooms", ((TextView) links.getChildAt(1)).getText().toString());
        SignedIn.tap(links.getChildAt(1));
        links.performItemClick(links.getChildAt(1), 1, links.getItemIdAtPosition(1));
        LinkShare share = (LinkShare) SignedIn.next(details);
        assertEquals("https://acme.test/rooms", ((TextView) share.findViewById(R.id.link_text)).getText().toString());
    }

    /** Alice takes the action a post asks for (acknowledges it): the server keeps her acknowledgement. */
    @Test
    public void takeActionAcknowledgesThePost() throws Exception {
        FeedDetailsView details = openAsAlice("Read the new travel policy " + System.nanoTime());
        String feedId = details.getIntent().getStringExtra("feedId");
        TextView takeAction = details.findViewById(R.id.action_button);
        assertEquals(details.getString(R.string.take_action), takeAction.getText().toString());
        SignedIn.tap(takeAction);
        String again = "posts/post_acknowledgement.json?post_id=" + feedId + "&user_id=101";
        // the app's request answered (a second acknowledgement, asked once, is then refused)
        long answered = System.currentTimeMillis() + 3000;
        SignedIn.waitFor(() -> System.currentTimeMillis() > answered);
        assertTrue(call("PUT", again).contains("POST_ALREADY_ACKNOWLEDGED"));
    }

    static String call(String method, String path) {
        try {
            return FeedTabsTest.call("alice@acme.test", "alice-pass", method, path, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
