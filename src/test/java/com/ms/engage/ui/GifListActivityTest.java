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
 * Media: the GIF picker (which the chat test sends a GIF from) lists the server's trending
 * GIFs in its pages and returns the one tapped; the composer's gallery shows the album picked among the device's
 * albums, and the photo picked there is attached; a post's photos open in the image pager.
 */
@RunWith(RobolectricTestRunner.class)
public class GifListActivityTest {

    /**
     * In the GIF picker opened from a composer, the server's three trending GIFs fill its first
     * page; the one at the position is tapped (a touch on its thumbnail), then the send button;
     * the picker returns it as the picked one.
     */
    static Intent pick(GifListActivity gifs, int position) throws Exception {
        SignedIn.waitFor(() -> gifs.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof GifListFragment && ((GifListFragment) f).page == 0 && ((GifListFragment) f).adapter != null
                        && ((GifListFragment) f).adapter.getItemCount() > 0));
        GifListFragment page = null;
        for (Fragment f : gifs.getSupportFragmentManager().getFragments()) {
            if (f instanceof GifListFragment && ((GifListFragment) f).page == 0) page = (GifListFragment) f;
        }
        assertEquals(3, page.adapter.getItemCount());
        android.support.v7.widget.RecyclerView grid = page.getView().findViewById(ViewIds2.recycler_view);
        android.view.View gif = CompanyNewsScreenTest.row(grid, position);
        float x = gif.getLeft() + gif.getWidth() / 2f, y = gif.getTop() + gif.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        SignedIn.tap(gifs.findViewById(ViewIds2.sendButton));
        assertTrue(gifs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gifs).getResultCode());
        ArrayList<FeedItem> picked = (ArrayList<FeedItem>) shadowOf(gifs).getResultIntent().getSerializableExtra("captured_list");
        assertEquals(1, picked.size());
        return shadowOf(gifs).getResultIntent();
    }

    /** The device's photos, in two albums, as the media store answers for them (and no videos). */
    public static final class Photos extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor photos = new android.database.MatrixCursor(projection);
            if (!uri.getPath().contains("/images/")) return photos;
            String dir = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir().getPath();
            Object[][] rows = {{"1", 11, "Holidays", dir + "/beach.jpg"}, {"2", 12, "Office", dir + "/desk.jpg"}};
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    values[i] = column.equals("_id") ? row[0] : column.equals("bucket_id") ? row[1] : column.equals("bucket_display_name") ? row[2]
                            : column.equals("_data") ? row[3] : column.equals("mime_type") ? "image/jpeg" : column.equals("_display_name") ? new java.io.File((String) row[3]).getName() : "0";
                }
                photos.addRow(values);
            }
            return photos;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The composer's gallery button opens the gallery of the device's photos; its album button the
     * albums, whose one picked leaves its photo alone in the gallery; the photo picked there is
     * attached in the composer and posted with the update.
     */
    @Test
    public void photosPickedFromAnAlbumAreAttachedInTheComposer() throws Exception {
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new Photos());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.nio.file.Files.write(new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "desk.jpg").toPath(), new byte[]{1, 2, 3});
        SignedIn.as("alice@acme.test", "alice-pass");
        // the composer as the team page opens it
        unnamed.ConversationCache2.teamMap.put("901", new unnamed.PageItem("901", "Website relaunch"));
        ShareScreen composer = Robolectric.buildActivity(ShareScreen.class, ComposeAndPostTest.updateComposer("901")).setup().get();
        SignedIn.tap(composer.findViewById(ViewIds2.galleryButton));
        CustomGalleryActivity gallery = (CustomGalleryActivity) SignedIn.next(composer);
        android.widget.GridView grid = gallery.findViewById(ViewIds2.grid_view);
        SignedIn.waitFor(() -> grid.getAdapter().getCount() == 2);

        SignedIn.tap(gallery.findViewById(com.ms.engage.R.id.album_button));
        AlbumActivity albums = (AlbumActivity) SignedIn.next(gallery);
        android.support.v7.widget.RecyclerView list = albums.findViewById(ViewIds2.albumList);
        // all photos first, then the albums; the second album is picked
        SignedIn.tap(CompanyNewsScreenTest.row(list, 2));
        assertTrue(albums.isFinishing());
        shadowOf(gallery).receiveResult(albums.getIntent(), Activity.RESULT_OK, shadowOf(albums).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());

        assertTrue(grid.getChildAt(0).isShown() && grid.getChildAt(0).getHeight() > 0);
        shadowOf(grid).performItemClick(0);
        SignedIn.tap(gallery.findViewById(ViewIds2.done_button));
        // back in the composer (paused while the gallery showed), the photo is shown attached
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(composer);
        shadowOf(composer).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        system.callActivityOnResume(composer);
        android.view.ViewGroup attached = composer.findViewById(ViewIds2.galleryList);
        SignedIn.waitFor(() -> attached.getChildCount() == 1 && attached.getChildAt(0).getHeight() > 0);
        assertTrue(attached.getChildCount() == 1 && attached.getChildAt(0).isShown() && attached.getChildAt(0).getHeight() > 0);
        // the update posted with it: the server keeps the photo uploaded on the post
        String text = "Our new desks " + System.nanoTime();
        ((android.widget.TextView) composer.findViewById(com.ms.engage.R.id.compose_input)).setText(text);
        SignedIn.tap(composer.findViewById(ViewIds2.send_button));
        ComposeAndPostTest.waitForServerFeed("desk.jpg");
        assertTrue(java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(text) + "[^{]*\\{\"IN\":\"\\d+\",\"FQ\":\"desk\\.jpg\"").matcher(ComposeAndPostTest.serverFeeds()).find());
    }

    /**
     * The team page's Post opens the composer: its camera button opens the camera, whose photo
     * taken is attached; its blog settings button the blog's settings, its GIF button the GIF
     * picker, whose GIF is attached; the update is posted with the photo and the GIF. Blog settings'
     * Preview shows its title.
     */
    @Test
    public void composersCameraSettingsAndGifButtonsOpenTheirScreens() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String name = "Media crew " + System.nanoTime();
        TeamsAndProjectsTest.aliceTeamSignedIn(name);
        ProjectDetailsView team = TeamsAndProjectsTest.openTeam(TeamsAndProjectsTest.openProjects(), name);
        SignedIn.waitFor(() -> team.findViewById(ViewIds2.progress_layout).getVisibility() == android.view.View.GONE);
        SignedIn.tap(team.findViewById(ViewIds2.post_button));
        ShareScreen composer = (ShareScreen) SignedIn.next(team);
        SignedIn.tap(composer.findViewById(com.ms.engage.R.id.camera_button));
        CameraActivity camera = (CameraActivity) SignedIn.next(composer);
        // the picture the camera takes, to its own callback, which opens the preview; its send hands it back
        camera.pictureCallback.onPictureTaken(new byte[]{1, 2, 3}, null);
        Activity preview = SignedIn.next(camera);
        String photo = ((FeedItem) ((ArrayList<?>) preview.getIntent().getSerializableExtra("captured_list")).get(0)).detail;
        SignedIn.tap(preview.findViewById(ViewIds2.send_button));
        shadowOf(camera).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(composer).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        SignedIn.tap(composer.findViewById(ViewIds2.blogSettingsRow));
        BlogSettingActivity blog = (BlogSettingActivity) SignedIn.next(composer);
        // the blog settings' Preview shows its title at the top
        SignedIn.tap(blog.findViewById(ViewIds2.preview_btn));
        PostPreview postPreview = (PostPreview) SignedIn.next(blog);
        assertTrue(MAChatListViewTest.shows(postPreview.findViewById(ViewIds2.toolbar), postPreview.getString(com.ms.engage.StringIds.post_preview_title)));
        assertEquals(0, postPreview.findViewById(ViewIds2.toolbar).getTop());
        SignedIn.tap(composer.findViewById(ViewIds2.gifRow));
        GifListActivity gifs = (GifListActivity) SignedIn.next(composer);
        Intent gif = pick(gifs, 0);
        shadowOf(composer).receiveResult(gifs.getIntent(), Activity.RESULT_OK, gif);
        android.view.ViewGroup attached = composer.findViewById(ViewIds2.galleryList);
        // the photo and the GIF
        SignedIn.waitFor(() -> attached.getChildCount() == 2);
        assertEquals(2, attached.getChildCount());
        String text = "Our team photo " + System.nanoTime();
        ((android.widget.TextView) composer.findViewById(com.ms.engage.R.id.compose_input)).setText(text);
        SignedIn.tap(composer.findViewById(ViewIds2.send_button));
        ComposeAndPostTest.waitForServerFeed(photo);
        String address = ((FeedItem) ((ArrayList<?>) gif.getSerializableExtra("captured_list")).get(0)).body;
        assertTrue(ComposeAndPostTest.serverFeeds().contains("\"AU\":\"" + address + "\""));
    }

    /** A photo sent to the stand-in as the app uploads a file (/fu, its field userfile); the file's id. */
    static String upload(String session, String name) throws Exception {
        java.net.URLConnection c = new java.net.URL("https://127.0.0.1:" + SignedIn.server().port + "/fu").openConnection();
        c.setRequestProperty("Cookie", "_felix_session_id=" + session);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=photo");
        c.setDoOutput(true);
        c.getOutputStream().write(("--photo\r\nContent-Disposition: form-data; name=\"userfile\"; filename=\"" + name
                + "\"\r\nContent-Type: image/png\r\n\r\nPNG\r\n--photo--\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":(\\d+)").matcher(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        assertTrue(id.find());
        return id.group(1);
    }

    /** From the landing screen, the second of a post's two photos tapped in its row: the pager pages through both, each loading its photo from the server. */
    @Test
    public void postsPhotosOpenInTheImagePager() throws Exception {
        String bob = SignedIn.server().session("bob@acme.test", "bob-pass");
        String first = upload(bob, "team.png"), second = upload(bob, "office.jpg");
        String text = "Photos of the outing " + System.nanoTime();
        SignedIn.server().call("POST", "feeds.json", bob, "{\"feed\":{\"body\":\"" + text + "\",\"attachments\":[{\"id\":\"" + first
                + "\"},{\"id\":\"" + second + "\"}]}}");
        BaseFeedListActivity home = (BaseFeedListActivity) SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        android.support.v7.widget.RecyclerView feeds = ((FeedFragment) home.getCurrentFragment()).recyclerView;
        SignedIn.waitFor(() -> FeedTabsTest.shows(feeds, "office.jpg"));
        java.util.ArrayList<android.view.View> names = new java.util.ArrayList<>();
        feeds.findViewsWithText(names, "office.jpg", android.view.View.FIND_VIEWS_WITH_TEXT);
        SignedIn.tap((android.view.View) names.get(0).getParent());

        ImagePageViewerActivity pager = (ImagePageViewerActivity) SignedIn.next(home);
        android.support.v4.view.ViewPager pages = pager.findViewById(ViewIds2.image_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        java.util.Set<String> shown = new java.util.TreeSet<>();
        for (int i = 0; i < pages.getChildCount(); i++)
            shown.add(pages.getChildAt(i).findViewById(ViewIds2.action_button).getTag().toString().replaceAll("[?&]user_session.*", ""));
        String dfu = "https://127.0.0.1:" + SignedIn.server().port + "/dfu?attachment_type=FA&id=";
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList(dfu + first, dfu + second)), shown);
    }
}
