/*
 * Lets the user type a new custom status or edit one from the shared
 * ChatDataManager.customStatusList, choosing the mode from the launch extras. onCreate builds a
 * toolbar with a Save button and sets up the input field. With a "SELECTED_STATUS_POS" extra it
 * fills the field from that list entry; with no extras at all the screen finishes at once. Save
 * rejects empty text, the built-in status names and duplicates. A new status is handed back to the
 * caller in the result intent, while an edit renames the list entry in place. Back, home and
 * cancel all close the screen without saving.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.SoftReference;

import unnamed.ChatDataManager;
import unnamed.LabelTag;
import unnamed.RequestCallback;

public class AddCustomStatusScreen extends EngageBaseActivity implements OnClickListener {


    /**
     * Soft reference to this screen, used as the context for the toolbar, the toasts and the close
     * transition.
     */
    protected SoftReference<AddCustomStatusScreen> activityRef;
    EditText statusInput;
    TextView charCountView;
    /**
     * Stays -1 in add mode; in edit mode it holds the index of the entry being edited in
     * customStatusList, read from the launch extra.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activityRef = new SoftReference<AddCustomStatusScreen>(this);
        setContentView(ResourceIds.add_custom_status_screen);
        /** finding the toolbar and assigning it to mToolBar */
        Toolbar mToolBar = findViewById(ViewIds2.toolbar);

        ToolbarManager toolbar = new ToolbarManager(activityRef.get(), mToolBar);

        // App type 6 gets its toolbar from Utility.setupToolbar; every other type resets the
        // toolbar and sets a back-arrow title and title colour itself.
        if (EngageApp.getAppType() == 6) {
            Utility.setupToolbar(toolbar, "Your Status (150)", activityRef.get());
        } else {

            toolbar.resetToolbar();
            toolbar.setTitleWithBack("Your Status (150)", activityRef.get(), true);
            toolbar.setTitleColor(ColorIds.header_background);

        }

        // Actions are cleared first so Save is the only action. Its id StringIds.save is what
        // onClick later reads back with getViewTagId.
        toolbar.clearActions();
        toolbar.addStyledButton(StringIds.save, getString(StringIds.save), activityRef.get(), UiUtils.getHeaderActionStyle(), getResources().getColor(ColorIds.header_action_text));
        /** finding the status input */
        statusInput = findViewById(ViewIds2.status_input);
        statusInput.setVisibility(View.VISIBLE);
        boolean shouldShowCustomStatus = false;
        SharedPreferences preferences = getSharedPreferences(PrefKeys.APP_PREFS, Context.MODE_PRIVATE);
        // The stored server version decides the input restrictions below, and a missing value
        // counts as "0.0".
        String currentVersion = preferences.getString("mangoapps_current_version", "0.0");

        // The parts are compared as numbers. "12.9" and "12.10" pass, and the default "0.0" fails.
        if (Utility.compareVersions(currentVersion, "12.8") >= 0) {
            shouldShowCustomStatus = true;
        }
        /** server versions below 12.8 get the input restrictions */
        if (EngageApp.getAppType() != 6 && !shouldShowCustomStatus)
            Utility.applyInputRestrictions(statusInput);
        /** finding the character count view */
        charCountView = findViewById(ViewIds2.char_count);
        /** adding onFocusChange listener to status input */
        statusInput.setOnFocusChangeListener(new StatusFocusListener(this));
        // Turning off horizontal scrolling with no line limit makes a long status wrap onto more
        // lines instead of scrolling sideways.
        statusInput.setHorizontallyScrolling(false);
        statusInput.setMaxLines(Integer.MAX_VALUE);
        /** adding editor action listener to status input */
        statusInput.setOnEditorActionListener(new StatusDoneListener(this));

        statusInput.addTextChangedListener(new StatusLengthWatcher(this));
        statusInput.setFocusable(true);
        statusInput.requestFocus();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Any extras bundle keeps the screen open and logs the event, even one without a position,
        // which gives add mode. A launch with no extras sets isActivityPerformed and finishes
        // straight away.
        if (extras != null) {
            if (extras.containsKey("SELECTED_STATUS_POS")) {
                selectedPosition = extras.getInt("SELECTED_STATUS_POS");
                // The position must be a valid index into the shared list, and the entry's
                // toString becomes the prefilled text.
                String customStatus = ChatDataManager.customStatusList.get(selectedPosition).toString();
                statusInput.setText(customStatus);
                // Puts the cursor after the prefilled text; for "At lunch" (8 chars) the selection
                // is index 8.
                statusInput.setSelection(customStatus.length());
            }
            /** Logging the event for adding a new custom status */
            AnalyticsTracker.logEvent("a_new_custom_status");
        } else {
            isActivityPerformed = true;
            finish();
        }
    }


    /**
     * Rebuilds the toolbar exactly as onCreate does: a titled header plus a single Save action.
     */
    private void setupPopup() {

        /** finding the toolbar and assigning it to mToolBar */
        Toolbar mToolBar = findViewById(ViewIds2.toolbar);
        ToolbarManager toolbar = new ToolbarManager(activityRef.get(), mToolBar);
        if (EngageApp.getAppType() == 6) {

            Utility.setupToolbar(toolbar, "Your Status (150)", activityRef.get());
        } else {
            toolbar.resetToolbar();
            toolbar.setTitleWithBack("Your Status (150)", activityRef.get(), true);
            toolbar.setTitleColor(ColorIds.header_background);

        }

        toolbar.clearActions();
        toolbar.addStyledButton(StringIds.save, getString(StringIds.save), activityRef.get(), UiUtils.getHeaderActionStyle(), getResources().getColor(ColorIds.header_action_text));
    }

    /**
     * Repeats onCreate's input setup. addTextChangedListener adds rather than replaces, so each
     * call registers one more length watcher on the same field.
     */
    private void resetModes() {
        /** finding the status input */
        statusInput = findViewById(ViewIds2.status_input);
        statusInput.setVisibility(View.VISIBLE);
        boolean shouldShowCustomStatus = false;
        SharedPreferences preferences = getSharedPreferences(PrefKeys.APP_PREFS, Context.MODE_PRIVATE);
        String currentVersion = preferences.getString("mangoapps_current_version", "0.0");

        if (Utility.compareVersions(currentVersion, "12.8") >= 0) {
            shouldShowCustomStatus = true;
        }
        if (EngageApp.getAppType() != 6 && !shouldShowCustomStatus)
            Utility.applyInputRestrictions(statusInput);
        /** finding the character count view */
        charCountView = findViewById(ViewIds2.char_count);
        /** adding onFocusChange listener to status input */
        statusInput.setOnFocusChangeListener(new StatusFocusListener(this));
        statusInput.setHorizontallyScrolling(false);
        statusInput.setMaxLines(Integer.MAX_VALUE);
        /** adding editor action listener to status input */
        statusInput.setOnEditorActionListener(new StatusDoneListener(this));

        statusInput.addTextChangedListener(new StatusLengthWatcher(this));
        statusInput.setFocusable(true);
        statusInput.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Set before any branch, so every click on this screen marks an action as performed.
        isActivityPerformed = true;
        int viewId = v.getId();
        if (viewId == ViewIds2.back_button || viewId == ViewIds2.cancel_button) {

            this.populateNotificationList();
        } else if (viewId == ViewIds2.header_action_button || viewId == ViewIds2.header_action_icon) {

            // The header button carries the id it was created with; only Save or the done icon
            // triggers a save.
            int c = Utility.getViewTagId(v);

            if (c == StringIds.save || c == ViewIds.done_icon)
                populateMessageList();
        }
    }

    private void populateNotificationList() {
        this.populateChatList();
    }

    /**
     * Saves the status. Checks run in this order: empty after trim, reserved name, duplicate. For
     * example "  online " trims to "online" and gets the reserved-name toast. On any rejection a
     * toast is shown and the screen stays open.
     */
    final void populateMessageList() {

        String customStatus = statusInput.getText().toString().trim();

        if (customStatus.length() == 0) {
            Utility.showToast(activityRef.get(), getString(StringIds.empty_status_message), Toast.LENGTH_SHORT);
            return;
        }
        boolean isExist = onPlaybackAction(customStatus);
        if (isExist) {
            Utility.showToast(activityRef.get(), customStatus + " " + getString(StringIds.reserved_status_suffix), Toast.LENGTH_SHORT);
        } else if (ChatDataManager.customStatusList.contains(new LabelTag(customStatus))) {
            Utility.showToast(activityRef.get(), getString(StringIds.duplicate_status_message), Toast.LENGTH_SHORT);
        } else {
            // In add mode the trimmed text goes back to the caller under "CUSTOM_STATUS"; this
            // screen does not touch the list itself.
            if(selectedPosition==-1){
                Intent intent=new Intent();
                intent.putExtra("CUSTOM_STATUS",customStatus);
                setResult(Activity.RESULT_OK, intent);
            }else {

                // The old text is read before the rename so it can be compared with the user's
                // current status.
                String oldCustomStatus=ChatDataManager.customStatusList.get(selectedPosition).toString();

                // If the edited entry is the status the user currently has, it is renamed and the
                // new text is sent to the server. Otherwise only the local list entry changes. In
                // both cases RESULT_OK is returned with no data.
                if (Engage.myStatus != null && Engage.myStatus.equals(oldCustomStatus)) {
                    ChatDataManager.customStatusList.get(selectedPosition).name=customStatus;
                    /** calling save status method */
                    Utility.updateUserStatus(Engage.myProfile.userId, customStatus, activityRef.get(),
                            ChatDataManager.engageComm);
                } else {
                    ChatDataManager.customStatusList.get(selectedPosition).name=customStatus;
                }
                setResult(Activity.RESULT_OK);
            }


            // Reached only after a save succeeds.
            populateChatList();
        }
    }

    /**
     * True for the five built-in status names, whatever their case, so "IDLE" and "on mobile" both
     * count as reserved.
     */
    private static boolean onPlaybackAction(String status) {

        return status.equalsIgnoreCase("Offline")
                || status.equalsIgnoreCase("Online")
                || status.equalsIgnoreCase("Idle")
                || status.equalsIgnoreCase("Online on mobile")
                || status.equalsIgnoreCase("On Mobile");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key is consumed here and closes without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            populateChatList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void populateChatList() {
        // The flag is set before finish, and the close animation is applied after finish is
        // requested.
        isActivityPerformed = true;
        finish();
        UiUtils.applyCloseTransition(activityRef.get());


    }

    @Override
    protected final RequestCallback getRequestCallback() {
        // Server callbacks for this screen go to the shared ChatDataManager.engageComm.
        return ChatDataManager.engageComm;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen, but the superclass result is still returned.
                populateChatList();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
