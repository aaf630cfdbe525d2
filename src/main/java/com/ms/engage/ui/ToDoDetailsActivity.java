package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.ActivityMenuHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import unnamed.ChatDataManager;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.ItemRegistry;
import unnamed.ListEntry;
import unnamed.Response2;
import unnamed.GroupHeader;
import unnamed.TransactionQManager;

public class ToDoDetailsActivity extends EngageBaseActivity implements View.OnClickListener
{
	/**
	 * Set in onCreate when the stored server version is at least 12.9; it relabels the category
	 * row as priority.
	 */
	private boolean isPrioritySupported = false;
	/**
	 * The registry's own entry, not a copy, so the queue flag and group are changed on it
	 * directly, before any save.
	 */
	ListEntry todo;
	ListEntry originalTodo;
	/**
	 * Turns true at the first change and is never set back in this class; it decides whether the
	 * save button shows and whether leaving asks first.
	 */
	boolean edited;
	private WeakReference<ToDoDetailsActivity> activityRef;
	Dialog categoryDialog;
	/**
	 * Row of the current pick in categories. Each time the dialog opens it starts at
	 * originalTodo's group, or -1 when indexOf does not find it.
	 */
	int selectedIndex;
	private com.ms.engage.widget.ToolbarManager toolbarHelper;
	/**
	 * Set in onCreate when the stored server version is at least 12.6; it shows the due date field
	 * and adds the due date to the update request.
	 */
	private boolean isDueDateSupported = false;
	private Dialog confirmDialog;
	/**
	 * Reloaded from ItemRegistry.getGroups() each time the category dialog opens; selectedIndex
	 * and the clicked positions index into it.
	 */
	private ArrayList<GroupHeader> categories;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityRef =new WeakReference<>(this);
		setContentView(ResourceIds.todo_details);
		
		// The server version comes from private preferences, so the features shown depend on what
		// was stored there before.
		SharedPreferences prefs = getSharedPreferences(PrefKeys.PREF_NAME, Context.MODE_PRIVATE);
		String version_name = prefs.getString("mangoapps_current_version", "0.0");
		// Versions are compared part by part as numbers. With the default "0.0", neither due date
		// nor priority is enabled.
		isDueDateSupported = Utility.compareVersions(version_name, "12.6") >= 0;
		isPrioritySupported  = Utility.compareVersions(version_name, "12.9") >= 0;
		
		Bundle receivedBundle = getIntent().getExtras();
		
