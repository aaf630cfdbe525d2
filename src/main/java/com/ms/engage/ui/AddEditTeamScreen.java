/*
 * Creates or edits a team in two steps: a form step (TeamFormFragment, tag "CreateTeamFragment")
 * and then a module-selection step (TeamModuleListFragment). The "whichTeam" extra sets the team
 * type, and a "projectID" extra loads an existing team for editing. Form submits are queued as a
 * POST (create) or PUT (update) with request code 433, and module changes as a PUT with code 435.
 * handleServerResponse reads each reply and posts a message to uiHandler, with the request code in
 * arg1, and handleMessage uses it to switch steps, show errors or pass the message to the visible
 * fragment. The pendingCreate and openDetailsOnSave flags decide what happens after a success:
 * move on to modules, close, or close and open the team's details.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ConversationCache2;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.LabelStrings;
import unnamed.PageItem;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.TransactionQManager;

public class AddEditTeamScreen extends EngageBaseActivity
{
    /**
     * One of "PRJ", "GRP" or "DEP", matched without regard to case. It picks the title label and
     * the URL path, and "DEP" uses the projects endpoints.
     */
    public String teamType = "PRJ";
    WeakReference<AddEditTeamScreen> activityRef;
    /**
     * Built once in onCreate and reused by setupPopup to swap the title and action button between
     * steps.
     */
    ToolbarManager toolbarHelper;
    TextView actionButton;
    /**
     * Null while creating. It holds the loaded team when editing, or the newly created team once
     * the server returns it.
     */
    PageItem currentTeam;
    /**
     * True when the stored user locale equals PrefKeys.LOCALE_WITH_LOWERCASE_LABELS; entity labels
     * are then lower-cased.
     */
    boolean lowerCaseLabels;
    String teamLabel="";
    /**
     * True when the form was sent with the bottom "Next" button, so a 433 success moves on to the
     * modules step. False when it was sent from the header, so the screen closes instead.
     */
    private boolean pendingCreate=false;
    /**
     * Set only after a create POST is queued. When the screen later finishes, it opens
     * ProjectDetailsView for the team that was created.
     */
    private boolean openDetailsOnSave=false;

    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
         super.onCreate(savedInstanceState);

         setContentView(ResourceIds.add_edit_team_screen);

        activityRef = new WeakReference<>(this);

         Toolbar mToolBar = findViewById(ViewIds2.toolbar);

         toolbarHelper = new ToolbarManager(activityRef.get(), mToolBar);

         // A missing locale preference falls back to the default locale string, compared without
         // regard to case.
         lowerCaseLabels = getSharedPreferences(PrefKeys.USER_PREFS, Context.MODE_PRIVATE)
                                       .getString("user_locale", getString(StringIds.default_locale))
                                       .equalsIgnoreCase(PrefKeys.LOCALE_WITH_LOWERCASE_LABELS);

         Intent intent = getIntent();
         Bundle extras = intent.getExtras();

        if(extras != null  && extras.getString("whichTeam")!=null){
            teamType=extras.getString("whichTeam");
        }

        // The title defaults to the project label and is replaced per type. For example, "GRP"
        // with lowercase labels gives prefix + " " + the lower-cased group label. teamLabel
        // becomes the group label only for "GRP"; other types keep the project label.
        String tabTitle = getString(StringIds.team_title_prefix) + " " + (lowerCaseLabels ? LabelStrings.projectSingular.toLowerCase() : LabelStrings.projectSingular);
        teamLabel = LabelStrings.projectSingular;

        if(teamType!=null && teamType.equalsIgnoreCase("GRP")){
            tabTitle = getString(StringIds.team_title_prefix) + " " + (lowerCaseLabels ? LabelStrings.groupSingular.toLowerCase() : LabelStrings.groupSingular);
            teamLabel = LabelStrings.groupSingular;
        }else if(teamType!=null && teamType.equalsIgnoreCase("PRJ")){
            tabTitle = getString(StringIds.team_title_prefix) + " " + (lowerCaseLabels ? LabelStrings.projectSingular.toLowerCase() : LabelStrings.projectSingular);
        }else if(teamType!=null && teamType.equalsIgnoreCase("DEP")){
            tabTitle = getString(StringIds.team_title_prefix) + " " + LabelStrings.departmentSingular;
        }

        if(lowerCaseLabels) {
            teamLabel = teamLabel.toLowerCase();
        }

        toolbarHelper.setTitleWithBack(tabTitle,activityRef.get(),true);

         actionButton = findViewById(ViewIds2.bottom_action_button);
         // The bottom button's clicks go to this activity's onClick.
         actionButton.setOnClickListener(activityRef.get());
         if (extras != null && extras.containsKey("projectID")) {
            String projectId = extras.getString("projectID", "");
            // A team id missing from ConversationCache2 leaves currentTeam null, and the screen
            // then behaves as a create.
            currentTeam = ConversationCache2.getTeamById(projectId);
        }

         // actionButton must already be found here, because populateNotificationList sets its
         // text. That method also calls setupPopup again.
         setupPopup();
            populateNotificationList();
    }

    private void setupPopup() {

        // After the reset, exactly one text action is added: Save when editing or Create when
        // creating. Its id is what onClick compares against StringIds.save.
        toolbarHelper.resetToolbar();
        if (currentTeam != null) {
            toolbarHelper.addTextActionButton(StringIds.save, getString(StringIds.save), activityRef.get());

        }else{
            toolbarHelper.addTextActionButton(StringIds.create, getString(StringIds.create), activityRef.get());
        }
        if(currentTeam!=null) {
            // When editing, the team's name2 replaces the "type" title that onCreate set.
            toolbarHelper.setTitleWithBack(currentTeam.name2, activityRef.get(), true);
        }
    }



    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if (viewId == ViewIds2.bottom_action_button) {
            // The step is found from the button's text: the localized "Next" means the form is
            // showing; any other text means the modules list is showing.
            String toggleStr = actionButton.getText().toString();
            if (toggleStr.equalsIgnoreCase(getString(StringIds.next))) {
                pendingCreate = true;
                Utility.hideKeyboard(activityRef.get());
                // In the form step a new team is created with a POST, and an existing team is
                // updated with a PUT without closing, so the modules step follows.
                if(currentTeam==null){
                    resetModes();
                }else{
                    saveTeam(false);
                }
            } else {

               this.saveModules();
            }
        } else if (viewId == ViewIds2.header_action_button) {

            // The form fragment is found only while it is in the container. On the modules step
            // the header action therefore saves modules instead.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("CreateTeamFragment");
            if (fragment != null) {
                Utility.hideKeyboard(activityRef.get());
                pendingCreate = false;
                // The header's id tells Save (edit: update and close) from Create (POST the new
                // team).
                if (((Integer) v.getTag()) == StringIds.save) {
                    saveTeam(true);
                } else {
                    resetModes();
                }
            } else {
                this.saveModules();
            }
        } else {
            super.onClick(v);
        }
    }

    private void saveTeam(boolean close) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CreateTeamFragment");
        if (fragment != null) {
            if(currentTeam!=null){
                // Editing with no form changes sends no request. It moves straight on to modules,
                // or finishes when close is true.
                if(!((TeamFormFragment) fragment).isDirty){
                    if(!close){
                        populateMessageList();
                    }else {
                        isActivityPerformed = true;
                        finish();
                    }
                    return;
                }
            }

            TeamFormFragment teamFormFragment = (TeamFormFragment) fragment;
            // Nothing is sent unless the form validates and no upload is in progress.
            if (teamFormFragment.validateInput() && !teamFormFragment.isUploading) {
                ArrayList<String> map = teamFormFragment.collectData();
                String entityType=teamType;
                RequestProcessor transManager=activityRef.get();
                PageItem team=currentTeam;
                String url= PrefKeys.API_BASE_URL ;
                // The URL targets the existing team, e.g. base + "groups/42.json" for id 42. The
                // entity root key ("group" or "project") is put first in the data list ahead of
                // the form fields.
                if (entityType != null&&entityType.equalsIgnoreCase("GRP")) {
                    url+="groups/"+team.id+".json";
                    map.add(0,"group");
                }
                else if (entityType != null&&entityType.equalsIgnoreCase("PRJ")) {
                    url+="projects/"+team.id+".json";
                    map.add(0,"project");
                }else if (entityType != null&&entityType.equalsIgnoreCase("DEP")) {
                    url+="projects/"+team.id+".json";
                    map.add(0,"project");
                }
                String[] data = new String[map.size()];
                map.toArray(data);
                // A PUT with code 433 goes on the secondary queue. The please-wait dialog stays up
                // until a non-cached response removes it in handleServerResponse.
                HttpRequest request = new HttpRequest(1, "PUT", url, Utility.getRequestHeaders(), 433, data, ChatDataManager.engageComm, transManager, entityType,1);
                TransactionQManager.getInstance().addToSecondaryQueue(request);
                DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.please_wait), true,PostView.screenId);

            }
        }
    }

    /**
     * Create counterpart of saveTeam: it uses the same checks and data layout but POSTs to the
     * collection URL (e.g. base + "projects.json").
     */
    private void resetModes(){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CreateTeamFragment");
        if (fragment != null) {
            TeamFormFragment teamFormFragment = (TeamFormFragment) fragment;
            if (teamFormFragment.validateInput() && !teamFormFragment.isUploading) {
                ArrayList<String> map = teamFormFragment.collectData();
                String entityType=teamType;
                RequestProcessor transManager=activityRef.get();
                String url= PrefKeys.API_BASE_URL ;
                if (entityType != null&&entityType.equalsIgnoreCase("GRP")) {
                    url+="groups.json";
                    map.add(0,"group");
                } else if (entityType != null&&entityType.equalsIgnoreCase("PRJ")) {
                    url+="projects.json";
                    map.add(0,"project");
                }else if (entityType != null&&entityType.equalsIgnoreCase("DEP")) {
                    url+="projects.json";
                    map.add(0,"project");
                }
                String[] data = new String[map.size()];
                map.toArray(data);
                HttpRequest request = new HttpRequest(1, "POST", url, Utility.getRequestHeaders(), 433, data, ChatDataManager.engageComm, transManager, entityType,1);
                TransactionQManager.getInstance().addToSecondaryQueue(request);
                DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.please_wait), true,PostView.screenId);
                // Set after queuing, so a successful create later opens the new team's details.
                this.openDetailsOnSave = true;
            }
        }
    }

    private void populateNotificationList() {
        // Returns to the form step: the button reads "Next", the toolbar is rebuilt, and a fresh
        // form fragment replaces the container under its tag.
        actionButton.setText(StringIds.next);
        setupPopup();
        Fragment fragment = new TeamFormFragment();
        getSupportFragmentManager().beginTransaction().replace(ViewIds2.fragment_container,fragment, "CreateTeamFragment").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
    }

    private void populateMessageList() {
        Utility.hideKeyboard(activityRef.get());
        // The "Save" text is what onClick uses to tell that the modules step is showing.
        actionButton.setText(StringIds.save);
        Fragment fragment = new TeamModuleListFragment();
        getSupportFragmentManager().beginTransaction().replace(ViewIds2.fragment_container,fragment,TeamModuleListFragment.TAG).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        int itemId = item.getItemId();
        // Home runs the same back logic as the hardware back key and always reports the item as
        // handled.
        if (itemId == android.R.id.home) {
            populateChatList();         } 
        return true;
    }

    /**
     * Back handling: from a visible modules list it returns to the form. If the form has unsaved
     * changes, a discard dialog is shown. Otherwise the screen finishes.
     */
    private void populateChatList() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TeamModuleListFragment.TAG);
        if(fragment!=null && fragment.isVisible()){
            this.populateNotificationList();
        }else {
            fragment=getSupportFragmentManager().findFragmentByTag("CreateTeamFragment");
            if (fragment != null && ((TeamFormFragment) fragment).isDirty) {

                int messageId = StringIds.discard_changes_message;

                AppCompatDialog dialog = UiUtils.createTextDialogRes(activityRef.get(), null, StringIds.discard_changes_title, messageId);
                // Each button gets a listener that holds this activity and the dialog.
                dialog.findViewById(ViewIds2.dialog_positive_button).setOnClickListener(new AddEditTeamClickListener(this, dialog));
                dialog.findViewById(ViewIds2.dialog_negative_button).setOnClickListener(new TeamDialogDismissListener(this, dialog));

                dialog.show();

            } else {
                isActivityPerformed = true;
                finish();
            }
        }
    }


    /**
     * Shows the same discard-changes dialog as populateChatList, without checking whether the form
     * has changes.
     */
    private void checkTermsOfService(){

        int messageId = StringIds.discard_changes_message;


        AppCompatDialog dialog = UiUtils.createTextDialogRes((Activity) activityRef.get(), null, StringIds.discard_changes_title, messageId);
        dialog.findViewById(ViewIds2.dialog_positive_button).setOnClickListener(new AddEditTeamClickListener(this, dialog));
        dialog.findViewById(ViewIds2.dialog_negative_button).setOnClickListener(new TeamDialogDismissListener(this, dialog));

        dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results such as picker returns are passed to the form only while it is visible, and then
        // to the superclass.
        if (getSupportFragmentManager() != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("CreateTeamFragment");
            if (fragment != null && fragment.isVisible()) {
                ((TeamFormFragment) fragment).onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode,data);
    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
        HashMap<String, Object> cacheResults = request.response.headers;
        new StringBuilder("cacheModified() ").append(cacheResults);
        Response2 response = super.handleServerResponse(request);
        int requestType = request.requestCode;
        String errorText = null;

        // Cached responses skip all handling, including removal of the please-wait dialog.
        if (!response.fromCache) {
            if (response.failed) {

                errorText = response.body;
                // A failed team save prefixes the server's field name to the error body. For
                // example, field "name" and body "is taken" give "name is taken". This is posted
                // with arg1 433 and arg2 4, and handleMessage shows it as a toast.
                if(requestType==433){

                    HashMap<String, Object> errorResult=(HashMap<String, Object>)response.headers.get("errors");
                    if(errorResult!=null){

                        String serverError = ((HashMap<String, Object>) errorResult.get("error")).get("field") + " ";
                        if (errorText != null && !errorText.isEmpty() && serverError != null && !serverError.isEmpty()) {
                            errorText = serverError + errorText;
                        }
                        Message msg = uiHandler.obtainMessage(1, requestType, 4, errorText);
                        uiHandler.sendMessage(msg);
                    }

                }else if(requestType==435){

                    if(errorText!=null && !errorText.isEmpty()){
                        // Here arg1 is 0, so handleMessage sends this error to the form fragment
                        // (if visible) and the base handler.
                        Message msg = uiHandler.obtainMessage(-1, 0, 0, errorText);
                        uiHandler.sendMessage(msg);
                    }

                }else {

                    // Failures for any other request code go to the form fragment's onUpdate if it
                    // is visible.
                    if(getSupportFragmentManager()!=null) {
                        TeamFormFragment fragment = (TeamFormFragment) getSupportFragmentManager().findFragmentByTag("CreateTeamFragment");
                        if (fragment != null && fragment.isVisible()) {
                            fragment.onUpdate(response, requestType);
                        }
                    }
                }

            }else {


                if(requestType==433){

                    // Header-triggered save: it returns result 1016 and finishes. The created team
                    // is read from data.teams so its details can still be opened after a create.
                    if(!pendingCreate) {
                        isActivityPerformed =true;
                        setResult(1016);
                        finish();
                        currentTeam = (PageItem)((HashMap<String, Object>)response.headers.get("data")).get("teams");
                        if (currentTeam != null && openDetailsOnSave) {
                            Intent intent = new Intent(activityRef.get(), ProjectDetailsView.class);
                            intent.putExtra("projectId", currentTeam.id);
                            isActivityPerformed =true;
                            startActivity(intent);
                        }
                    }else {

                        // "Next"-triggered save: it keeps the returned team and sets result 1016
                        // now, so the caller sees the change even if the user later backs out.
                        // arg2 3 tells handleMessage to show modules.
                        HashMap<String, Object> paramsRes =(HashMap<String, Object>)response.headers.get("data");
                        if (paramsRes != null &&  paramsRes.get("teams") != null) {
                            currentTeam =(PageItem) paramsRes.get("teams");
                            Message msg = uiHandler.obtainMessage(1, requestType, 3);
                            uiHandler.sendMessage(msg);
                            setResult(1016);
                        }
                    }

                }else if(requestType==434){

                    // A 434 success is passed, with arg1 434, to the module fragment through
                    // handleMessage.
                    Message msg = uiHandler.obtainMessage(1, requestType, 3);
                    uiHandler.sendMessage(msg);

                }else if(requestType==435){

                    // Modules saved: it finishes with result 1016 and opens the details only for a
                    // team created in this session.
                    isActivityPerformed = true;
                    setResult(1016);
                    finish();
                    if (currentTeam != null && openDetailsOnSave) {
                        Intent intent = new Intent(activityRef.get(), ProjectDetailsView.class);
                        intent.putExtra("projectId", currentTeam.id);
                        isActivityPerformed =true;
                        startActivity(intent);
                    }

                }else {

                    if(getSupportFragmentManager()!=null) {
                        TeamFormFragment fragment = (TeamFormFragment) getSupportFragmentManager().findFragmentByTag("CreateTeamFragment");
                        if (fragment != null && fragment.isVisible()) {
                            fragment.onUpdate(response, requestType);
                        }
                    }
                }

            }
            // Runs for every non-cached response, success or failure.
            DialogFragmentHelper.removeDialogFragment(activityRef.get(),PostView.screenId);
        }
        return super.handleServerResponse(request);
    }

    @Override
    public final void handleMessage(Message msg) 
    {
         // Messages are routed by arg1, which holds the request code put there in
         // handleServerResponse.
         if(msg.arg1==433){

             if(msg.arg2==4) {

                 if (msg.obj != null) {
                     // Blank error text is not shown. A 433 message whose arg2 is neither 4 nor 3,
                     // or a 4 with no text, ends here without any action.
                     String errorMessage = "" + msg.obj;
                     if (errorMessage.trim().length() > 0) {
                         Toast.makeText(activityRef.get(), errorMessage, Toast.LENGTH_SHORT).show();
                     }

                     return;
                 }
             }else if(msg.arg2==3){

                 // Show the modules step, then rebuild the toolbar; currentTeam is now set, so the
                 // action becomes Save with the team name.
                 this.populateMessageList();

                 setupPopup();
                 return;
             }

         }else if(msg.arg1==434){

             if(getSupportFragmentManager()!=null){
                 // The module fragment gets the message only while visible, but the base handler
                 // always sees it.
                 TeamModuleListFragment fragment = (TeamModuleListFragment)getSupportFragmentManager().findFragmentByTag(TeamModuleListFragment.TAG);
                 if(fragment!=null && fragment.isVisible()){
                     fragment.handleMessage(msg);
                 }

                 super.handleMessage(msg);
                 return;
             }
         }else {

             if(getSupportFragmentManager()!=null){
                 TeamFormFragment fragment = (TeamFormFragment)getSupportFragmentManager().findFragmentByTag("CreateTeamFragment");
                 if(fragment!=null && fragment.isVisible()){
                     fragment.handleMessage(msg);
                 }

                 super.handleMessage(msg);
             }
         }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.populateChatList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a message straight to the base handler and skips this class's routing by request code.
     */
    public final void dispatchMessage(Message msg){

        super.handleMessage(msg);

    }

    private void saveModules() {
        if(getSupportFragmentManager()!=null) {
            TeamModuleListFragment fragment = (TeamModuleListFragment) getSupportFragmentManager().findFragmentByTag(TeamModuleListFragment.TAG);

            // A PUT is sent only when the module list is visible and has changes. Otherwise the
            // screen finishes without a request.
            if (fragment != null && fragment.isVisible() && fragment.changed) {

                String entityType = teamType;
                RequestProcessor transManager = activityRef.get();
                ArrayList<String> map = fragment.buildModulesJson();
                String entityId = currentTeam.id;
                String url = PrefKeys.API_BASE_URL;

                if (entityType != null && entityType.equalsIgnoreCase("GRP")) {
                    // For example, team id 42 of type "GRP" gives base +
                    // "groups/42/manage_modules.json"; "PRJ" and "DEP" use the projects path.
                    url += "groups/" + entityId + "/manage_modules.json";
                } else if (entityType != null && entityType.equalsIgnoreCase("PRJ")) {
                    url += "projects/" + entityId + "/manage_modules.json";
                } else if (entityType != null && entityType.equalsIgnoreCase("DEP")) {
                    url += "projects/" + entityId + "/manage_modules.json";
                }
                String[] data = new String[map.size()];
                map.toArray(data);
                // Queued with code 435, so handleServerResponse treats its success as the final
                // step.
                HttpRequest request = new HttpRequest(1, "PUT", url, Utility.getRequestHeaders(), 435, data, ChatDataManager.engageComm, transManager, entityType, 1);
                TransactionQManager.getInstance().addToSecondaryQueue(request);
                DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.please_wait), true, PostView.screenId);

            } else {

                isActivityPerformed = true;
                finish();
                // Even when no module changes are sent, a team created in this session still has
                // its details opened.
                if (currentTeam != null && openDetailsOnSave) {
                    Intent intent = new Intent(activityRef.get(), ProjectDetailsView.class);
                    intent.putExtra("projectId", currentTeam.id);
                    isActivityPerformed = true;
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {

        // Permission results go to the form fragment only while it is visible, and always to the
        // superclass afterwards.
        TeamFormFragment fragment = (TeamFormFragment) getSupportFragmentManager().findFragmentByTag("CreateTeamFragment");
        if (fragment != null && fragment.isVisible()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
