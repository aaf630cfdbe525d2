package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import android.support.v7.widget.RecyclerView;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatDataManager;
import unnamed.FeedManager;
import unnamed.MenuItem3;

/** J23: company news lists the company's posts from the server; company info lists its pages. */
@RunWith(RobolectricTestRunner.class)
public class CompanyNewsScreenTest {

    @Test
    public void showsCompanyPosts() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        FeedManager.commentFeeds.clear();
        CompanyNewsScreen screen = Robolectric.buildActivity(CompanyNewsScreen.class).setup().get();
        RecyclerView list = screen.findViewById(ViewIds2.news_list);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void companyInfoListsTheCompanysPages() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        ChatDataManager.sentinelOne.children.clear();
        // opened as the app's landing page of company info is
        CompanyInfoActivity screen = Robolectric.buildActivity(CompanyInfoActivity.class,
                new Intent().putExtra("from_side_navigation", true)).setup().get();
        RecyclerView list = screen.findViewById(ViewIds2.recyclerView);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> titles = new ArrayList<>();
        for (MenuItem3 page : ChatDataManager.sentinelOne.children) {
            titles.add(page.title + (page.collapsed ? " >" : ""));
        }
        assertEquals(java.util.Arrays.asList("About Acme >", "Benefits"), titles);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
