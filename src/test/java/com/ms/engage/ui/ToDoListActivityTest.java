package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.ms.engage.SignedIn;
import com.ms.engage.utils.AppConstants;
import com.ms.engage.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.ItemRegistry;
import unnamed.ListEntry;

/** J18: the user's pending to-dos, as the server keeps them, are listed on the to-do screen; one checked off is listed as completed. */
@RunWith(RobolectricTestRunner.class)
public class ToDoListActivityTest {

    @Test
    public void listsThePendingToDosOfTheServer() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        ItemRegistry.filter = "";
        ItemRegistry.reset();
        // a to-do the user made elsewhere (on the web), kept by the server
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.apiBaseUrl + "todos.json").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", Utility.getRequestHeaders());
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write("{\"ms_request\":{\"todo\":{\"description\":\"Book the venue\",\"priority\":\"0\"}}}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());

        ToDoListActivity list = Robolectric.buildActivity(ToDoListActivity.class).setup().get();
        SignedIn.waitFor(() -> !list.loading);

        ListEntry shown = null;
        for (ToDoListItem item : list.pendingItems) if (item instanceof ListEntry) shown = (ListEntry) item;
        assertEquals("Book the venue", shown.title);
        assertEquals(list.pendingItems.size(), list.recyclerView.getAdapter().getItemCount());

        // its row's check box completes it: the server lists it among the completed ones
        int at = list.pendingItems.indexOf(shown);
        RecyclerView.Adapter adapter = list.recyclerView.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list.recyclerView, adapter.getItemViewType(at));
        adapter.bindViewHolder(row, at);
        ((CheckableItemHolder2) row).checkBox.setChecked(true);
        list.populateChatList();
        // the completed list (asked again until the change has reached the server)
        String key = shown.key;
        SignedIn.waitFor(() -> {
            if (list.loading || listed(list, key)) return !list.loading;
            list.onServerEvent(170);
            return false;
        });
        assertTrue(list.showingCompleted);
        assertTrue(listed(list, key));
    }

    static boolean listed(ToDoListActivity list, String key) {
        for (ToDoListItem item : list.pendingItems) if (item instanceof ListEntry && ((ListEntry) item).key.equals(key)) return true;
        return false;
    }

    @Test
    public void aRefusedListShowsNothing() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        ItemRegistry.filter = "no-such-user";
        ItemRegistry.reset();

        ToDoListActivity list = Robolectric.buildActivity(ToDoListActivity.class).setup().get();
        SignedIn.waitFor(() -> !list.loading);

        assertFalse(list.loading);
        assertTrue(list.pendingItems.isEmpty());
    }
}
