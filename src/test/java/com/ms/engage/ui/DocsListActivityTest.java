package com.ms.engage.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;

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

import unnamed.BaseItem;
import unnamed.ChatDataManager;
import unnamed.ConversationCache2;
import unnamed.DocumentCache;
import unnamed.DocumentItem;

/**
 * J17: a folder opened from the side menu lists the files the server keeps in it, the top folder
 * the company's folders; a file uploaded into it is listed there, downloads intact, shows who
 * accessed it and has a link to share.
 */
@RunWith(RobolectricTestRunner.class)
public class DocsListActivityTest {

    @Test
    public void browsesTheFilesOfAFolder() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        DocsListActivity docs = openPolicies();
        SignedIn.waitFor(() -> docs.adapter.getItemCount() > 0);

        assertEquals("Handbook.txt", docs.adapter.getItem(0).title);

        // the top folder lists the company's folders
        DocumentCache.itemsById.remove("0");
        DocsListActivity top = Robolectric.buildActivity(DocsListActivity.class,
                new Intent().putExtra("intentDocId", "0").putExtra("from_menu_drawer", true)).setup().get();
        SignedIn.waitFor(() -> find(top, "Policies") != null);
        assertNotNull(find(top, "Policies"));
    }

    @Test
    public void uploadsAFileIntoAFolderAndDownloadsItIntact() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        byte[] content = ("minutes " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        String title = "Minutes " + System.nanoTime() + ".txt";
        DocsListActivity docs = uploadAndList(title, content);
        assertNotNull(title, find(docs, title));

        // opened from the list, it is downloaded and shown: the same bytes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the viewer folder the app names (/data/data/<app>/cache/viewer) is, as on a device, in the app's cache
        Path viewer = Paths.get(RuntimeEnvironment.getApplication().getString(StringIds.viewerFolderPath));
        Files.createDirectories(viewer.getParent());
        Files.deleteIfExists(viewer);
        Files.createSymbolicLink(viewer, Files.createDirectories(RuntimeEnvironment.getApplication().getCacheDir().toPath().resolve("viewer")));
        // the file provider keeps its roots for the JVM: this test's app has a cache dir of its own
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] view = new Intent[1];
        try {
            docs.performFileAction((DocumentItem) find(docs, title));
            Robolectric.buildActivity(AttachmentDownloadView.class, shadowOf(docs).getNextStartedActivity()).setup();
            SignedIn.waitFor(() -> (view[0] = app.getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(view[0].getAction()));
        } finally {
            Files.deleteIfExists(viewer);
        }
        // the file the viewer is given (under the provider's "cache" root)
        File shown = new File(RuntimeEnvironment.getApplication().getCacheDir(), view[0].getData().getPath().substring("/cache/".length()));
        assertArrayEquals(content, Files.readAllBytes(shown.toPath()));

        // its access history, from the file's action sheet: the upload, then this download
        docs.showActionSheet(docs.adapter.items.indexOf(find(docs, title)));
        docs.bottomSheet.getWindow().getDecorView().findViewWithTag(207).performClick();
        AccessHistoryScreen history = Robolectric.buildActivity(AccessHistoryScreen.class,
                shadowOf(docs).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(() -> history.items.size() == 2);
        assertEquals("Downloaded", history.items.get(0).subtitle);
        assertEquals("Uploaded", history.items.get(1).subtitle);
    }

    @Test
    public void sharesALinkOfAnUploadedFile() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        byte[] content = ("agenda " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        String title = "Agenda " + System.nanoTime() + ".txt";
        BaseItem file = find(uploadAndList(title, content), title);

        // its share screen (action sheet 208): the links come with it; its link is copied
        DocumentShareScreen share = Robolectric.buildActivity(DocumentShareScreen.class,
                new Intent().putExtra("fromDoc", true).putExtra("id", file.itemId)).setup().get();
        SignedIn.waitFor(() -> share.findViewById(ViewIds2.public_link_layout).getVisibility() == View.VISIBLE);
        share.findViewById(ViewIds2.copy_link_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("id=" + file.itemId));

        // made public, its public link is copied: anyone with it gets the file, signed in or not
        share.findViewById(ViewIds2.public_link_layout).performClick();
        SignedIn.waitFor(() -> clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("token="));
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        try (InputStream in = new URL(link).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }

    @Test
    public void listsAFileUploadedIntoANewTeamsFolderInTheTeamsFiles() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        AddEditTeamScreen form = Robolectric.buildActivity(AddEditTeamScreen.class,
                new Intent().putExtra("whichTeam", "PRJ")).setup().get();
        ((TextView) form.findViewById(R.id.team_name)).setText("Files team " + System.nanoTime());
        form.findViewById(ViewIds2.header_action_button).performClick();
        SignedIn.waitFor(form::isFinishing);
        Intent details = shadowOf(form).getNextStartedActivity();
        String title = "Plan " + System.nanoTime() + ".txt";
        upload(ConversationCache2.findConversation(details.getStringExtra("projectId")).folderId, title, new byte[]{1, 2});

        // the team page's files entry opens the team's folder: pulled down, it lists the file
        ProjectDetailsView page = Robolectric.buildActivity(ProjectDetailsView.class, details).setup().get();
        View files = new View(page);
        files.setTag(page.getString(PrefKeys.MODULE_DOCS));
        page.onItemClick(null, files, 0, 0);
        TeamFiles docs = Robolectric.buildActivity(TeamFiles.class, shadowOf(page).getNextStartedActivity()).setup().get();
        pullDown(docs);
        SignedIn.waitFor(() -> find(docs, title) != null);
        assertFalse(docs.isFinishing());
    }

    /** Uploads a file into the folder Policies from the upload screen; returns the folder's list showing it. */
    private static DocsListActivity uploadAndList(String title, byte[] content) throws Exception {
        upload("801", title, content);

        // the folder lists it
        DocsListActivity docs = openPolicies();
        SignedIn.waitFor(() -> find(docs, title) != null);
        return docs;
    }

    /** The folder Policies opened from the menu, loaded and pulled down. */
    private static DocsListActivity openPolicies() throws Exception {
        DocumentCache.itemsById.remove("801");
        DocsListActivity docs = Robolectric.buildActivity(DocsListActivity.class,
                new Intent().putExtra("intentDocId", "801").putExtra("from_menu_drawer", true)).setup().get();
        SignedIn.waitFor(() -> docs.isLoaded);
        pullDown(docs);
        return docs;
    }

    /** Pulls the list down to refresh it. */
    private static void pullDown(DocsListActivity docs) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(docs.swipeRefresh)).onRefresh();
    }

    /** Uploads a file into a folder from the upload screen (as the folder's upload button opens it). */
    private static void upload(String folder, String title, byte[] content) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "minutes.txt");
        Files.write(picked.toPath(), content);

        // the upload screen, the folder chosen, the file picked (104) and uploaded
        ChatDataManager.lastPresenceId = "0";
        UploadImportedDocument upload = Robolectric.buildActivity(UploadImportedDocument.class,
                new Intent().putExtra("folderId", folder).putExtra("docFolderPath", "")).setup().get();
        upload.onActivityResult(104, Activity.RESULT_OK, new Intent().putExtra("name", "minutes.txt")
                .putExtra("path", picked.getPath()).putExtra("size", String.valueOf(content.length)));
        ((TextView) upload.findViewById(ViewIds2.document_title)).setText(title);
        upload.findViewById(ViewIds2.upload_button).performClick();
        SignedIn.waitFor(() -> folder.equals(ChatDataManager.lastPresenceId));
    }

    private static BaseItem find(DocsListActivity docs, String title) {
        for (int i = 0; i < docs.adapter.getItemCount(); i++)
            if (title.equals(docs.adapter.getItem(i).title)) return docs.adapter.getItem(i);
        return null;
    }
}
