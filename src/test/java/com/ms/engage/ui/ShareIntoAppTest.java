package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.ConversationCache2;
import unnamed.PageItem;

/**
 * Share into the app: text another app sends (ACTION_SEND) opens ShareScreen as an update
 * holding it; the team is picked on SelectProjects and the update is posted there.
 * A post link (ACTION_VIEW) opens the post through MAIntentChooserActivity.
 * Share links: a link tapped in a feed opens LinkShare (the "link" extra, as FeedListFragment2
 * passes it), which copies it or hands it to mail with the app's title under it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {

    private static final String LINK = "https://acme.test/posts/502";

    @Test
    public void linkIsSharedByMailAndCopied() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LinkShare.class).putExtra("link", LINK);
        LinkShare screen = Robolectric.buildActivity(LinkShare.class, open).setup().get();

        screen.findViewById(ViewIds2.share_by_email).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(LINK + "\n\n" + Utility.getAppTitle(screen), mail.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(ViewIds2.copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void textSharedFromAnotherAppIsPostedToAPickedTeam() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        String text = "Worth reading https://acme.test/news " + System.nanoTime();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .setClass(RuntimeEnvironment.getApplication(), ShareScreen.class);
        ShareScreen screen = Robolectric.buildActivity(ShareScreen.class, send).setup().get();
        assertEquals(text, ((TextView) screen.findViewById(R.id.compose_input)).getText().toString());

        screen.findViewById(R.id.header_layout).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectProjects.class.getName(), picker.getComponent().getClassName());
        // SelectProjects keeps the picked team in the cache and returns its id under "data"
        ConversationCache2.teamMap.put("702", new PageItem("702", "Marketing"));
        shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Collections.singletonList("702"))));

        screen.findViewById(R.id.send_button).performClick();
        ComposeAndPostTest.waitForServerFeed(text);
        assertTrue(ComposeAndPostTest.serverFeeds().contains(text));
    }

    @Test
    public void postLinkFromAnotherAppOpensThePost() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("exampleapp://post?id=502"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // the system hands the link to the activity whose filter (the manifest's) takes it
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(MAIntentChooserActivity.class.getName(), target.activityInfo.name);
        MAIntentChooserActivity chooser = Robolectric.buildActivity(MAIntentChooserActivity.class,
                view.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent post = shadowOf(chooser).getNextStartedActivity();
        assertEquals(NewReaderPostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("502", post.getStringExtra("id"));
    }

    /** An external link whose target has its own query opens that whole target in the in-app web view. */
    @Test
    public void externalLinkOpensItsWholeTarget() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        String page = "https://acme.test/page?id=7&tab=files";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://launch_external?url=" + page))
                .setClass(RuntimeEnvironment.getApplication(), MAIntentChooserActivity.class);
        MAIntentChooserActivity chooser = Robolectric.buildActivity(MAIntentChooserActivity.class, view).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent web = shadowOf(chooser).getNextStartedActivity();
        assertEquals(BaseWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
    }

    /** Alice's team picked on SelectProjects (her teams as the server lists them) takes her update. */
    @Test
    public void updateIsSharedToATeamPickedFromHerTeams() throws Exception {
        String teamName = "Website relaunch";
        SignedIn.as("alice@acme.test", "alice-pass");
        String text = "Kickoff slides are up " + System.nanoTime();
        ShareScreen screen = Robolectric.buildActivity(ShareScreen.class, ComposeAndPostTest.updateComposer(null)).setup().get();
        ((TextView) screen.findViewById(R.id.compose_input)).setText(text);
        SignedIn.tap(screen.findViewById(R.id.header_layout));
        SelectProjects picker = (SelectProjects) SignedIn.next(screen);
        android.view.View root = picker.getWindow().getDecorView();
        android.support.v7.widget.RecyclerView teams = picker.findViewById(com.ms.engage.ViewIds.xx);
        // the list holds the teams other tests made too in a whole run: scrolled down, as a user
        // scrolls, until the team's row shows
        SignedIn.waitFor(() -> {
            if (!FeedTabsTest.shows(teams, teamName)) teams.scrollBy(0, teams.getHeight() / 2);
            return FeedTabsTest.shows(teams, teamName);
        });
        assertTrue(FeedTabsTest.shows(teams, teamName));
        for (int i = 0; i < teams.getChildCount(); i++)
            if (FeedTabsTest.shows(teams.getChildAt(i), teamName)) SignedIn.tap(teams.getChildAt(i));
        // the picker's done button (the toolbar's text button) returns the team picked
        SignedIn.tap(root.findViewWithTag(com.ms.engage.StringIds.bxz));
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        SignedIn.tap(screen.findViewById(R.id.send_button));
        ComposeAndPostTest.waitForServerFeed(text);
        assertTrue(ComposeAndPostTest.serverFeeds().contains("\"group_id\":\"901\""));
    }

    /** A file shared from another app (ImportDocument's colleague-or-team button): the share screen lists Alice's teams, found by their name; the team picked, Next and the preview's Send upload the file into the team's conversation. */
    @Test
    public void aFileIsSharedToHerTeam() throws Exception {
        org.robolectric.android.controller.ActivityController<MAColleagueTeamShare> opened = shareAFile();
        MAColleagueTeamShare screen = opened.get();
        android.view.View root = screen.getWindow().getDecorView();
        android.support.v7.widget.RecyclerView teams = screen.findViewById(ViewIds2.team_recycler_view);
        // her teams listed (asked for on opening), then searched by name
        SignedIn.waitFor(() -> unnamed.ChatDataManager.indexY == 2 && teams.getAdapter() != null && teams.getAdapter().getItemCount() > 0);
        SignedIn.tap(screen.findViewById(ViewIds2.search_edit_text));
        ((TextView) screen.findViewById(ViewIds2.search_edit_text)).setText("Website");
        SignedIn.waitFor(() -> FeedTabsTest.shows(root, "Website relaunch"));
        for (int i = 0; i < teams.getChildCount(); i++)
            if (FeedTabsTest.shows(teams.getChildAt(i), "Website relaunch")) SignedIn.tap(teams.getChildAt(i));
        // Next checks the team's access level (its privacy type) and opens the preview
        sendsThePreview(opened);
    }

    /** The same share to a colleague: on the Colleagues tab, his name typed is searched on the server and his row, picked, gets the file in a chat made for it. */
    @Test
    public void aFileIsSharedToAColleagueFoundBySearch() throws Exception {
        org.robolectric.android.controller.ActivityController<MAColleagueTeamShare> opened = shareAFile();
        MAColleagueTeamShare screen = opened.get();
        android.view.View root = screen.getWindow().getDecorView();
        SignedIn.tap((android.view.View) TeamsAndProjectsTest.find(root, "Colleagues").getParent());
        SignedIn.tap(screen.findViewById(ViewIds2.search_edit_text));
        ((TextView) screen.findViewById(ViewIds2.search_edit_text)).setText("Bob");
        SignedIn.waitFor(() -> screen.findViewById(ViewIds2.colleague_list) != null && screen.findViewById(ViewIds2.colleague_list).isShown()
                && FeedTabsTest.shows(screen.findViewById(ViewIds2.colleague_list), "Bob Baker"));
        SignedIn.tap(((android.widget.ListView) screen.findViewById(ViewIds2.colleague_list)).getChildAt(0));
        sendsThePreview(opened);
    }

    private static org.robolectric.android.controller.ActivityController<MAColleagueTeamShare> shareAFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SignedIn.as("alice@acme.test", "alice-pass");
        File shared = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        Files.write(shared.toPath(), "hello".getBytes());
        return Robolectric.buildActivity(MAColleagueTeamShare.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)).setClass(RuntimeEnvironment.getApplication(), MAColleagueTeamShare.class)).setup();
    }

    /** Next, then the preview's Send; the preview's result closes the share screen, which ends (its tabs are kept for the next share). */
    private static void sendsThePreview(org.robolectric.android.controller.ActivityController<MAColleagueTeamShare> opened) throws Exception {
        MAColleagueTeamShare screen = opened.get();
        SignedIn.tap(screen.getWindow().getDecorView().findViewById(ViewIds2.header_action_text));
        AttachmentPreviewActivity preview = (AttachmentPreviewActivity) SignedIn.next(screen);
        SignedIn.tap(preview.findViewById(ViewIds2.send_button));
        SignedIn.waitFor(preview::isFinishing);
        assertEquals("File sent", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(screen).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(screen.isFinishing());
        opened.pause().stop().destroy();
    }

    /** Text shared from another app to a colleague: Send with nobody picked asks for a pick; Bob's row picked and Send tapped, the text is sent in Alice's chat with him (made for it when there was none). */
    @Test
    public void textIsSharedToAColleague() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        String text = "Have a look " + System.nanoTime();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .setClass(RuntimeEnvironment.getApplication(), MAColleagueListForShare.class);
        MAColleagueListForShare screen = Robolectric.buildActivity(MAColleagueListForShare.class, send).setup().get();
        android.widget.ExpandableListView list = screen.findViewById(ViewIds2.colleague_list);
        SignedIn.waitFor(() -> FeedTabsTest.shows(list, "Bob Baker"));
        // Send with nobody picked says whom to pick
        SignedIn.tap(screen.getWindow().getDecorView().findViewById(ViewIds2.header_action));
        assertEquals("Choose who to send to", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < list.getChildCount(); i++)
            if (FeedTabsTest.shows(list.getChildAt(i), "Bob Baker")) {
                int position = list.getFirstVisiblePosition() + i;
                SignedIn.tap(list.getChildAt(i));
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
            }
        SignedIn.tap(screen.getWindow().getDecorView().findViewById(ViewIds2.header_action));
        SignedIn.waitFor(() -> aChatHolds(text));
        assertTrue(aChatHolds(text));
        // the server's receipt ends the wait: the screen says it was sent and closes
        SignedIn.waitFor(screen::isFinishing);
        assertEquals("Your message was sent.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static boolean aChatHolds(String text) {
        for (Object chat : unnamed.ConversationCache.conversationsById.values())
            for (Object item : ((unnamed.Folder) chat).items)
                if (item instanceof unnamed.ChatMessage && new String(((unnamed.ChatMessage) item).data).contains(text)) return true;
        return false;
    }
}
