/*
 * Runs a form for creating or editing a team. The form shows a name, a description, an avatar,
 * privacy, membership type and optional start and end dates, and is filled from the host screen's
 * current team when one exists. The avatar takes several steps. A click opens an option dialog,
 * which leads to the camera or the gallery after permission checks. onActivityResult then sends
 * the image to a crop screen and posts a message to the host screen's handler, and handleMessage,
 * given that message, queues an upload whose reply arrives in onChange. The fields imagePath,
 * imageSize and imageName carry the chosen image from one step to the next. validateInput and
 * collectData read the finished form.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.datetimepicker.DatePickerBuilder;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomClearEditText;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.ListRequest;
import unnamed.Response2;
import unnamed.TransactionQManager;
import unnamed.UpdateCallback;

/**
 * Form fragment for creating and editing a team.
 */
@SuppressLint("ValidFragment")
public final class TeamFormFragment extends Fragment implements View.OnClickListener, UpdateCallback {

    public static final String TAG = "CreateTeamFragment";

    /**
     * Cached host screen, filled lazily by getTeamScreen. createCropIntent and
     * onRequestPermissionsResult read this field directly, so they depend on getTeamScreen having
     * run first, which onCreateView does.
     */
    protected AddEditTeamScreen activity;

    /**
     * The picked end date, or null when none has been picked or loaded. validateInput and
     * collectData turn it into whole seconds by dividing getTime by 1000.
     */
    Date endDate;
    Date startDate;
    /**
     * Weak self-reference created in onCreateView. It is the click listener for form rows and
     * dialog buttons, and the callback passed to upload requests, so any code calling
     * selfRef.get() before onCreateView would fail on a null selfRef.
     */
    public WeakReference<TeamFormFragment> selfRef;

    /**
     * Target file for a camera capture, set by openCamera and read back when request code 205
     * returns.
     */
    private File imageFile;
    /**
     * Path of the image currently moving through pick, crop and upload. handleMessage may replace
     * it with a compressed copy's path, and onChange decodes and may delete it.
     */
    private String imagePath;
    private String imageName;
    /**
     * Image size as a decimal string of bytes, for example "204800". It is checked for null before
     * the texture-size test in handleMessage.
     */
    private String imageSize;

    TextView endDateText;
    TextView startDateText;
    TextView memberTypeText;
    TextView privacyText;
    SimpleDraweeView avatarView;
    TextView descriptionCounter;
    CustomClearEditText descriptionEdit;
    TextView nameCounter;
    CustomClearEditText nameEdit;
    /**
     * False after the form is filled from an existing team and after collectData. onChange sets it
     * to true after every upload reply, including failures.
     */
    public boolean isDirty = false;
    /**
     * Image source option dialog, kept so that dismissDialog can close it from the option button
     * handlers.
     */
    private AppCompatDialog dialog;

    private View rootView;
    LinearLayout dateLayout;

    /**
     * Copies taken when an existing team's dates are loaded. A null copy means the team had no
     * such date, and the picker's minimum then becomes the current time. Otherwise the minimum is
     * 0, so an existing past date stays selectable.
     */
    private Date startDateCopy;
    private Date endDateCopy;
    /**
     * Reference time for pickers with no date set; onCreateView refreshes it each time the view is
     * built.
     */
    long defaultDateMillis = System.currentTimeMillis();
    /**
     * Records whether the camera or the gallery asked for permission, so that
     * onRequestPermissionsResult reopens the matching source.
     */
    boolean cameraRequested = false;
    /**
     * True from the moment an upload is queued until onChange receives its reply.
     */
    public boolean isUploading;


    /**
     * Checked position shared by both choice dialogs, recomputed from the current label text
     * before each one is shown.
     */
    int selectedIndex = 0;

    private static TeamFormFragment newInstance() {
        return new TeamFormFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The reference must exist before the listeners below are registered, since each of them
        // is selfRef.get().
        selfRef = new WeakReference<>(this);

        rootView = inflater.inflate(R.layout.ui_3x_manage_team, container, false);

        activity = getTeamScreen();
        // Refreshed here so that the default picker date and minimum reflect when this view was
        // built, not when the fragment was constructed.
        defaultDateMillis = System.currentTimeMillis();
        nameEdit = rootView.findViewById(R.id.team_name);
        nameCounter = rootView.findViewById(R.id.teamname_count);
        // The text "50" is passed as the argument of the char_count_limit format string for the
        // name counter, and "2000" likewise for the description counter. The watchers below
        // receive this fragment.
        nameCounter.setText(String.format(getString(R.string.char_count_limit),"50"));
        descriptionEdit = rootView.findViewById(R.id.team_dpenmood);
        descriptionCounter = rootView.findViewById(R.id.teamdesc_count);
        descriptionCounter.setText(String.format(getString(R.string.char_count_limit),"2000"));
        nameEdit.addTextChangedListener(new TitleLengthWatcher(this));
        descriptionEdit.addTextChangedListener(new BodyLengthWatcher(this));
        avatarView = rootView.findViewById(R.id.avatar);
        rootView.findViewById(R.id.edit_photo).setOnClickListener(selfRef.get());
        privacyText = rootView.findViewById(R.id.privacy_text);
        rootView.findViewById(R.id.privacy).setOnClickListener(selfRef.get());
        memberTypeText = rootView.findViewById(R.id.member_add_text);
        rootView.findViewById(R.id.member_add).setOnClickListener(selfRef.get());
        startDateText = rootView.findViewById(R.id.start_date_text);
        endDateText = rootView.findViewById(R.id.end_date_text);

        dateLayout = rootView.findViewById(R.id.date_layout);

        // A teamType equal to "GRP", ignoring case, hides both date rows and registers no date
        // click listeners. startDate and endDate therefore stay null, both timestamps in
        // validateInput stay empty, and that check passes. A null teamType would throw here.
        if(!getTeamScreen().teamType.equalsIgnoreCase("GRP")) {
            rootView.findViewById(R.id.start_date).setOnClickListener(selfRef.get());
            rootView.findViewById(R.id.end_date).setOnClickListener(selfRef.get());
        }else{
            dateLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.date_view).setVisibility(View.GONE);
        }

