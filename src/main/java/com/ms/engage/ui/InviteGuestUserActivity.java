/*
 * Collects comma-separated e-mail addresses and sends them as guest invites to a project, group or
 * department, chosen by the teamType extra. onCreate needs extras carrying teamType and projectId;
 * without them the screen closes at once. The toolbar's invite button validates every address,
 * queues a PUT with request id 456 on the secondary queue and closes the screen.
 * handleServerResponse hides the toolbar progress, then posts a failure body to the handler or
 * closes on success.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.Response2;
import unnamed.TransactionQManager;

/**
 * Sends invites by e-mail to guest users of a project, group or department.
 * */
public class InviteGuestUserActivity extends EngageBaseActivity implements View.OnClickListener {

    String className = InviteGuestUserActivity.class.getSimpleName();
    private EditText emailInput;
    private String projectId;
    /**
     * 1 means project, 2 group and 3 department; onClick uses it to pick the URL path and the type
     * param.
     */
    private int teamType;
    /**
     * Static so other code can reach the current instance; each onCreate replaces it, and being a
     * weak reference it does not keep a finished activity alive.
     */
    public static WeakReference<InviteGuestUserActivity> activityRef;
    ToolbarManager toolbarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        setContentView(ResourceIds.invite_guest_user);

        emailInput = (EditText) findViewById(ViewIds2.email_input);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();

            Toolbar toolbar = findViewById(ViewIds2.toolbar);

            toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
            // Existing actions are cleared before the invite button is added, and this activity
            // receives its clicks.
            toolbarHelper.clearActions();
            toolbarHelper.addButton(StringIds.invite_action, getString(StringIds.invite_action), this);
            toolbarHelper.setTitleWithBack(getString(StringIds.invite_guest_title), activityRef.get(), true);

            teamType = bundle.getInt("teamType");
            projectId = bundle.getString("projectId");

            new StringBuilder("Team Type : ").append(teamType);
            new StringBuilder("Project ID : ").append(projectId);

        } else {
            // Without extras there is no team to invite to, so the screen closes.
            resetModes();
        }
    }

    /**
     * Builds the same toolbar as onCreate: cleared actions, the invite button and a title with
     * back navigation.
     */
    private void setupPopup() {
        Toolbar toolbar = findViewById(ViewIds2.toolbar);

        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        toolbarHelper.clearActions();
        toolbarHelper.addButton(StringIds.invite_action, getString(StringIds.invite_action), this);
        toolbarHelper.setTitleWithBack(getString(StringIds.invite_guest_title), activityRef.get(), true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == ViewIds2.toolbar_action_button) {
            String email = emailInput.getText().toString();
            // Empty input is rejected before splitting; input that holds only whitespace passes
            // here and fails validation below.
            if (email.isEmpty()) {
                Toast.makeText(activityRef.get(), getString(StringIds.enter_valid_email), Toast.LENGTH_SHORT).show();
                return;
            }
            String[] emails = email.split(",");
            boolean isValidEmails = false;
            ArrayList<String> emailListArr = new ArrayList<>();
            for (String emailId : emails) {
                isValidEmails = Utility.isValidEmail2(emailId.trim());
                if (!isValidEmails)
                    break;
                emailListArr.add(emailId.trim());
            }
            String emailList = TextUtils.join(",", emailListArr);
            if (isValidEmails) {
                toolbarHelper.showProgress();
                HttpRequest httpRequest;
                HashMap<String, Object> map;
                String[] params;
                String url = "";
                String type = "";

                String projectId = InviteGuestUserActivity.this.projectId;
                // teamType picks the resource path; any other value leaves url and type as empty
                // strings.
                if (teamType == 1) {
                    url = PrefKeys.apiBaseUrl + "projects/" + projectId + "/members/manage.json?send_member_list=false";
                    type = "project";
                } else if (teamType == 2) {
                    url = PrefKeys.apiBaseUrl + "groups/" + projectId + "/members/manage.json?send_member_list=false";
                    type = "group";
                } else if (teamType == 3) {
                    url = PrefKeys.apiBaseUrl + "departments/" + projectId + "/members/manage.json?send_member_list=false";
                    type = "department";
                }

                params = new String[]{type, "", emailList}; // Comma separated email ids

                map = new HashMap<>();
                map.put("selectedColleagueList", new ArrayList<String>());
                map.put("project_id", projectId);
                // handleServerResponse checks for request id 456. The map carries an empty
                // colleague list and the project id, while params carry the type and the
                // comma-joined addresses.
                httpRequest = new HttpRequest(1, "PUT", url, Utility.getSessionCookie(), 456, params, ChatDataManager.engageComm, this, map, 1);
                TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);

                // The screen finishes right after queueing, so the reply may arrive after finish.
                resetModes();
            } else {
                Toast.makeText(activityRef.get(), getString(StringIds.enter_valid_email), Toast.LENGTH_SHORT).show();
            }
        } else if (id == ViewIds2.close_button) {
            // close_button closes the screen without sending anything.
            resetModes();
        }
    }

    private void resetModes() {
        closedByUser = true;
        finish();
    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 requestClass) {
        // Progress is hidden before anything else, so cached replies and other request ids also
        // stop the toolbar spinner.
        if(toolbarHelper != null){
            toolbarHelper.hideProgress();
        }
        Response2 httpResponse = super.handleServerResponse(requestClass);
        if (httpResponse.fromCache) return httpResponse;

        int requestType = requestClass.requestCode;
        // Only request id 456 is handled here. A non-empty failure body is posted as what -1, arg1
        // -162; a success closes the screen.
        if (requestType == 456) {
            if (httpResponse.failed) {
                if (httpResponse.body != null && !httpResponse.body.isEmpty()) {
                    Message msg = handler.obtainMessage(-1, -162, 0, httpResponse.body);
                    handler.sendMessage(msg);
                }
            } else {
                // A successful invite closes the screen and marks it as closed by the user.
                closedByUser = true;
                finish();
            }
        }

        return httpResponse;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed and closes the screen without calling the base class.
        if (item.getItemId() == android.R.id.home) {
            closedByUser = true;
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
