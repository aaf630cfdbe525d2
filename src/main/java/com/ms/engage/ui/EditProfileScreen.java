package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.util.ArrayList;

import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.HttpRequest2;
import unnamed.Response2;
import unnamed.ResultSet;

/**
 * Edits one section of the signed-in user's profile; the extra "key" names the section (its
 * subtitle). Address, education and experience sections have their card editors; every other
 * section is a form of fields. The fragment's Save action lands here: its values are sent as the
 * section's JSON, and the screen closes with RESULT_OK once the server has stored them.
 */
public class EditProfileScreen extends BaseActivity implements View.OnClickListener {

    /** Request type of RequestUtility.updateUserProfile. */
    private static final int UPDATE_PROFILE = 438;

    ToolbarManager toolbarManager;
    /** The section edited. */
    ResultSet profileEntry;
    /** Set when the user chose to drop the unsaved changes. */
    boolean discardChanges;
    private TextEditFragment editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.edit_profile_screen);
        toolbarManager = new ToolbarManager(this, (Toolbar) findViewById(ViewIds2.toolbar));

        String key = getIntent().getStringExtra("key");
        Colleague self = ColleagueCache.getColleague(Engage.felixId);
        if (self != null) {
            for (ResultSet section : self.sections) {
                if (section.subtitle != null && section.subtitle.equals(key)) {
                    profileEntry = section;
                }
            }
        }
        if (profileEntry == null) {
            Toast.makeText(this, getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
            isNavigatingAway = true;
            finish();
            return;
        }
        toolbarManager.setTitleWithBack(profileEntry.title, this, true);
        toolbarManager.addTextActionButton(StringIds.save, getString(StringIds.save), this);
        // The section's kind decides its editor: errors hold addresses, comments education and
        // notes experience; posts are the fields of a plain form.
        if (profileEntry.isErrorList) {
            editor = new AddressEditFragment();
        } else if (profileEntry.isCommentList) {
            editor = new EducationFragment();
        } else if (profileEntry.isNoteList) {
            editor = new ExperienceFragment();
        } else {
            editor = new ProfileFormFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(ViewIds2.fragment_container, editor).commit();
    }

    /** The address editor's view clears the toolbar for its add action: Save is put back beside it. */
    @Override
    protected void onStart() {
        super.onStart();
        if (editor != null && toolbarManager.getActionButton() == null) {
            toolbarManager.addTextActionButton(StringIds.save, getString(StringIds.save), this);
        }
    }

    /**
     * Save (the action's tag is the Save string id): the editor's values, or nothing when one of
     * them is invalid (the editor has told the user).
     */
    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof Integer) || (Integer) v.getTag() != StringIds.save) {
            return;
        }
        ArrayList<String> values;
        boolean list = true;
        if (editor instanceof AddressEditFragment) {
            values = ((AddressEditFragment) editor).collectAddressJson();
        } else if (editor instanceof EducationFragment) {
            values = ((EducationFragment) editor).collectJsonEntries();
        } else if (editor instanceof ExperienceFragment) {
            values = ((ExperienceFragment) editor).collectEntries();
        } else {
            values = ((ProfileFormFragment) editor).buildJsonValues();
            list = false;
        }
        if (values == null) {
            return;
        }
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(StringIds.no_network_message), Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        // the request wraps the values as the section's list (card editors) or object (form)
        RequestUtility.updateUserProfile(this, TextUtils.join(",", values), profileEntry.subtitle, list, profileEntry, profileEntry.subtitle);
    }

    @Override
    public Response2 handleServerResponse(HttpRequest2 request) {
        Response2 response = super.handleServerResponse(request);
        if (request.requestType == UPDATE_PROFILE) {
            uiHandler.sendMessage(uiHandler.obtainMessage(1, UPDATE_PROFILE, response.failed ? 4 : 3, response.errorMessage));
        }
        return response;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && msg.arg1 == UPDATE_PROFILE) {
            hideProgressDialog();
            if (msg.arg2 == 3) {
                // the card editors' saved entries (their result lists) are the profile's now
                if (editor instanceof AddressEditFragment) profileEntry.errors = ((AddressEditFragment) editor).resultSections;
                else if (editor instanceof EducationFragment) profileEntry.comments = ((EducationFragment) editor).resultList;
                else if (editor instanceof ExperienceFragment) profileEntry.notes = ((ExperienceFragment) editor).resultSections;
                setResult(RESULT_OK);
                isNavigatingAway = true;
                finish();
            } else {
                String error = (String) msg.obj;
                Toast.makeText(this, error != null && error.length() > 0 ? error : getString(StringIds.error_message),
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
        super.handleMessage(msg);
    }

    /**
     * Unsaved changes are confirmed before leaving.
     */
    @Override
    public void onBackPressed() {
        if (editor != null && editor.textChanged && !discardChanges) {
            AppCompatDialog dialog = UiUtils.createConfirmDialogFromRes(this, null, com.ms.engage.R.string.unsaved_changes_title,
                    com.ms.engage.R.string.unsaved_changes_message);
            dialog.findViewById(ViewIds2.btn_ok).setOnClickListener(new FinishScreenClickListener(this, dialog));
            dialog.findViewById(ViewIds2.btn_cancel).setOnClickListener(new DismissDialogClickListener5(this, dialog));
            dialog.show();
            return;
        }
        isNavigatingAway = true;
        super.onBackPressed();
    }
}