        // A null currentTeam means a new team, and the views keep their layout defaults.
        if (getTeamScreen().currentTeam != null) {
            nameEdit.setText(getTeamScreen().currentTeam.name2);
            descriptionEdit.setText(getTeamScreen().currentTeam.description);
            // A custom avatar URL is normalized and its spaces become "%20", so "a b.png" loads as
            // "a%20b.png". A null result or a default avatar shows an empty image.
            if(!getTeamScreen().currentTeam.hasDefaultAvatar) {
                String thumbnail_url = Utility.normalizeImageUrl(getTeamScreen().currentTeam.avatarUrl);
                if(thumbnail_url != null) {
                    thumbnail_url = thumbnail_url.replaceAll(" ","%20");
                    avatarView.setImageURI(Uri.parse(thumbnail_url));
                }
                else{
                    avatarView.setImageURI(Uri.EMPTY);
                }
            }
            else {
                avatarView.setImageURI(Uri.EMPTY);
            }
            // The tag keeps the raw avatarUrl even for a default avatar; collectData returns this
            // tag as the avatar value.
            avatarView.setTag(getTeamScreen().currentTeam.avatarUrl);

            // Secret is checked first, so a team flagged both secret and restricted shows as
            // secret.
            if(getTeamScreen().currentTeam.isSecret){
                privacyText.setText(getString(R.string.privacy_secret));
            }
            else
            if(getTeamScreen().currentTeam.isRestricted){
                privacyText.setText(getString(R.string.privacy_restricted));
            }
            else
                privacyText.setText(getString(R.string.privacy_public));

            // Only a membershipType of exactly "M" shows as moderated, and any other value shows
            // as open. A null membershipType would throw.
            if(getTeamScreen().currentTeam.membershipType.equals("M")){
                memberTypeText.setText(R.string.membership_moderated);
            }
            else
                memberTypeText.setText(R.string.membership_open);

            if(getTeamScreen().currentTeam.membershipType.equals("M")){
                memberTypeText.setText(R.string.membership_moderated);
            }
            else
                memberTypeText.setText(R.string.membership_open);

            // Dates are held as millisecond strings parsed with Long.valueOf, so a non-numeric
            // value throws NumberFormatException. The copy is a separate Date object, so changing
            // startDate later does not alter it.
            if(getTeamScreen().currentTeam.startDate != null) {
                startDate = new Date(Long.valueOf(getTeamScreen().currentTeam.startDate));
                startDateCopy = new Date(Long.valueOf(getTeamScreen().currentTeam.startDate));
                String formattedStartDate = DateTimeUtils.formatEventDate(startDate.getTime());
                startDateText.setText(formattedStartDate);
            }
            if(getTeamScreen().currentTeam.endDate != null) {
                endDate = new Date(Long.valueOf(getTeamScreen().currentTeam.endDate));
                endDateCopy = new Date(Long.valueOf(getTeamScreen().currentTeam.endDate));
                String formattedEndDate = DateTimeUtils.formatEventDate(endDate.getTime());
                endDateText.setText(formattedEndDate);
            }

            // Cleared after filling, so the values loaded from the team count as unchanged.
            isDirty = false;
        }
        return rootView;
    }

    /**
     * Looks up and wires the same views as onCreateView, using rootView and selfRef. Calling it
     * again adds a further pair of text watchers to the same edit fields.
     */
    private void initViews() {
        nameEdit = rootView.findViewById(R.id.team_name);
        nameCounter = rootView.findViewById(R.id.teamname_count);
        nameCounter.setText(String.format(getString(R.string.char_count_limit),"50"));
        descriptionEdit = rootView.findViewById(R.id.team_dpenmood);
        descriptionCounter = rootView.findViewById(R.id.teamdesc_count);
        descriptionCounter.setText(String.format(getString(R.string.char_count_limit),"2000"));
        nameEdit.addTextChangedListener(new TitleLengthWatcher(this));
        descriptionEdit.addTextChangedListener(new BodyLengthWatcher(this));
        avatarView = rootView.findViewById(R.id.avatar);
        rootView.findViewById(R.id.edit_photo).setOnClickListener(selfRef.get());
        privacyText = rootView.findViewById(R.id.privacy_text);
        rootView.findViewById(R.id.privacy).setOnClickListener(selfRef.get());
        memberTypeText = rootView.findViewById(R.id.member_add_text);
        rootView.findViewById(R.id.member_add).setOnClickListener(selfRef.get());
        startDateText = rootView.findViewById(R.id.start_date_text);
        endDateText = rootView.findViewById(R.id.end_date_text);

        dateLayout = rootView.findViewById(R.id.date_layout);

        if(!getTeamScreen().teamType.equalsIgnoreCase("GRP")) {
            rootView.findViewById(R.id.start_date).setOnClickListener(selfRef.get());
            rootView.findViewById(R.id.end_date).setOnClickListener(selfRef.get());
        }else{
            dateLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.date_view).setVisibility(View.GONE);
        }
    }


    /**
     * Fills the form from the current team in the same way as onCreateView, and needs the views to
     * have been looked up first.
     */
    private void populateExistingData() {
        if (getTeamScreen().currentTeam != null) {
            nameEdit.setText(getTeamScreen().currentTeam.name2);
            descriptionEdit.setText(getTeamScreen().currentTeam.description);
            if(!getTeamScreen().currentTeam.hasDefaultAvatar) {
                String thumbnail_url = Utility.normalizeImageUrl(getTeamScreen().currentTeam.avatarUrl);
                if(thumbnail_url != null) {
                    thumbnail_url = thumbnail_url.replaceAll(" ","%20");
                    avatarView.setImageURI(Uri.parse(thumbnail_url));
                }
                else{
                    avatarView.setImageURI(Uri.EMPTY);
                }
            }
            else {
                avatarView.setImageURI(Uri.EMPTY);
            }
            avatarView.setTag(getTeamScreen().currentTeam.avatarUrl);

            if(getTeamScreen().currentTeam.isSecret){
                privacyText.setText(getString(R.string.privacy_secret));
            }
            else
            if(getTeamScreen().currentTeam.isRestricted){
                privacyText.setText(getString(R.string.privacy_restricted));
            }
            else
                privacyText.setText(getString(R.string.privacy_public));

            if(getTeamScreen().currentTeam.membershipType.equals("M")){
                memberTypeText.setText(R.string.membership_moderated);
            }
            else
                memberTypeText.setText(R.string.membership_open);

            if(getTeamScreen().currentTeam.membershipType.equals("M")){
                memberTypeText.setText(R.string.membership_moderated);
            }
            else
                memberTypeText.setText(R.string.membership_open);

            if(getTeamScreen().currentTeam.startDate != null) {
                startDate = new Date(Long.valueOf(getTeamScreen().currentTeam.startDate));
                startDateCopy = new Date(Long.valueOf(getTeamScreen().currentTeam.startDate));
                String formattedStartDate = DateTimeUtils.formatEventDate(startDate.getTime());
                startDateText.setText(formattedStartDate);
            }
            if(getTeamScreen().currentTeam.endDate != null) {
                endDate = new Date(Long.valueOf(getTeamScreen().currentTeam.endDate));
                endDateCopy = new Date(Long.valueOf(getTeamScreen().currentTeam.endDate));
                String formattedEndDate = DateTimeUtils.formatEventDate(endDate.getTime());
                endDateText.setText(formattedEndDate);
            }

            isDirty = false;
        }
    }

    @Override
    public void onClick(View v) {
        // This fragment listens both to the form rows and to the option dialog's buttons, so the
        // view id decides which action runs.
        int viewId = v.getId();
        if (viewId == R.id.edit_photo) {
            // The option dialog opens only when storage is ready; otherwise an alert is shown and
            // nothing else happens.
            if (!Utility.isStorageReady(getTeamScreen())) {
                UiUtils.showAlertDialog(getTeamScreen(), getString(R.string.storage_unavailable_title), getString(R.string.storage_unavailable_message));
                return;
            }
            // showRetryDialog returns the dialog whose optionOne and optionTwo buttons route back
            // here. It is stored so that those branches can dismiss it.
            dialog = UiUtils.showRetryDialog(getTeamScreen());
            dialog.findViewById(R.id.optionOne).setOnClickListener(selfRef.get());
            dialog.findViewById(R.id.optionTwo).setOnClickListener(selfRef.get());
        } else if (viewId == R.id.privacy) {
            // No dialog is shown while the host activity is finishing. getContext is assumed to be
            // an Activity.
            if (!((Activity) getContext()).isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getTeamScreen(), R.style.ChoiceDialogTheme);
                dialog.setTitle(getString(R.string.privacy_dialog_title));
                dialog.setIcon(0);
                dialog.setCancelable(true);
                // The label maps to a list position: public 0, restricted 1, secret 2, which
                // matches the item order from buildPrivacyItems. A label matching none of them
                // leaves selectedIndex at its previous value.
                if (getString(R.string.privacy_public).equalsIgnoreCase(privacyText.getText().toString())) {
                    selectedIndex = 0;
                } else if (getString(R.string.privacy_restricted).equalsIgnoreCase(privacyText.getText().toString())) {
                    selectedIndex = 1;
                } else if (getString(R.string.privacy_secret).equalsIgnoreCase(privacyText.getText().toString())) {
                    selectedIndex = 2;
                }

                dialog.setSingleChoiceItems(buildPrivacyItems(), selectedIndex, new FirstChoiceDialogListener(this)).create().show();
            }
        } else if (viewId == R.id.member_add) {
            if (!((Activity) getContext()).isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getTeamScreen(), R.style.ChoiceDialogTheme);
                dialog.setTitle(getString(R.string.membership_dialog_title));
                dialog.setIcon(0);
                dialog.setCancelable(true);
                // Moderated maps to 0 and any other label to 1, which matches the order of
                // memberArray below.
                if (getString(R.string.membership_moderated).equalsIgnoreCase(memberTypeText.getText().toString())) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 1;
                }
                // Each item shows a bold title over a small description formatted with the host's
                // teamLabel.
                CharSequence[] memberArray = new CharSequence[]{
                        Html.fromHtml("<b>" + getString(R.string.membership_moderated) + "</b><br><small>" + String.format(getString(R.string.membership_moderated_desc), getTeamScreen().teamLabel) + "</br></small>" + "<br></br>"),
                        Html.fromHtml("<b>" + getString(R.string.membership_open) + "</b><br><small>" + String.format(getString(R.string.membership_open_desc), getTeamScreen().teamLabel) + "</br></small>" + "<br></br>")};
                dialog.setSingleChoiceItems(memberArray, selectedIndex, new SecondChoiceDialogListener(this)).create().show();
            }
        } else if (viewId == R.id.start_date) {
            // The picker opens on startDate, or on defaultDateMillis when startDate is null. Its
            // minimum is the current time only when the team had no start date. It offers clearing
            // only when the label does not read date_not_set. The chosen date goes to
            // StartDatePickerListener with this fragment.
            new DatePickerBuilder(getFragmentManager())
                    .setListener(new StartDatePickerListener(this))
                    .setInitialDate(startDate != null?startDate:new Date(defaultDateMillis))
                    .setMinDate(startDateCopy == null?defaultDateMillis:0)
                    .setClearable(!startDateText.getText().toString().equalsIgnoreCase(getString(R.string.date_not_set)))
                    .enableTime()
                    .build()
                    .show();
        } else if (viewId == R.id.end_date) {
            // Same setup as the start picker, using the end date, its copy and
            // EndDatePickerListener.
            new DatePickerBuilder(getFragmentManager())
                    .setListener(new EndDatePickerListener(this))
                    .setInitialDate(endDate != null?endDate:new Date(defaultDateMillis))
                    .setMinDate(endDateCopy == null?defaultDateMillis:0)
                    .setClearable(!endDateText.getText().toString().equalsIgnoreCase(getString(R.string.date_not_set)))
                    .enableTime()
                    .build()
                    .show();
        } else if (viewId == R.id.optionOne) {
            // The dialog is closed before the camera path starts. cameraRequested is set first, so
            // that a permission grant arriving later reopens the camera.
            dismissDialog();
            cameraRequested = true;
            if (PermissionUtils.hasCameraPermission(getTeamScreen())) {
                openCamera();
            } else {
                PermissionUtils.requestCameraPermission(getTeamScreen());
            }
        } else if(viewId == R.id.optionTwo){
            // The button's tag holds an int resource id. The gallery opens only when the tag
            // equals choose_from_gallery; with no tag, optionId stays -1 and only the dialog
            // closes.
            cameraRequested = false;
            int optionId = -1;
            if(v.getTag() != null)
                optionId = (int) v.getTag();
            dismissDialog();
            if (optionId == R.string.choose_from_gallery) {
                if (PermissionUtils.hasStoragePermission(getTeamScreen())) {
                    openGallery();
                } else {
                    PermissionUtils.requestStoragePermission(getTeamScreen());
                }
            }

        }else if(viewId == R.id.cancel){
            dismissDialog();
        }
    }


    private void openGallery() {
        // The state is compared with "mounted", ignoring case. When storage is not mounted, a
        // toast is shown and no picker starts.
        String status = Environment.getExternalStorageState();
        Intent attachImageIntent = new Intent();
        if (status.equalsIgnoreCase("mounted")) {
            Intent i = new Intent(getTeamScreen(), CustomGalleryActivity.class);
            i.putExtra("mediatType", "image");
            // An empty selection list is sent, so the picker starts with nothing preselected.
            i.putExtra("selected_list", new ArrayList<FeedItem>());
            // The host's resultPending flag is set before the picker launches, and the request is
            // started from the host activity rather than from this fragment.
            getTeamScreen().resultPending = true;
            i.setAction("mangoapps.ACTION_PICK");
            // 3: gallery pick request
            getTeamScreen().startActivityForResult(i, 3);
        } else {
            Utility.showToast(getTeamScreen(),getString(R.string.storage_not_mounted), Toast.LENGTH_LONG);
        }
    }

    private void openCamera() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase("mounted")) {
            // The capture file is named from the current time, for example
            // "IMG_1700000000000.jpg", inside the download directory. It is kept in imageFile for
            // the 205 result.
            imageFile = new File(MediaFileUtils.getDownloadDir(getTeamScreen()),"IMG_"+System.currentTimeMillis()+".jpg");
            Intent intent = Utility.createImageCaptureIntent(getTeamScreen(), imageFile);
            getTeamScreen().resultPending = true;
            // 205: camera capture request
            getTeamScreen().startActivityForResult(intent, 205);
        } else {
            Utility.showToast(getTeamScreen(),getString(R.string.storage_not_mounted), Toast.LENGTH_LONG);
        }
    }

    /**
     * Same storage check and option dialog as the edit_photo branch of onClick.
     */
    private void showAttachmentDialog() {
        if (!Utility.isStorageReady(getTeamScreen())) {
            UiUtils.showAlertDialog(getTeamScreen(), getString(R.string.storage_unavailable_title), getString(R.string.storage_unavailable_message));
            return;
        }
        dialog = UiUtils.showRetryDialog(getTeamScreen());
        dialog.findViewById(R.id.optionOne).setOnClickListener(selfRef.get());
        dialog.findViewById(R.id.optionTwo).setOnClickListener(selfRef.get());
    }

    /**
     * Same privacy dialog as the privacy branch of onClick, but without the check for a finishing
     * activity.
     */
    private void showPrivacyDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getTeamScreen(), R.style.ChoiceDialogTheme);

        dialog.setTitle(getString(R.string.privacy_dialog_title));
        dialog.setIcon(0);
        dialog.setCancelable(true);
        if (getString(R.string.privacy_public).equalsIgnoreCase(privacyText.getText().toString())) {
            selectedIndex = 0;
        } else if (getString(R.string.privacy_restricted).equalsIgnoreCase(privacyText.getText().toString())) {
            selectedIndex = 1;
        } else if (getString(R.string.privacy_secret).equalsIgnoreCase(privacyText.getText().toString())) {
            selectedIndex = 2;
        }

        dialog.setSingleChoiceItems(buildPrivacyItems(), selectedIndex, new FirstChoiceDialogListener(this)).create().show();

    }

    /**
     * Returns two items (public, restricted) or three (adding secret last), so index 2 exists only
     * in the three-item list. For an existing team, secret is offered when the team is already
     * secret, or when the matching flag is on: secretGroupsEnabled for "GRP" or
     * secretProjectsEnabled for "PRJ". For example, a non-secret "PRJ" team with
     * secretProjectsEnabled false gets two items.
     */
    private CharSequence[] buildPrivacyItems() {
        String label = getTeamScreen().teamLabel;
        if (getTeamScreen().currentTeam != null) {
            boolean showPrivate = getTeamScreen().currentTeam.isSecret
                    || (Engage.secretGroupsEnabled && getTeamScreen().teamType.equalsIgnoreCase("GRP"))
                    || (Engage.secretProjectsEnabled && getTeamScreen().teamType.equalsIgnoreCase("PRJ"));
            if (!showPrivate) {
                return new CharSequence[]{
                        Html.fromHtml("<b>" + getString(R.string.privacy_public) + "</b><br><small>" + String.format(getString(R.string.privacy_public_desc), label) + "</small></br>" + "<br></br>"),
                        Html.fromHtml("<b>" + getString(R.string.privacy_restricted) + "</b><br><small>" + String.format(getString(R.string.privacy_restricted_desc), label) + "</br></small>" + "<br></br>")};
            }
            // The secret description format receives the label three times.
            return new CharSequence[]{
                    Html.fromHtml("<b>" + getString(R.string.privacy_public) + "</b><br><small>" + String.format(getString(R.string.privacy_public_desc), label) + "</small></br>" + "<br></br>"),
                    Html.fromHtml("<b>" + getString(R.string.privacy_restricted) + "</b><br><small>" + String.format(getString(R.string.privacy_restricted_desc), label) + "</br></small>" + "<br></br>"),
                    Html.fromHtml("<b>" + getString(R.string.privacy_secret) + "</b><br><small>" + String.format(getString(R.string.privacy_secret_desc), label, label, label) + "</small></br>" + "<br></br>")};
        }
        // For a new team, only the flag matching the team type can add the secret item.
        if ((Engage.secretGroupsEnabled && getTeamScreen().teamType.equalsIgnoreCase("GRP"))
                || (Engage.secretProjectsEnabled && getTeamScreen().teamType.equalsIgnoreCase("PRJ"))) {
            return new CharSequence[]{
                    Html.fromHtml("<b>" + getString(R.string.privacy_public) + "</b><br><small>" + String.format(getString(R.string.privacy_public_desc), label) + "</small></br>" + "<br></br>"),
                    Html.fromHtml("<b>" + getString(R.string.privacy_restricted) + "</b><br><small>" + String.format(getString(R.string.privacy_restricted_desc), label) + "</br></small>" + "<br></br>"),
                    Html.fromHtml("<b>" + getString(R.string.privacy_secret) + "</b><br><small>" + String.format(getString(R.string.privacy_secret_desc), label, label, label) + "</small></br>" + "<br></br>")};
        }
        return new CharSequence[]{
                Html.fromHtml("<b>" + getString(R.string.privacy_public) + "</b><br><small>" + String.format(getString(R.string.privacy_public_desc), label) + "</small></br>" + "<br></br>"),
                Html.fromHtml("<b>" + getString(R.string.privacy_restricted) + "</b><br><small>" + String.format(getString(R.string.privacy_restricted_desc), label) + "</br></small>" + "<br></br>")};
    }

    /**
     * Same membership dialog as the member_add branch of onClick, without the check for a
     * finishing activity.
     */
    private void showMemberTypeDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getTeamScreen(), R.style.ChoiceDialogTheme);

        dialog.setTitle(getString(R.string.membership_dialog_title));
        dialog.setIcon(0);
        dialog.setCancelable(true);
        if (getString(R.string.membership_moderated).equalsIgnoreCase(memberTypeText.getText().toString())) {
            selectedIndex = 0;
        } else {
            selectedIndex = 1;
        }
        CharSequence[] memberArray = new CharSequence[]{
                Html.fromHtml("<b>" + getString(R.string.membership_moderated) + "</b><br><small>" + String.format(getString(R.string.membership_moderated_desc), getTeamScreen().teamLabel) + "</br></small>" + "<br></br>"),
                Html.fromHtml("<b>" + getString(R.string.membership_open) + "</b><br><small>" + String.format(getString(R.string.membership_open_desc), getTeamScreen().teamLabel) + "</br></small>" + "<br></br>")};
        dialog.setSingleChoiceItems(memberArray, selectedIndex, new SecondChoiceDialogListener(this)).create().show();
    }

    private void dismissDialog() {
        // Safe to call when no option dialog was ever created or when it is already closed.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTeamScreen();
        if (resultCode == Activity.RESULT_OK) {
            // 3: gallery pick, 205: camera capture, 9: image cropped
            if (requestCode == 3) {
                // The gallery returns a list under "updated_list". The loop keeps the last item's
                // title, body and detail as path, size and name, so with several picks only the
                // last one is used, and an empty list leaves the earlier values in place.
                if (data != null && data.getSerializableExtra("updated_list") != null) {
                    ArrayList<FeedItem> selectedImage = (ArrayList<FeedItem>) data.getSerializableExtra("updated_list");
                    for (FeedItem item : selectedImage) {
                        imagePath = item.title;
                        imageSize = item.body;
                        imageName = item.detail;
                    }
                    if (imagePath != null) {
                        // The crop screen is started from this fragment with request code 9, and
                        // that code is also passed as the "reqCode" extra.
                        Intent intent = createCropIntent();
                        intent.putExtra("imagePath", imagePath);
                        intent.putExtra("reqCode", 9);
                        startActivityForResult(intent, 9);
                        getTeamScreen().resultPending = true;
                    } else {
                        Utility.showToast(getTeamScreen(),getString(R.string.image_load_failed), Toast.LENGTH_SHORT);
                    }
                } else {
                    Utility.showToast(getTeamScreen(),getString(R.string.image_load_failed), Toast.LENGTH_SHORT);
                }
            } else if (requestCode == 205) {
                // A null imageFile means no capture file was prepared, and the result is ignored
                // without a message.
                if (imageFile != null) {
                    try {
                        // A failure to delete the last image is only logged, and processing goes
                        // on with the captured file.
                        MediaFileUtils.deleteLastImage(getTeamScreen());
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                    imagePath = imageFile.getPath();
                    // The name is the text after the last "/", so ".../IMG_1.jpg" gives
                    // "IMG_1.jpg". The size is File.length written as a decimal string.
                    imageName = imagePath.substring(imagePath.lastIndexOf("/") +1);
                    imageSize = imageFile.length()+"";

                    if (imagePath != null) {
                        Intent intent = createCropIntent();
                        intent.putExtra("imagePath", imagePath);
                        intent.putExtra("reqCode", 9);
                        startActivityForResult(intent, 9);
                        getTeamScreen().resultPending = true;
                    } else {
                        Utility.showToast(getTeamScreen(),getString(R.string.image_load_failed), Toast.LENGTH_SHORT);
                    }
                }
            } else if (requestCode == 9) {
                // The crop screen's extras replace the path, size and name. Without data, the
                // existing imagePath is still posted for upload.
                if (data != null) {
                    imagePath = data.getStringExtra("imagePath");
                    imageSize = data.getStringExtra("imageSize");
                    imageName = data.getStringExtra("imageName");
                    if (imagePath != null){
                        // The message has what 2, both args -169, and the image path as obj; the
                        // host's handler receives it.
                        Message msg = getTeamScreen().handler.obtainMessage(2, -169, -169, imagePath);
                        getTeamScreen().handler.sendMessage(msg);
                    }
                    else
                        Utility.showToast(getTeamScreen(),getString(R.string.image_load_failed), Toast.LENGTH_SHORT);
                } else {
                    if (imagePath != null){
                        Message msg = getTeamScreen().handler.obtainMessage(2, -169, -169, imagePath);
                        getTeamScreen().handler.sendMessage(msg);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void handleMessage(Message msg) {
        // arg1 -169 uploads the picked image, -183 shows an upload error
        if (msg.what == 2) {
            // Bounds-only decoding reads the width and height without loading the pixels; the size
            // test uses them only when imageSize is known.
            if (msg.arg1 == -169) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    int imageWidth = options.outWidth;
                    int imageHeight = options.outHeight;
                    if (imageSize!=null){
                        boolean isLargerFile = MediaFileUtils.isFileTooLargeForTexture(imageSize,imageWidth,imageHeight);
                        if (isLargerFile){
                            // An image judged too large is compressed into the cache, and
                            // imagePath then points at that copy. onChange may later delete it if
                            // it starts with the temporary prefix.
                            imagePath = MediaFileUtils.compressImageToCache(getTeamScreen(), imagePath);
                        }
                    }
                    // The base keeps the upload URL up to and including its last "/", so "a/b/c"
                    // becomes "a/b/", and "fileupload" with its query is appended. The user name
                    // is URL-encoded as UTF-8 and conversation_id is left empty.
                    String uploadUrl = MediaFileUtils.buildFileUploadUrl().substring(0, MediaFileUtils.buildFileUploadUrl().lastIndexOf("/") + 1);
                    // The request parts are, in order, the full URL, the file path, a fixed
                    // literal and the file name.
                    String[] parts = {
                            uploadUrl + "fileupload?felix_id=" + Utility.getFelixId(getTeamScreen()) + "&user_name=" + URLEncoder.encode(Engage.userName, "UTF-8") + "&get_response=true&upload_type=UTP&conversation_id=",
                            imagePath,
                            "DEADBEEF", imageName};
                    // This fragment is the request's callback, so the reply comes back through
                    // onChange. The progress view shown next is hidden there.
                    ListRequest lr = new ListRequest(parts, selfRef.get(), null);
                    TransactionQManager.getInstance().addUploadProfile(lr);
                    rootView.findViewById(R.id.avatar_progress).setVisibility(View.VISIBLE);
                    isUploading = true;
                } catch (UnsupportedEncodingException e) {
                    ErrorLogger.logException(e);
                }
            } else if(msg.arg1 == -183){
                String error = (String) msg.obj;
                if (error.length() != 0)
                    Utility.showToast(getTeamScreen(),error,Toast.LENGTH_SHORT);
            }else
                getTeamScreen().dispatchMessage(msg);
        } else {
            getTeamScreen().dispatchMessage(msg);
        }
    }

    /**
     * Performs the same size check, compression and upload queuing as the -169 branch of
     * handleMessage.
     */
    private void uploadImage() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            if (imageSize!=null){
                boolean isLargerFile = MediaFileUtils.isFileTooLargeForTexture(imageSize,imageWidth,imageHeight);
                if (isLargerFile){
                    imagePath = MediaFileUtils.compressImageToCache(getTeamScreen(), imagePath);
                }
            }
            String uploadUrl = MediaFileUtils.buildFileUploadUrl().substring(0, MediaFileUtils.buildFileUploadUrl().lastIndexOf("/") + 1);
            String[] parts = {
                    uploadUrl + "fileupload?felix_id=" + Utility.getFelixId(getTeamScreen()) + "&user_name=" + URLEncoder.encode(Engage.userName, "UTF-8") + "&get_response=true&upload_type=UTP&conversation_id=",
                    imagePath,
                    "DEADBEEF", imageName};
            ListRequest lr = new ListRequest(parts, selfRef.get(), null);
            TransactionQManager.getInstance().addUploadProfile(lr);
            rootView.findViewById(R.id.avatar_progress).setVisibility(View.VISIBLE);
            isUploading = true;
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public void onChange(Object _result, Object response) {
        // The progress indicator is hidden before the reply is inspected, so it disappears on
        // every outcome.
        rootView.findViewById(R.id.avatar_progress).setVisibility(View.GONE);
        try {
            // The reply is read only when response equals "hashtable", ignoring case. For any
            // other value, only the flags at the end are updated.
            if (response != null && ((String)response).equalsIgnoreCase("hashtable") ) {
                Hashtable<String, String> result = null;
                result = (Hashtable<String, String>) _result;
                if (result != null) {
                    // "extra_info" carries JSON text; a missing or blank value counts as a failed
                    // upload.
                    String rslt = result.get("extra_info");
                    if (rslt != null && rslt.trim().length() > 0) {
                        JSONObject object = new JSONObject(rslt);
                        // Success requires this fragment's view to exist and the upload URL key to
                        // be present with a value other than the empty marker.
                        // JSONObject.getString throws when the key is missing, which leads to the
                        // catch block and a failure message.
                        if (getView() != null && object.getString(getString(R.string.upload_url_key)) != null && !object.getString(getString(R.string.upload_url_key)).equalsIgnoreCase(getString(R.string.upload_url_empty_value))) {
                            BitmapDrawable d = new BitmapDrawable(getResources(), Utility.decodeSampledBitmap(imagePath));
                            String url = object.getString(getString(R.string.upload_url_key));
                            // The avatar loads the normalized URL, while the tag keeps the raw URL
                            // that collectData returns.
                            avatarView.setImageURI(Utility.normalizeImageUrl(url));
                            avatarView.setTag(url);

                            // Only files under the temporary prefix, such as a compressed copy,
                            // are deleted after a successful upload.
                            if(imagePath.startsWith(getString(R.string.temp_image_path_prefix))){
                                MediaFileUtils.deleteFile(imagePath);
                            }

                        } else {
                            // The server's "errorMsg" replaces the default text when present. A
                            // missing key throws inside getString, which is logged, and the
                            // default is kept.
                            String errorMsg = getString(R.string.upload_failed);
                            try {
                                if (object.getString("errorMsg") != null) {
                                    errorMsg = object.getString("errorMsg");
                                }
                            } catch (Exception e) {
                                ErrorLogger.logException(e);
                            }
                            // Failures are posted back with arg1 -183, and handleMessage shows the
                            // message as a toast.
                            Message msg = getTeamScreen().handler.obtainMessage(2, -183, -183, errorMsg);
                            getTeamScreen().handler.sendMessage(msg);
                        }

                    } else {
                        Message msg = getTeamScreen().handler.obtainMessage(2, -183, -183, getString(R.string.upload_failed));
                        getTeamScreen().handler.sendMessage(msg);
                    }
                } else {
                    Message msg = getTeamScreen().handler.obtainMessage(2, -183, -183, getString(R.string.upload_failed));
                    getTeamScreen().handler.sendMessage(msg);
                }
            }


        } catch (JSONException e) {
            // A malformed reply is reported as a failed upload; the state below is still reset.
            String error_msg = e.getMessage();
            Message msg = getTeamScreen().handler.obtainMessage(2, -183, -183, getString(R.string.upload_failed));
            getTeamScreen().handler.sendMessage(msg);
        }
        // Reached after every outcome, including a JSON failure, so isDirty becomes true even when
        // the upload failed.
        isUploading = false;
        isDirty = true;
    }

    /**
     * The remaining UpdateCallback methods have no work to do in this form.
     */
    @Override
    public void onStatus(String text) {
    }

    @Override
    public void onUpdate(Object result, Object type) {
    }

    @Override
    public void resetModes() {
    }

    @Override
    public void setupPopup() {
    }


    /**
     * Casts the attached activity once and caches it. Before the fragment is attached it returns
     * null, and a host that is not an AddEditTeamScreen throws ClassCastException.
     */
    private AddEditTeamScreen getTeamScreen() {
        if (activity == null) {
            activity = (AddEditTeamScreen) getActivity();
        }
        return activity;
    }

    private Intent createCropIntent() {
        // Uses the cached activity field, so getTeamScreen must already have run.
        return new Intent(activity,ImageCropActivity.class);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1000 is examined. The loop stops at the first permission that either
        // needs a rationale or is not granted, and a denied permission is reported through
        // onPermissionDenied. allGranted ends true only if every entry passed, so an empty
        // permissions array leaves it false.
        boolean allGranted = false;
        if(requestCode == 1000) {
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    allGranted = false;
                    break;
                } else if (ActivityCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.onPermissionDenied(activity, permissions[i], false);
                    allGranted = false;
                    break;
                } else {
                    allGranted = true;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a full grant, the source recorded in cameraRequested is reopened, so a gallery
        // request never starts the camera.
        if(allGranted){
            if(cameraRequested){
                openCamera();
            } else {
                openGallery();
            }
        }
    }

    public static Response2 getDefault() {
        return null;
    }


    public boolean validateInput() {
        // A name of only spaces, such as "   ", trims to zero length and is rejected, and focus
        // moves to the name field.
        if (nameEdit.getText().toString().trim().length() == 0) {
            nameEdit.requestFocus();
            Toast.makeText(getTeamScreen(), getString(R.string.team_name_required), Toast.LENGTH_SHORT).show();
            return false;
        }
        
        // A label reading date_not_set keeps the timestamp empty even when startDate is non-null.
        // Otherwise startDate gives whole seconds, so 1700000000500 ms becomes "1700000000".
        String startTimestamp = "";
        
        if (startDateText.getText().equals(getString(R.string.date_not_set))) {
        	startTimestamp = "";
        } else if (startDate != null) {
        	startTimestamp = ""+(startDate.getTime()/1000);
        }
        
        String endTimestamp = "";
        
        if (endDateText.getText().equals(getString(R.string.date_not_set))) {
        	endTimestamp = "";
        } else if (endDate != null) {
        	endTimestamp = ""+(endDate.getTime()/1000);
        }
 
		// This also covers "GRP" teams, whose dates are never set.
		if (startTimestamp.isEmpty() && endTimestamp.isEmpty()) {
			// No check required
			return true;
		}
        
        // Dates are held as whole-second strings, so this order check compares text. Two ten-digit
        // values such as "1700000000" and "1700003600" order the same way as the numbers. An empty
        // end is not compared. The check is skipped when both
        // labels read the same.
        if (!endTimestamp.isEmpty() && !endDateText.getText().equals(startDateText.getText()) && endTimestamp.compareTo(startTimestamp) < 0) {
        	Toast.makeText(getTeamScreen(), getString(R.string.end_date_before_start), Toast.LENGTH_SHORT).show();
        	return false;
        }

		// An end date without a start is rejected. A start with no end is never rejected.
		if (!endTimestamp.isEmpty() && startTimestamp.isEmpty()) {
			Toast.makeText(getTeamScreen(), getString(R.string.start_date_required), Toast.LENGTH_SHORT).show();
			return false;
		}
        
        return true;
    }


    /**
     * Returns seven strings in a fixed order: name, description, avatar tag or "", privacy code,
     * membership code, start seconds or "", end seconds or "". For example, a public, moderated
     * team without dates gives [name, description, tag, "P", "M", "", ""].
     */
    public ArrayList<String> collectData() {
        ArrayList<String> teamData = new ArrayList<>();
        teamData.add(nameEdit.getText().toString().trim());
        teamData.add(descriptionEdit.getText().toString().trim());
        if (avatarView.getTag() != null)
            teamData.add(""+avatarView.getTag());
        else
            teamData.add("");
        // Any privacy label other than public or restricted becomes "S".
        if (privacyText.getText().toString().equalsIgnoreCase(getString(R.string.privacy_public))) {
            teamData.add("P");
        } else if (privacyText.getText().toString().equalsIgnoreCase(getString(R.string.privacy_restricted))) {
            teamData.add("R");
        } else {
            teamData.add("S");
        }
        // Any membership label other than moderated becomes "A".
        if (memberTypeText.getText().toString().equalsIgnoreCase(getString(R.string.membership_moderated))) {
            teamData.add("M");
        } else {
            teamData.add("A");
        }

        // A date whose label reads date_not_set is sent as "". Otherwise startDate's milliseconds
        // are divided by 1000, truncating the result, so 1700000000999 becomes "1700000000".
        if (startDateText.getText().equals(getString(R.string.date_not_set))) {
            teamData.add("");
        } else {
            teamData.add(startDate != null?""+(startDate.getTime() / 1000):"");
        }

        if (endDateText.getText().equals(getString(R.string.date_not_set))) {
            teamData.add("");
        } else {
            teamData.add(endDate != null?""+(endDate.getTime() / 1000):"");
        }
        new StringBuilder("getData: ").append(teamData.toString());
        // Reading the data clears isDirty, so the form counts as unchanged once it has been
        // collected.
        isDirty = false;
        return teamData;
    }

    private String pendingText;
}
