package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.TaskManager;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChatDataManager;
import unnamed.MenuItem3;


/**
 * A post opens in the reader: its title in the header, its page from the company's server in
 * the session; a team's wiki lists its pages, whose options copy a page's link, watch it and list its
 * sub pages in its place; a page opens in the reader with its sub pages and
 * who viewed it, and it is moved from the reader's options into another team, under a page chosen there;
 * a wiki page a feed opens, not cached, lists its sub pages and who viewed it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewReaderPostDetailActivityTest {

    @Test
    public void opensPostPage() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewReaderPostDetailActivity.class)
                .putExtra("id", "501").putExtra("headertitle", "New office opening");
        NewReaderPostDetailActivity reader = Robolectric.buildActivity(NewReaderPostDetailActivity.class, intent).setup().get();
        assertEquals("New office opening", ((TextView) reader.findViewById(ViewIds2.header_title)).getText().toString());
        String page = "https://127.0.0.1:" + SignedIn.server().port + "/posts/501";
        assertEquals(page, shadowOf((WebView) reader.findViewById(ViewIds.pageWebView)).getLastLoadedUrl());
        assertEquals(Utility.getSessionCookie(), CookieManager.getInstance().getCookie(page));
    }

    /** A post's video in the reader's file list plays: a tap on its row opens the streaming player. */
    @Test
    public void postsVideoOpensInThePlayer() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewReaderPostDetailActivity.class).putExtra("id", "501");
        NewReaderPostDetailActivity reader = Robolectric.buildActivity(NewReaderPostDetailActivity.class, intent).setup().get();
        ArrayList<unnamed.Attachment> files = new ArrayList<>(Collections.singletonList(new unnamed.Attachment("61", "501", null, "launch.mp4", 10, null, 0)));
        AttachmentAdapter adapter = new AttachmentAdapter(reader, files, null, "501");
        RecyclerView list = new RecyclerView(reader);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(reader));
        AttachmentViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        row.itemView.performClick();
        assertEquals(com.ms.engage.widget.exoplyer2.StreamingView.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teamsWikiListsItsPagesAndAPageMovesFromTheReader() throws Exception {
        PostView wikis = openTeamWikiFolder();
        RecyclerView list = wikis.findViewById(R.id.post_listview);
        SignedIn.waitFor(() -> !wikis.posts.isEmpty() && "701".equals(wikis.posts.get(0).id));
        assertEquals("Onboarding guide", ((TextView) CompanyNewsScreenTest.row(list, 0).findViewById(R.id.post_title)).getText().toString());
        // its row's options open a sheet that names and dates it and offers the wiki's options; Share link opens the share-link screen
        SignedIn.tap(CompanyNewsScreenTest.row(list, 0).findViewById(R.id.options_arrow));
        SignedIn.waitFor(() -> wikis.bottomSheet.getDialog() != null && wikis.bottomSheet.getDialog().isShowing());
        View sheet = wikis.bottomSheet.getDialog().getWindow().getDecorView();
        TextView name = sheet.findViewById(R.id.tvDocTitle), date = sheet.findViewById(R.id.tvContentPath);
        assertTrue(name.getHeight() > 0 && date.getHeight() > 0 && date.getText().toString().startsWith("Updated "));
        assertEquals("Onboarding guide", name.getText().toString());
        assertTrue(ColleaguesTest.shows(sheet, wikis.getString(com.ms.engage.StringIds.duplicate)) && !ColleaguesTest.shows(sheet, wikis.getString(R.string.view_details)));
        TeamsAndProjectsTest.tapText(sheet, wikis.getString(R.string.share_link));
        // there its copy link copies the page's address, the one the reader opens
        ShareDocumentLink share = (ShareDocumentLink) SignedIn.next(wikis);
        SignedIn.tap(share.findViewById(ViewIds2.copy_link_btn));
        android.content.ClipboardManager copied = (android.content.ClipboardManager) share.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("https://127.0.0.1:" + SignedIn.server().port + "/posts/701", copied.getPrimaryClip().getItemAt(0).getText().toString());

        // Watch is answered by the server, and the sheet then offers Stop watching, which is answered too
        View watch = openOptions(wikis, list);
        answered(() -> TeamsAndProjectsTest.tapText(watch, wikis.getString(com.ms.engage.StringIds.watchedMenuPrimary)));
        assertNull(ShadowToast.getTextOfLatestToast());
        View unwatch = openOptions(wikis, list);
        assertTrue(ColleaguesTest.shows(unwatch, wikis.getString(com.ms.engage.StringIds.watchedMenuSecondary)));
        answered(() -> TeamsAndProjectsTest.tapText(unwatch, wikis.getString(com.ms.engage.StringIds.watchedMenuSecondary)));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Subpages lists the page's sub pages in its place, and a pull down lists them again
        sheet = openOptions(wikis, list);
        TeamsAndProjectsTest.tapText(sheet, wikis.getString(com.ms.engage.StringIds.subpages));
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(list, "First day") != null);
        assertTrue(ColleaguesTest.rowShowing(list, "First day") != null && ColleaguesTest.rowShowing(list, "Onboarding guide") == null);
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        wikis.swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(wikis.swipeRefresh)).onRefresh();
        SignedIn.waitFor(() -> !wikis.swipeRefresh.isRefreshing());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(ColleaguesTest.rowShowing(list, "First day") != null);
        // up leads back to the folder
        shadowOf(wikis).clickMenuItem(android.R.id.home);
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(list, "Onboarding guide") != null);

        // the page opens in the reader, whose header lists its sub pages
        SignedIn.tap(CompanyNewsScreenTest.row(list, 0).findViewById(R.id.post_container));
        NewReaderPostDetailActivity reader = (NewReaderPostDetailActivity) SignedIn.next(wikis);
        SignedIn.waitFor(() -> !NewReaderPostDetailActivity.getCurrentParent(reader).children.isEmpty());
        assertEquals("First day", NewReaderPostDetailActivity.getCurrentParent(reader).children.get(0).title);

        // the line under its header lists who viewed it
        SignedIn.tap(reader.findViewById(ViewIds2.view_count_text));
        WikiUserViewList viewers = (WikiUserViewList) SignedIn.next(reader);
        RecyclerView viewed = viewers.findViewById(ViewIds2.recycler_view);
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(viewed, "Bob Baker") != null);
        assertEquals("Onboarding guide", ((TextView) viewers.findViewById(ViewIds2.header_title)).getText().toString());
        assertTrue(FeedTabsTest.shows(viewers.getWindow().getDecorView(), "Viewed by 1"));
        assertTrue(ColleaguesTest.rowShowing(viewed, "Bob Baker") != null);

        // its options copy its link, the page's address
        shadowOf(reader).clickMenuItem(1);
        SignedIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(101));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) reader.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(shadowOf((WebView) reader.findViewById(ViewIds.pageWebView)).getLastLoadedUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // its options move it into another team, under a page chosen there
        shadowOf(reader).clickMenuItem(1);
        SignedIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(108));
        MoveWiki move = (MoveWiki) SignedIn.next(reader);
        SignedIn.tap(move.findViewById(R.id.project_layout));
        // the team chooser lists her teams that take files; the other team is picked there
        SelectProjects chooser = (SelectProjects) SignedIn.next(move);
        RecyclerView teams = chooser.findViewById(com.ms.engage.ViewIds.xx);
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(teams, "Design team") != null);
        SignedIn.tap(ColleaguesTest.rowShowing(teams, "Design team"));
        SignedIn.tap(chooser.getWindow().getDecorView().findViewWithTag(com.ms.engage.StringIds.bxz));
        assertTrue(chooser.isFinishing());
        shadowOf(move).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        SignedIn.tap(move.findViewById(R.id.wiki_layout));
        Intent choose = shadowOf(move).getNextStartedActivity();
        ChooseWikiScreen pages = Robolectric.buildActivity(ChooseWikiScreen.class, choose).setup().get();
        RecyclerView parents = pages.findViewById(R.id.wiki_list);
        SignedIn.waitFor(() -> parents.getAdapter() != null && parents.getAdapter().getItemCount() > 0);
        RecyclerView.ViewHolder row = parents.findViewHolderForAdapterPosition(0);
        assertEquals("Handbook", ((ItemViewHolder4) row).titleView.getText().toString());
        SignedIn.tap(((ItemViewHolder4) row).checkBox);
        pages.findViewById(ViewIds2.actionButton).performClick();
        shadowOf(move).receiveResult(choose, Activity.RESULT_OK, shadowOf(pages).getResultIntent());

        move.findViewById(ViewIds2.actionButton).performClick();
        SignedIn.waitFor(move::isFinishing);
        assertTrue(move.isFinishing());
        URLConnection c = new URL(PrefKeys.API_BASE_URL + "v2/wikis/get_children_wikis.json?parent_id=702").openConnection();
        c.setRequestProperty("Cookie", Utility.getSessionCookie());
        String children = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(children, children.contains("\"id\":\"701\""));

        // a sub page picked in the reader's header opens in the reader
        SignedIn.tap(NewReaderPostDetailActivity.getHeaderView(reader));
        ListView subPages = (ListView) NewReaderPostDetailActivity.getPopupWindow(reader).getContentView();
        SignedIn.tap(subPages.getChildAt(0));
        subPages.performItemClick(subPages.getChildAt(0), 0, 0);
        NewReaderPostDetailActivity subPage = (NewReaderPostDetailActivity) SignedIn.finished(wikis, reader);
        assertEquals("First day", ((TextView) subPage.findViewById(ViewIds2.header_title)).getText().toString());
    }

    /**
     * A wiki page's row options in a team's wiki: Duplicate puts a copy after it, which opens in
     * the reader; Rename (its dialog with Cancel and Rename, no RSVP fields) renames the copy, and
     * Delete deletes it; the list shows each.
     */
    @Test
    public void wikiPageIsDuplicatedRenamedAndDeletedFromItsRowOptions() throws Exception {
        // the page is in the team's wiki (where another test may have moved it from)
        FeedTabsTest.call("alice@acme.test", "alice-pass", "PUT", "v2/wikis/move_wiki_page.json", "{\"ms_request\":{\"wiki_id\":\"701\",\"parent_id\":\"\",\"project_id\":\"901\"}}");
        PostView wikis = openTeamWikiFolder();
        RecyclerView list = wikis.findViewById(R.id.post_listview);
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(list, "Onboarding guide") != null);

        // Duplicate: the copy opens in the reader, and the list shows it
        optionOf(wikis, list, "Onboarding guide", com.ms.engage.StringIds.duplicate);
        SignedIn.waitFor(() -> shadowOf(wikis).peekNextStartedActivity() != null);
        NewReaderPostDetailActivity copy = (NewReaderPostDetailActivity) SignedIn.next(wikis);
        assertEquals("Copy of Onboarding guide", ((TextView) copy.findViewById(ViewIds2.header_title)).getText().toString());
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(list, "Copy of Onboarding guide") != null);
        assertTrue(ColleaguesTest.rowShowing(list, "Copy of Onboarding guide") != null);

        // Rename: the dialog holds the name, Cancel and Rename, and no RSVP fields
        optionOf(wikis, list, "Copy of Onboarding guide", R.string.rename);
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        android.widget.EditText name = rename.findViewById(ViewIds2.multiline_text);
        assertEquals("Copy of Onboarding guide", name.getText().toString());
        assertTrue(!rename.findViewById(ViewIds.rsvp_comment_text).isShown() && ColleaguesTest.shows(rename.findViewById(ViewIds2.btn_dismiss), wikis.getString(R.string.cancel)));
        name.setText("Welcome week");
        SignedIn.tap(rename.findViewById(ViewIds2.btn_post));
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(list, "Welcome week") != null);
        assertTrue(ColleaguesTest.rowShowing(list, "Welcome week") != null && ColleaguesTest.rowShowing(list, "Copy of Onboarding guide") == null);

        // Delete, confirmed: the page leaves the list
        optionOf(wikis, list, "Welcome week", R.string.delete);
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn) != null);
        SignedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn));
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(list, "Welcome week") == null);
        assertTrue(ColleaguesTest.rowShowing(list, "Welcome week") == null && ColleaguesTest.rowShowing(list, "Onboarding guide") != null);
    }

    /** From the landing screen, the team's page opened from the teams list, its wiki from the team's menu, and the folder of its pages. */
    private static PostView openTeamWikiFolder() throws Exception {
        ProjectsListView projects = (ProjectsListView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "Teams and projects");
        ProjectDetailsView team = TeamsAndProjectsTest.openTeam(projects, "Website relaunch");
        TeamsAndProjectsTest.openFromMenu(team, "Wikis");
        PostView wikis = (PostView) SignedIn.next(team);
        SignedIn.tap(CompanyNewsScreenTest.row(wikis.findViewById(R.id.post_listview), 0).findViewById(R.id.post_container));
        return wikis;
    }

    /** Taps the options arrow on the row showing the title, then the option with the text of the string. */
    private static void optionOf(PostView wikis, RecyclerView list, String title, int option) throws InterruptedException {
        SignedIn.tap(ColleaguesTest.rowShowing(list, title).findViewById(R.id.options_arrow));
        SignedIn.waitFor(() -> wikis.bottomSheet.getDialog() != null && wikis.bottomSheet.getDialog().isShowing());
        View sheet = wikis.bottomSheet.getDialog().getWindow().getDecorView();
        RecyclerView options = sheet.findViewById(R.id.rvCategory);
        // the sheet's list is scrolled to the option, as a user does
        for (int i = 0; TeamsAndProjectsTest.find(sheet, wikis.getString(option)) == null && i < options.getAdapter().getItemCount(); i++) {
            options.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        TeamsAndProjectsTest.tapText(sheet, wikis.getString(option));
    }

    /** Opens the options of the list's first row, and waits until the sheet has asked for the page's permissions, which are answered with no error toast. */
    private static View openOptions(PostView wikis, RecyclerView list) throws Exception {
        View arrow = CompanyNewsScreenTest.row(list, 0).findViewById(R.id.options_arrow);
        answered(() -> SignedIn.tap(arrow));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(wikis.bottomSheet.getDialog().isShowing());
        return wikis.bottomSheet.getDialog().getWindow().getDecorView();
    }

    /** Taps as given, with no toast shown before, and waits until the requests the tap sent are answered. */
    private static void answered(Runnable tap) throws Exception {
        ShadowToast.reset();
        long done = requests().getCompletedTaskCount();
        tap.run();
        SignedIn.waitFor(() -> requests().getCompletedTaskCount() > done && requestsDone());
    }

    /** The app's request threads (TaskManager's pool). */
    private static ThreadPoolExecutor requests() {
        try {
            Field pool = TaskManager.class.getDeclaredField("threadPool");
            pool.setAccessible(true);
            return (ThreadPoolExecutor) pool.get(TaskManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean requestsDone() {
        return requests().getActiveCount() == 0 && requests().getQueue().isEmpty();
    }

    @Test
    public void wikiPageOpenedFromAFeedListsItsSubPagesAndViewers() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        ChatDataManager.memberMap.remove("701"); // not cached: no team wiki was opened in this run
        // opened as a feed item of type W opens it (FeedFragment.openPostDetail)
        String url = "https://127.0.0.1:" + SignedIn.server().port + "/wikis/701";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewReaderPostDetailActivity.class)
                .putExtra("url", url).putExtra("feed_id", "7701").putExtra("id", "701").putExtra("projectID", "901")
                .putExtra("post_type", "W").putExtra("headertitle", "Onboarding guide").putExtra("showHeaderBar", true);
        NewReaderPostDetailActivity reader = Robolectric.buildActivity(NewReaderPostDetailActivity.class, intent).setup().get();
        SignedIn.waitFor(() -> !NewReaderPostDetailActivity.getCurrentParent(reader).children.isEmpty());
        SignedIn.tap(NewReaderPostDetailActivity.getHeaderView(reader));
        ListView pages = (ListView) NewReaderPostDetailActivity.getPopupWindow(reader).getContentView();
        assertEquals("First day", ((MenuItem3) pages.getAdapter().getItem(0)).title);
        NewReaderPostDetailActivity.dismissPopup(reader);

        SignedIn.tap(reader.findViewById(ViewIds2.view_count_text));
        WikiUserViewList viewers = (WikiUserViewList) SignedIn.next(reader);
        RecyclerView viewed = viewers.findViewById(ViewIds2.recycler_view);
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(viewed, "Bob Baker") != null);
        assertTrue(ColleaguesTest.rowShowing(viewed, "Bob Baker") != null);
    }
}
