/*
 * Shows a project's summary: its access type label, deadline, description and timestamps. The
 * project is found by an id taken from the intent extras, first in the conversation cache and then
 * in the team list. If no project is found, the screen closes at once. If the project's details
 * are not loaded yet, a loading view is shown and a fetch is started. The server response callback
 * posts handler messages, and handleMessage hides the loading view and then either fills the
 * fields or shows a toast. While resumed, the screen registers as the push service's IM listener,
 * and certain push types refresh the fields. The back paths set isClosing, which makes onPause
 * stop asking the parent ProjectDetailsView to decide leavingScreen.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ConversationCache2;
import unnamed.Folder;
import unnamed.HttpRequest2;
import unnamed.MapReadyListener;
import unnamed.PageItem;
import unnamed.RequestProcessor;
import unnamed.Response2;

public class ProjectSummaryScreen extends EngageBaseActivity implements MapReadyListener {

    /**
     * This is static, so it is shared by all instances. When onCreate runs without extras, it
     * keeps the previous value (initially "").
     */
    private static String            projectId      = "";
	/**
	 * A static weak reference to the most recently created instance. It is used as the context,
	 * request processor and push listener.
	 */
	private static WeakReference<ProjectSummaryScreen> activityRef;
    private              PageItem             project;
    private boolean fromLink;
    private ToolbarManager toolbarHelper;

    private boolean showHeader = true;
    /**
     * Set by populateNotificationList and cleared in onResume. onPause reads it.
     */
    public boolean isClosing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the screen is hosted inside a parent activity, the embedded theme is set before
        // setContentView so that it takes effect.
        if ( getParent() != null) {
            setTheme(EngageResourceIdsPrimary.embeddedTheme);
        }

        setContentView(ResourceIds.projectSummaryLayout);
	    activityRef = new WeakReference<>(this);

        // The extras read are projectId, FROM_LINK and showHeader. A missing flag keeps its
        // default: false for fromLink, true for showHeader.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            projectId = extras.getString("projectId");
            if(extras.containsKey("FROM_LINK")) {
                fromLink = extras.getBoolean("FROM_LINK");
            }
            if(extras.containsKey("showHeader"))
                showHeader = extras.getBoolean("showHeader");
        }
        // The team list is searched only when the cache lookup fails and the list is non-null and
        // non-empty.
        project = ConversationCache2.getInstance().findConversation(projectId);
        if(project == null) {
            if(ChatDataManager.teamList != null && !ChatDataManager.teamList.isEmpty())
                project = ConversationCache2.getInstance().findInVectorById(ChatDataManager.teamList, projectId);
        }

        // Returning right after finish() keeps the code below from using a null project.
        if(project == null){
            finish();
            return;
        }
	    if(showHeader) {
            // The toolbar is built only when the header is shown, and only once.
            if (toolbarHelper == null) {
                Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
                toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
            }
            toolbarHelper.clearActions();
            toolbarHelper.setTitleWithBack(getString(StringIds.projectSummaryTitle), (AppCompatActivity) activityRef.get(), true);
        }

        // Loaded details are shown immediately. Otherwise the fetch result comes back through
        // handleServerResponse, which for request type 121 marks the project loaded and posts a
        // message to fill the fields.
        if(project.detailsLoaded){
            findViewById(ViewIds2.loadingView).setVisibility(View.GONE);
            resetModes();
        }
        else{
            findViewById(ViewIds2.loadingView).setVisibility(View.VISIBLE);
            RequestUtility.fetchProjectDetails((RequestProcessor) activityRef.get(), project, (Context) activityRef.get(), fromLink);
        }
    }

    private void setupPopup(){
        if(showHeader) {
            if (toolbarHelper == null) {
                Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
                toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
            }
            toolbarHelper.clearActions();
            toolbarHelper.setTitleWithBack(getString(StringIds.projectSummaryTitle), (AppCompatActivity) activityRef.get(), true);
        }
    }

    private void resetModes() {
        // Label precedence: an admin always gets label two. Otherwise accessType 1 gets label one.
        // Otherwise, only when the project is not order-restricted, type 2 or 3 picks its label.
        // Example: a non-admin with accessType 2 and isOrderRestricted true leaves the text
        // unchanged.
        if (Utility.isAdminOf((Folder) project)){
            ((TextView) findViewById(ViewIds2.accessTypeText)).setText(getResources().getString(StringIds.accessTypeTwoLabel));
        }
        else if(project.accessType == 1){
            ((TextView) findViewById(ViewIds2.accessTypeText)).setText(getResources().getString(StringIds.accessTypeOneLabel));
        }
        else if(!project.isOrderRestricted){
            if(project.accessType == 2)
                ((TextView) findViewById(ViewIds2.accessTypeText)).setText(getResources().getString(StringIds.accessTypeTwoLabel));
            else if(project.accessType == 3)
                ((TextView) findViewById(ViewIds2.accessTypeText)).setText(getResources().getString(StringIds.accessTypeThreeLabel));
        }
        ((TextView) findViewById(ViewIds2.deadlineText)).setText(project.deadline);
        ((TextView) findViewById(ViewIds2.descriptionText)).setText(project.description);
        ((TextView) findViewById(ViewIds2.createdAtText)).setText(DateTimeUtils.getRelativeTime(project.getId()));
        ((TextView) findViewById(ViewIds2.updatedAtText)).setText(DateTimeUtils.getRelativeTime(project.updatedAt));
    }
    @Override
    protected void onPause() {
        // If the screen is not closing through a back path and is hosted in a parent,
        // leavingScreen becomes the inverse of the parent's resetModes() result.
        if(!isClosing) {
        	if(getParent() != null) {
		        if (((ProjectDetailsView) getParent()).resetModes())
			        leavingScreen = false;
		        else
			        leavingScreen = true;
	        }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Cleared on each resume so that a later pause consults the parent again.
        isClosing = false;

        super.onResume();

        PushService service = PushService.getInstance();
        // The screen is the push listener only between onResume and onStop, which removes it
        // again.
        if ((service != null) && (activityRef != null) && (activityRef.get() != null)) {
            service.imListener = activityRef.get();
        }
    }

    @Override
    protected void onStop() {
	    super.onStop();
        PushService service = PushService.getInstance();
        if (service != null && activityRef != null && activityRef.get() != null)
            service.removeImListener((MapReadyListener) activityRef.get());
    }

    @Override
    public final void onParams(HashMap params) {
        if ((params != null) && (params.size() > 0)) {
            Message msg;
            // Params that carry "code" are treated as errors and are never dispatched as pushes.
            // Only the four listed codes post a message.
            if (params.containsKey("code")) {
                String errCode = (String) params.get("code");
                if (errCode.equals("MSSUB_001") || errCode.equals("MSSUB_002")
                        || errCode.equals("ERR_001") || errCode.equals("ERR_002")) {
                    String message = (String) params.get("text");
                    msg = handler.obtainMessage(-1, 1, 1, message);
                    handler.sendMessage(msg);
                }
            } else {
                dispatchPush(params);
            }
        }

    }

    private void dispatchPush(HashMap params) {
        if ((params != null) && (params.size() > 0) && params.containsKey("pushType")) {
            // Push types 1 to 5 and 8 post what 2 with arg1 -139, which handleMessage turns into a
            // resetModes() refresh. Every other type is ignored.
            int pushType = (Integer) params.get("pushType");
            switch (pushType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 8: {
                	Message uiMsg = handler.obtainMessage(2, -139, -139);
                    handler.sendMessage(uiMsg);
                    break;
                }
                default:
                    return;
            }
        }
    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
        HashMap<String, Object> add = request.response.headers;
        new StringBuilder("cacheModified() ").append(add);
        // The superclass handles the response first. Its fromCache and failed flags then decide
        // what is posted to the handler.
        Response2 res = super.handleServerResponse(request);
        
        int type = request.requestCode;

        Message msg = null;
        // Cached responses never reach the UI. On failure the body is posted for a toast, and
        // error "1003" clears the body so no toast appears. A successful type 121 request marks
        // details loaded and fills the fields.
        if (!res.fromCache) {
        	if(res.failed){
        		if (res.errorMessage != null && res.errorMessage.trim().length() > 0&& res.errorMessage.equalsIgnoreCase("1003"))
	            	res.body = null;

	            // arg1 4 tells handleMessage to hide the loading view and toast the body when it
	            // is not blank.
	            msg = handler.obtainMessage(1, 4, 4, (Object) res.body);
	            handler.sendMessage(msg);
        	} else if (type == 121) {
        		// The flag is set on the project object, so a later onCreate that finds this same
        		// object takes the loaded branch and skips the fetch.
        		project.detailsLoaded = true;
        		// arg1 carries the request type (121) and arg2 3, which together select the fill
        		// branch in handleMessage.
        		msg = handler.obtainMessage(1, type, 3);
        		handler.sendMessage(msg);
        	}
        	
        }

        return res;
    }

    @Override
    public final void handleMessage(Message msg) {
        // There are three handled cases: what 1 with arg1 4 (failure toast), what 1 with arg1 121
        // and arg2 3 (details loaded), and what 2 with arg1 -139 (push refresh).
        if (msg.what == 1) {
            if (msg.arg1 == 4) {
	            String response = (String) msg.obj;
	            findViewById(ViewIds2.loadingView).setVisibility(View.GONE);
	            // A null or blank body, as left by error 1003, hides the loading view without
	            // showing a toast.
	            if(response != null && response.trim().length() > 0) {
		            Toast.makeText(activityRef.get(), response, Toast.LENGTH_SHORT).show();
	            }
            } else if(msg.arg1 == 121){
            	if(msg.arg2 == 3){
            		findViewById(ViewIds2.loadingView).setVisibility(View.GONE);
            		resetModes();
            	}
            }
        } else if (msg.what == 2) {
            if (msg.arg1 == -139) {
	            resetModes();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds2.backButton || id == ViewIds2.backIcon) {
            // Closing is marked before finish() so that onPause skips the parent query.
            populateNotificationList();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        if ( item.getItemId() == android.R.id.home ) {

            populateNotificationList();
            finish();

        }
        return super.onOptionsItemSelected(item);
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On API 16 (JELLY_BEAN) and above, the screen always marks closing. Below that, a
			// task-root screen only sets leavingScreen to false and leaves isClosing false, so
			// onPause still consults the parent.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				populateNotificationList();
				finish();
				return true;
			}else{
				if (isTaskRoot()) {
					leavingScreen = false;
				} else {
					populateNotificationList();
				}
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void populateNotificationList() {
	    // isClosing keeps onPause from overwriting leavingScreen with the parent's answer. The
	    // parent's own leavingScreen is also set when there is a parent.
	    isClosing = true;
	    leavingScreen = true;
	    if(getParent() != null) {
		   ((ProjectDetailsView)getParent()).leavingScreen = true;
	    }
    }

}
