package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ms.engage.Ids;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.LabelStrings;
import unnamed.Task;

/** J18: a task made on the task screen is listed; started from its details, the list shows it started. */
@RunWith(RobolectricTestRunner.class)
public class J18Test {

    @Test
    public void createsATaskStartsItAndSeesItInTheList() throws Exception {
        signedInWithTaskSettings();
        AppConstants.loadedPending = false;
        AppConstants.pendingTasks.clear();
        Intent fromMenu = new Intent().putExtra("from_side_navigation", true);
        AdvanceTaskView list = Robolectric.buildActivity(AdvanceTaskView.class, fromMenu).setup().get();

        // the list's create button opens the task screen, where the title and a due date are given
        list.findViewById(ViewIds2.create_task_btn).performClick();
        Intent create = shadowOf(list).getNextStartedActivityForResult().intent;
        AdvancedTaskDetails details = Robolectric.buildActivity(AdvancedTaskDetails.class, create).setup().get();
        String title = "Plan the offsite " + System.nanoTime();
        ((TextView) details.findViewById(ViewIds2.titleInput)).setText(title);
        details.findViewById(Ids.dueDateButton).performClick();
        SignedIn.waitFor(() -> true);
        Dialog picker = ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("DateTimePicker")).getDialog();
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.waitFor(() -> true);
        details.findViewById(ViewIds2.actionButton).performClick();
        assertTrue(details.isFinishing());

        // the list, loaded again, holds it
        Task made = listed(title);
        assertEquals("Unstarted", made.status);
        assertEquals(5, made.dueType);

        // its details' menu starts it; the list shows it started
        Intent open = new Intent().putExtra("task_id", made.id);
        AdvancedTaskDetails shown = Robolectric.buildActivity(AdvancedTaskDetails.class, open).setup().get();
        shown.findViewById(ViewIds2.actionIcon).performClick();
        shown.dialog.findViewById(ViewIds2.startAction).performClick();
        SignedIn.waitFor(() -> "Started".equals(made.status));
        assertEquals("Started", listed(title).status);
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
