package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.Manifest;
import android.os.Environment;

import com.ms.engage.Ids;
import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.AppConstants;
import unnamed.LabelStrings;
import unnamed.Task;
import unnamed.TrackRecord;

/**
 * A task made on the task screen is listed; started from its details, the list shows it
 * started. Its status, priority, privacy, estimate, actual time and milestone, chosen by taps,
 * reach the server. A file attached to a new task, through the file chooser and its preview,
 * shows in its row, which opens it, and reaches the server with the task; so does a photo taken
 * with the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /** Each test ends once its requests have ended: no late answer reaches a list of it while the next test's app is set up. */
    @org.junit.After
    public void endsItsRequests() throws Exception {
        SignedIn.endEarlierRequests();
    }

    @Test
    public void createsTwoTasksSeesThemListedAndStartsOne() throws Exception {
        LabelStrings.allowTaskWithoutProject = false;
        AppConstants.priorityMap = null;
        AppConstants.taskTypeMap = null;
        AppConstants.loadedPending = false;
        AppConstants.pendingTasks.clear();
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        AdvanceTaskView list = (AdvanceTaskView) SignedIn.openModule(home, "Tasks");

        // the list's create button opens the task screen, where the title and a due date are given
        String first = create(list, "Plan the offsite ");
        String second = create(list, "Book the venue ");

        // the task list, pulled down, lists both
        AdvanceTaskView tasks = list;
        SignedIn.waitFor(() -> {
            if (row(tasks, first) != null && row(tasks, second) != null) return true;
            if (!tasks.swipeRefresh.isRefreshing()) pullDown(tasks.swipeRefresh);
            return false;
        });
        assertTrue(first + " and " + second + " listed", row(tasks, first) != null && row(tasks, second) != null);
        Task made = listed(first);
        assertEquals("Unstarted", made.status);
        assertEquals(5, made.dueType);

        // its row opens its details, whose menu starts it; the list shows it started
        touch(tasks.taskList, row(tasks, first));
        AdvancedTaskDetails shown = (AdvancedTaskDetails) SignedIn.next(tasks);
        SignedIn.tap(shown.getWindow().getDecorView().findViewWithTag(ViewIds.more_action));
        SignedIn.tap(shown.dialog.findViewById(ViewIds2.startAction));
        SignedIn.waitFor(() -> "Started".equals(made.status));
        assertEquals("Started", listed(first).status);
    }

    @Test
    public void picksStatusPriorityPrivacyEstimateActualAndMilestoneByTaps() throws Exception {
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        AdvanceTaskView list = (AdvanceTaskView) SignedIn.openModule(home, "Tasks");
        SignedIn.tap(list.findViewById(ViewIds2.create_task_btn));
        AdvancedTaskDetails details = (AdvancedTaskDetails) SignedIn.next(list);
        String title = "Launch the site " + System.nanoTime();
        ((TextView) details.findViewById(ViewIds2.titleInput)).setText(title);

        // each row's button opens its choice; the row shows what was chosen
        SignedIn.tap(details.findViewById(ViewIds2.status_row));
        choose("Started");
        SignedIn.tap(details.findViewById(ViewIds2.priority_row));
        choose("High");
        SignedIn.tap(details.findViewById(ViewIds2.privacy_row));
        choose("Public");
        SignedIn.tap(details.findViewById(ViewIds2.comment_count_row));
        enter(details.alertDialog, ViewIds2.estimate_edit, "3", ViewIds2.estimate_ok_button);
        SignedIn.tap(details.findViewById(ViewIds2.approval_count_row));
        enter(details.commentDialog2, ViewIds2.actual_edit, "2", ViewIds2.actual_ok_button);
        assertEquals("Started", ((TextView) details.findViewById(ViewIds2.status_text)).getText().toString());
        assertEquals("High", ((TextView) details.findViewById(ViewIds2.priority_text)).getText().toString());
        assertEquals("3", ((TextView) details.findViewById(ViewIds2.comment_count_text)).getText().toString());

        // the milestone row fetches the milestones of the user's projects and opens the picker
        SignedIn.tap(details.findViewById(ViewIds2.container_row));
        SignedIn.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent pick = shadowOf(details).peekNextStartedActivity();
        SelectProjectTaskMileStone picker = (SelectProjectTaskMileStone) SignedIn.next(details);
        SignedIn.waitFor(() -> picker.listView.getChildCount() == 2);
        int at = 0;
        while (at < 2 && !"Go live".equals(((TextView) picker.listView.getChildAt(at).findViewById(ViewIds2.listRowLabel)).getText().toString())) at++;
        SignedIn.tap(picker.listView.getChildAt(at));
        picker.listView.performItemClick(picker.listView.getChildAt(at), at, at);
        shadowOf(details).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Go live", ((TextView) details.findViewById(ViewIds2.milestoneName)).getText().toString());

        // saved, the server holds each choice
        SignedIn.tap(details.findViewById(ViewIds2.actionButton));
        Task made = listed(title);
        assertEquals("Started", made.propertyTypeId);
        assertEquals("2", made.propertyPriorityId);
        assertFalse(made.isPrivate);
        assertEquals(3, made.bestCase);
        assertEquals(2, made.worstCase);
        assertEquals("952", made.milestoneId);
    }

    @Test
    public void editsAnExistingTaskFromItsShareIcon() throws Exception {
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        AdvanceTaskView list = (AdvanceTaskView) SignedIn.openModule(home, "Tasks");
        String title = create(list, "Draft the agenda ");
        SignedIn.waitFor(() -> {
            if (row(list, title) != null) return true;
            if (!list.swipeRefresh.isRefreshing()) pullDown(list.swipeRefresh);
            return false;
        });

        // its details show its title; the share icon's options edit it
        touch(list.taskList, row(list, title));
        AdvancedTaskDetails details = (AdvancedTaskDetails) SignedIn.next(list);
        TextView titleField = details.findViewById(ViewIds2.titleInput);
        assertEquals(title, titleField.getText().toString());
        SignedIn.tap(details.getWindow().getDecorView().findViewWithTag(ViewIds.share_action));
        ListView options = details.assigneePopup.getContentView().findViewById(ViewIds2.options_list);
        shadowOf(Looper.getMainLooper()).idle();
        int at = 0;
        while (!details.getString(StringIds.menuEditTask).equals(((TextView) options.getChildAt(at).findViewById(ViewIds2.itemText)).getText().toString())) at++;
        SignedIn.tap(options.getChildAt(at));
        options.performItemClick(options.getChildAt(at), at, at);
        assertTrue(details.isEditing);

        // a new title, saved, is the one the server lists
        String renamed = "Draft the final agenda " + System.nanoTime();
        titleField.setText(renamed);
        SignedIn.tap(details.findViewById(ViewIds2.actionButton));
        assertEquals(renamed, listed(renamed).title);
    }

    @Test
    public void aFileAttachedToANewTaskShowsInItsRowWhichOpensIt() throws Exception {
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        AdvanceTaskView list = (AdvanceTaskView) SignedIn.openModule(home, "Tasks");
        SignedIn.tap(list.findViewById(ViewIds2.create_task_btn));
        AdvancedTaskDetails details = (AdvancedTaskDetails) SignedIn.next(list);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String name = "brief" + System.nanoTime() + ".txt";
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), new byte[]{1, 2, 3});

        // the attach bar's file button opens the file chooser: the file picked, Next opens its preview
        SignedIn.tap(details.findViewById(ViewIds2.attachFileView));
        Intent choose = shadowOf(details).peekNextStartedActivityForResult().intent;
        FileChooserView chooser = (FileChooserView) SignedIn.next(details);
        ListView files = chooser.findViewById(R.id.file_list);
        int at = -1;
        for (int i = 0; i < files.getCount(); i++) if (name.equals(((TrackRecord) files.getItemAtPosition(i)).getName())) at = i;
        files.setSelection(at);
        shadowOf(Looper.getMainLooper()).idle();
        View picked = files.getChildAt(at - files.getFirstVisiblePosition());
        SignedIn.tap(picked);
        files.performItemClick(picked, at, at);
        SignedIn.tap(chooser.findViewById(ViewIds2.actionButton));
        Intent preview = shadowOf(chooser).peekNextStartedActivityForResult().intent;
        AttachmentPreviewActivity shown = (AttachmentPreviewActivity) SignedIn.next(chooser);
        assertFalse(shown.isFinishing());

        // sent from the preview, it comes back to the task as a row
        SignedIn.tap(shown.findViewById(ViewIds2.send_button));
        shadowOf(chooser).receiveResult(preview, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        shadowOf(details).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        android.view.ViewGroup rows = details.findViewById(ViewIds2.attachmentListLayout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getChildCount());
        TextView named = rows.getChildAt(0).findViewById(ViewIds2.attachmentTitle);
        assertTrue(named.isShown());
        assertTrue(named.getText().toString(), named.getText().toString().startsWith(name.substring(0, name.length() - 4)));

        // its row opens it: the attachment's dialog names the file, whose open shows it
        SignedIn.tap(rows.getChildAt(0).findViewById(ViewIds2.uploadImage));
        assertEquals(name.substring(0, name.length() - 4), ((TextView) details.attachDialog.findViewById(ViewIds2.attachment_name_edit)).getText().toString());
        SignedIn.tap(details.attachDialog.findViewById(ViewIds2.attachment_save_button));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith(name));

        // a name no file may have is refused: the dialog stays, and the file keeps its name
        SignedIn.tap(rows.getChildAt(0).findViewById(ViewIds2.uploadImage));
        ((TextView) details.attachDialog.findViewById(ViewIds2.Ay)).setText("brief:v2");
        SignedIn.tap(details.attachDialog.findViewById(ViewIds2.attachment_rename_button));
        assertTrue(details.attachDialog.isShowing());
        details.attachDialog.dismiss();
        SignedIn.tap(rows.getChildAt(0).findViewById(ViewIds2.uploadImage));
        assertEquals(name.substring(0, name.length() - 4), ((TextView) details.attachDialog.findViewById(ViewIds2.attachment_name_edit)).getText().toString());
        details.attachDialog.dismiss();

        // its cancel icon takes it off the task
        SignedIn.tap(rows.getChildAt(0).findViewById(ViewIds2.cancelUpload));
        assertEquals(0, ((android.view.ViewGroup) details.findViewById(ViewIds2.attachmentListLayout)).getChildCount());

        // picked again and saved while it uploads, the task reaches the server with its file
        shadowOf(details).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        String title = "Read the brief " + System.nanoTime();
        ((TextView) details.findViewById(ViewIds2.titleInput)).setText(title);
        details.findViewById(ViewIds2.actionButton).performClick();
        assertEquals(name, listed(title).attachments.get(0).fileName);
    }

    @Test
    public void aPhotoTakenWithTheCameraIsAttachedToANewTask() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        AdvanceTaskView list = (AdvanceTaskView) SignedIn.openModule(home, "Tasks");
        SignedIn.tap(list.findViewById(ViewIds2.create_task_btn));
        AdvancedTaskDetails details = (AdvancedTaskDetails) SignedIn.next(list);

        // the attach bar's camera button opens the camera: its picture, sent from the preview, comes back as a row
        SignedIn.tap(details.findViewById(ViewIds2.attachCameraView));
        Intent shoot = shadowOf(details).peekNextStartedActivityForResult().intent;
        CameraActivity camera = (CameraActivity) SignedIn.next(details);
        camera.pictureCallback.onPictureTaken(new byte[]{1, 2, 3}, null);
        Activity preview = SignedIn.next(camera);
        String photo = ((unnamed.FeedItem) ((java.util.ArrayList<?>) preview.getIntent().getSerializableExtra("captured_list")).get(0)).detail;
        SignedIn.tap(preview.findViewById(ViewIds2.send_button));
        shadowOf(camera).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(details).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        android.view.ViewGroup rows = details.findViewById(ViewIds2.attachmentListLayout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getChildCount());
        assertTrue(rows.getChildAt(0).isShown() && rows.getChildAt(0).getHeight() > 0);

        // saved, the task reaches the server with the photo
        String title = "Snap the whiteboard " + System.nanoTime();
        ((TextView) details.findViewById(ViewIds2.titleInput)).setText(title);
        details.findViewById(ViewIds2.actionButton).performClick();
        assertEquals(photo, listed(title).attachments.get(0).fileName);
    }

    /** A task she gave a colleague (made on the web) is listed under Created tasks, picked from the title's choices. */
    @Test
    public void aTaskGivenToAColleagueIsListedUnderCreatedTasks() throws Exception {
        AppConstants.loadedPending = AppConstants.loadedCreator = false;
        AppConstants.pendingTasks.clear();
        AppConstants.creatorTasks.clear();
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        String title = "Order the banners " + System.nanoTime();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.ms.engage.utils.AppConstants.apiBaseUrl + "tasks.json").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", com.ms.engage.utils.Utility.getRequestHeaders());
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"ms_request\":{\"task\":{\"name\":\"" + title + "\",\"assigned_to\":\"102\"}}}").getBytes());
        assertEquals(200, c.getResponseCode());
        AdvanceTaskView list = (AdvanceTaskView) SignedIn.openModule(home, "Tasks");

        // the title's choices: Created tasks lists it
        SignedIn.tap(list.findViewById(ViewIds2.toolbar).findViewById(ViewIds2.title));
        java.lang.reflect.Field popup = com.ms.engage.widget.ToolbarManager.class.getDeclaredField("popup");
        popup.setAccessible(true);
        RecyclerView choices = ((android.widget.PopupWindow) popup.get(list.loadingView)).getContentView().findViewById(ViewIds2.popupRecycler);
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.tap(ColleaguesTest.rowShowing(choices, "Created tasks"));
        java.util.function.BooleanSupplier listed = () -> {
            for (Task t : list.tasks) if (title.equals(t.title)) return row(list, title) != null;
            return false;
        };
        SignedIn.waitFor(listed);
        assertEquals("Created tasks", ((TextView) list.findViewById(ViewIds2.toolbar).findViewById(ViewIds2.title)).getText().toString());
        assertTrue(title + " listed", listed.getAsBoolean());
    }

    /** Chooses an item of the choice dialog that shows, as a finger does. */
    static void choose(String label) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                SignedIn.tap(items.getChildAt(i));
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** Types a number into a dialog's field and taps its OK button. */
    static void enter(Dialog dialog, int field, String value, int ok) {
        ((TextView) dialog.findViewById(field)).setText(value);
        SignedIn.tap(dialog.findViewById(ok));
    }

    /** Creates a task from the list's create button (a title and a due date) and returns its title. */
    static String create(AdvanceTaskView list, String prefix) throws Exception {
        SignedIn.tap(list.findViewById(ViewIds2.create_task_btn));
        AdvancedTaskDetails details = (AdvancedTaskDetails) SignedIn.next(list);
        String title = prefix + System.nanoTime();
        ((TextView) details.findViewById(ViewIds2.titleInput)).setText(title);
        SignedIn.tap(details.findViewById(Ids.dueDateButton));
        Dialog picker = ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("DateTimePicker")).getDialog();
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.waitFor(() -> true);
        SignedIn.tap(details.findViewById(ViewIds2.actionButton));
        assertTrue(details.isFinishing());
        return title;
    }

    /** The task list's row showing this title, or null. */
    static View row(MangoTaskListView list, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.taskList.getChildCount(); i++) {
            TextView name = list.taskList.getChildAt(i).findViewById(ViewIds2.itemTitle);
            if (name != null && title.contentEquals(name.getText().toString())) return list.taskList.getChildAt(i);
        }
        return null;
    }

    /** Pulls a list down to refresh it, as a finger does. */
    static void pullDown(SwipeRefreshLayout refresh) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches a row of a list as a finger does (down and up at its middle). */
    static void touch(RecyclerView list, View row) {
        assertTrue("shown with a size: " + row, row.isShown() && row.getHeight() > 0);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTaskWithoutATitleIsRefused() throws Exception {
        signedInWithTaskSettings();
        AdvancedTaskDetails details = Robolectric.buildActivity(AdvancedTaskDetails.class).setup().get();
        details.findViewById(ViewIds2.actionButton).performClick();
        assertFalse(details.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(details.getString(StringIds.titleRequiredPrefix)));
    }

    @Test
    public void aCompanyWithoutPersonalTasksRefusesATaskWithoutAProject() throws Exception {
        LabelStrings.allowTaskWithoutProject = true;
        signedIn("hal@globex.test", "hal-pass");
        AdvancedTaskDetails details = Robolectric.buildActivity(AdvancedTaskDetails.class).setup().get();
        ((TextView) details.findViewById(ViewIds2.titleInput)).setText("Unfiled " + System.nanoTime());
        details.findViewById(ViewIds2.actionButton).performClick();
        assertFalse(details.isFinishing());
        assertEquals("Please select a " + LabelStrings.projectPlural, ShadowToast.getTextOfLatestToast());
    }

    static void signedInWithTaskSettings() throws Exception {
        LabelStrings.allowTaskWithoutProject = false;
        signedIn("alice@acme.test", "alice-pass");
    }

    /** Signs in with the task settings cleared: the sign-in answer brings the company's (personal tasks, priorities, types). */
    static void signedIn(String user, String password) throws Exception {
        AppConstants.priorityMap = null;
        AppConstants.taskTypeMap = null;
        SignedIn.as(user, password);
        assertTrue(AppConstants.priorityMap.containsKey("1") && AppConstants.taskTypeMap.containsKey("Task"));
    }

    /** Opens the pending task list as at the app's start (again until it has reached the server) and returns the task with this title. */
    static Task listed(String title) throws Exception {
        Task[] found = new Task[1];
        for (int i = 0; i < 10 && found[0] == null; i++) {
            AppConstants.loadedPending = false;
            AppConstants.pendingTasks.clear();
            AdvanceTaskView list = Robolectric.buildActivity(AdvanceTaskView.class, new Intent().putExtra("from_side_navigation", true)).setup().get();
            long until = System.currentTimeMillis() + 2000;
            SignedIn.waitFor(() -> {
                for (Task t : list.tasks) if (title.equals(t.title)) found[0] = t;
                return found[0] != null || System.currentTimeMillis() > until;
            });
        }
        assertTrue(title + " listed", found[0] != null);
        return found[0];
    }
}