		if(receivedBundle != null)
		{
			String key = receivedBundle.getString("todo_id");
			
			// The local map is searched first and the remote map second.
			todo = ItemRegistry.modelsByKey.get(key);
			
			if(todo == null)
				todo = ItemRegistry.remoteModelsByKey.get(key);
			
			// finish() only schedules closing, so the method goes on, and the null check below
			// shows the not-found toast.
			if(todo==null)
			{
				isNavigatingAway = true;
				finish();
			}
			
			new StringBuilder("oldReferenceNewValueTodo ").append(todo);
			
			if(todo != null)
			{
				// Taken before any listener is attached, so it holds the item exactly as loaded.
				originalTodo = new ListEntry(todo.name, todo.name3, todo.group.groupId, todo. position, todo.getId(),todo.queued);
			
				final Toolbar toolbar = (Toolbar) findViewById(ViewIds2.todo_toolbar);
				// The toolbar helper has to exist before setupPopup, which adds the buttons
				// through it.
				toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
				
				// edited is still false here, so the toolbar gets the back title and, for local
				// items, the delete button.
				setupPopup();
				
				// name3 may hold HTML. fromHtml plus toString drops the markup, so "<b>Buy</b>
				// milk " is shown as "Buy milk".
				Spanned text = Html.fromHtml(todo.name3);
				EditText todoTitle = (EditText) findViewById(ViewIds2.todo_title);
				
				Utility.setupEditText(todoTitle);
				todoTitle.setText(text.toString().trim());
				todoTitle.setSelection(todoTitle.getText().length());
				
				if(isPrioritySupported)
					((TextView)findViewById(ViewIds2.category_label)).setText(StringIds.priority);
				
				// The watcher is added after setText, so filling in the loaded title does not
				// count as an edit.
				todoTitle.addTextChangedListener(new TextWatcher()
				{
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
					}
					
					@Override
					public void afterTextChanged(Editable s)
					{
						// Only the first change rebuilds the toolbar; later keystrokes do nothing
						// here.
						if (!edited)
						{
							edited = true;
							showDiscardDialog();
						}
						
					}
				});
				
				RelativeLayout selectCategoryBar = (RelativeLayout) findViewById(ViewIds2.category_bar);
				// A click on the bar reaches onClick, which opens the category dialog.
				selectCategoryBar.setOnClickListener(activityRef.get());
				
				// The group is looked up locally and then remotely. Without it there is no name to
				// show, so the screen closes, and the return skips the rest of the setup.
				GroupHeader todoList = ItemRegistry.groupsById.get(todo.group.groupId);
				
				if(todoList == null)
					todoList = ItemRegistry.remoteGroupsById.get(todo.group.groupId);
				
				if(todoList==null)
				{
					isNavigatingAway = true;
					finish();
					return;
				}

				((TextView) findViewById(ViewIds2.category_name)).setText(todoList.name);
				
				RadioGroup radioGroup = (RadioGroup) findViewById(ViewIds2.todo_type_group);
				
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						if(checkedId == ViewIds2.queue_radio)
						{
							if(!todo.queued)
							{
								todo.queued = true;
								
								if(!edited)
								{
									edited = true;
									showDiscardDialog();
								}
							}
						}
						else if(checkedId == ViewIds2.focus_radio)
						{
							if(todo.queued)
							{
								todo.queued = false;
								
								if(!edited)
								{
									edited = true;
									showDiscardDialog();
								}
							}
						}
					}
				});
				
				if(originalTodo.queued)
				{
					RadioButton todoButton = (RadioButton) radioGroup.findViewById(ViewIds2.queue_radio);
					todoButton.setChecked(true);
				}
				
				TextInputLayout textInputLayout = (TextInputLayout) findViewById(ViewIds2.due_date_layout);
				
				// For remote items every input is disabled and the listeners are removed, so
				// nothing can mark the item edited.
				if(todo.remote)
				{
					radioGroup.setEnabled(false);
					((TextInputLayout)findViewById(ViewIds2.todo_title_layout)).setEnabled(false);
					textInputLayout.setEnabled(false);
					radioGroup.setOnCheckedChangeListener(null);
					todoTitle.setEnabled(false);
					selectCategoryBar.setOnClickListener(null);
					
					findViewById(ViewIds2.category_name).setEnabled(false);
					findViewById(ViewIds2.focus_radio).setEnabled(false);
					findViewById(ViewIds2.queue_radio).setEnabled(false);
					
					RadioButton idealButton = (RadioButton) findViewById(ViewIds2.queue_radio);
					RadioButton focusButton = (RadioButton) findViewById(ViewIds2.focus_radio);
					
					// setButtonTintList needs API 21, so on older devices the radios keep their
					// normal tint.
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
					{
						focusButton.setButtonTintList(getResources().getColorStateList(ColorIds.disabled_tint));
						idealButton.setButtonTintList(getResources().getColorStateList(ColorIds.disabled_tint));
					}
				}
				ActivityMenuHelper.invalidateOptionsMenuIfSupported(activityRef.get());
				
				if(isDueDateSupported)
				{
					findViewById(ViewIds2.due_date_header).setVisibility(View.VISIBLE);
					textInputLayout.setVisibility(View.VISIBLE);
					// due date is chosen through a picker, not typed
					textInputLayout.getEditText().setFocusable(false);
					// lastUpdate holds the due date in milliseconds, and 0 means none is set, so
					// the field stays empty.
					if(todo.lastUpdate != 0)
					{
						String formattedDate = com.ms.engage.utils.DateTimeUtils.formatDate(new Date(todo.lastUpdate).getTime());
						
						textInputLayout.getEditText().setText(formattedDate);
					}
					
					// Only local items get the date picker; remote items show the date without a
					// way to change it.
					if(!todo.remote)
						textInputLayout.getEditText().setOnClickListener(new DueDatePickerListener(this, textInputLayout));
				}
				else
				{
					findViewById(ViewIds2.due_date_layout).setVisibility(View.GONE);
					findViewById(ViewIds2.due_date_header).setVisibility(View.GONE);
				}
			}
			else 
			{
				Toast.makeText(activityRef.get(), StringIds.todo_not_found, Toast.LENGTH_LONG).show();
				isNavigatingAway = true;
				finish();
			}
		}
		else
		{
			Toast.makeText(activityRef.get(), StringIds.todo_not_found, Toast.LENGTH_LONG).show();
			isNavigatingAway = true;
			finish();
		}
	}
	
	/**
	 * Rebuilds the toolbar from scratch: the back title always, save only once edited, and delete
	 * only for items that are not remote. Clearing first keeps repeated calls from stacking
	 * buttons.
	 */
	final void setupPopup()
	{
		toolbarHelper.clearActions();
		toolbarHelper.setTitleWithBack(getString(StringIds.todo_details_title), activityRef.get(), true);
		
		if (edited)
			toolbarHelper.addImageButton(ViewIds.ic_save, ViewIds.ic_save_toolbar, activityRef.get());
		
		if (!todo.remote)
			toolbarHelper.addImageButton(ViewIds.ic_delete, ViewIds.ic_delete, activityRef.get());		
	}
	
	private void resetModes()
	{
		Spanned text = Html.fromHtml(todo.name3);
		EditText todoTitle = (EditText) findViewById(ViewIds2.todo_title);
		
		Utility.setupEditText(todoTitle);
		todoTitle.setText(text.toString().trim());
		todoTitle.setSelection(todoTitle.getText().length());
		
		if(isPrioritySupported)
			((TextView)findViewById(ViewIds2.category_label)).setText(StringIds.priority);
		
		todoTitle.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				if (!edited)
				{
					edited = true;
					showDiscardDialog();
				}
				
			}
		});
		
		RelativeLayout selectCategoryBar = (RelativeLayout) findViewById(ViewIds2.category_bar);
		selectCategoryBar.setOnClickListener(activityRef.get());
		
		// As in onCreate, the group is looked up locally and then remotely.
		GroupHeader todoList = ItemRegistry.groupsById.get(todo.group.groupId);
		
		if(todoList == null)
			todoList = ItemRegistry.remoteGroupsById.get(todo.group.groupId);
		
		if(todoList==null)
		{
			isNavigatingAway = true;
			finish();
		}

		((TextView) findViewById(ViewIds2.category_name)).setText(todoList.name);
		
		RadioGroup radioGroup = (RadioGroup) findViewById(ViewIds2.todo_type_group);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == ViewIds2.queue_radio)
				{
					if(!todo.queued)
					{
						todo.queued = true;
						
						if(!edited)
						{
							edited = true;
							showDiscardDialog();
						}
					}
				}
				else if(checkedId == ViewIds2.focus_radio)
				{
					if(todo.queued)
					{
						todo.queued = false;
						
						if(!edited)
						{
							edited = true;
							showDiscardDialog();
						}
					}
				}
			}
		});
		
		if(originalTodo.queued)
		{
			RadioButton todoButton = (RadioButton) radioGroup.findViewById(ViewIds2.queue_radio);
			todoButton.setChecked(true);
		}
		
		TextInputLayout textInputLayout = (TextInputLayout) findViewById(ViewIds2.due_date_layout);
		
		if(todo.remote)
		{
			radioGroup.setEnabled(false);
			((TextInputLayout)findViewById(ViewIds2.todo_title_layout)).setEnabled(false);
			textInputLayout.setEnabled(false);
			radioGroup.setOnCheckedChangeListener(null);
			todoTitle.setEnabled(false);
			selectCategoryBar.setOnClickListener(null);
			
			findViewById(ViewIds2.category_name).setEnabled(false);
			findViewById(ViewIds2.focus_radio).setEnabled(false);
			findViewById(ViewIds2.queue_radio).setEnabled(false);
			
			RadioButton idealButton = (RadioButton) findViewById(ViewIds2.queue_radio);
			RadioButton focusButton = (RadioButton) findViewById(ViewIds2.focus_radio);
			
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
			{
					focusButton.setButtonTintList(getResources().getColorStateList(ColorIds.disabled_tint));
					idealButton.setButtonTintList(getResources().getColorStateList(ColorIds.disabled_tint));
			}
		}
		ActivityMenuHelper.invalidateOptionsMenuIfSupported(activityRef.get());
		
		if(isDueDateSupported)
		{
			findViewById(ViewIds2.due_date_header).setVisibility(View.VISIBLE);
			textInputLayout.setVisibility(View.VISIBLE);
			// due date is chosen through a picker, not typed
			textInputLayout.getEditText().setFocusable(false);
			if(todo.lastUpdate != 0)
			{
				String formattedDate = com.ms.engage.utils.DateTimeUtils.formatDate(new Date(todo.lastUpdate).getTime());
				
				textInputLayout.getEditText().setText(formattedDate);
			}
			
			if(!todo.remote)
				textInputLayout.getEditText().setOnClickListener(new DueDatePickerListener(this, textInputLayout));
		}
		else
		{
			findViewById(ViewIds2.due_date_layout).setVisibility(View.GONE);
			findViewById(ViewIds2.due_date_header).setVisibility(View.GONE);
		}
	}
	
	
	
	/***** For Category selection popup ******/
	private void populateNotificationList()
	{
		categories = ItemRegistry.getGroups();
		selectedIndex = categories.indexOf(originalTodo.group);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.dialog_theme);
		
		CategoryListAdapter arr = new CategoryListAdapter(activityRef.get(),ResourceIds.category_list_item, categories, selectedIndex);
		
		ListView lv = new ListView(activityRef.get());
		lv.setAdapter(arr);
		lv.setClickable(true);
		lv.setItemsCanFocus(false);
		lv.setSelection(selectedIndex);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				
				if(pos != selectedIndex)
				{
					selectedIndex = pos;
					todo.queued = false;
					
					if(!edited)
					{
						edited = true;
						showDiscardDialog();
					}
				}

				GroupHeader selectedEntry = categories.get(pos);
				String categoryName = selectedEntry.name;
				((TextView)findViewById(ViewIds2.category_name)).setText(categoryName);
				todo.group = selectedEntry;
				categoryDialog.dismiss();
			}
		});
		lv.setDivider(null);
		builder.setView(lv);
		categoryDialog = builder.create();
		categoryDialog.setTitle(getString(StringIds.select)+" "+getString(StringIds.priority).toLowerCase());
		categoryDialog.show();
	}
	/**
	 * Gives the row of the original group in categories, or -1 when it is absent. categories must
	 * already have been loaded by the dialog code.
	 */
	private int populateMessageList()
	{
		return categories.indexOf(originalTodo.group);
	}
	
	/**
	 * Handles clicks from the category bar, the toolbar's save and delete actions, and the delete
	 * confirmation's OK and Cancel buttons.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == ViewIds2.category_bar)
		{	

			categories = ItemRegistry.getGroups();
			// The highlight always starts at the original group, not at an earlier pick. If the
			// original is row 2 and the user picks row 4 and then reopens the dialog, row 2 is
			// highlighted again, and picking row 4 again counts as a change.
			selectedIndex = categories.indexOf(originalTodo.group);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.dialog_theme);
			
			CategoryListAdapter arr = new CategoryListAdapter(activityRef.get(),ResourceIds.category_list_item, categories, selectedIndex);
			
			ListView lv = new ListView(activityRef.get());
			lv.setAdapter(arr);
			lv.setClickable(true);
			lv.setItemsCanFocus(false);
			lv.setSelection(selectedIndex);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int pos, long id) {
					
					if(pos != selectedIndex)
					{
						selectedIndex = pos;
						// A new category clears the queued flag and checks the focus radio. The
						// radio listener then finds queued already false and does nothing more.
						todo.queued = false;
						((RadioButton) findViewById(ViewIds2.focus_radio)).setChecked(true);
						
						if(!edited)
						{
							edited = true;
							showDiscardDialog();
						}
					}

					// The group is assigned even when the same row is picked, so it always matches
					// the label.
					GroupHeader selectedEntry = categories.get(pos);
					String categoryName = selectedEntry.name;
					((TextView)findViewById(ViewIds2.category_name)).setText(categoryName);
					todo.group = selectedEntry;
					categoryDialog.dismiss();
				}
			});
			lv.setDivider(null);
			builder.setView(lv);
			categoryDialog = builder.create();
			categoryDialog.setTitle(getString(StringIds.select)+" "+getString(StringIds.priority).toLowerCase());
			categoryDialog.show();
		}
		else if(v.getId() == ViewIds2.toolbar_action || v.getId() == ViewIds2.actionIcon)
		{
			// Utility.getActionId gives the action id of the toolbar view that was tapped, which
			// is matched against the save and delete ids.
			int selectedId = Utility.getActionId(v);
			
			if(selectedId == ViewIds.ic_save)
			{
				// A blank title (spaces count as blank) blocks saving and puts the focus back on
				// the field.
				if(((EditText)findViewById(ViewIds2.todo_title)).getText().toString().trim().isEmpty())
				{
					((EditText)findViewById(ViewIds2.todo_title)).requestFocus();
					Toast.makeText(activityRef.get(),getString(StringIds.empty_todo_message),Toast.LENGTH_SHORT).show();
				}
				else {

					todo.name3 = ((EditText)findViewById(ViewIds2.todo_title)).getText().toString().trim();
					String[] apiParams =null;

					if(isDueDateSupported)
					{
						// The due date is sent in whole seconds. lastUpdate of 90500 ms becomes
						// "90", and with no date the last parameter stays null.
						String dueDate = null;

						if(todo.lastUpdate != 0)
							dueDate = "" + (todo.lastUpdate / 1000);

						// Parameter order: session, name, title, group id as text, then the queued
						// flag inverted, so a queued item sends "false".
						apiParams = new String[]
								{
										Engage.sessionId,
										todo.name,
										todo.name3,
										todo.group.groupId + "",
										todo.queued ? "false" : "true" ,
										dueDate};
					}
					else
					{
						apiParams = new String[]
								{
										Engage.sessionId,
										todo.name,
										todo.name3,
										todo.group.groupId + "",
										todo.queued ? "false" : "true" };
					}

					// The URL uses the original name. Tag 172 comes back as req.requestCode in
					// handleServerResponse, which uses it to pick the update rollback.
					HttpRequest request = new HttpRequest(1, "PUT", PrefKeys.API_BASE_URL
							+ "todos/"+ originalTodo.name + ".json", Utility.getRequestHeaders(), 172, apiParams, ChatDataManager.engageComm,
							activityRef.get(),originalTodo,1);

					// The request waits on the secondary queue, and its result later reaches
					// handleServerResponse.
					TransactionQManager.getInstance().addToSecondaryQueue(request);
					
					// A focused item that changed group needs the focus list re-sorted.
					if(todo.group.groupId != originalTodo.group.groupId  && !todo.queued)
						ItemRegistry.sortFocusList();
				
					
					// The lists are updated before the server answers: the item moves to the focus
					// list when it was unqueued, or to the secondary list when it was queued.
					// updateCachedTodo reverses this on failure.
					if(!todo.queued && originalTodo.queued)
					{
						ItemRegistry.secondaryList.remove(todo);
						ItemRegistry.insertItem(todo);
					}
					else if(todo.queued && !originalTodo.queued)
					{
						ItemRegistry.removeItem(todo);
						ItemRegistry.insertSecondary(todo);
					}
					
					isNavigatingAway = true;
					setResult(RESULT_OK);
					finish();
				}
			}
			else if(selectedId == ViewIds.ic_delete)
			{
				// The dialog's OK and Cancel buttons call back into onClick, which performs or
				// drops the deletion.
				confirmDialog = UiUtils.createConfirmDialog(activityRef.get(), null, activityRef.get().getString(StringIds.delete_todo_title), activityRef.get().getString(StringIds.delete)+" "+activityRef.get().getString(StringIds.todo)+"?");
				// onClick tells the buttons apart by dialog_ok and dialog_cancel
				confirmDialog.findViewById(ViewIds2.dialog_ok).setOnClickListener(activityRef.get());
				confirmDialog.findViewById(ViewIds2.dialog_cancel).setOnClickListener(activityRef.get());
				confirmDialog.show();
			}
		}
		else if(v.getId() == ViewIds2.dialog_ok)
		{
			// The delete is queued and the item leaves the registry by its original name at once.
			// deleteCachedTodo puts it back if the server refuses.
			if(confirmDialog != null)
				confirmDialog.dismiss();

			String[] apiParams  = {
					Engage.sessionId,
					todo.name};
			HttpRequest request = new HttpRequest(1, "DELETE",
					PrefKeys.API_BASE_URL + "todos/"
							+ originalTodo.name + ".json", Utility.getRequestHeaders(), 173, apiParams,
					ChatDataManager.engageComm, activityRef.get(),originalTodo,1);
		
			TransactionQManager.getInstance().addToSecondaryQueue(request);
			
			ItemRegistry.removeItemByKey(originalTodo.name);
			
			isNavigatingAway = true;
			setResult(RESULT_OK);
			finish();
		}
		else if(v.getId() == ViewIds2.dialog_cancel)
		{
			if(confirmDialog != null)
				confirmDialog.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		// Back goes through handleBackPress like the toolbar home button, so both paths ask the
		// same question.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{ 
			// handleBackPress leaves or asks first; the key is not handled again as a back press
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// After the home button is handled, the item is still passed to the superclass.
		switch (item.getItemId())
		{
			
			case android.R.id.home:
				handleBackPress();
				
				break;
			
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * With unsaved changes a confirmation is shown: OK closes with RESULT_CANCELED, and Cancel
	 * only closes the dialog so editing can go on. Without changes the screen closes right away
	 * with RESULT_CANCELED.
	 */
	private void handleBackPress() {
		
		if(edited)
		{
			final AppCompatDialog dialog = UiUtils.createConfirmationDialog(activityRef.get(), null, StringIds.discard_changes_title, StringIds.discard_changes_message);
			dialog.findViewById(ViewIds2.dialog_ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					setResult(RESULT_CANCELED);
					isNavigatingAway = true;
					finish();
				}
			});
			dialog.findViewById(ViewIds2.dialog_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		else
		{
			setResult(RESULT_CANCELED);
			isNavigatingAway = true;
			finish();
		}
	}

	/**
	 * Marks the item edited and rebuilds the toolbar so the save button appears; no dialog is
	 * shown.
	 */
	void showDiscardDialog()
	{
		edited = true;
		setupPopup();
	}
	
	private void checkTermsOfService() 
	{
		String dueDate = null;
		String[] apiParams  = null;
		
		if(isDueDateSupported)
		{
			if(todo.lastUpdate != 0)
				dueDate = "" + (todo.lastUpdate / 1000);
			
			apiParams = new String[]
					{
						Engage.sessionId,
						todo.name, 
						todo.name3, 
						todo.group.groupId + "",
						todo.queued ? "false" : "true",
						dueDate};
		}
		else
		{
			apiParams = new String[]
					{
						Engage.sessionId,
						todo.name, 
						todo.name3, 
						todo.group.groupId + "",
						todo.queued ? "false" : "true" };
		}
		
		HttpRequest request = new HttpRequest(1, "PUT", PrefKeys.API_BASE_URL
				+ "todos/"
				+ originalTodo.name + ".json",Utility.getRequestHeaders(), 172,
				 apiParams, ChatDataManager.engageComm,
				activityRef.get(),originalTodo,1);
		
		
		TransactionQManager.getInstance().addToSecondaryQueue(request);
	}

	/**
	 * Queues the same DELETE as the confirm button, without removing the item from the registry or
	 * closing the screen.
	 */
	private void sendDeleteRequest() 
	{
		
		String[] apiParams  = {
				Engage.sessionId,
				todo.name};
		HttpRequest request = new HttpRequest(1, "DELETE",
				PrefKeys.API_BASE_URL + "todos/"
						+ originalTodo.name + ".json", Utility.getRequestHeaders(),173,apiParams,
				ChatDataManager.engageComm, activityRef.get(),originalTodo,1);
	
		TransactionQManager.getInstance().addToSecondaryQueue(request);
	}
	
	/**
	 * For both tags, a missing headers map, a missing error_code, or an error_code other than
	 * "200" (case ignored) counts as failure. The cached change is then undone and a message with
	 * what = -1 is posted to uiHandler. The superclass gets every request afterwards.
	 */
	@Override
	public final Response2 handleServerResponse(HttpRequest2 req)
	{
	new StringBuilder(" transaction ").append(req);
	// req.requestCode carries the tag given when the request was built: 172 is an update, 173 a delete.
	if(req.requestCode == 172){
		if(req.response.headers != null && req.response.headers.containsKey("error_code"))
		{
			if(!((String) req.response.headers.get("error_code")).equalsIgnoreCase("200"))
			{
				updateCachedTodo();
				Message msgObj = uiHandler.obtainMessage(-1, 0, 0, getString(StringIds.todo_update_failed));
				uiHandler.sendMessage(msgObj);
			}
		}
		else
		{
			updateCachedTodo();
			Message msgObj = uiHandler.obtainMessage(-1, 0, 0, getString(StringIds.todo_update_failed));
			uiHandler.sendMessage(msgObj);
		}
	}
	else if(req.requestCode == 173){
		if(req.response.headers != null && req.response.headers.containsKey("error_code"))
		{
			if(!((String) req.response.headers.get("error_code")).equalsIgnoreCase("200"))
			{
				deleteCachedTodo();
				Message msgObj = uiHandler.obtainMessage(-1, 0, 0, getString(StringIds.todo_delete_failed));
				uiHandler.sendMessage(msgObj);
			}
		}
		else
		{
			deleteCachedTodo();
			Message msgObj = uiHandler.obtainMessage(-1, 0, 0, getString(StringIds.todo_delete_failed));
			uiHandler.sendMessage(msgObj);
		}
	}
	return super.handleServerResponse(req);
	}
	
	
	private void updateCachedTodo()
	{
		ItemRegistry.modelsByKey.put(originalTodo.name, originalTodo);
		
		int position = ItemRegistry.mainList.indexOf(todo);
		
		// Example: saving moved a queued item into mainList. It is found here, and because
		// originalTodo.queued is true it goes back to its old position in secondaryList.
		if(position != -1)
		{
			if(originalTodo.queued)
			{
				ItemRegistry.removeItem(todo);
				ItemRegistry.secondaryList.add(originalTodo.position, originalTodo);
			}
			else
			{
				ItemRegistry.mainList.remove(todo);
				ItemRegistry.mainList.add(position, originalTodo);
			}
			
			ItemRegistry.clearGroupItems();
			
			ItemRegistry.sortFocusList();
		}
		else
		{
			position = ItemRegistry.secondaryList.indexOf(todo);
			
			if(position != -1)
			{
				if(originalTodo.queued)
				{
					ItemRegistry.secondaryList.remove(todo);
					ItemRegistry.secondaryList.add(position, originalTodo);
				}
				else
				{
					ItemRegistry.secondaryList.remove(todo);
					ItemRegistry.mainList.add(originalTodo);
					
					ItemRegistry.clearGroupItems();
					
					ItemRegistry.sortFocusList();
				}
			}
		}
		
	}
	
	/**
	 * Reinserts the snapshot into the list that matches its queued flag, undoing the removal done
	 * when the delete was confirmed.
	 */
	private void deleteCachedTodo()
	{
		if(originalTodo.queued)
			ItemRegistry.insertSecondary(originalTodo);
		else
			ItemRegistry.insertItem(originalTodo);
	}

	

	/**
	 * Shows the same discard confirmation as handleBackPress, but passes the activity as the
	 * second argument of createConfirmationDialog.
	 */
	private void showDiscardDialogUnused()
	{
		final AppCompatDialog dialog = UiUtils.createConfirmationDialog(activityRef.get(), activityRef.get(), StringIds.discard_changes_title, StringIds.discard_changes_message);
		dialog.findViewById(ViewIds2.dialog_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setResult(RESULT_CANCELED);
				isNavigatingAway = true;
				finish();
			}
		});
		dialog.findViewById(ViewIds2.dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
