package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.FeedItem;

/**
 * J26, the GIF picker: it lists the server's trending GIFs in its pages; a tapped GIF is sent back
 * to the chat as the picked one.
 */
@RunWith(RobolectricTestRunner.class)
public class GifListActivityTest {

    @Test
    public void trendingGifIsPickedAndSentBack() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent intent = new Intent().putExtra("convId", "c1").putExtra("isChat", true).putExtra("fromChat", true)
                .putExtra("defaultMessage", "hi");
        GifListActivity gifs = Robolectric.buildActivity(GifListActivity.class, intent).setup().get();
        SignedIn.waitFor(() -> gifs.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof GifListFragment && ((GifListFragment) f).adapter != null
                        && ((GifListFragment) f).adapter.getItemCount() > 0));

        // the three trending GIFs of the stand-in, on the first page
        assertEquals(3, ChatDataManager.gifList.size());
        GifListFragment page = null;
        for (Fragment f : gifs.getSupportFragmentManager().getFragments()) {
            if (f instanceof GifListFragment && ((GifListFragment) f).page == 0) page = (GifListFragment) f;
        }
        assertEquals(3, page.adapter.getItemCount());

        new GifItemClickListener(page).onItemClick(null, 1);
        gifs.findViewById(ViewIds2.sendButton).performClick();
        assertTrue(gifs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gifs).getResultCode());
        ArrayList<FeedItem> picked = (ArrayList<FeedItem>) shadowOf(gifs).getResultIntent().getSerializableExtra("captured_list");
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).title.endsWith("/gifs/2.gif"));
        assertEquals("hi", shadowOf(gifs).getResultIntent().getStringExtra("defaultMessage"));
    }
}
