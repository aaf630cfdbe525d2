package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.datetimepicker.DatePickerBuilder;
import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Vector;
import unnamed.AppConstants;
import unnamed.ChatDataManager;
import unnamed.FeedItem;
import unnamed.HttpRequest;
import unnamed.RequestProcessor;
import unnamed.Task;
import unnamed.TransactionQManager;

/**
 * Task details screen: one click listener handles every view by its id, including the buttons
 * inside the dialogs it opens. Dialog buttons are pointed back at this listener, so the OK and
 * Cancel branches rely on the dialog fields set when the dialog was opened.
 */
public class AdvancedTaskDetails extends EngageBaseActivity implements View.OnClickListener {

    // ─── Constants ──────────────────────────────────────────────────────────────
    private static final int REQUEST_PICK_MEDIA = 8;

    public static final int MODE_EDIT = 2;
    public static final int ACTION_REMOVE = 3;

    static final String TAG_DISCARD_KEY = "TAG_DISCARD";
    private static final String DEFAULT_ACTION_ID = "1";

    // ─── Static ─────────────────────────────────────────────────────────────────
    public static boolean dataChanged;

    // ─── Fields ─────────────────────────────────────────────────────────────────
    private Bundle bundle;

    private String taskId;
    private int pickerYear;
    private int month;
    private int day;

    /**
     * Matches the "Not Specified" entry placed first in both status lists, so the default maps to
     * index 0.
     */
    private String selectedStatus = "Not Specified";

    private boolean isPickerOpen;
    private boolean hasMoreMembers;
    private boolean canShare;

    private final ArrayList<FeedItem> attachments;
    private final ArrayList<FeedItem> newAttachments;

    private final ArrayList<FeedItem> attachmentList;

    private ArrayList previousAssignees;
    private final DateTimePickerListener dateListener;
    private ArrayList addedItems;

    /**
     * Both lists are rebuilt every time the status dialog opens, so they always reflect the
     * current AppConstants.statusMap.
     */
    Vector statusIds = null;
    Vector statusLabels = null;

    final TextWatcher textWatcher;

    boolean hasChanges;

    boolean isEditing = false;

    Task task;

    String projectId;

    /**
     * Used as the Context and click listener everywhere below; it is dereferenced without a null
     * check.
     */
    WeakReference<AdvancedTaskDetails> activityRef;

    // ─── Dialog references ──────────────────────────────────────────────────────
    Dialog alertDialog;
    /**
     * Holds the "actual" time dialog. alertDialog holds the "estimate" one. Their OK and Cancel
     * branches dismiss these fields, so each dialog must have been opened first.
     */
    Dialog commentDialog;
    Dialog commentDialog2;
    Dialog deleteDialog;
    Dialog appDialog;
    Dialog attachDialog;
    private ViewGroup container;

    // ═══════════════════════════════════════════════════════════════════════════
    //  Section: Click Dispatcher (view id → method)
    // ═══════════════════════════════════════════════════════════════════════════

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // ── Edit field: status dialog ───────────────────────────────────────
        if (viewId == ViewIds2.status_title || viewId == ViewIds2.status_layout) {
            Context context = activityRef.get();
            final CharSequence strDialogTitle = AppConstants.taskLabel + " "
                    + getString(StringIds.status);

            AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    EngageResourceIdsPrimary.dialog_theme);
            builder.setTitle(strDialogTitle);
            builder.setIcon(0);

            final TextView mTvStatus = (TextView) findViewById(ViewIds2.status_text);
            final TextAwesome mStatusIconText = (TextAwesome) findViewById(ViewIds2.status_icon);

			// Build status ID list
            statusIds = new Vector<>();
            // Index 0 of both lists is the "Not Specified" entry; real statuses follow from index
            // 1.
            statusIds.add("Not Specified");
            // Statuses are loaded lazily, only when the map is still empty.
            if (AppConstants.statusMap.keySet().isEmpty()) {
                AppConstants.loadStatuses();
            }
            statusIds.addAll(AppConstants.statusMap.keySet());

