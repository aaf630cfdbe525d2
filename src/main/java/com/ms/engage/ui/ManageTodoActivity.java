package com.ms.engage.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.ms.engage.R;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import unnamed.ChatDataManager;
import unnamed.GroupHeader;
import unnamed.HttpRequest;
import unnamed.ItemRegistry;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.HttpRequest2;
import unnamed.TodoSection;
import unnamed.TransactionQManager;

public class ManageTodoActivity extends EngageBaseActivity {

   	WeakReference<ManageTodoActivity> activityRef;
	ToolbarManager toolbarHelper;
	/**
	 * Section being edited; null means the editor creates a new one. setPopupMode picks its title
	 * from this, and populateChatList reads its id.
	 */
	TodoSection section;
	/**
	 * True when the unsaved-changes dialog comes from the section editor, false when it comes from
	 * a reordered list; the dialog listeners receive this activity.
	 */
	boolean discardPending;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_todo);
		activityRef	= new WeakReference<ManageTodoActivity>(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarHelper	= new ToolbarManager(activityRef.get(), toolbar);
        findViewById(R.id.header_panel).setVisibility(View.GONE);
        // List mode without save; the list then becomes the first back-stack entry, so resetModes
        // sees a count above one only while the editor is stacked on top.
        setPopupMode(true, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new TodoListFragment(), TodoListFragment.TAG)
	    .addToBackStack(TodoListFragment.TAG).commit();
	}

	private void setupPopup() {
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.fragment_container, new TodoListFragment(), TodoListFragment.TAG)
	    .addToBackStack(TodoListFragment.TAG).commit();
	}
	
	/**
	 * The field is set first because setPopupMode reads it to choose the new or edit title.
	 */
	protected final void showSection(TodoSection section) {
		this.section = section;
		FragmentManager fm = getSupportFragmentManager();
		Fragment frag = fm.findFragmentByTag(ManageSectionFragment.TAG);
		if (frag == null) {
			frag = new ManageSectionFragment();
			// add, not replace, keeps the list alive underneath, and the new entry makes the
			// back-stack count two, which resetModes checks.
			fm.beginTransaction().add(R.id.fragment_container, frag, ManageSectionFragment.TAG)
			.addToBackStack(ManageSectionFragment.TAG).commit();
			setPopupMode(false, false);
		} else {
			fm.beginTransaction().show(frag).commit();
			frag = fm.findFragmentByTag(TodoListFragment.TAG);
			fm.beginTransaction().hide(frag).commit();
		}
    }
	
	/**
	 * mode true builds the list toolbar, with save only when canModify is true; mode false builds
	 * the editor toolbar. onClick tells the actions apart by comparing the clicked view's Integer
	 * tag with these drawable ids.
	 */
	public final void setPopupMode(boolean mode, boolean canModify) {
	    toolbarHelper.clearActions();
	    if(mode){
	    	if(canModify) {
	    		toolbarHelper.addImageButton(R.drawable.ic_save, R.drawable.ic_save_selector, activityRef.get());
	    	}
	    	toolbarHelper.addImageButton(R.drawable.ic_add_section, R.drawable.ic_add_section, activityRef.get());
	    	toolbarHelper.setTitleWithBack(getString(R.string.manage_todo_title), activityRef.get(), true);
	    	findViewById(R.id.list_footer).setVisibility(View.VISIBLE);
	    }else{
	    	if(section == null) {
	    		toolbarHelper.addImageButton(R.drawable.ic_save, R.drawable.ic_save_selector, activityRef.get());
	    		toolbarHelper.setTitleWithBack(getString(R.string.new_section_title), activityRef.get(), true);
	    	}else {
	    		toolbarHelper.addImageButton(R.drawable.ic_save, R.drawable.ic_save_selector, activityRef.get());
	    		toolbarHelper.setTitleWithBack(getString(R.string.edit_section_title), activityRef.get(), true);
	    	}
	    	findViewById(R.id.list_footer).setVisibility(View.GONE);
	    }
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.toolbar_action || v.getId() == R.id.actionIcon) {
			int type = (Integer) v.getTag();
			FragmentManager fm = getSupportFragmentManager();
			if(type == R.drawable.ic_add_section) {
				showSection(null);	
			} else if (type == R.drawable.ic_save) {
				Fragment frag = fm.findFragmentByTag(ManageSectionFragment.TAG);
				if(frag != null && frag.isVisible()) {
					((TodoListCallbacks) frag).savePriorities();
				} else {
					frag = fm.findFragmentByTag(TodoListFragment.TAG);
					if(frag != null) {
						((TodoListCallbacks) frag).savePriorities();
					}
				}
			}
			return;
		}
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, and resetModes decides what it does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resetModes();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Checks in order: a visible editor, then a list whose order changed, then leaves. Example: an
	 * open editor with changed true shows the dialog; no editor and orderChanged false finishes
	 * with RESULT_OK.
	 */
	private void resetModes() {
		FragmentManager fm = getSupportFragmentManager();
		int stackCount = fm.getBackStackEntryCount();
		Fragment frag = fm.findFragmentByTag(ManageSectionFragment.TAG);
		if (stackCount > 1 && frag != null && frag.isVisible()) {
			boolean isChanged = ((ManageSectionFragment) frag).changed;
			if (isChanged) {
				populateNotificationList();
				discardPending = true;
			}else {
				populateMessageList();
			}
			return;
		}
		frag = fm.findFragmentByTag(TodoListFragment.TAG);
		if(frag != null && ((TodoListFragment) frag).orderChanged) {
			populateNotificationList();
			discardPending = false;
			return;
		}
		setResult(Activity.RESULT_OK);
		leavingScreen = true;
		ManageTodoActivity.this.finish();
	}

	private void populateNotificationList() {
		AppCompatDialog dialog = UiUtils.createTextDialogRes(activityRef.get(), null, R.string.unsaved_changes_title, R.string.unsaved_changes_message);
		(dialog.findViewById(R.id.dialog_confirm_button)).setOnClickListener(new ExitConfirmListener(this, dialog));
		(dialog.findViewById(R.id.dialog_cancel_button)).setOnClickListener(new CancelClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * Returns from the editor to the list; resetModes calls it only after finding the editor
	 * visible, so frag is non-null there.
	 */
	final void populateMessageList() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment prev = fm.findFragmentByTag(TodoListFragment.TAG);
		Fragment frag = fm.findFragmentByTag(ManageSectionFragment.TAG);
		if(prev != null) {
			fm.beginTransaction().show(prev).commit();
			prev.setUserVisibleHint(true);
		}
		// commitNow removes the editor synchronously before popBackStack drops its entry; the list
		// toolbar then comes back without save.
		fm.beginTransaction().remove(frag).commitNow();
		fm.popBackStack();
		setPopupMode(true, false);
	}
	
	/**
	 * Sends a DELETE for the current section as type 448, only when connected; offline nothing is
	 * shown or sent. section must be non-null, since its id builds the URL.
	 */
	private void populateChatList() {
		if (Utility.isNetworkConnected2(activityRef.get())) {
			DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(R.string.please_wait), true, "101");
			RequestProcessor caller = activityRef.get();
			TodoSection section = activityRef.get().section;
			String queryString = PrefKeys.serverUrl+"todos/"+section.sectionId+"/delete_section.json";
			HttpRequest request = new HttpRequest(1, "DELETE", queryString, 
					Utility.getSessionCookie(), 448, null, ChatDataManager.engageComm, caller, section, 1);
			TransactionQManager.getInstance().addToSecondaryQueue(request);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			resetModes();
		}
		return true;
	}
	
	@Override
	public final Response2 handleServerResponse(HttpRequest2 request) {
		Response2 response = super.handleServerResponse(request);
		int typeRequest = request.requestType;
		if (!response.fromCache) {
			// request types 448 to 451 belong to the todo section requests
			if (response.failed) {
				if (typeRequest == 448 || typeRequest == 449 
						|| typeRequest == 450 || typeRequest == 451) {
					// Failure posts two messages: what -1 carrying the error text, and what 1 with
					// the type in arg1 and 4 in arg2; success below uses 3.
					Message msg = handler.obtainMessage(-1, 0, 0, response.errorMessage);
					Message msgFail = handler.obtainMessage(1, typeRequest, 4);
					handler.sendMessage(msg);
					handler.sendMessage(msgFail);
					DialogFragmentHelper.removeDialogFragment(activityRef.get(), "101");
				}
				
			} else if (typeRequest == 448 || typeRequest == 449 
						|| typeRequest == 450 || typeRequest == 451) {
				if (typeRequest == 449) {
					// the new section joins the to-do lists, where a to-do's list chooser offers it
					JSONObject data = new JSONObject(response.headers).optJSONObject("data");
					JSONObject made = data != null ? data.optJSONObject("todo_section") : null;
					if (made != null && !ItemRegistry.groupsById.containsKey(made.optInt("id"))) {
						GroupHeader group = new GroupHeader(made.optInt("id"));
						group.name = group.title = made.optString("priority_name");
						ItemRegistry.groupsById.put(group.groupId, group);
						ItemRegistry.groups.add(group);
					}
				}
				Message msgFail = handler.obtainMessage(1, typeRequest, 3);
				handler.sendMessage(msgFail);
				DialogFragmentHelper.removeDialogFragment(activityRef.get(), "101");
				// The screen then steps back through resetModes, as it would on Back.
				resetModes();
			}
		}
		return response;
	}

}
