/*
 * Lets the user pick, add, edit or clear a custom status message. The list is
 * ChatDataManager.customStatusList itself: it is seeded from the default_statuses array when empty
 * and extended with the user's current status. Choices go out through Utility.updateMyStatus with
 * ChatDataManager.engageComm. Add and edit open AddCustomStatusScreen with request code 100. Its
 * result, server failures for request 214 and error params all become uiHandler messages, which
 * handleMessage applies on the UI thread. statusChanged decides whether leaving by home, back or
 * close sets RESULT_OK.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.LabelTag;
import unnamed.MapReadyListener;
import unnamed.RequestCallback;
import unnamed.Response2;
import unnamed.HttpRequest2;

public class CustomStatusListScreen extends EngageBaseActivity implements View.OnClickListener, MapReadyListener {

	private final String TAG10 = CustomStatusListScreen.class.getSimpleName();

	/** The status list view. */
	private SwipeMenuRecyclerView recyclerView;
	
	/** The status adapter. */
	private SelectableRecyclerAdapter statusAdapter;
	
	/** The status list. */
	private Vector<LabelTag> statusList; 

	/** The is status changed. */
	private boolean statusChanged = false;

	/** The context. */
	protected SoftReference<CustomStatusListScreen> activityRef;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		activityRef = new SoftReference<>(this);
		setContentView(com.ms.engage.ResourceIds.custom_status_list);
		loadStatusList();

		Toolbar toolbar = (Toolbar) findViewById(com.ms.engage.ViewIds2.toolbar);
		ToolbarManager toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);

		// Theme type 6 hands the toolbar to Utility.setupActionBar. Every other theme gets a
		// "Status" title with a back control and the toolbar title color.
		if (EngageApp.getThemeType() == 6) {
			Utility.setupActionBar(toolbarHelper, "Status", activityRef.get());
		} else {
			toolbarHelper.resetToolbar();
			toolbarHelper.setTitleWithBack("Status", activityRef.get(), true);
			toolbarHelper.setTitleColor(com.ms.engage.ColorIds.toolbar_title);
		}
		toolbarHelper.applyEndPadding();

		com.ms.engage.utils.AnalyticsTracker.trackEvent("a_custom_status");
	}

	/**
	 * Sets up the toolbar.
	 */
	private void setupToolbar() {
		// Repeats the toolbar steps from onCreate.
		Toolbar toolbar = (Toolbar) findViewById(com.ms.engage.ViewIds2.toolbar);
		ToolbarManager toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);

		if (EngageApp.getThemeType() == 6) {
			Utility.setupActionBar(toolbarHelper, "Status", activityRef.get());
		} else {
			toolbarHelper.resetToolbar();
			toolbarHelper.setTitleWithBack("Status", activityRef.get(), true);
			toolbarHelper.setTitleColor(com.ms.engage.ColorIds.toolbar_title);
		}
		toolbarHelper.applyEndPadding();
	}

	/**
	 * Loads the status list and binds it to the list view.
	 */
	private void loadStatusList() {
		// statusList is the same Vector object as ChatDataManager.customStatusList, so every add
		// made by this screen also changes the shared list.
		statusList = ChatDataManager.customStatusList;
		if (statusList == null) {
			statusList = new Vector<>();
			ChatDataManager.customStatusList = statusList;
		}
		// Defaults are added and a StatusListSaveThread started only when the list is empty.
		if (statusList == null || statusList.isEmpty()) {
			for (String label : getResources().getStringArray(com.ms.engage.LayoutIds.default_statuses))
				statusList.add(new LabelTag(label));

			new StatusListSaveThread(activityRef.get()).start();
		}

		// The user's own status, trimmed, is appended when it is non-blank and not already in the
		// list; contains relies on LabelTag's equals.
		String localStatus = Utility.getMyStatus(activityRef.get()).trim();
		if (localStatus.length() != 0) {
			LabelTag statusItem = new LabelTag(localStatus);
			if (!statusList.contains(statusItem))
				statusList.add(statusItem);
		}

		// A new adapter is created on each call, so reloading after an error rebuilds it from the
		// current list.
		statusAdapter = new SelectableRecyclerAdapter(activityRef.get(), com.ms.engage.ResourceIds.custom_status_row,
				statusList,activityRef.get(),ChatDataManager.engageComm);
		
		// The RecyclerView, its layout manager and its divider are set up only on the first call;
		// later calls just swap in the new adapter.
		if (recyclerView == null) {
			recyclerView = (SwipeMenuRecyclerView) findViewById(com.ms.engage.ViewIds2.status_recycler_view);
			recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
			recyclerView.addItemDecoration(new com.ms.engage.widget.recycler.DividerItemDecoration(activityRef.get()));
		}
		RelativeLayout statusItemLayout = (RelativeLayout) getLayoutInflater().inflate(com.ms.engage.ResourceIds.custom_status_header, null);
		statusItemLayout.setVisibility(View.VISIBLE);
		recyclerView.setAdapter(statusAdapter);
		statusAdapter.clearSelections();
	}

	private void saveStatusList() {
		new StatusListSaveThread(activityRef.get()).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Home finishes with RESULT_OK only when statusChanged was set by an add or edit result or
		// by a -151 message; the super call still runs afterward.
		if (id == android.R.id.home) {
			if (statusChanged)
				finishWithResult(true);
			else
				finishWithResult(false);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redraws the rows when the screen returns, for example after AddCustomStatusScreen
		// finishes.
		if (statusAdapter != null) {
			statusAdapter.notifyDataSetChanged();
		}
		// getInstance may return null before the service starts; in that case no listener is set
		// here, and onStop likewise skips removal.
		PushService tStack = PushService.getInstance();
		if (tStack != null) {
			tStack.imListener = activityRef.get();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		PushService tStack = PushService.getInstance();
		if (tStack != null) {
			tStack.removeImListener(activityRef.get());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(recyclerView != null)
			unregisterForContextMenu(recyclerView);
	}

	@Override
	public void onClick(View v) {
		// Set for every click, including ids that match no branch.
		isTransitioning = true;
		
		int afterlew = v.getId();

		if (afterlew == com.ms.engage.ViewIds2.back_button || afterlew == com.ms.engage.ViewIds2.close_button) {
			if (statusChanged)
				finishWithResult(true);
			else
				finishWithResult(false);
		} else if (afterlew == com.ms.engage.ViewIds2.add_status_button) {
			openAddStatusScreen();
		} else if (afterlew == com.ms.engage.ViewIds2.clear_status_button) {
			// Clearing keeps the presence, taken from pendingIntentData.presenceStatus or from
			// presence text 3 when there is none. It sends an empty status message and then closes
			// with RESULT_OK.
			Utility.updateMyStatus(Engage.pendingIntentData != null ? Engage.pendingIntentData.presenceStatus : Utility.getPresenceText(3), "", activityRef.get(), ChatDataManager.engageComm);

			finishWithResult(true);
		} else if (afterlew == com.ms.engage.ViewIds2.status_row) {
			// The row position is read from the tag of the holder's delete button. Picking the
			// status already in Engage.myStatus does nothing. Otherwise the presence comes from
			// pendingIntentData.presence or 3, the status is sent, and a -132 message refreshes
			// the rows. RESULT_OK is then set while the screen stays open, and that result remains
			// even if the screen later leaves through finishWithResult(false).
			ItemViewHolder7 holder = (ItemViewHolder7) v.getTag();
			v.requestFocusFromTouch();
			v.setBackgroundResource(com.ms.engage.ViewIds.status_row_selected);
			int pos = (int) holder.deleteButton.getTag();
			if (Engage.myStatus == null || !Engage.myStatus.equals(statusList.get(pos).toString())) {
				int availability = Engage.pendingIntentData != null ? (int) Engage.pendingIntentData.presence : 3;
				Utility.updateMyStatus(Utility.getPresenceText(availability), statusList.get(pos).toString(), activityRef.get(), ChatDataManager.engageComm);
				Message message = uiHandler.obtainMessage(2,-132,-132);
				uiHandler.sendMessage(message);
				setResult(Activity.RESULT_OK);
			}
		} else if (afterlew == com.ms.engage.ViewIds2.edit_status_button) {
			// The tag holds the row position: ""+tag turns an Integer tag of 2 into "2", which
			// parses back to 2. The item's dirty flag is cleared. Unlike the add path, only
			// SELECTED_STATUS_POS is sent, with no "from" extra.
			Intent intent = createAddStatusIntent();
			int position = Integer.parseInt(""+v.getTag());
			statusAdapter.getItem(position).dirty = false;
			intent.putExtra("SELECTED_STATUS_POS",position);
			startActivityForResult(intent, 100);
			UiUtils.applyEnterTransition(activityRef.get());
		} 
	}

	/**
	 * Opens the screen for adding a custom status.
	 */
	private void openAddStatusScreen() {
		Intent intent = createAddStatusIntent();
		intent.putExtra("from", "customstatus");
		startActivityForResult(intent, 100);
		UiUtils.applyEnterTransition(activityRef.get());
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Any OK result for request 100 sets statusChanged, even one without a CUSTOM_STATUS
		// extra. A non-blank trimmed status is posted as -151 to be added; a blank one is posted
		// as -132 and only refreshes the rows.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			if(intent != null && intent.getExtras() != null && intent.getExtras().getString("CUSTOM_STATUS") != null) {
				String status = ("" + intent.getExtras().getString("CUSTOM_STATUS")).trim();
				if (!status.isEmpty()) {
					Message  m  = uiHandler.obtainMessage(2,-151,-151, status);
					uiHandler.sendMessage(m);
				} else {
					Message  m  = uiHandler.obtainMessage(2,-132,-132);
					uiHandler.sendMessage(m);
				}
			}
			statusChanged = true;
		}

		super.onActivityResult(requestCode, resultCode, intent);

	}

	/**
	 * Select status.
	 *
	 * @param position the position
	 */
	private void selectStatus(int position) {
		// Same steps as the status_row branch of onClick, applied to a given list position.
		if (Engage.myStatus != null && Engage.myStatus.equals(statusList.get(position).toString())) {
			return;
		}

		int availability = Engage.pendingIntentData != null ? (int) Engage.pendingIntentData.presence : 3;
		Utility.updateMyStatus(Utility.getPresenceText(availability), statusList.get(position).toString(), activityRef.get(), ChatDataManager.engageComm);
		Message  m  = uiHandler.obtainMessage(2,-132,-132);
		uiHandler.sendMessage(m);
		setResult(Activity.RESULT_OK);
	}

	@Override
	public final void handleMessage(Message m) {
		if (m.what == 2) {
			// -132 only redraws the rows.
			if (m.arg1 == -132) {
				statusAdapter.notifyDataSetChanged();
				return;
			} else if(m.arg1 == -151) {
				// The new label is appended with no duplicate check. It is then sent as the status
				// with the current presence and saved on its own by SingleStatusSaveThread.
				String status = (String)m.obj;
				LabelTag item = new LabelTag(status);
				statusList.add(item);
				statusAdapter.notifyDataSetChanged();
				statusChanged = true;
				Utility.updateMyStatus(Engage.pendingIntentData != null ? Engage.pendingIntentData.presenceStatus : Utility.getPresenceText(3), status, activityRef.get(), ChatDataManager.engageComm);
				new SingleStatusSaveThread(this, item).start();
			}
		} else if (m.what == 1) {
			// what 1 with 214 and 4 is posted by handleServerResponse or onParams. A non-blank
			// text is shown as a toast, then the list and adapter are rebuilt.
			if (m.arg1 == 214 && m.arg2 == 4) {
				if (m.obj != null && ((String)m.obj).trim().length() > 0)
					Toast.makeText(contextRef.get(), (String)m.obj, Toast.LENGTH_LONG).show();
				loadStatusList();
			}
		}
	}

	/**
	 * Size 10 returns the base result untouched. A failed size 214 hands the body to the UI
	 * thread as what 1, 214, 4.
	 */
	@Override
	public final Response2 handleServerResponse(HttpRequest2 job) {
		HashMap<String, Object> input = job.response.headers;
		Response2 result = super.handleServerResponse(job);

		// Both checks apply only when the response headers are present and non-empty; otherwise
		// the base result is returned and nothing is posted.
		if (input != null && input.size() > 0) {
			int size = job.requestCode;
			if (size == 10)
				return result;
			if (result.failed && size == 214) {
				Message  m  = uiHandler.obtainMessage(1,size,4,result.body);
				uiHandler.sendMessage(m);
			}
		}

		return result;
	}

	@Override
	public final void onParams(HashMap data) {
		if (data != null) {
			if (data.containsKey("gotResponse")) {
				// Only an errorMessage response is handled. When pendingIntentData exists, the
				// extraInfo text, or "" for null, becomes the status in memory and is committed
				// under my_status. The error message is posted in every such case, even without
				// extraInfo.
				if (data.get("gotResponse").equals("errorMessage")) {
					if (data.containsKey("extraInfo")) {
						String message = (String) data.get("extraInfo");
						if (message == null || message.length() == 0) 
							message = "";
						if (Engage.pendingIntentData != null) {
							Engage.pendingIntentData.statusMessage = message;
							Engage.myStatus = message;
							SharedPreferences local = EngageApp.instance.get().getApplicationContext().getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
							local.edit().putString("my_status", Engage.myStatus).commit();
						}
					}
					Message  m  = uiHandler.obtainMessage(1,214,4, getString(com.ms.engage.StringIds.status_update_error));
					uiHandler.sendMessage(m);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (statusChanged)
				finishWithResult(true);
			else
				finishWithResult(false);
			// Returning true stops the default back handling from running as well.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finish with result.
	 *
	 * @param isStatusChanged the is status changed
	 */
	private void finishWithResult(boolean isStatusChanged) {
		isTransitioning = true;
		// setResult is called only for true, so a result set earlier, such as by a row selection,
		// survives a call with false.
		if (isStatusChanged)
			setResult(Activity.RESULT_OK);
		finish();
		UiUtils.applyExitTransition(activityRef.get());
	}
	
	@Override
	protected final RequestCallback getRequestCallback() {
		return ChatDataManager.engageComm;
	}
	
	/**
	 * Creates the intent for the add custom status screen.
	 *
	 * @return the intent
	 */
	private Intent createAddStatusIntent() {
		return new Intent(activityRef.get(), AddCustomStatusScreen.class);
	}
}
