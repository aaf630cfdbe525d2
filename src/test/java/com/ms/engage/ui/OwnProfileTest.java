package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Own profile and photo: the own profile opened from the directory shows its sections; one is
 * edited on its form and stored by the server; the photo is picked in the gallery, cropped and
 * uploaded; the first-run photo screen takes the full name.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {

    /** The phone's photos, as the media provider answers: one picture, a file the test wrote. */
    public static final class Photos extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                row[i] = column.equals(MediaStore.Images.Media.DATA) ? path
                        : column.equals(MediaStore.Images.Media.DISPLAY_NAME) ? new File(path).getName()
                        : column.equals(MediaStore.Images.Media.MIME_TYPE) ? "image/jpeg"
                        : column.equals(MediaStore.Images.Media.SIZE) ? String.valueOf(new File(path).length())
                        : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera" : "1";
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture in the phone's gallery. */
    private static void photoInGallery() throws Exception {
        // the phone's storage is there, and the user lets the app read its photos
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me-" + System.nanoTime() + ".jpg");
        Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        Photos.path = photo.getPath();
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
    }

    /**
     * The photo dialog the screen opened: its gallery option opens the gallery, whose picture is
     * picked; the crop screen it leads to is done; the screen then has the cropped picture.
     */
    private static void pickPhotoAndCrop(Activity screen) throws Exception {
        AppCompatDialog dialog = (AppCompatDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(StringIds.choose_from_gallery), ((TextView) dialog.findViewById(ViewIds2.action_second_text)).getText().toString());
        SignedIn.tap(dialog.findViewById(ViewIds2.action_second));
        CustomGalleryActivity gallery = (CustomGalleryActivity) SignedIn.next(screen);
        GridView grid = gallery.findViewById(ViewIds2.grid_view);
        SignedIn.waitFor(() -> grid.getChildCount() > 0);
        // a tap on a cell of the grid picks its picture (the grid takes the touch for its cell)
        assertTrue(grid.getChildAt(0).isShown() && grid.getChildAt(0).getHeight() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        ImageCropActivity crop = (ImageCropActivity) SignedIn.finished(screen, gallery);
        assertEquals(Photos.path, crop.getIntent().getStringExtra("imagePath"));
        SignedIn.tap(crop.findViewById(R.id.crop_done_btn));
        assertTrue(crop.isFinishing());
        shadowOf(screen).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void editsOwnProfileSectionAndPhoto() throws Exception {
        photoInGallery();
        SelfProfileView profile = (SelfProfileView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "My profile");
        View screen = profile.getWindow().getDecorView();
        SignedIn.waitFor(() -> ColleaguesTest.shows(screen, "Basic Info"));
        assertEquals("Alice Archer", profile.headerText.getText().toString());
        assertFalse(profile.findViewById(R.id.manageFollowers).isShown());
        assertTrue(ColleaguesTest.shows(screen, "Job Title"));

        // the profile's fetches answered (a later answer rebuilds the sections the editor changes)
        SignedIn.waitFor(SignedIn::requestsAnswered);
        // the edit action turns the sections into editable ones; Basic Info opens its form
        SignedIn.tap(profile.findViewById(ViewIds2.actionContainer).findViewWithTag(R.drawable.ic_menu_edit));
        RecyclerView sections = profile.findViewById(ViewIds2.recycler_list);
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(sections, "Basic Info") != null
                && ColleaguesTest.rowShowing(sections, "Basic Info").findViewById(ViewIds2.divider_view).isShown());
        SignedIn.tap(ColleaguesTest.rowShowing(sections, "Basic Info"));
        EditProfileScreen edit = (EditProfileScreen) SignedIn.next(profile);
        String title = "Lead engineer " + System.nanoTime();
        ((TextInputLayout) edit.findViewById("title".hashCode())).getEditText().setText(title);
        SignedIn.tap(edit.toolbarManager.getActionButton());
        SignedIn.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(ColleaguesTest.api("users/" + Engage.felixId + ".json").contains("\"designation\":\"" + title + "\""));
        shadowOf(profile).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        SignedIn.waitFor(() -> ColleaguesTest.shows(screen, title));
        assertTrue(ColleaguesTest.shows(screen, title));
        // the card sections open their editors from their rows; a card's value is saved and shown
        editCard(profile, "Addresses", "1 Main St " + title, ViewIds2.address_line_1_layout, ViewIds2.city_layout, "Springfield", ViewIds2.zip_layout, "12345");
        editCard(profile, "Education", "State College " + title, com.ms.engage.ViewIds.school_input);
        editCard(profile, "Experience", "Acme Corp " + title, ViewIds2.employer_input);
        // a second school, added on the education editor, is saved and shown under the first
        SignedIn.tap(scrolledTo(sections, "Education"));
        EditProfileScreen more = (EditProfileScreen) SignedIn.next(profile);
        SignedIn.tap(more.findViewById(ViewIds2.actionContainer).findViewById(ViewIds2.actionIcon));
        android.view.ViewGroup cards = more.findViewById(com.ms.engage.ViewIds.entries_container);
        ((TextInputLayout) cards.getChildAt(1).findViewById(com.ms.engage.ViewIds.school_input)).getEditText().setText("Night School " + title);
        SignedIn.tap(more.toolbarManager.getActionButton());
        SignedIn.waitFor(more::isFinishing);
        assertTrue(ColleaguesTest.api("v2/users/" + Engage.felixId + ".json?is_edit_mode=true").contains("Night School " + title));
        shadowOf(profile).receiveResult(more.getIntent(), Activity.RESULT_OK, null);
        assertTrue(scrolledTo(sections, "State College " + title) != null && scrolledTo(sections, "Night School " + title) != null);

        // the photo: picked in the gallery, cropped, uploaded and kept by the server
        SignedIn.tap(profile.findViewById(R.id.iv_profile_image_edit));
        pickPhotoAndCrop(profile);
        SignedIn.waitFor(() -> ColleaguesTest.api("users/" + Engage.felixId + ".json").contains("\"photo\""));
        assertTrue(ColleaguesTest.api("users/" + Engage.felixId + ".json").contains("\"photo\""));
    }

    /**
     * The profile's row of a section, scrolled to, opens its editor; the value typed in its card's
     * field (with the other fields and values given) is saved and shown.
     */
    private static void editCard(SelfProfileView profile, String section, String value, Object... fields) throws Exception {
        RecyclerView sections = profile.findViewById(ViewIds2.recycler_list);
        SignedIn.tap(scrolledTo(sections, section));
        EditProfileScreen edit = (EditProfileScreen) SignedIn.next(profile);
        ((TextInputLayout) edit.findViewById((Integer) fields[0])).getEditText().setText(value);
        for (int i = 1; i < fields.length; i += 2)
            ((TextInputLayout) edit.findViewById((Integer) fields[i])).getEditText().setText((String) fields[i + 1]);
        SignedIn.tap(edit.toolbarManager.getActionButton());
        SignedIn.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(ColleaguesTest.api("v2/users/" + Engage.felixId + ".json?is_edit_mode=true").contains(value));
        shadowOf(profile).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        assertTrue(scrolledTo(sections, value) != null);
    }

    /** The list's row that shows a text, scrolled to as a user does (or null). */
    private static View scrolledTo(RecyclerView list, String text) throws InterruptedException {
        SignedIn.waitFor(() -> {
            if (ColleaguesTest.rowShowing(list, text) == null) list.scrollBy(0, 100);
            return ColleaguesTest.rowShowing(list, text) != null;
        });
        return ColleaguesTest.rowShowing(list, text);
    }

    /** A section the server refuses keeps its form open and shows the server's reason. */
    @Test
    public void refusedSectionShowsServersReason() throws Exception {
        SelfProfileView profile = (SelfProfileView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "My profile");
        SignedIn.waitFor(() -> ColleaguesTest.shows(profile.getWindow().getDecorView(), "Basic Info"));
        SignedIn.tap(profile.findViewById(ViewIds2.actionContainer).findViewWithTag(R.drawable.ic_menu_edit));
        RecyclerView sections = profile.findViewById(ViewIds2.recycler_list);
        SignedIn.tap(scrolledTo(sections, "Basic Info"));
        EditProfileScreen edit = (EditProfileScreen) SignedIn.next(profile);
        ((TextInputLayout) edit.findViewById("title".hashCode())).getEditText().setText(new String(new char[300]).replace('\0', 'x'));
        SignedIn.tap(edit.toolbarManager.getActionButton());
        SignedIn.waitFor(() -> "title is too long (maximum is 255 characters)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("title is too long (maximum is 255 characters)", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /** The first-run photo screen: a name without a last name is refused; the full name and a cropped photo are stored. */
    @Test
    public void photoScreenTakesFullNameAndPhoto() throws Exception {
        photoInGallery();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        MAChangePhotoScreen screen = Robolectric.buildActivity(MAChangePhotoScreen.class).setup().get();
        SharedPreferences prefs = screen.getSharedPreferences(PrefKeys.PREFS_NAME, 0);
        prefs.edit().remove("my_profile_url").commit();
        SignedIn.tap(screen.findViewById(ViewIds2.profile_photo));
        pickPhotoAndCrop(screen);
        SignedIn.waitFor(() -> prefs.getString("my_profile_url", null) != null);
        assertNotNull(prefs.getString("my_profile_url", null));
        assertTrue(ColleaguesTest.api("users/" + Engage.felixId + ".json").contains("\"photo\""));

        ((TextView) screen.findViewById(ViewIds2.name_edit)).setText("Alice");
        SignedIn.tap(screen.findViewById(ViewIds2.done_button));
        assertEquals(screen.getString(StringIds.full_name_required), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        ((TextView) screen.findViewById(ViewIds2.name_edit)).setText("Alice Archer");
        SignedIn.tap(screen.findViewById(ViewIds2.done_button));
        SignedIn.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(ColleaguesTest.api("users/101.json").contains("\"Alice Archer\""));
    }

    /** The address, education and experience editors, left for another app and come back to, show each entry once. */
    @Test
    public void cardEditorsComeBackToWithTheirCardsOnce() throws Exception {
        SelfProfileView profile = (SelfProfileView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "My profile");
        SignedIn.waitFor(() -> ColleaguesTest.shows(profile.getWindow().getDecorView(), "Basic Info"));
        SignedIn.tap(profile.findViewById(ViewIds2.actionContainer).findViewWithTag(R.drawable.ic_menu_edit));
        RecyclerView sections = profile.findViewById(ViewIds2.recycler_list);
        String[] names = {"Addresses", "Education", "Experience"};
        int[] containers = {ViewIds2.list_container, com.ms.engage.ViewIds.entries_container, ViewIds2.experience_container};
        for (int i = 0; i < names.length; i++) {
            SignedIn.tap(scrolledTo(sections, names[i]));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            org.robolectric.android.controller.ActivityController<EditProfileScreen> edit =
                    Robolectric.buildActivity(EditProfileScreen.class, shadowOf(profile).getNextStartedActivity()).setup();
            android.view.ViewGroup cards = edit.get().findViewById(containers[i]);
            int shown = cards.getChildCount();
            assertTrue(shown > 0);
            edit.pause().stop();
            edit.restart().resume();
            assertEquals(names[i], shown, cards.getChildCount());
            edit.pause().stop().destroy();
        }
    }
}
