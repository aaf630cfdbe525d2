package com.ms.engage.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import unnamed.ConversationCache2;
import unnamed.DocumentCache;
import unnamed.TrackRecord;

/**
 * From the top folder a user opens a folder and sees its files once; a file opens,
 * downloads intact, shows who accessed it and has a link to share; a file picked on the device
 * uploads into a folder, and one shared into the app from another app is imported into a chosen
 * folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DocsListActivityTest {

    @Test
    public void opensAFolderFromTheTopFolderAndSeesItsFilesOnce() throws Exception {
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        DocumentCache.itemsById.clear();
        DocsListActivity top = (DocsListActivity) SignedIn.openModule(home, "Files");
        SignedIn.waitFor(() -> row(top, "Policies") != null);
        SignedIn.tap(row(top, "Policies"));
        DocsListActivity folder = (DocsListActivity) SignedIn.next(top);
        assertEquals("Policies", ((TextView) folder.findViewById(ViewIds2.header_title)).getText().toString());
        // listed on open, without a pull-down, and once after one
        SignedIn.waitFor(() -> rows(folder, "Handbook.txt") == 1);
        assertEquals(1, rows(folder, "Handbook.txt"));
        pullDown(folder);
        SignedIn.waitFor(() -> !folder.swipeRefresh.isRefreshing());
        assertEquals(1, rows(folder, "Handbook.txt"));

        // its row opens the file
        SignedIn.tap(row(folder, "Handbook.txt"));
        Intent open = shadowOf(folder).getNextStartedActivity();
        assertEquals(AttachmentDownloadView.class.getName(), open.getComponent().getClassName());
        assertEquals(find(folder, "Handbook.txt").itemId, open.getStringExtra("doc_id"));

        // nobody opened it yet: its access history shows that, not a row asking for more
        AccessHistoryScreen history = (AccessHistoryScreen) action(folder, "Handbook.txt", 207);
        SignedIn.waitFor(() -> history.findViewById(R.id.no_favorites).isShown());
        assertTrue(history.findViewById(R.id.no_favorites).isShown());
    }

    /** The viewer folder the app names (/data/data/<app>/cache/viewer), linked, as on a device, into the app's cache; deleted once a file is shown. */
    static Path viewerInCache() throws java.io.IOException {
        Path viewer = Paths.get(RuntimeEnvironment.getApplication().getString(StringIds.viewerFolderPath));
        Files.createDirectories(viewer.getParent());
        // a folder a download left there, unlinked, goes first
        if (!Files.isSymbolicLink(viewer) && Files.isDirectory(viewer))
            try (java.util.stream.Stream<Path> old = Files.walk(viewer)) { old.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
        Files.deleteIfExists(viewer);
        return Files.createSymbolicLink(viewer, Files.createDirectories(RuntimeEnvironment.getApplication().getCacheDir().toPath().resolve("viewer")));
    }

    @Test
    public void uploadsAFileIntoAFolderAndDownloadsItIntact() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        byte[] content = ("minutes " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        String title = "Minutes " + System.nanoTime() + ".txt";
        DocsListActivity docs = uploadAndList(title, content);

        // opened from the list, it is downloaded and shown: the same bytes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Path viewer = viewerInCache();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] view = new Intent[1];
        try {
            SignedIn.tap(row(docs, title));
            Activity download = SignedIn.next(docs);
            // the download screen names the file, and the app it downloads with
            assertEquals(title, ((TextView) download.findViewById(ViewIds2.attachment_title)).getText().toString());
            assertEquals("Downloading with Attune", ((TextView) download.findViewById(ViewIds2.download_hint)).getText().toString());
            SignedIn.waitFor(() -> (view[0] = app.getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(view[0].getAction()));
        } finally {
            Files.deleteIfExists(viewer);
        }
        // the file the viewer is given (under the provider's "cache" root)
        File shown = new File(RuntimeEnvironment.getApplication().getCacheDir(), view[0].getData().getPath().substring("/cache/".length()));
        assertArrayEquals(content, Files.readAllBytes(shown.toPath()));

        // its access history, from the row's options: the upload, then this download, in its folder
        AccessHistoryScreen history = (AccessHistoryScreen) action(docs, title, 207);
        SignedIn.waitFor(() -> history.items.size() == 2);
        assertEquals("Downloaded", history.items.get(0).subtitle);
        assertEquals("Uploaded", history.items.get(1).subtitle);
        shadowOf(Looper.getMainLooper()).idle();
        View second = history.recyclerView.getChildAt(1);
        assertTrue("the second entry shows", second != null && second.isShown() && second.getHeight() > 0 && second.getBottom() <= history.recyclerView.getHeight());
        assertEquals("Policies", ((TextView) history.findViewById(R.id.folder_title)).getText().toString());

    }

    @Test
    public void deletesAnUploadedFileOnceConfirmed() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        String title = "Draft " + System.nanoTime() + ".txt";
        DocsListActivity docs = uploadAndList(title, new byte[]{1});
        // the row's options delete it: cancelled first, it stays
        SignedIn.tap(row(docs, title).findViewById(ViewIds2.fileMoreIcon));
        SignedIn.tap(docs.bottomSheet.getWindow().getDecorView().findViewWithTag(201));
        SignedIn.tap(docs.alertDialog.findViewById(ViewIds2.cancelButton));
        assertEquals(1, rows(docs, title));
        // confirmed, its progress closes and it leaves the folder, here and on the server
        SignedIn.tap(row(docs, title).findViewById(ViewIds2.fileMoreIcon));
        SignedIn.tap(docs.bottomSheet.getWindow().getDecorView().findViewWithTag(201));
        SignedIn.tap(docs.alertDialog.findViewById(ViewIds2.sendButton));
        SignedIn.waitFor(() -> rows(docs, title) == 0);
        assertEquals(0, rows(docs, title));
        assertEquals(null, docs.getSupportFragmentManager().findFragmentByTag("1"));
        DocsListActivity again = openPolicies();
        SignedIn.waitFor(() -> row(again, "Handbook.txt") != null);
        assertEquals(0, rows(again, title));
    }

    @Test
    public void sharesALinkOfAnUploadedFile() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        byte[] content = ("agenda " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        String title = "Agenda " + System.nanoTime() + ".txt";
        DocsListActivity docs = uploadAndList(title, content);
        String id = find(docs, title).itemId;

        // the row's options share it: the share screen names the file and its folder, the links come with it
        DocumentShareScreen share = (DocumentShareScreen) action(docs, title, 208);
        assertEquals(title, ((TextView) share.findViewById(ViewIds2.document_title)).getText().toString());
        assertEquals("Policies", ((TextView) share.findViewById(ViewIds2.document_path)).getText().toString());
        SignedIn.waitFor(() -> share.findViewById(ViewIds2.public_link_layout).isShown());
        SignedIn.tap(share.findViewById(ViewIds2.copy_link_layout));
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("id=" + id));

        // made public, its public link is copied: anyone with it gets the file, signed in or not
        SignedIn.tap(share.findViewById(ViewIds2.public_link_layout));
        SignedIn.waitFor(() -> clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("token="));
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        try (InputStream in = new URL(link).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }

    @Test
    public void importsADocumentSharedFromAnotherAppIntoAChosenFolder() throws Exception {
        SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        // the company's server version (its configuration) picks the upload screen "Upload to Files" opens
        assertEquals(1, com.ms.engage.utils.Utility.getAppVersionType(RuntimeEnvironment.getApplication()));
        openPolicies();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String name = "Report" + System.nanoTime() + ".txt";
        File shared = new File(Environment.getExternalStorageDirectory(), name); // another app's file
        Files.write(shared.toPath(), "imported".getBytes(StandardCharsets.UTF_8));

        // another app shares the file into this one; the import screen names the app
        ImportDocument imported = Robolectric.buildActivity(ImportDocument.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared))).setup().get();
        SignedIn.waitFor(() -> imported.capturedList != null && !imported.capturedList.isEmpty());
        assertEquals(1, imported.capturedList.size());
        assertEquals(String.format(imported.getString(StringIds.share_info_format), imported.getString(StringIds.app_name)),
                ((TextView) imported.findViewById(ViewIds2.share_info_text)).getText().toString());

        // uploaded to the files: the upload screen asks for a folder, chosen in the files screen
        SignedIn.tap(imported.findViewById(ViewIds2.upload_button));
        UploadImportedDocument upload = (UploadImportedDocument) SignedIn.next(imported);
        assertFalse("the import screen waits for the upload's result", imported.isFinishing());
        TextView folderPath = upload.findViewById(ViewIds2.folder_path);
        assertEquals(upload.getString(StringIds.select_folder), folderPath.getText().toString());
        SignedIn.tap(folderPath);
        Intent choose = shadowOf(upload).peekNextStartedActivity();
        DocsListActivity chooser = (DocsListActivity) SignedIn.next(upload);
        SignedIn.waitFor(() -> row(chooser, "Policies") != null);
        SignedIn.tap(row(chooser, "Policies"));
        assertTrue(chooser.isFinishing());
        shadowOf(upload).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("Policies", folderPath.getText().toString());

        SignedIn.tap(upload.findViewById(ViewIds2.upload_button));
        SignedIn.waitFor(upload::isFinishing);
        assertEquals(102, shadowOf(upload).getResultCode());
        // the import screen takes the result and closes, its import done
        shadowOf(imported).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        assertTrue(imported.isFinishing());
        DocsListActivity folder = openPolicies();
        SignedIn.waitFor(() -> rows(folder, name) == 1);
        assertEquals(1, rows(folder, name));

        // a later upload from a file row's options goes into the folder it is in, with a file to attach
        UploadImportedDocument later = (UploadImportedDocument) action(folder, name, 1002);
        assertEquals("Policies", ((TextView) later.findViewById(ViewIds2.folder_path)).getText().toString());
        assertTrue(later.findViewById(ViewIds2.attach_button).isShown());
    }

    /** A file shared by a content link whose provider tells no type is taken for import all the same, and so is a second share. */
    @Test
    public void aSharedFileOfNoKnownTypeIsTakenForImport() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Uri shared = Uri.parse("content://com.example.notes/" + System.nanoTime());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(shared,
                () -> new java.io.ByteArrayInputStream("imported".getBytes(StandardCharsets.UTF_8)));
        org.robolectric.android.controller.ActivityController<ImportDocument> screen = Robolectric.buildActivity(ImportDocument.class,
                new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, shared)).setup();
        ImportDocument imported = screen.get();
        SignedIn.waitFor(() -> imported.capturedList != null && !imported.capturedList.isEmpty());
        assertEquals(1, imported.capturedList.size());
        // a second share handed to the open import screen is taken as well
        screen.newIntent(new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, shared));
        SignedIn.waitFor(() -> imported.capturedList.size() == 2);
        assertEquals(2, imported.capturedList.size());
    }

    @Test
    public void uploadsFromANewTeamsEmptyFilesIntoItsFolderAndListsTheFile() throws Exception {
        String name = "Files team " + System.nanoTime();
        String id = TeamsAndProjectsTest.aliceTeamSignedIn(name);
        ProjectDetailsView team = TeamsAndProjectsTest.openTeam(TeamsAndProjectsTest.openProjects(), name);
        String folder = ConversationCache2.findConversation(id).folderId;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // the team's menu shows its files on its page, whose toolbar uploads into the team's folder, empty as it is
        TeamsAndProjectsTest.openFromMenu(team, team.getString(PrefKeys.MODULE_DOCS));
        String files = team.getString(PrefKeys.MODULE_DOCS);
        SignedIn.waitFor(() -> files.equals(team.tabHost.getCurrentTabTag()));
        // the menu closes over them
        View menu = team.findViewById(ViewIds2.menu_list);
        while (!(menu instanceof MenuDrawer)) menu = (View) menu.getParent();
        MenuDrawer drawer = (MenuDrawer) menu;
        SignedIn.waitFor(() -> drawer.getDrawerState() == MenuDrawer.STATE_CLOSED);
        assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());
        TeamFiles docs = (TeamFiles) team.activityManager.getActivity(files);
        SignedIn.waitFor(() -> DocumentCache.itemsById.get(folder) != null && DocumentCache.itemsById.get(folder).isShared); // its page is in
        SignedIn.tap(team.findViewById(ViewIds2.actionContainer).findViewWithTag(ViewIds.ic_upload));
        UploadImportedDocument upload = (UploadImportedDocument) SignedIn.next(team);
        assertEquals(folder, upload.getIntent().getStringExtra("folderId"));
        assertEquals(DocumentCache.itemsById.get(folder).title, ((TextView) upload.findViewById(ViewIds2.folder_path)).getText().toString());
        String title = "Plan " + System.nanoTime() + ".txt";
        upload(upload, folder, title, new byte[]{1, 2});

        // back on its files, pulled down, they list the file
        pullDown(docs);
        SignedIn.waitFor(() -> rows(docs, title) == 1);
        assertEquals(1, rows(docs, title));
    }

    /** Uploads a file into the folder Policies from the upload screen a file row's options open; returns the folder's list showing it. */
    private static DocsListActivity uploadAndList(String title, byte[] content) throws Exception {
        DocsListActivity policies = openPolicies();
        SignedIn.waitFor(() -> row(policies, "Handbook.txt") != null);
        upload((UploadImportedDocument) action(policies, "Handbook.txt", 1002), "801", title, content);
        DocsListActivity docs = openPolicies();
        SignedIn.waitFor(() -> row(docs, title) != null);
        return docs;
    }

    /** The files of the side menu: the top folder, where the folder Policies is tapped; its screen. */
    private static DocsListActivity openPolicies() throws Exception {
        DocumentCache.itemsById.clear();
        DocsListActivity top = Robolectric.buildActivity(DocsListActivity.class,
                new Intent().putExtra("intentDocId", "0").putExtra("from_menu_drawer", true)).setup().get();
        SignedIn.waitFor(() -> row(top, "Policies") != null);
        SignedIn.tap(row(top, "Policies"));
        return (DocsListActivity) SignedIn.next(top);
    }

    /** Pulls the list down to refresh it. */
    private static void pullDown(DocsListActivity docs) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        docs.swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(docs.swipeRefresh)).onRefresh();
    }

    /**
     * Uploads a file into a folder from the upload screen: the file attached through the
     * attachment choices' file chooser, titled and uploaded.
     */
    private static void upload(UploadImportedDocument upload, String folder, String title, byte[] content) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String name = "picked" + System.nanoTime() + ".txt";
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), content);
        SignedIn.tap(upload.findViewById(ViewIds2.attach_button));
        Intent attach = shadowOf(upload).peekNextStartedActivity();
        SelectAttachmentDialog choices = (SelectAttachmentDialog) SignedIn.next(upload);
        ListView list = choices.findViewById(ViewIds2.attachment_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the file choice shows", list.getChildAt(6).isShown());
        list.performItemClick(list.getChildAt(6), 6, 6);
        Intent pick = shadowOf(choices).peekNextStartedActivity();
        FileChooserView chooser = (FileChooserView) SignedIn.next(choices);
        ListView files = chooser.findViewById(R.id.file_list);
        int at = -1;
        for (int i = 0; i < files.getCount(); i++) if (name.equals(((TrackRecord) files.getItemAtPosition(i)).getName())) at = i;
        shadowOf(Looper.getMainLooper()).idle();
        View picked = files.getChildAt(at - files.getFirstVisiblePosition());
        assertTrue("the file's row shows", picked.isShown() && picked.getHeight() > 0);
        files.performItemClick(picked, at, at);
        shadowOf(choices).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(upload).receiveResult(attach, shadowOf(choices).getResultCode(), shadowOf(choices).getResultIntent());

        ((TextView) upload.findViewById(ViewIds2.document_title)).setText(title);
        SignedIn.tap(upload.findViewById(ViewIds2.upload_button));
        SignedIn.waitFor(() -> folder.equals(unnamed.ChatDataManager.lastPresenceId));
    }

    /** The row's options (its options button), and the screen one of them (by tag) opens. */
    private static Activity action(DocsListActivity docs, String title, int tag) throws Exception {
        SignedIn.tap(row(docs, title).findViewById(ViewIds2.fileMoreIcon));
        SignedIn.tap(docs.bottomSheet.getWindow().getDecorView().findViewWithTag(tag));
        return SignedIn.next(docs);
    }

    /** The row drawn for the item with this title, or null. */
    private static View row(DocsListActivity docs, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < docs.adapter.getItemCount(); i++) {
            if (!title.equals(docs.adapter.getItem(i).title)) continue;
            RecyclerView.ViewHolder holder = docs.recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) return holder.itemView;
        }
        return null;
    }

    /** How many rows show this title. */
    private static int rows(DocsListActivity docs, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (int i = 0; i < docs.recyclerView.getChildCount(); i++) {
            TextView name = docs.recyclerView.getChildAt(i).findViewById(ViewIds2.fileTitle);
            if (name != null && title.contentEquals(name.getText())) shown++;
        }
        return shown;
    }

    private static unnamed.BaseItem find(DocsListActivity docs, String title) {
        for (int i = 0; i < docs.adapter.getItemCount(); i++)
            if (title.equals(docs.adapter.getItem(i).title)) return docs.adapter.getItem(i);
        return null;
    }

    /** On a server of version 12.10, past 12.9 part by part, the share screen fetches the file's links and shows its public link row. */
    @Test
    public void shareScreenOfServer12_10ShowsThePublicLink() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        DocsListActivity policies = openPolicies();
        SignedIn.waitFor(() -> row(policies, "Handbook.txt") != null);
        policies.getSharedPreferences(PrefKeys.SHARED_PREFS_NAME, 0).edit().putString("mangoapps_current_version", "12.10").commit();
        DocumentShareScreen share = (DocumentShareScreen) action(policies, "Handbook.txt", 208);
        SignedIn.waitFor(() -> share.findViewById(ViewIds2.public_link_layout).isShown());
        assertTrue(share.findViewById(ViewIds2.public_link_layout).isShown());
    }

    /** Back on the file chooser, while files the preview sent back are pending, reopens the preview and keeps the chooser. */
    @Test
    public void backWithPendingFilesReopensThePreview() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        FileChooserView chooser = Robolectric.buildActivity(FileChooserView.class, new Intent().putExtra("isMultipleSelection", true)).setup().get();
        unnamed.FeedItem file = new unnamed.FeedItem();
        file.title = "/tmp/notes.txt";
        java.util.ArrayList<unnamed.FeedItem> files = new java.util.ArrayList<>();
        files.add(file);
        chooser.onActivityResult(1, 2012, new Intent().putExtra("isFromAttachment", true).putExtra("captured_list", files));
        chooser.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        chooser.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(AttachmentPreviewActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertFalse(chooser.isFinishing());
    }

    /** A file long-pressed in the chooser offers Open and Attach; Attach returns it, as a tap on it does. */
    @Test
    public void aLongPressedFileIsAttachedFromItsMenu() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String name = "held" + System.nanoTime() + ".txt";
        File held = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(held.toPath(), new byte[] {1});
        FileChooserView chooser = Robolectric.buildActivity(FileChooserView.class, new Intent().putExtra("isMultipleSelection", false)).setup().get();
        ListView files = chooser.findViewById(R.id.file_list);
        int at = -1;
        for (int i = 0; i < files.getCount(); i++) if (name.equals(((TrackRecord) files.getItemAtPosition(i)).getName())) at = i;
        files.setSelection(at);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(files.getChildAt(at - files.getFirstVisiblePosition()).performLongClick());
        ListView menu = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chooser.getString(R.string.attach), ((android.view.MenuItem) menu.getAdapter().getItem(1)).getTitle().toString());
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertTrue(chooser.isFinishing());
        assertEquals(held.getPath(), shadowOf(chooser).getResultIntent().getStringArrayExtra("data")[0]);
    }
}
