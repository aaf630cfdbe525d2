package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FeedManager;

/** J23: company news lists the company's posts from the server. */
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
}
