package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.datetimepicker.DatePickerBuilder;
import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Vector;
import unnamed.AppConstants;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.FeatureFlags;
import unnamed.FeedItem;
import unnamed.FeedManager;
import unnamed.HttpRequest;
import unnamed.LabelStrings;
import unnamed.Project;
import unnamed.ProjectCache;
import unnamed.Task;
import unnamed.TransactionQManager;

/*
 * Activity for viewing and editing the details of a task: share options,
 * project, date, priority and status pickers, and navigation back to the
 * landing page.
 */
public class AdvancedTaskDetails extends EngageBaseActivity implements View.OnClickListener
{

	WeakReference<AdvancedTaskDetails> activityRef;
	/*
	 * to show share option which will help the user to share the task
	 */
	private void showShareOptions() {
		/*
		 * builds the list of menu options, removes the ones the user
		 * may not use and shows them in a popup
		 */
		Vector<Integer> lList_call = new Vector<Integer>();
		lList_call.add(StringIds.menuEditTask);
		lList_call.add(StringIds.menuTaskUpdates);
		lList_call.add(StringIds.menuTaskLink);
		lList_call.add(StringIds.menuShareTask);
		boolean isAllowedForSharing  = false;
		/*
		 * if task is not null then remove the options the user can't use;
		 * if the task is a project task then check whether the user has
		 * permission to share it or not
		 */
		if(task != null)
		{
			// Any one of owner, system user or canShare is enough to allow sharing.
			if(task.ownerId != null && task.ownerId.equals(Engage.currentUserId))
				isAllowedForSharing = true;
			else if(Utility.isSystemUser(activityRef.get()))
				isAllowedForSharing = true;
			else if(canShare)
				isAllowedForSharing = true;
			if(!isAllowedForSharing){
				// Integer.valueOf makes Vector.remove(Object) remove the matching id. A bare int
				// would call remove(int) and remove by position instead.
				lList_call.remove(Integer.valueOf(StringIds.menuShareTask));
			}else if(EngageApp.loadAppType() == 1){
				if(task.isProjectTask){
					lList_call.remove(Integer.valueOf(StringIds.menuShareTask));
				}
			}
			if(!isTaskOwner(task))
				lList_call.remove(Integer.valueOf(StringIds.menuEditTask));
		}
		// createListPopup takes an int array, so the remaining ids are unboxed in their menu
		// order.
		int lKeys[] = new int[lList_call.size()];
		for(int i = 0; i < lList_call.size(); i++)
		{
			lKeys[i] = (Integer)lList_call.get(i);
		}
		assigneePopup = UiUtils.createListPopup(lKeys, activityRef.get(),new MenuItemClickListener2(),"Share an Update");
		/*
		 * the popup is shown at the top right corner below the header
		 */
		View lView = findViewById(ViewIds2.shareAnchor);
		// The popup sits at the top right. Its x offset is one popup margin from the right edge.
		// Its y offset is half the header height plus one margin, so a 56 header with an 8 margin
		// gives 28 + 8 = 36.
		assigneePopup.showAtLocation(lView, Gravity.TOP|Gravity.RIGHT,(int) getResources().getDimension(ResourceIdsPrimary.popupMargin),  ((int) getResources().getDimension(ResourceIdsPrimary.headerHeight)/2 + (int) getResources().getDimension(ResourceIdsPrimary.popupMargin)));
	}
	private void sendUnavailableMessage()
	{
		// The confirmation is posted only when the copy reports success. It goes as a what = -1
		// message carrying the text as its object.
		if(Utility.copyToClipboard(task.link,activityRef.get()))
		{
			Message lMessage = uiHandler.obtainMessage(-1,0,0,getString(StringIds.copiedToClipboard));
			uiHandler.sendMessage(lMessage);
		}
	}
	Dialog appDialog;
	private void showConfirmDialog()
	{
		appDialog = new AppCompatDialog(activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
		appDialog.setTitle(getString(StringIds.confirmTitle));
		appDialog.setContentView(ResourceIds.confirmDialog);

		appDialog.findViewById(ViewIds2.confirmText);
		String preText = "'"+Engage.engageTag+"'" ;
		boolean engageFlag = Engage.engageFlag;
		appDialog.show();

		Button okButton = (Button) appDialog.findViewById(ViewIds2.confirmOk);
		Button cancelButton = (Button) appDialog.findViewById(ViewIds2.confirmCancel);	
		okButton.setOnClickListener(activityRef.get());
		cancelButton.setOnClickListener(activityRef.get());
	}
	private void setPanelVisible(boolean visibility) {
		if(visibility){
			findViewById(ViewIds2.projectIndicator).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.projectPanel).setFocusable(true);
			findViewById(ViewIds2.projectPanel).setOnClickListener(activityRef.get());
			findViewById(ViewIds2.projectPanel).setBackgroundResource(ViewIds.editableBackground);
		}else{
			findViewById(ViewIds2.projectIndicator).setVisibility(View.GONE);
			findViewById(ViewIds2.projectPanel).setFocusable(false);
			findViewById(ViewIds2.projectPanel).setOnClickListener(null);
			// Resource 0 removes the background, so the panel no longer looks editable.
			findViewById(ViewIds2.projectPanel).setBackgroundResource(0);
		}
	}
	/*
	 * opens the project list with the selected project ID
	 */
	final void openProjectList(){
		Intent intent = new Intent(getApplicationContext(),SelectProjects.class);
		intent.putExtra("action",2);	
		intent.putExtra("whichTeam", "PRJ");
		// The shared map is cleared first, so the selection screen starts with only the current
		// project marked. The result comes back under request code 1.
		ChatDataManager.textMapB.clear();	
		ChatDataManager.textMapB.put(projectId, "");
		ArrayList<String> lList = new ArrayList<String>();
		lList.add(projectId);
		intent.putExtra("projectId",lList);
		// leavingScreen is set before the next activity starts.
		this.leavingScreen = true;
		startActivityForResult(intent, 1);
	}
	private ViewGroup container;