			// Build status label list
            statusLabels = new Vector<>();
            statusLabels.add("Not Specified");
            for (Map.Entry stringEntry : AppConstants.statusMap.entrySet()) {
                if (stringEntry.getValue() != null) {
                    // The label is the first element of the String[] value. Entries with a null
                    // value add no label.
                    statusLabels.add(((String[]) stringEntry.getValue())[0]);
                }
            }

            selectedStatus = mTvStatus.getText().toString();
            // If the shown text is not among the labels, indexOf gives -1 and the dialog opens
            // with no item checked.
            int selectedIndex = statusLabels.indexOf(selectedStatus);

            builder.setSingleChoiceItems(
                    (String[]) statusLabels.toArray(new String[statusLabels.size()]), selectedIndex,
                    new TaskDetailsDialogListener(this, mStatusIconText,
                            mTvStatus)).create().show();

            // ── Edit field: priority dialog ─────────────────────────────────────
        } else if (viewId == ViewIds2.priority_title || viewId == ViewIds2.priority_layout) {
            showPriorityDialog(activityRef.get());

            // ── Edit field: due date picker ─────────────────────────────────────
        } else if (viewId == ViewIds2.due_date_title || viewId == ViewIds2.due_date_layout) {
            TextView mTvDueDate = (TextView) findViewById(ViewIds2.due_date_text);
            // The picker defaults to today. The field's date replaces it only while editing or
            // when creating a new task (task == null).
            Calendar instance = Calendar.getInstance();
            pickerYear = instance.get(Calendar.YEAR);
            month = instance.get(Calendar.MONTH);
            day = instance.get(Calendar.DAY_OF_MONTH);
            long currentTimeMillis = System.currentTimeMillis();
            boolean hasInitialDate = false;
            if (isEditing || task == null) {
                try {
                    String dateText = mTvDueDate.getText().toString();
                    // The "select date" placeholder means no date has been chosen, so the picker
                    // keeps today and hasInitialDate stays false.
                    if (!dateText.equalsIgnoreCase(getString(StringIds.select_date))) {
                        // parseDate writes pickerYear, month and day, which are then copied into
                        // the calendar.
                        parseDate(dateText);
                        instance.set(Calendar.YEAR, pickerYear);
                        instance.set(Calendar.MONTH, month);
                        instance.set(Calendar.DAY_OF_MONTH, day);
                        hasInitialDate = true;
                    }
                } catch (NumberFormatException e) {
                    // Fall back to the task's stored due date
                    if (task != null && task.dueDate != null && !task.dueDate.isEmpty()) {
                        // Used when the field text cannot be parsed: the stored due date is
                        // formatted and parsed the same way. If there is no stored date, the
                        // picker keeps today.
                        parseDate(DateTimeUtils.formatDate(task.dueDate));
                        instance.set(Calendar.YEAR, pickerYear);
                        instance.set(Calendar.MONTH, month);
                        instance.set(Calendar.DAY_OF_MONTH, day);
                        hasInitialDate = true;
                    }
                }
            }
            // setMinDate(now) keeps dates before the current moment from being picked.
            new DatePickerBuilder(getSupportFragmentManager()).setListener(dateListener)
                    .setInitialDate(new Date(instance.getTimeInMillis())).setMinDate(currentTimeMillis)
                    .setHasInitialDate(hasInitialDate).build().prepare().show();

            // ── Edit field: privacy dialog ──────────────────────────────────────
        } else if (viewId == ViewIds2.privacy_title || viewId == ViewIds2.privacy_layout) {
            Context context = activityRef.get();
            final TextView mTvPrivacy = (TextView) findViewById(ViewIds2.privacy_text);

            AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    EngageResourceIdsPrimary.dialog_theme);
            builder.setTitle(AppConstants.taskLabel + " " + getString(StringIds.privacy));
            builder.setIcon(0);

            // Case-insensitive "Private" checks item 0. Any other text, including empty, checks
            // item 1, so privacy_options must list Private first.
            int checkedItem = !"Private".equalsIgnoreCase(mTvPrivacy.getText().toString()) ? 1 : 0;
            builder.setSingleChoiceItems(LayoutIds.privacy_options, checkedItem,
                    new PrivacyChoiceListener(this, mTvPrivacy)).create().show();

            // ── Edit field: estimate value and unit dialog ──────────────────────
        } else if (viewId == ViewIds2.estimate_title || viewId == ViewIds2.estimate_layout) {
            Context context = activityRef.get();
            final TextView mTvDescription = (TextView) findViewById(ViewIds2.estimate_value_text);
            final TextView mEdPriority = (TextView) findViewById(ViewIds2.estimate_unit_text);

            alertDialog = new AppCompatDialog(context,
                    EngageResourceIdsPrimary.dialog_theme);
            alertDialog.setTitle(AppConstants.taskLabel + " "
                    + getString(StringIds.estimate));
            alertDialog.setContentView(ResourceIds.dialog_time_entry);

            alertDialog.findViewById(ViewIds2.actual_panel).setVisibility(View.GONE);
            alertDialog.findViewById(ViewIds2.estimate_panel).setVisibility(View.VISIBLE);

            Spinner spinner = (Spinner) alertDialog.findViewById(ViewIds2.estimate_unit_spinner);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter
                    .createFromResource(activityRef.get(), LayoutIds.time_units,
                            android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            // The dialog is prefilled only when a value is already shown. Unit mapping to the
            // spinner: empty or hours → 0, days → 1, any other non-empty unit → 2. This order must
            // match time_units.
            if (mTvDescription != null && mTvDescription.length() > 0) {
                EditText editText = (EditText) alertDialog
                        .findViewById(ViewIds2.estimate_edit);
                editText.setText(mTvDescription.getText().toString());
                if (mEdPriority != null
                        && mEdPriority.length() > 0
                        && !mEdPriority.getText().equals(
                        getString(StringIds.unit_hours))) {
                    if (mEdPriority.getText().equals(
                            getString(StringIds.unit_days))) {
                        spinner.setSelection(1);
                    } else {
                        spinner.setSelection(2);
                    }
                } else {
                    spinner.setSelection(0);
                }
            }
            alertDialog.show();

            alertDialog.findViewById(ViewIds2.estimate_edit).setOnFocusChangeListener(
                    new FocusSoftInputListener(this));

            Button btnOK = (Button) alertDialog.findViewById(ViewIds2.estimate_ok_button);
            Button btnCancel = (Button) alertDialog.findViewById(ViewIds2.estimate_cancel_button);
            // OK and Cancel come back into this onClick and are handled by the estimate_ok_button
            // and estimate_cancel_button branches.
            btnOK.setOnClickListener(activityRef.get());
            btnCancel.setOnClickListener(activityRef.get());

            // ── Edit field: actual value and unit dialog ────────────────────────
        } else if (viewId == ViewIds2.actual_title || viewId == ViewIds2.actual_layout) {
            Context context = activityRef.get();
            final TextView mTvDescription = (TextView) findViewById(ViewIds2.actual_value_text);
            final TextView mEdPriority = (TextView) findViewById(ViewIds2.actual_unit_text);

            commentDialog2 = new AppCompatDialog(context,EngageResourceIdsPrimary.dialog_theme);
            commentDialog2.setTitle(AppConstants.taskLabel + " " + getString(StringIds.actual));
            commentDialog2.setContentView(ResourceIds.dialog_time_entry);

            commentDialog2.findViewById(ViewIds2.actual_panel).setVisibility(View.VISIBLE);
            commentDialog2.findViewById(ViewIds2.estimate_panel).setVisibility(View.GONE);

            Spinner spinner = (Spinner) commentDialog2.findViewById(ViewIds2.actual_unit_spinner);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activityRef.get(),
					LayoutIds.time_units, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            if (mTvDescription != null && mTvDescription.length() > 0) {
                EditText editText = (EditText) commentDialog2.findViewById(ViewIds2.actual_edit);
                editText.setText(mTvDescription.getText().toString());
                // Same unit-to-position mapping as the estimate dialog: empty or hours → 0, days →
                // 1, other → 2.
                if (mEdPriority != null
                        && mEdPriority.length() > 0
                        && !mEdPriority.getText().equals(getString(StringIds.unit_hours))) {
                    if (mEdPriority.getText().equals(getString(StringIds.unit_days))) {
                        spinner.setSelection(1);
                    } else {
                        spinner.setSelection(2);
                    }
                } else {
                    spinner.setSelection(0);
                }
            }
            commentDialog2.show();

            commentDialog2.findViewById(ViewIds2.actual_edit).setOnFocusChangeListener(
                    new DialogSoftInputFocusListener(this));

            Button btnOK = (Button) commentDialog2.findViewById(ViewIds2.actual_ok_button);
            Button btnCancel = (Button) commentDialog2.findViewById(ViewIds2.actual_cancel_button);
            btnOK.setOnClickListener(activityRef.get());
            btnCancel.setOnClickListener(activityRef.get());

            // ── OK for estimate dialog ─────────────────────────────────────────
        } else if (viewId == ViewIds2.estimate_ok_button) {
            TextView mTvDescription = (TextView) findViewById(ViewIds2.estimate_value_text);
            TextView mEdPriority = (TextView) findViewById(ViewIds2.estimate_unit_text);

            EditText mEdDescription = (EditText) alertDialog.findViewById(ViewIds2.estimate_edit);

            String text = mEdDescription.getText().toString();
            // The entered text is copied back as-is. An empty value also clears the unit, so a
            // unit is never shown without a value.
            mTvDescription.setText(text);

            if (text.length() > 0) {
                Spinner spinner = (Spinner) alertDialog.findViewById(ViewIds2.estimate_unit_spinner);
                String selectedOption = spinner.getSelectedItem().toString();
                mEdPriority.setText(selectedOption);
            } else {
                mEdPriority.setText("");
            }
            if (task != null) {
                // Compared against the stored estimate. A new task has nothing stored, so null is
                // passed.
                markDirtyIfChanged(String.valueOf(task.estimateValue), mEdDescription);
            } else {
                markDirtyIfChanged(null, mEdDescription);
            }
            alertDialog.dismiss();

            // ── OK for actual dialog ───────────────────────────────────────────
        } else if (viewId == ViewIds2.actual_ok_button) {
            TextView mTvDescription = (TextView) findViewById(ViewIds2.actual_value_text);
            TextView mEdPriority = (TextView) findViewById(ViewIds2.actual_unit_text);

            EditText mEdDescription = (EditText) commentDialog2.findViewById(ViewIds2.actual_edit);
            String text = ((EditText) commentDialog2.findViewById(ViewIds2.actual_edit)).getText().toString();
            mTvDescription.setText(text);

            if (text != null && text.length() > 0) {
                Spinner spinner = (Spinner) commentDialog2.findViewById(ViewIds2.actual_unit_spinner);
                String selectedOption = spinner.getSelectedItem().toString();
                mEdPriority.setText(selectedOption);
            } else {
                mEdPriority.setText("");
            }
            if (task != null) {
                markDirtyIfChanged(String.valueOf(task.estimateValue), mEdDescription);
            } else {
                markDirtyIfChanged(null, mEdDescription);
            }
            commentDialog2.dismiss();
            // ── Cancel for estimate dialog ──────────────────────────────────
        } else if (viewId == ViewIds2.estimate_cancel_button) {
            alertDialog.dismiss();

            // ── Cancel for actual dialog ───────────────────────────────────────
        } else if (viewId == ViewIds2.actual_cancel_button) {
            commentDialog2.dismiss();

            // ── Confirm: discard changes or delete the task ────────────────────
        } else if (viewId == ViewIds2.dialog_ok_button) {

            // The tag is compared by reference, so the dialog's OK button must carry this exact
            // constant object, not an equal string. Any other tag falls through to the delete path
            // below.
            if (view.getTag() == AdvancedTaskDetails.TAG_DISCARD_KEY) {
                // Discarding a task that was never saved closes the screen with result 0
                // (RESULT_CANCELED).
                if (task == null) {
                    hasChanges = false;
                    Toast.makeText(
                            activityRef.get(),
                            AppConstants.taskLabel + " "
                                    + getString(StringIds.discarded),
                            Toast.LENGTH_SHORT).show();
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }

                    getIntent().hasExtra("from_side_navigation");

                    setResult(0);
                    isInternalNavigation = true;
                    finish();
                    return;
                }
                // Discarding edits to an existing task leaves edit mode and redraws the details.
                // The watchers are detached first, so title and description edits no longer reach
                // textWatcher.
                if (isEditing) {
                    isEditing = false;
                    hasChanges = false;
                    if (textWatcher != null) {
                        ((EditText) findViewById(ViewIds2.title_edit))
                                .removeTextChangedListener(textWatcher);
                        ((EditText) findViewById(ViewIds2.description_edit))
                                .removeTextChangedListener(textWatcher);
                    }
                    // Edit-session state is dropped before the redraw. previousAssignees and
                    // addedItems must be non-null here.
                    projectId = "";
                    previousAssignees.clear();
                    addedItems.clear();
                    setupPopup();
                    resetModes();
                    onPlaybackAction(AppConstants.taskLabel + " " + getString(StringIds.details));
                    checkTermsOfService();
                    Toast.makeText(
                            activityRef.get(),
                            AppConstants.taskLabel + " changes "
                                    + getString(StringIds.discarded),
                            Toast.LENGTH_SHORT).show();
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                    return;
                }
                // Discard while not editing an existing task only closes the dialog.
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                return;
            }
            // Delete confirmation: the dialog closes first. If there is no loaded task, there is
            // nothing to delete.
            if (deleteDialog != null) {
                deleteDialog.dismiss();
            }
            if (task == null) {
                return;
            }
            ProgressDialogHandler.show(activityRef.get(), getString(StringIds.deleting), true, "1");
            String folderId = task.taskId;
            RequestProcessor myHandler = activityRef.get();
            Task object = task;
            // Queues DELETE on TASKS_URL + taskId + ".json" with request code 105. The response
            // goes to this activity as the RequestProcessor, with the task as the attached object.
            HttpRequest request = new HttpRequest(
                    "DELETE",
                    Constants.TASKS_URL + folderId + ".json",
                    Utility.getSessionCookie(), 105, new String[1],
                    ChatDataManager.engageComm, myHandler, object);
            TransactionQManager.getInstance().addToSecondaryQueue(request);
            dataChanged = true;
            return;

            // ── Confirm dialog cancel ──────────────────────────────────────────
        } else if (viewId == ViewIds2.dialog_cancel_button) {
            if (deleteDialog != null) {
                deleteDialog.dismiss();
                return;
            }
            return;

            // ── No action ──────────────────────────────────────────────────────
        } else if (viewId == ViewIds2.info_row || viewId == ViewIds2.info_icon) {
            return;

            // ── Link dialog close ──────────────────────────────────────────────
        } else if (viewId == ViewIds2.link_dialog_close) {
            appDialog.dismiss();
            return;

            // ── Link dialog: open link ─────────────────────────────────────────
        } else if (viewId == ViewIds2.link_dialog_open) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(getString(StringIds.app_link_url)));
            startActivity(intent);
            appDialog.dismiss();
            return;

            // ── Menu action chosen by the view's tag ───────────────────────────
        } else if (viewId == ViewIds2.menu_action) {
            // All menu buttons share one id; the action is chosen by the int tag.
            int viewTag = Utility.getViewTagInt(view);

            if (viewTag == ViewIds.share_action) {
                isInternalNavigation = true;
                showShareOptions();
                return;
            }
            // "More" does nothing until a task is loaded.
            if (viewTag == ViewIds.more_action && task != null) {
                showActionDialog(task);
            }
            return;

            // ── Save task ──────────────────────────────────────────────────────
        } else if (viewId == ViewIds2.save_button) {
            Utility.hideKeyboard((Activity) activityRef.get());
            // The access check runs only when there are existing or new attachments; otherwise the
            // task saves without it.
            if ((attachments.size() > 0 || newAttachments.size() > 0)
                    && !checkTaskAccess()) {
                return;
            }
            saveTask();
            return;

            // ── Compose menu: camera ───────────────────────────────────────────
        } else if (viewId == ViewIds2.camera_button) {
            if (!checkTaskAccess()) {
                return;
            }
            openCamera();
            return;

            // ── Compose menu: gallery ──────────────────────────────────────────
        } else if (viewId == ViewIds2.gallery_button) {
            if (!checkTaskAccess()) {
                return;
            }

            // "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted storage the
            // gallery is not opened and nothing is shown.
            if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
                Intent intent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                intent.putExtra("mediatType", "gallery");
                intent.putExtra("fromCompose", true);
                // The whole attachment list is passed, so every current attachment is preselected,
                // whatever its type.
                intent.putExtra("selected_list", attachments);
                isInternalNavigation = true;
                startActivityForResult(intent, REQUEST_PICK_MEDIA);
            }
            return;

            // ── Compose menu: audio recorder ───────────────────────────────────
        } else if (viewId == ViewIds2.audio_button) {
            if (!checkTaskAccess()) {
                return;
            }
            openAudioRecorder();
            return;

            // ── Compose menu: file picker ──────────────────────────────────────
        } else if (viewId == ViewIds2.file_button) {
            if (!checkTaskAccess()) {
                return;
            }
            if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
                openFilePicker();
            } else {
                // A duration of 1 is Toast.LENGTH_LONG.
                Toast.makeText(activityRef.get(), getString(StringIds.storage_unavailable), 1).show();
            }

            // ── Bottom sheet: camera / record audio ─────────────────────────────────────────
        } else if (viewId == ViewIds2.capture_option) {

            // The tag holds the string resource id of the chosen option; -1 means no tag, and then
            // nothing happens. The cast fails if the tag is set but is not an Integer.
            int checkId = (view.getTag() == null) ? -1 : (Integer) view.getTag();

            if (checkId != -1) {

                isInternalNavigation = true;
                dismissOptions();

                // Photo and video both go to the camera flow.
                if (checkId == StringIds.take_photo || checkId == StringIds.record_video) {

                    openCamera();

                } else if (checkId == StringIds.record_audio) {
                    openAudioRecorder();
                }
            }

            // ── Bottom sheet: pick images, videos or audio ─────────────────────────────────────────
        } else if (viewId == ViewIds2.media_option) {
            int checkId = (view.getTag() == null) ? -1 : (Integer) view.getTag();

            if (checkId != -1) {

                isInternalNavigation = true;
                // Only the media options clear the draft before picking; the capture options do
                // not.
                clearDraft();
                dismissOptions(); // close the bottom sheet

                if (checkId == StringIds.images) {

                    if (Environment.getExternalStorageState().equalsIgnoreCase(
                            Environment.MEDIA_MOUNTED)) {

                        // Collect already-attached images to pre-select them
                        ArrayList<FeedItem> selectedImages = new ArrayList<FeedItem>();
                        // Attachments are filtered by the MIME-style prefix in summary, so only
                        // items of the requested kind are preselected. summary must be non-null.
                        if (attachments.size() > 0) {
                            for (FeedItem clt : attachments) {
                                if (clt.summary.startsWith("image")) {
                                    selectedImages.add(clt);
                                }
                            }
                        }

                        Intent intent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                        intent.putExtra("mediatType", "image");
                        intent.putExtra("selected_list", selectedImages);
                        isInternalNavigation = true;

                        startActivityForResult(
                                intent, REQUEST_PICK_MEDIA);
                    }

                } else if (checkId == StringIds.videos) {
                    if (Environment.getExternalStorageState().equalsIgnoreCase(
                            Environment.MEDIA_MOUNTED)) {

                        ArrayList<FeedItem> selectedVideos = new ArrayList<FeedItem>();
                        if (attachments.size() > 0) {
                            for (FeedItem clt : attachments) {
                                if (clt.summary.startsWith("video")) {
                                    selectedVideos.add(clt);
                                }
                            }
                        }

                        Intent intent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                        intent.putExtra("mediatType", "video");
                        intent.putExtra("selected_list", selectedVideos);
                        isInternalNavigation = true;
                        startActivityForResult(
                                intent, REQUEST_PICK_MEDIA);
                    }

                } else if (checkId == StringIds.audio_files) {

                    ArrayList<FeedItem> selectedAudio = new ArrayList<FeedItem>();
                    if (attachments.size() > 0) {
                        for (FeedItem clt : attachments) {
                            // Audio picks also pre-select "application" items
                            if (clt.summary.startsWith("audio") ||
                                    clt.summary.startsWith("application")) {
                                selectedAudio.add(clt);
                            }
                        }
                    }

                    Intent intent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                    intent.putExtra("mediatType", "audio");
                    intent.putExtra("selected_list", selectedAudio);
                    isInternalNavigation = true;
                    startActivityForResult(
                            intent, REQUEST_PICK_MEDIA);
                }
            }

            // ── Bottom sheet: close ─────────────────────────────────────────────────
        } else if (viewId == ViewIds2.options_cancel) {
            dismissOptions();

            // ── Task details: remove inline attachment ──────────────────────────────
        } else if (viewId == ViewIds2.attachment_remove) {
            // The tag holds the row's index into attachmentList; it must still be valid when the
            // click arrives.
            FeedItem fileIdx = attachmentList.get((Integer) view.getTag());
            removeAttachment(fileIdx);

            // ── Task details: show attachment management dialog ─────────────────────
        } else if (viewId == ViewIds2.attachment_item) {

            FeedItem clt = attachmentList.get((Integer) view.getTag());

            attachDialog = new Dialog(activityRef.get());
            attachDialog.setTitle(getString(StringIds.attachment));
            attachDialog.setContentView(ResourceIds.dialog_attachment);

            // The name is shown without its last extension, e.g. "report.final.pdf" →
            // "report.final". With no dot, the whole name is kept; a name starting with its only
            // dot, such as ".env", becomes empty.
            int baseIdx = (clt.detail.lastIndexOf(".") == -1) ? clt.detail.length()
                    : clt.detail.lastIndexOf(".");
            String noExtension = clt.detail.substring(0, baseIdx);

            TextView fileName = (TextView) attachDialog.findViewById(ViewIds2.attachment_name_edit);
            fileName.setText(noExtension);
            attachDialog.findViewById(ViewIds2.attachment_extra_row).setVisibility(View.GONE);

            TextView fileSize = (TextView) attachDialog.findViewById(ViewIds2.attachment_size_text);
            // body is passed as the size value and title picks the icon.
            fileSize.setText(MediaFileUtils.formatFileSize(clt.body));

            ImageView fileIcon = (ImageView) attachDialog.findViewById(ViewIds2.attachment_icon);
            fileIcon.setImageResource(MediaFileUtils.getFileIconRes(clt.title));

            // Each action gets its own listener bound to this attachment, so the dialog always
            // acts on the item that was tapped.
            attachDialog.findViewById(ViewIds2.attachment_save_button).setOnClickListener(new SaveAttachmentClickListener(this, clt));
            attachDialog.findViewById(ViewIds2.attachment_remove_button).setOnClickListener(new RemoveAttachmentClickListener(this, clt));
            attachDialog.findViewById(ViewIds2.attachment_rename_button).setOnClickListener(new RenameAttachmentClickListener(this, clt));

            attachDialog.show();
            attachDialog.findViewById(ViewIds2.attachment_name_edit)
                    .setOnFocusChangeListener(new SoftInputFocusListener2(this));

            // ── Attachment row: reset and re-queue ─────────────────────────────────────────────
        } else if (viewId == ViewIds2.attachment_retry) {
            FeedItem resetAtt = attachmentList.get((Integer) view.getTag());
            // pendingUploadName is set back to -1 before the row is reset and the item is upserted
            // again.
            resetAtt.attachment.pendingUploadName = -1;
            Utility.resetAttachmentRow(resetAtt, ((LinearLayout) findViewById(ViewIds2.attachment_container)));
            upsertAttachment(resetAtt);
        }
    }

}
