package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChatDataManager;
import unnamed.FeedManager;

/**
 * Company info lists the company's news (its latest posts), its office locations and its
 * pages; a page opens in the reader with its sub pages (one picked there opens in the reader), the
 * news open their list, a post's readers are listed, and a news post opens in the reader under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyNewsScreenTest {

    /** The row of the list at the position, laid out as a user sees it. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        SignedIn.waitFor(() -> list.getChildCount() > position);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void companyInfoOpensAPageAndTheNewsAndANewsPost() throws Exception {
        ChatDataManager.sentinelOne.children.clear();
        FeedManager.commentFeeds.clear();
        // from the landing screen, company info is opened in the side menu
        CompanyInfoActivity info = (CompanyInfoActivity) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "Company info");
        RecyclerView list = info.findViewById(ViewIds2.recyclerView);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && !FeedManager.commentFeeds.isEmpty());
        assertEquals("Company News", ((TextView) row(list, 0).findViewById(ViewIds2.news_title)).getText().toString());
        assertEquals("About Acme", ((TextView) row(list, 2).findViewById(ViewIds2.item_title)).getText().toString());

        // its "+" (pressed and released) offers the kinds of post; Update opens the composer in it
        View add = info.findViewById(ViewIds2.addButton);
        assertTrue(add.isShown() && add.getWidth() > 0);
        add.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        add.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        TeamsAndProjectsTest.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(com.ms.engage.StringIds.mode_update));
        android.content.Intent compose = org.robolectric.Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(ShareScreen.class.getName(), compose.getComponent().getClassName());
        assertEquals(info.getString(com.ms.engage.StringIds.mode_update), compose.getStringExtra("FILTER_STRING"));

        // a page with pages under it opens in the reader, whose header lists them
        SignedIn.tap(row(list, 2).findViewById(ViewIds2.item_container));
        NewReaderPostDetailActivity page = (NewReaderPostDetailActivity) SignedIn.next(info);
        SignedIn.waitFor(() -> !NewReaderPostDetailActivity.getCurrentParent(page).children.isEmpty());
        assertEquals("Our history", NewReaderPostDetailActivity.getCurrentParent(page).children.get(0).title);
        // picked there, that sub page opens in the reader
        SignedIn.tap(NewReaderPostDetailActivity.getHeaderView(page));
        android.widget.ListView subPages = (android.widget.ListView) NewReaderPostDetailActivity.getPopupWindow(page).getContentView();
        SignedIn.tap(subPages.getChildAt(0));
        subPages.performItemClick(subPages.getChildAt(0), 0, 0);
        NewReaderPostDetailActivity subPage = (NewReaderPostDetailActivity) SignedIn.finished(info, page);
        assertEquals("Our history", ((TextView) subPage.findViewById(ViewIds2.header_title)).getText().toString());
        assertEquals("602", subPage.getIntent().getStringExtra("id"));

        // the news header opens the news, whose first row is the latest post; it opens in the reader
        SignedIn.tap(row(list, 0).findViewById(ViewIds2.news_header));
        CompanyNewsScreen news = (CompanyNewsScreen) SignedIn.next(info);
        RecyclerView newsList = news.findViewById(ViewIds2.news_list);
        SignedIn.waitFor(() -> newsList.getAdapter() != null && newsList.getAdapter().getItemCount() >= 2);
        assertEquals("Quarterly results", ((TextView) row(newsList, 0).findViewById(ViewIds2.headline_text)).getText().toString());

        // Bob reads the post on his device; its readers list him
        java.net.CookieHandler appCookies = java.net.CookieHandler.getDefault();
        String bob = NotificationsPreferencesTest.bob();
        java.net.CookieHandler.setDefault(null);
        java.net.URLConnection read = new java.net.URL(com.ms.engage.utils.PrefKeys.API_BASE_URL + "feeds/502.json").openConnection();
        read.setRequestProperty("Cookie", bob);
        read.getInputStream().readAllBytes();
        java.net.CookieHandler.setDefault(appCookies);
        SignedIn.tap(row(newsList, 0).findViewById(ViewIds2.more_view));
        WikiUserViewList readers = (WikiUserViewList) SignedIn.next(news);
        RecyclerView readersList = readers.findViewById(ViewIds2.recycler_view);
        SignedIn.waitFor(() -> readersList.getAdapter() != null && readersList.getAdapter().getItemCount() > 0);
        assertEquals("Bob Baker", ((TextView) row(readersList, 0).findViewById(ViewIds2.Bt)).getText().toString());

        SignedIn.tap(row(newsList, 0));
        NewReaderPostDetailActivity post = (NewReaderPostDetailActivity) SignedIn.next(news);
        assertEquals("Quarterly results", ((TextView) post.findViewById(ViewIds2.header_title)).getText().toString());
        assertTrue(post.getIntent().getStringExtra("url").endsWith("/posts/502"));
    }

    @Test
    public void companyInfoPickedInTheIndexOpensAndStays() throws Exception {
        CompanyInfoActivity info = (CompanyInfoActivity) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "Company info");
        info.onIndexChanged(1);
        CompanyInfoActivity again = (CompanyInfoActivity) SignedIn.next(info);
        assertTrue("the company info picked stays open", !again.isFinishing());
    }

    /** The news are stored when the app goes to the background, also when no colleague changed. */
    @Test
    public void theNewsAreStoredWhenTheAppGoesToTheBackground() throws Exception {
        FeedManager.commentFeeds.clear();
        SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "Company info");
        SignedIn.waitFor(() -> !FeedManager.commentFeeds.isEmpty());
        unnamed.ColleagueCache.changedList.clear();
        SignedIn.home();
        try (android.database.sqlite.SQLiteDatabase db = new unnamed.PulseDatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication()).getReadableDatabase()) {
            assertEquals(FeedManager.commentFeeds.size(), android.database.DatabaseUtils.queryNumEntries(db, "company_news_feed_table"));
        }
    }
}
