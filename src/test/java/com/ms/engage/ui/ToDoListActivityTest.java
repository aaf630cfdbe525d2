package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.ViewIds2;

import com.ms.engage.SignedIn;
import com.ms.engage.utils.AppConstants;
import com.ms.engage.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.ItemRegistry;
import unnamed.ListEntry;

/** The user's pending to-dos, as the server keeps them, are listed on the to-do screen; one checked off is listed as completed. */
@RunWith(RobolectricTestRunner.class)
public class ToDoListActivityTest {

    @Test
    public void listsThePendingToDosOfTheServerAndManagesThem() throws Exception {
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        // a to-do the user made elsewhere (on the web), kept by the server
        String title = "Book the venue " + System.nanoTime();
        madeOnTheWeb(title);

        // the to-dos of the side menu list it in a row
        ToDoListActivity list = (ToDoListActivity) SignedIn.openModule(home, "To-dos");
        SignedIn.waitFor(() -> !list.loading && row(list, title) != null);
        assertEquals(list.pendingItems.size(), list.recyclerView.getAdapter().getItemCount());

        // its row opens it
        SignedIn.tap(row(list, title));
        ToDoDetailsActivity details = (ToDoDetailsActivity) SignedIn.next(list);
        assertEquals(title, ((TextView) details.findViewById(ViewIds2.todo_title)).getText().toString());
        assertFalse(details.isFinishing());
        // the list has its title bar; the to-do, with no due date, shows none
        TextView bar = list.findViewById(ViewIds2.toolbar).findViewById(ViewIds2.title);
        assertTrue(bar.isShown() && bar.getHeight() > 0);
        assertEquals(list.getString(R.string.todo_title), bar.getText().toString());
        assertEquals("", ((android.support.design.widget.TextInputLayout) details.findViewById(ViewIds2.due_date_layout)).getEditText().getText().toString());
        // renamed and saved: the server keeps the new name
        String renamed = title + " in the hall";
        ((TextView) details.findViewById(ViewIds2.todo_title)).setText(renamed);
        // Back asks before the edit is dropped; kept, the screen stays open with it
        details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        SignedIn.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds2.dialog_cancel));
        assertFalse(details.isFinishing());
        SignedIn.tap(details.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.ViewIds.ic_save));
        SignedIn.waitFor(() -> ColleaguesTest.api("todos/pending.json").contains(renamed));
        assertTrue(ColleaguesTest.api("todos/pending.json").contains(renamed));

        // the list's options manage the to-do lists: its list is there
        SignedIn.tap(list.findViewById(ViewIds2.action_button));
        ListView options = (ListView) list.priorityPopup.getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        View manage = options.getChildAt(1);
        assertTrue("manage shows", manage.isShown() && manage.getHeight() > 0);
        options.performItemClick(manage, 1, 1);
        ManageTodoActivity lists = (ManageTodoActivity) SignedIn.next(list);
        RecyclerView sections = lists.findViewById(R.id.section_list);
        SignedIn.waitFor(() -> sections.getChildCount() > 0);
        assertTrue(sections.getChildAt(0).isShown() && sections.getChildAt(0).getHeight() > 0);

        // its row's check box completes it: the server lists it among the completed ones
        ListEntry shown = null;
        for (ToDoListItem item : list.pendingItems) if (item instanceof ListEntry && title.equals(((ListEntry) item).title)) shown = (ListEntry) item;
        CheckBox done = row(list, title).findViewById(ViewIds2.todo_checkbox);
        SignedIn.tap(done);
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

    /** A to-do completed elsewhere is listed among the completed ones in the completed colour. */
    @Test
    public void aCompletedToDoShowsAsCompleted() throws Exception {
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        String title = "Water the plants " + System.nanoTime();
        madeOnTheWeb(title);
        String id = null;
        org.json.JSONArray todos = new org.json.JSONObject(ColleaguesTest.api("todos/pending.json")).getJSONArray("todos");
        for (int i = 0; i < todos.length(); i++) if (title.equals(todos.getJSONObject(i).getString("title"))) id = todos.getJSONObject(i).getString("id");
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.apiBaseUrl + "todos/" + id + ".json").openConnection();
        c.setRequestMethod("PUT");
        c.setRequestProperty("Cookie", Utility.getRequestHeaders());
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write("{\"ms_request\":{\"todo\":{\"is_pending\":\"false\"}}}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());

        ToDoListActivity list = (ToDoListActivity) SignedIn.openModule(home, "To-dos");
        SignedIn.waitFor(() -> !list.loading);
        list.onServerEvent(170);
        SignedIn.waitFor(() -> !list.loading && row(list, title) != null);
        TextView name = row(list, title).findViewById(ViewIds2.todo_primary_text);
        assertEquals(list.getResources().getColor(com.ms.engage.ColorIds.mutedTextColor), name.getCurrentTextColor());
    }

    /** A list made on the manage screen is offered in a to-do's list chooser; the to-do moved there is listed under its name. */
    @Test
    public void aToDoIsMovedIntoANewList() throws Exception {
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        String title = "Post the parcel " + System.nanoTime(), name = "Errands " + System.nanoTime();
        madeOnTheWeb(title);
        ToDoListActivity list = (ToDoListActivity) SignedIn.openModule(home, "To-dos");
        SignedIn.waitFor(() -> !list.loading && row(list, title) != null);
        SignedIn.tap(list.findViewById(ViewIds2.action_button));
        ListView options = (ListView) list.priorityPopup.getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        options.performItemClick(options.getChildAt(1), 1, 1);

        // the manage screen's add button opens the list's form: its name, saved, makes the list
        ManageTodoActivity lists = (ManageTodoActivity) SignedIn.next(list);
        SignedIn.tap(lists.getWindow().getDecorView().findViewWithTag(R.drawable.ic_add_section));
        ManageSectionFragment form = (ManageSectionFragment) lists.getSupportFragmentManager().findFragmentByTag(ManageSectionFragment.TAG);
        ((android.support.design.widget.TextInputLayout) form.getView().findViewById(ViewIds2.name_input)).getEditText().setText(name);
        SignedIn.tap(lists.getWindow().getDecorView().findViewWithTag(R.drawable.ic_save));
        SignedIn.waitFor(() -> !form.isVisible());
        // the manage list, shown again, lists it
        RecyclerView sections = lists.findViewById(R.id.section_list);
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(sections, name) != null);
        assertTrue(name + " listed", ColleaguesTest.rowShowing(sections, name) != null);
        lists.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        shadowOf(list).receiveResult(lists.getIntent(), shadowOf(lists).getResultCode(), null);
        SignedIn.waitFor(() -> !list.loading && row(list, title) != null);

        // the to-do's list row offers the new list; picked and saved, the server keeps the to-do in it
        SignedIn.tap(row(list, title));
        ToDoDetailsActivity details = (ToDoDetailsActivity) SignedIn.next(list);
        SignedIn.tap(details.findViewById(ViewIds2.category_bar));
        View pick = TeamsAndProjectsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
        assertTrue(name + " offered", pick != null);
        while (!(pick.getParent() instanceof ListView)) pick = (View) pick.getParent();
        SignedIn.tap(pick);
        ((ListView) pick.getParent()).performItemClick(pick, ((ListView) pick.getParent()).getPositionForView(pick), 0);
        SignedIn.tap(details.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.ViewIds.ic_save));
        SignedIn.waitFor(() -> ColleaguesTest.api("todos/pending.json").contains(name));

        // listed again (as after a restart, knowing no lists), the to-do is under its list's name
        ItemRegistry.groups.clear();
        ItemRegistry.groupsById.clear();
        list.reloadPendingList();
        SignedIn.waitFor(() -> !list.loading);
        shadowOf(Looper.getMainLooper()).idle();
        View header = list.recyclerView.getChildAt(list.recyclerView.indexOfChild(row(list, title)) - 1);
        assertTrue(header.getHeight() > 0 && FeedTabsTest.shows(header, name));
    }

    /** A to-do of the signed-in user's, made elsewhere (on the web) and kept by the server; the to-do lists start afresh. */
    private static void madeOnTheWeb(String title) throws Exception {
        ItemRegistry.filter = "";
        ItemRegistry.reset();
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.apiBaseUrl + "todos.json").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", Utility.getRequestHeaders());
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"ms_request\":{\"todo\":{\"description\":\"" + title + "\",\"priority\":\"0\"}}}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** A to-do's delete asks first; its OK, shown beside Cancel, deletes the to-do on the server. */
    @Test
    public void aToDoIsDeletedByItsConfirmedDelete() throws Exception {
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        String title = "Return the keys " + System.nanoTime();
        madeOnTheWeb(title);
        ToDoListActivity list = (ToDoListActivity) SignedIn.openModule(home, "To-dos");
        SignedIn.waitFor(() -> !list.loading && row(list, title) != null);
        SignedIn.tap(row(list, title));
        ToDoDetailsActivity details = (ToDoDetailsActivity) SignedIn.next(list);

        SignedIn.tap(details.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.ViewIds.ic_delete));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.findViewById(ViewIds2.dialog_cancel).isShown());
        assertFalse("no buttons that do nothing", ask.findViewById(ViewIds2.btn_ok).isShown());
        SignedIn.tap(ask.findViewById(ViewIds2.dialog_ok));
        assertTrue(details.isFinishing());
        SignedIn.waitFor(() -> !ColleaguesTest.api("todos/pending.json").contains(title));
        assertFalse(ColleaguesTest.api("todos/pending.json").contains(title));
    }

    /** The to-do list's row showing this title, or null. */
    static View row(ToDoListActivity list, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            TextView name = list.recyclerView.getChildAt(i).findViewById(ViewIds2.todo_primary_text);
            if (name != null && title.contentEquals(name.getText().toString())) return list.recyclerView.getChildAt(i);
        }
        return null;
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
