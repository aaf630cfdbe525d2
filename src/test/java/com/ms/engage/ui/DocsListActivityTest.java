package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.ms.engage.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import unnamed.DocumentCache;

/** J17: a folder opened from the side menu lists the files the server keeps in it. */
@RunWith(RobolectricTestRunner.class)
public class DocsListActivityTest {

    @Test
    public void browsesTheFilesOfAFolder() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        DocumentCache.itemsById.remove("801");
        DocsListActivity docs = Robolectric.buildActivity(DocsListActivity.class,
                new Intent().putExtra("intentDocId", "801").putExtra("from_menu_drawer", true)).setup().get();
        SignedIn.waitFor(() -> docs.isLoaded);

        // pull to refresh
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(docs.swipeRefresh)).onRefresh();
        SignedIn.waitFor(() -> docs.adapter.getItemCount() > 0);

        assertEquals("Handbook.txt", docs.adapter.getItem(0).title);
    }
}
