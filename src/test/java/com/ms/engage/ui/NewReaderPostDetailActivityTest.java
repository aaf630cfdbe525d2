package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.ChatDataManager;

/**
 * J22: a post opens in the reader: its title in the header, its page from the company's server in
 * the session; a wiki page is moved from the reader into another project, under a page chosen there.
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

    @Test
    public void wikiPageMovesUnderAPageChosenInAnotherProject() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        ChatDataManager.conversationStore.remove("902");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewReaderPostDetailActivity.class)
                .putExtra("id", "701").putExtra("headertitle", "Onboarding guide").putExtra("post_type", "W");
        NewReaderPostDetailActivity reader = Robolectric.buildActivity(NewReaderPostDetailActivity.class, open).setup().get();
        reader.handleMove();
        MoveWiki move = Robolectric.buildActivity(MoveWiki.class, shadowOf(reader).getNextStartedActivity()).setup().get();

        // the project picked on the projects screen
        move.findViewById(R.id.project_layout).performClick();
        shadowOf(move).receiveResult(shadowOf(move).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Collections.singletonList("902"))));
        // the parent page picked among the project's pages, read from the server
        move.findViewById(R.id.wiki_layout).performClick();
        Intent choose = shadowOf(move).getNextStartedActivity();
        ChooseWikiScreen pages = Robolectric.buildActivity(ChooseWikiScreen.class, choose).setup().get();
        RecyclerView list = pages.findViewById(R.id.wiki_list);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Handbook", ((ItemViewHolder4) row).titleView.getText().toString());
        ((ItemViewHolder4) row).checkBox.performClick();
        pages.findViewById(ViewIds2.actionButton).performClick();
        shadowOf(move).receiveResult(choose, Activity.RESULT_OK, shadowOf(pages).getResultIntent());

        move.findViewById(ViewIds2.actionButton).performClick();
        SignedIn.waitFor(move::isFinishing);
        assertTrue(move.isFinishing());
        URLConnection c = new URL(PrefKeys.API_BASE_URL + "v2/wikis/get_children_wikis.json?parent_id=702").openConnection();
        c.setRequestProperty("Cookie", Utility.getSessionCookie());
        String children = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(children, children.contains("\"id\":\"701\""));
    }
}