	Task task;
	boolean isEditing = false;
	private String selectedStatus = "Not Specified";
	boolean hasChanges;
	public static boolean dataChanged; 
	private String taskId;
	private void updateTaskRow() {
		container.setVisibility(View.VISIBLE);
		/*
		 * if the task has a linked item its name and id are shown,
		 * otherwise the text is set to empty and the tag to minus 1
		 *  */
		if(task!=null&&task.linkedItemName!=null&&!task.linkedItemName.isEmpty()){
			container.findViewById(ViewIds2.linkedItemText).setTag(task.linkedItemId);
			((TextView)container.findViewById(ViewIds2.linkedItemText)).setText(task.linkedItemName);
		}else{
			// The tag "-1" marks the row as having no linked item, matching the "-1" used for "no
			// project".
			container.findViewById(ViewIds2.linkedItemText).setTag("-1");
			((TextView)container.findViewById(ViewIds2.linkedItemText)).setText("");
		}
		// The row is editable while editing, or when creating a task (task is null). The action
		// listeners are enabled only when a real project is selected.
		if(isEditing || task == null)
		{
			container.setBackgroundResource(ViewIds.editableBackground);
			if(container.getVisibility() == View.VISIBLE)
			{	
				container.findViewById(ViewIds2.linkedItemArrow).setVisibility(View.VISIBLE);
				container.setBackgroundResource(ViewIds.editableBackground);
				if(projectId!=null&&!projectId.equals("-1")){
					setActionClickListeners(true);
				}else{
					setActionClickListeners(false);
				}

			}
		}else
		{	
			container.findViewById(ViewIds2.linkedItemArrow).setVisibility(View.GONE);
			container.setBackgroundResource(0);

		}
	}
	/*
	 * shows the given project, or the first known one when the id is empty
	 */
	private void updateProjectRow(String id) {
		// An empty id means the first cached project is used. If the cache is empty, projectId
		// keeps its previous value. A null id is stored as it is.
		if(id != null && id.length() == 0){
			ProjectCache.getInstance();
			Vector<Project> lProjects = ProjectCache.getProjects();
			if(lProjects.size() > 0){
				projectId = lProjects.get(0).id;
			}
		}else{
			projectId = id;
		}
		ProjectCache.getInstance();
		Project lProject = ProjectCache.getProject(projectId);
		// When the project is in the cache, its name and id fill the row and the visibility text
		// says the task is project-visible.
		if(lProject != null){
			setPanelVisible(false);
			((TextView)findViewById(ViewIds2.visibilityText)).setText(getString(StringIds.projectVisibility));
			dueRow.findViewById(ViewIds2.projectText).setTag(lProject.id);
			((TextView)dueRow.findViewById(ViewIds2.projectText)).setText(lProject.name);
			updateTaskRow();
			// An existing task in view mode gets a read-only project row.
			if(!isEditing && task != null){
				dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.GONE);
				dueRow.setBackgroundResource(0);
				return;
			}
			// Changing the project is offered only when the feature flag allows it.
			if(FeatureFlags.canChangeProject){
				dueRow.setBackgroundResource(ViewIds.editableBackground);
				dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.VISIBLE);
				setStatusClickListeners();
				return;
			}
			dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.GONE);
			dueRow.setBackgroundResource(0);
			return;
		}
		// A project id is set but not cached. A project task shows its own stored project name.
		// Otherwise the row stays editable and the user is told no project was found.
		if(projectId != null && !projectId.equals("-1")){
			if(task != null && task.isProjectTask){
				setPanelVisible(true);
				((TextView)findViewById(ViewIds2.visibilityText)).setText(getString(StringIds.privateVisibility));
				dueRow.findViewById(ViewIds2.projectText).setTag(projectId);
				((TextView)dueRow.findViewById(ViewIds2.projectText)).setText(task.projectName);
				updateTaskRow();
				if(isEditing){
					dueRow.setBackgroundResource(ViewIds.editableBackground);
					dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.VISIBLE);
					setStatusClickListeners();
					return;
				}
				dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.GONE);
				dueRow.setBackgroundResource(0);
				return;
			}
			dueRow.setBackgroundResource(ViewIds.editableBackground);
			dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.VISIBLE);
			setStatusClickListeners();
			Toast.makeText(activityRef.get(), "No " + LabelStrings.projectLabel + " found", Toast.LENGTH_LONG).show();
			return;
		}
		// No project is selected, so the task is shown as private with an empty project name.
		setPanelVisible(true);
		((TextView)findViewById(ViewIds2.visibilityText)).setText(getString(StringIds.privateVisibility));
		dueRow.findViewById(ViewIds2.projectText).setTag(projectId);
		((TextView)dueRow.findViewById(ViewIds2.projectText)).setText("");
		updateTaskRow();
		if(!isEditing && task != null){
			dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.GONE);
			dueRow.setBackgroundResource(0);
			return;
		}
		if(FeatureFlags.canChangeProject){
			dueRow.setBackgroundResource(ViewIds.editableBackground);
			dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.VISIBLE);
			setStatusClickListeners();
			return;
		}
		dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.GONE);
		dueRow.setBackgroundResource(0);
	}
	Dialog commentDialog2;
	private void showDurationDialog(Context context) {
		/*
		 * to show dialog duration setting
		 */
		TextView reminderTextView = (TextView)findViewById(ViewIds2.reminderValue);
		TextView reminderOptionTextView = (TextView)findViewById(ViewIds2.reminderUnit);
		commentDialog2 = new AppCompatDialog(context, EngageResourceIdsPrimary.dialogTheme);
		commentDialog2.setTitle(AppConstants.taskLabel + " " + getString(StringIds.reminderTitle));		

		commentDialog2.setContentView(ResourceIds.durationDialog);
		commentDialog2.findViewById(ViewIds2.reminderSection).setVisibility(View.VISIBLE);
		commentDialog2.findViewById(ViewIds2.effortSection).setVisibility(View.GONE);
		Spinner spinner = 
				(Spinner) commentDialog2.findViewById(ViewIds2.reminderUnitSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				(Context)activityRef.get(), LayoutIds.durationUnits,
				android.R.layout.simple_spinner_item);
		adapter.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter); 
		/*
		 * following code is used to set the default text 
		 * and different option
		 */
		if(reminderTextView !=null && reminderTextView.length() > 0){	
			EditText et = (EditText)commentDialog2.findViewById(ViewIds2.reminderInput);
			et.setText(reminderTextView.getText().toString());

			// Maps the shown unit to a spinner position: the default unit is 0, the alternate unit
			// is 1 and any other unit is 2. This runs only when a value is already shown.
			// Otherwise the spinner keeps the adapter's first item.
			if(reminderOptionTextView !=null && reminderOptionTextView.length() > 0 && !reminderOptionTextView.getText().equals(getString(StringIds.durationUnitDefault)))
				if(reminderOptionTextView.getText().equals(getString(StringIds.durationUnitAlternate)))
					spinner.setSelection(1);
				else
					spinner.setSelection(2);
			else	
				spinner.setSelection(0);
		}

		commentDialog2.show();

		// The focus listener is attached after show(), once the dialog's views exist.
		commentDialog2.findViewById(ViewIds2.reminderInput).setOnFocusChangeListener(new DialogSoftInputFocusListener(this));

		Button okButton = (Button) commentDialog2.findViewById(ViewIds2.reminderOk);
		Button cancelButton = (Button) commentDialog2.findViewById(ViewIds2.reminderCancel);	
		okButton.setOnClickListener(activityRef.get());
		cancelButton.setOnClickListener(activityRef.get());
	}
	Dialog alertDialog;
	private void showEffortDialog(Context context) {		
		/*
		 * to show effort dialog
		 */
		TextView reminderTextView = (TextView)findViewById(ViewIds2.effortValue);
		TextView reminderOptionTextView = (TextView)findViewById(ViewIds2.effortUnit);		
		alertDialog = new AppCompatDialog(context, EngageResourceIdsPrimary.dialogTheme);
		alertDialog.setTitle(AppConstants.taskLabel + " " + getString(StringIds.effortTitle));	
		alertDialog.setContentView(ResourceIds.durationDialog);
		alertDialog.findViewById(ViewIds2.reminderSection).setVisibility(View.GONE);
		alertDialog.findViewById(ViewIds2.effortSection).setVisibility(View.VISIBLE);
		Spinner spinner = (Spinner) alertDialog.findViewById(ViewIds2.effortUnitSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				(Context)activityRef.get(), LayoutIds.durationUnits,
				android.R.layout.simple_spinner_item);
		adapter.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter); 

		if(reminderTextView !=null && reminderTextView.length() > 0){	
			EditText et = (EditText)alertDialog.findViewById(ViewIds2.effortInput);
			et.setText(reminderTextView.getText().toString());

			if(reminderOptionTextView !=null && reminderOptionTextView.length() > 0 && !reminderOptionTextView.getText().equals(getString(StringIds.durationUnitDefault)))
				if(reminderOptionTextView.getText().equals(getString(StringIds.durationUnitAlternate)))
					spinner.setSelection(1);
				else
					spinner.setSelection(2);
			else	
				spinner.setSelection(0);
		}
		alertDialog.show();
		alertDialog.findViewById(ViewIds2.effortInput).setOnFocusChangeListener(new FocusSoftInputListener(this));

		Button okButton = (Button) alertDialog.findViewById(ViewIds2.effortOk);
		Button cancelButton = (Button) alertDialog.findViewById(ViewIds2.effortCancel);	
		okButton.setOnClickListener(activityRef.get());
		cancelButton.setOnClickListener(activityRef.get());
	}
	private void showVisibilityDialog(Context context) {
		/*
		 * show visiblity dialog
		 */
		TextView sharedWithTextView = (TextView)findViewById(ViewIds2.visibilityText);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, EngageResourceIdsPrimary.dialogTheme);
		builder.setTitle(AppConstants.taskLabel + " " + getString(StringIds.visibilityTitle));
		builder.setIcon(0);
		/*
		 * the flag selects the position in the item list: 0 for private, 1 otherwise
		 */
		boolean isShared =!"Private".equalsIgnoreCase(sharedWithTextView.getText().toString()) ;

		// The current text is compared case-insensitively with "Private". Any other text
		// preselects the second option.
		builder.setSingleChoiceItems(LayoutIds.visibilityOptions,isShared?1:0, new PrivacyChoiceListener(this, sharedWithTextView)).create().show();

	}
	final private DateTimePickerListener dateListener = 
			new DateTimePickerListener(this);
	private int pickerYear;
	private int month;
	private int day;
	private View assigneeRow;
	private ViewGroup dueRow;
	Vector statusIds;
	Vector statusLabels;
	private void showDatePicker(TextView taskDueText ) {
		/*
		 * Launch the datepicker dialog
		 */
		final Calendar c = Calendar.getInstance();
		boolean displayDateSelectedMsg = true;
		pickerYear = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);

		day = c.get(Calendar.DAY_OF_MONTH);

		long nowInMilliSeconds = System.currentTimeMillis();		

		// An existing task in view mode opens the picker with no date marked as selected, and the
		// fields keep today's values.
		if (!isEditing && task != null) {
			displayDateSelectedMsg = false;
		} else {
			// The picker starts from the date shown on screen. If that text can't be parsed, it
			// falls back to the task's stored due date, converted from epoch to the same text
			// form.
			try {	
				String lDate = taskDueText.getText().toString();
				if (lDate.equalsIgnoreCase(getString(StringIds.noDueDate))
						) {
					displayDateSelectedMsg = false;
				} else {
					parseDate(lDate);

					// set the calender with the values

					c.set(Calendar.YEAR, pickerYear);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, day);
				}
			} catch (NumberFormatException e) {
				if(task != null && task.dueDate !=null && !task.dueDate.isEmpty())
				{
					parseDate(DateTimeUtils.epochToDateString(task.dueDate));

					// set the calender with the values

					c.set(Calendar.YEAR, pickerYear);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, day);

				} else {
					displayDateSelectedMsg = false;
				}

			}
		}

		// The minimum date is the moment the picker opens, so past days can't be chosen. The
		// initial date is today unless a date was parsed above.
		new DatePickerBuilder(getSupportFragmentManager())
		.setListener(dateListener)
		.setInitialDate(new Date(c.getTimeInMillis()))
		.setMinDate(nowInMilliSeconds)
		.setDateSelected(displayDateSelectedMsg)
		.applyDefaults()
		.build()
		.show();
	}
	/*
	 * reads month, day and year from a date written as MM-dd-yyyy
	 */
	private void parseDate(String date) {
		// Splits on "-" and reads month, day and year in that order. The month is lowered by one
		// because Calendar months start at 0, so a first field of "01" gives month 0. A value that
		// is not a number throws NumberFormatException, which showDatePicker catches.
		String[] lSeparatedList = date.split("-");
		if(lSeparatedList.length != 0){
			month = Integer.parseInt(lSeparatedList[0])-1;
			day = Integer.parseInt(lSeparatedList[1]);
			pickerYear = Integer.parseInt(lSeparatedList[2]);
		}
	}
	private void showPriorityDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, EngageResourceIdsPrimary.dialogTheme);
		builder.setTitle(AppConstants.taskLabel+ " Priority");
		builder.setIcon(0);
		TextView txtView = (TextView)findViewById(ViewIds2.priorityText);
		ImageView img = (ImageView)findViewById(ViewIds2.priorityIcon);
		Vector<String> lVectId = new Vector<String>();
		lVectId.addAll(AppConstants.priorityMap.keySet());
		Vector<String> lVectLabel = new Vector<String>();
		Vector<String> lVectColor = new Vector<String>();
		// Ids, labels and colours follow the map's iteration order. Position i in each list refers
		// to the same entry when every value is present.
		for(Map.Entry entry : AppConstants.priorityMap.entrySet()){
			if(entry.getValue() != null)
			{	
				lVectLabel.add(((String[])entry.getValue())[0]);
				lVectColor.add(((String[])entry.getValue())[1]);
			}
		}
		// indexOf returns -1 when the shown text matches no label, and the dialog then opens with
		// nothing checked.
		int selectedIndex = lVectLabel.indexOf(txtView.getText().toString());
		builder.setSingleChoiceItems(lVectLabel.toArray(new String[lVectLabel.size()]), selectedIndex, new SelectionDialogListener(this, txtView, lVectLabel, lVectId, lVectColor, img)).create().show();
	}
	private void showStatusDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, EngageResourceIdsPrimary.dialogTheme);
		builder.setTitle(AppConstants.taskLabel+ " " + getString(StringIds.statusTitle));
		builder.setIcon(0);
		TextView txtView = (TextView)findViewById(ViewIds2.statusText);
		TextAwesome lTextAwesome = (TextAwesome) findViewById(ViewIds2.statusIcon);
		statusIds = new Vector();
		// "Not Specified" takes position 0 in both ids and labels, so the map's statuses start at
		// position 1 in each.
		statusIds.add("Not Specified");
		// Statuses are loaded only when the map is still empty.
		if(AppConstants.statusMap.keySet().isEmpty()){
			AppConstants.loadStatuses();
		}
		statusIds.addAll(AppConstants.statusMap.keySet());
		statusLabels = new Vector();
		statusLabels.add("Not Specified");
		for(Map.Entry entry : AppConstants.statusMap.entrySet()){
			if(entry.getValue() != null)
				statusLabels.add(((String[])entry.getValue())[0]);
		}
		selectedStatus = txtView.getText().toString();
		int selectedIndex = statusLabels.indexOf(selectedStatus);
		builder.setSingleChoiceItems((String[])statusLabels.toArray(new String[statusLabels.size()]), selectedIndex, new TaskDetailsDialogListener(this, lTextAwesome,txtView)).create().show();
	}
	PopupWindow assigneePopup;
	/**
	 * When no id resolves to a cached colleague, the vector holds Engage.pendingIntentData alone,
	 * so it is never empty. Calling this also clears the shared session properties.
	 */
	private static Vector resolveCommands(ArrayList pList2_call){
		/*
		 * looks up the colleagues for the given ids
		 */
		Vector lVector = new Vector();
		if(pList2_call.size()>0){
			for(int i=0;i<pList2_call.size();i++){
				ColleagueCache.getInstance();
				Colleague lColleague = ColleagueCache.getColleague((String)pList2_call.get(i));
				if(lColleague != null)	{
					lVector.add(lColleague);
				}
			}
		}
		if(lVector.size() == 0){
			lVector.add(Engage.pendingIntentData);
		}
		if(ChatDataManager.sessionProperties !=null)ChatDataManager.sessionProperties.clear();
		return lVector;
	}
	/*
	 * looks up the colleagues for the given ids; when none is found and a
	 * project is selected an unassigned entry is added instead
	 */
	private Vector resolveAssignees(ArrayList pList){
		Vector lVector = new Vector();
		if(pList.size()>0){
			for(int i=0;i<pList.size();i++){
				ColleagueCache.getInstance();
				Colleague lColleague = ColleagueCache.getColleague((String)pList.get(i));
				if(lColleague != null)	{
					lVector.add(lColleague);
				}
			}
		}
		if(lVector.size() == 0){
			// An empty id or "-1" counts as no project. Only a real project gets the unassigned
			// placeholder colleague with id "-1".
			if(projectId != null && !projectId.isEmpty() && !projectId.equals("-1")){
				lVector.add(new Colleague("-1", activityRef.get().getString(StringIds.unassigned)));
			}else{
				lVector.add(Engage.pendingIntentData);
			}
		}
		if(ChatDataManager.sessionProperties !=null)ChatDataManager.sessionProperties.clear();
		return lVector;
	}
	final private ArrayList<FeedItem> attachments = new ArrayList<FeedItem>();
	private boolean hasMoreMembers,canShare,refreshRequired;

	String projectId; 
	private String feedId;
	static final String TAG_DISCARD_KEY="TAG_DISCARD";
	private static final String DEFAULT_ACTION_ID = "1";
	Dialog dialog;
	public static final int MODE_EDIT=2;
	public static final int ACTION_REMOVE=3;
	/*
	 * when user click on back button of application 
	 * select page is applied according to the functionalities performed by user
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			Utility.hideKeyboard(activityRef.get());
			// Back with unsaved changes asks to discard. Back while editing only leaves edit mode
			// and stays on the screen. Otherwise the screen finishes and reports whether a refresh
			// is needed.
			if(hasChanges){
				showDiscardDialog();
			}else if(isEditing){
				isEditing=false;
				onPlaybackAction(AppConstants.taskLabel + " " + getString(StringIds.editCancelled));
				if(task!=null && !isEditing && task.isProjectTask){
					updateTaskRow();
				}
				checkTermsOfService();
				return false;
			}else{

				Intent intent = new Intent();
				intent.putExtra("refreshRequired",
						this.refreshRequired);
				setResult(RESULT_OK, intent);
				leavingScreen = true;
				finish();
				// The drawer selection is restored only when this screen was opened from the menu
				// drawer.
				selectLandingPage();
			}

			return true;
		}
		return  super.onOptionsItemSelected(item);
	}
	private void selectLandingPage(){
		if(getIntent() !=null){
			if(getIntent().hasExtra("from_menu_drawer")){
				int landing_page_index = getSharedPreferences(PrefKeys.PREFERENCES_NAME, 0).getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_INDEX);
				MenuDrawer.setSelectedIndex(landing_page_index);
			}
		}
	}
	private void bindHeaderClicks(boolean clickable) {		
		// Both the button and the whole row get listeners that carry the same clickable flag.
		assigneeRow.findViewById(ViewIds2.assigneeButton).setOnClickListener(new LoadClickListener(this, clickable));
		assigneeRow.setOnClickListener(new ConditionalLoadClickListener(this, clickable));
	}
	/*
	 * marks the task as changed when the text differs from the original value
	 */
	private void markDirtyIfChanged(String current, EditText taskText) {
		// For a new task, any text counts as a change. For an existing task, the comparison
		// ignores case, so changing only the case does not mark it dirty. hasChanges is never
		// reset here.
		if((task == null && taskText.length() > 0) || (current != null
				&& !current.equalsIgnoreCase(taskText.getText().toString()))) {
			hasChanges = true;
		}
	}
	/*
	 * open feed activity
	 */
	final void openFeed(){
		/*
		 * check for null
		 */
		if(feedId != null){
			final Intent intent = new Intent(activityRef.get(), FeedDetailsView.class);
			intent.putExtra("feedId", feedId);
			intent.putExtra("from_task", true);
			FeedManager.getInstance();
			// The feed is unhidden before it opens.
			FeedManager.setFeedHidden(feedId,false);
			leavingScreen = true;
			startActivity(intent);
		}else if(task!= null){
			// With no feed id known yet, a loading dialog is shown. The task's feed is then
			// requested on the secondary queue, limited to 15 comments.
			DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.loading), true, DEFAULT_ACTION_ID);
			String taskId = task.id;
			/*
			 * request the feed of the task
			 */
			TransactionQManager.getInstance().addToSecondaryQueue((new HttpRequest("GET", PrefKeys.TASK_ACTION_URL + taskId+"/feed.json?comment_limit=15", Utility.getSessionCookie(), 108, new String[1],
					ChatDataManager.engageComm, activityRef.get(),
					task)));

		}
	}
}
