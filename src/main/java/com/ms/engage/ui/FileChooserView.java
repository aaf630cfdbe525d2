/*
 * Lets the user browse external storage and pick files, either returning one file's path, size,
 * modified time and name straight to the caller, or collecting several as FeedItem records and
 * passing them to AttachmentPreviewActivity. Intent extras read in onCreate choose the mode:
 * fromChat swaps the toolbar for an inflated header bar, while isMultipleSelection and
 * fromUploadNewVersion turn file clicks into selection toggles. setupPopup builds the list only
 * once storage permission is held, and onStart, the permission callback and
 * onServiceStartCompleted2 retry it. Results from the preview arrive in onActivityResult, which
 * either finishes with them or, for code 2012, reloads the selection. resetModes rebuilds the
 * header after each change.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.ViewPressEffects;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.FeedItem;
import unnamed.FileLister;
import unnamed.TrackRecord;

public class FileChooserView extends EngageBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Soft reference to this activity, used as the context and as the list and click listener
	 * throughout.
	 */
	protected SoftReference<FileChooserView> activityRef;
	private FileListAdapter fileAdapter;
	private ListView listView;
	private FileLister fileLister;
	private static final int MENU_OPEN = 1;
	private static final int MENU_ATTACH = 2;
	private String selectedFileName = "";
	/**
	 * Entry under the last long press; the context menu handlers act on it, and it stays set even
	 * when a folder was pressed.
	 */
	private TrackRecord selectedEntry = null;
	/**
	 * Parent of the storage root listed first; back navigation finishes once the parent-directory
	 * entry points here.
	 */
	private File rootFile;	
	ToolbarManager toolbarHelper;
	/**
	 * Copy of the list returned by the preview with result 2012; back and cancel resend these to
	 * the preview instead of leaving.
	 */
	private ArrayList<FeedItem> pendingItems = new ArrayList<FeedItem>();
	private String conversationId = "";
	/**
	 * Current picks, shared with the adapter and sent to the preview as "captured_list".
	 */
	private ArrayList<FeedItem> selectedItems;
	private boolean isMultipleSelection;
	private String defaultMessage = "";
	private boolean fromChat = false;
	private boolean fromAttachment = false;
	/**
	 * Size of the selection last sent to the preview; the Next button stays hidden while the
	 * selection size still equals it.
	 */
	private int lastSentCount = 0;
	private final int baseMode = Window.FEATURE_NO_TITLE;
	/**
	 * Number of items passed in, subtracted in the attachment limit check so only picks made here
	 * count against it.
	 */
	private int initialSelectionCount = 0;
	boolean fromUploadNewVersion = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityRef = new SoftReference<>(FileChooserView.this);
		PushService.getInstance();
		// Extras are read only while the push service runs; otherwise every mode flag keeps its
		// default.
		if (PushService.running)
		{
			Bundle bundle = getIntent().getExtras();
			
			if (bundle != null) {
				fromChat = bundle.getBoolean("fromChat", false);
				// The window feature must be requested before setContentView below, or the
				// framework rejects it.
				if(fromChat)
					requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			
			// With no extras the screen cancels and returns before any layout is set.
			if (bundle == null)
			{
				finishWithResult(RESULT_CANCELED, null);
				return;
			}
			else
			{
				conversationId = bundle.getString("convId", "");
				
				selectedItems = (ArrayList<FeedItem>)getIntent().getSerializableExtra("selected_list");
				// A missing list becomes empty so the size, add and clear calls later need no null
				// checks.
				if (selectedItems == null)
					selectedItems = new ArrayList<>();
				
				initialSelectionCount = selectedItems.size();
				isMultipleSelection = bundle.getBoolean("isMultipleSelection", false);
				fromUploadNewVersion = bundle.getBoolean("fromUploadNewVersion", false);
				defaultMessage = bundle.getString("defaultMessage", "");
			}
		}

		setContentView(R.layout.file_chooser);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		setupPopup();
	}

	
	private void setupPopup() {
		// Without storage permission this only requests it and leaves fileAdapter null, which
		// onStart and onRequestPermissionsResult test before calling here again.
		if (PermissionUtils.hasStoragePermission(activityRef.get())) {
			fileLister = new FileLister();
			File dir = new File(Environment.getExternalStorageDirectory().getPath());
			ArrayList<TrackRecord> entryRoot = FileLister.listFiles(dir);
			rootFile = dir.getParentFile();
			fileAdapter = new FileListAdapter(getApplicationContext(), R.layout.file_list_item, R.id.file_name, R.id.file_icon, R.id.file_info, entryRoot);
			
			if (isMultipleSelection) {
				// Shares the current selection list with the adapter before it shows rows.
				fileAdapter.setSelectedItems(selectedItems);
			}

			if (EngageApp.loadAppType() == 6)
				fileAdapter.enableAppTypeMode();
			fileAdapter.setFromChat(fromChat);
			fileAdapter.setMultipleSelection(isMultipleSelection);
			listView = (ListView) findViewById(R.id.file_list);
			listView.setAdapter(fileAdapter);
			listView.setOnItemClickListener(activityRef.get());
			listView.setOnItemLongClickListener(activityRef.get());
			// Registering lets a long press on a file open the menu built in onCreateContextMenu.
			registerForContextMenu(listView);
		} else {
			PermissionUtils.requestStoragePermission(activityRef.get());
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start so the header reflects selection changes made while the preview was
		// showing.
		resetModes();
		if(fileAdapter == null && PermissionUtils.hasStoragePermission(activityRef.get()))
			setupPopup();
	}

	private void resetModes()
	{
		// Chat mode hides the action bar and inflates a fresh header bar on each call;
		// removeAllViews below keeps repeated calls from stacking bars.
		if (fromChat)
		{			
			getSupportActionBar().hide();
			
			LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.header_container);
			buttonContainer.setVisibility(View.VISIBLE);
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View buttonView = inflater.inflate(R.layout.chat_header_bar, null);
			TextView topLabel = (TextView) buttonView.findViewById(R.id.header_title);
			topLabel.setText(getString(R.string.choose_file));
			topLabel.setTextColor(getResources().getColor(R.color.header_title_text));
			
			Button leftButton = (Button) buttonView.findViewById(R.id.header_left_button);
			leftButton.setOnClickListener(this);
			leftButton.setText(getResources().getString(R.string.cancel));
			leftButton.setTextColor(getResources().getColor(R.color.header_button_text));
			leftButton.setAllCaps(false);
			leftButton.setVisibility(View.VISIBLE);
			topLabel.setVisibility(View.VISIBLE);
			ViewPressEffects.attach(leftButton);
			
			// Next appears only when something is picked and the count differs from what was last
			// sent; after sending 3 items lastSentCount is 3, so Next stays hidden until a pick or
			// unpick changes the size.
			if (selectedItems != null && selectedItems.size() > 0 && lastSentCount != selectedItems.size())
			{
				Button rightButton = (Button) buttonView.findViewById(R.id.header_right_button);
				rightButton.setOnClickListener(this);
				rightButton.setText(getResources().getString(R.string.next));
				rightButton.setAllCaps(false);
				rightButton.setTextColor(getResources().getColor(R.color.header_button_text));
				rightButton.setVisibility(View.VISIBLE);
				ViewPressEffects.attach(rightButton);
			}
			
			buttonContainer.removeAllViews();
			buttonContainer.addView(buttonView);
		}
		else
		{
			findViewById(R.id.header_container).setVisibility(View.GONE);
			toolbarHelper.clearActions();
			toolbarHelper.setTitleWithBack(getString(R.string.choose_file), activityRef.get(), true);

			// Outside chat the same rule applies, and only in multiple selection mode.
			if (isMultipleSelection && selectedItems != null && selectedItems.size() > 0 && lastSentCount != selectedItems.size())
				toolbarHelper.addButton(R.string.ok, getString(R.string.next), activityRef.get());
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		// Any click clears lastSentCount, so Next reappears on the next header rebuild whenever
		// the selection is not empty.
		lastSentCount = 0;

		TrackRecord entry = fileAdapter.getEntry(position);

		if (entry == null || entry.getPath() == null)
			return;

		// Folder and parent-directory entries reload the list from the entry's path instead of
		// selecting anything.
		if (entry.getType().equalsIgnoreCase("folder") || entry.getType().equalsIgnoreCase("Parent Directory")) {
			// A folder or the parent directory was clicked: show its contents
			ArrayList<TrackRecord> list = FileLister.listFiles(new File(entry.getPath()));
			// The selection is handed over again before the new entries are set.
			if (isMultipleSelection) {
				fileAdapter.setSelectedItems(selectedItems);
			}
			fileAdapter.setEntries(list);
			fileAdapter.notifyDataSetChanged();
		} else if (!isMultipleSelection && !fromUploadNewVersion) {
			File file = new File(entry.getPath());
			Intent retData = new Intent();
			retData.putExtra(
					"data",
					new String[] { entry.getPath(), file.length() + "", file.lastModified() + "", entry.getName() });
			finishWithResult(RESULT_OK, retData);
			resetModes();
		} else {
			// In selection modes a click toggles the entry: unselected entries are added, selected
			// ones removed.
			if(!entry.isSelected()){

				// Chat and new-version picks are capped at 10; reaching 10, or any pick when
				// uploading a new version, opens the preview at once.
				if(fromChat||fromUploadNewVersion) {
					if(selectedItems.size() < 10) {
						entry.setSelected(true);
						FeedItem item = new FeedItem();
						item.id = "" + System.currentTimeMillis();
						item.path = entry.getPath();
						item.name = entry.getName();
						item.isNew = true;
						item.size = entry.getSize();
						item.type = "file";
						item.updatedTime = entry.getLastModified();
						item.mimeType = MediaFileUtils.getMimeTypeFromPath(item.path);
						asPicked(item);
						selectedItems.add(item);
						// Example: with 9 picked, the tenth makes the size 10, so every isNew is
						// cleared, lastSentCount becomes 10 and the preview starts with request
						// code 1.
						if(selectedItems.size() == 10 || fromUploadNewVersion) {
							for (int i = 0; i < selectedItems.size();i++)
								selectedItems.get(i).isNew = false;
							lastSentCount = selectedItems.size();
							Intent previewIntent = populateMessageList();
							previewIntent.putExtra("headerName", "File");
							previewIntent.putExtra("captured_list", selectedItems);
							previewIntent.putExtra("convId", conversationId);
							previewIntent.putExtra("fromChat", fromChat);
							if (defaultMessage != null)
								previewIntent.putExtra("defaultMessage", defaultMessage);
							Bundle bundle = getIntent().getExtras();
							if (bundle != null)
							{
								previewIntent.putExtra("fromUploadFile", bundle.getBoolean("fromUploadFile", false));
								previewIntent.putExtra("folderId", bundle.getString("folderId",""));
								previewIntent.putExtra("currentSelDocID", bundle.getString("currentSelDocID",""));
								previewIntent.putExtra("fromUploadNewVersion", bundle.getBoolean("fromUploadNewVersion",false));
							}
							// Clearing the default message means it is sent only with the first
							// preview launch; the null check skips it afterwards.
							defaultMessage = null;
							isNavigatingInternally = true;
							startActivityForResult(previewIntent, 1);
							UiUtils.applyEnterTransition(FileChooserView.this);
						}
					} else {
						Toast.makeText(activityRef.get(), getString(R.string.attachment_limit_reached),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// The entry is marked first and unmarked again if the limit check below
					// refuses it.
					entry.setSelected(true);
					// Files already attached plus the newly selected ones must stay below the limit
					if (ChatDataManager.attachedFileCount + selectedItems.size()-initialSelectionCount >= 10){
						// Example: with 7 files attached, 2 passed in and 5 now picked, 7 + 5 - 2
						// = 10, so this pick is refused; at 4 picked, 7 + 4 - 2 = 9 and it is
						// added, making 10 in all.
						AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), R.style.AlertDialogTheme);
						builder.setMessage(R.string.attachment_limit_message);
						builder.setPositiveButton(getString(R.string.ok), new DismissDialogListener5(FileChooserView.this));
						AlertDialog alert = builder.create();
						alert.show();
						entry.setSelected(false);
						return;
					}
					FeedItem item = new FeedItem();
					item.id = "" + System.currentTimeMillis();
					item.path = entry.getPath();
					item.name = entry.getName();
					item.isNew = true;
					item.size = entry.getSize();
					item.type = "file";

					// Here the timestamp is the pick time and the MIME type comes from the name,
					// unlike the chat branch, which uses the file's modified time and its path.
					item.updatedTime = System.currentTimeMillis();
					item.mimeType = MediaFileUtils.getMimeTypeFromName(item.name);
					asPicked(item);

					selectedItems.add(item);
				}

			}else{
				// Removes the first item whose name and path both match; breaking right after the
				// removal keeps the index loop from skipping or overrunning.
				entry.setSelected(false);
				for (int i = 0; i < selectedItems.size(); i++) {
					FeedItem item = selectedItems.get(i);
					if (item.name.equals(entry.getName()) && item.path.equals(entry.getPath())) {
						selectedItems.remove(item);
						break;
					}
				}
			}
			
			
			
			// The adapter is refreshed and the header rebuilt so Next tracks the new selection
			// size.
			fileAdapter.notifyDataSetChanged();
			resetModes();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with pending items resends them to the preview; otherwise populateChatList
			// either moves up a folder or cancels, and since it always returns true the key is
			// always consumed.
			if (fromAttachment && (pendingItems.size() > 0)) {
				populateNotificationList();
				return true;
			} else {
				return populateChatList();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Clears the attachment flag, marks every pending item as not new and opens the preview with
	 * them plus the caller's upload and compose extras, then empties the pending list.
	 */
	private void populateNotificationList() {
		fromAttachment = false;
		for (int i = 0; i < pendingItems.size(); i++) {
			pendingItems.get(i).isNew = false;
		}
		lastSentCount = pendingItems.size();
		Intent previewIntent = populateMessageList();
		previewIntent.putExtra("headerName", "File");
		previewIntent.putExtra("captured_list", pendingItems);
		previewIntent.putExtra("convId", conversationId);
		previewIntent.putExtra("fromChat", fromChat);
		Bundle parentIntent = getIntent().getExtras();
		if (parentIntent != null) {
			previewIntent.putExtra("fromCompose",
					parentIntent.getBoolean("fromCompose", false));
			previewIntent.putExtra("fromUploadFile",
					parentIntent.getBoolean("fromUploadFile", false));
			previewIntent.putExtra("folderId",
					parentIntent.getString("folderId", ""));
			previewIntent.putExtra("currentSelDocID",
					parentIntent.getString("currentSelDocID", ""));
			previewIntent.putExtra("fromUploadNewVersion",
					parentIntent.getBoolean("fromUploadNewVersion", false));
		}
		isNavigatingInternally = true;
		startActivityForResult(previewIntent, 1);
		UiUtils.applyEnterTransition(FileChooserView.this);
		pendingItems.clear();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_OPEN:
			if (selectedEntry != null) {
				isNavigatingInternally = true;
				String fileNameClicked = selectedEntry.getPath();
				// The entry's path is passed with the inherited handler to the media utilities to
				// open the file.
				MediaFileUtils.resolveFile(selectedEntry.getPath());
				MediaFileUtils.openFile(fileNameClicked, activityRef.get(),handler);
			}
			break;
		case MENU_ATTACH:
			// Attach returns the same four-string array as a single click in single selection
			// mode.
			if (selectedEntry != null) {
				final Intent retData = new Intent();
				File file = new File(selectedEntry.getPath());
				retData.putExtra("data", new String[] { selectedEntry.getPath(), file.length() + "", file.lastModified() + "", selectedEntry.getName() });
				finishWithResult(RESULT_OK, retData);
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
		selectedEntry = fileAdapter.getEntry(position);
		// Non-file entries return true, consuming the press so no menu opens; files record the
		// name for the menu header and return false so the context menu follows.
		if (selectedEntry != null && selectedEntry.getType().equalsIgnoreCase("file")) {
			selectedFileName = selectedEntry.getName();
		} else {
			// No action on the long press menu
			return true;
		}
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(selectedFileName);
		menu.add(0, MENU_OPEN, 1, getString(R.string.open));
		// Attach is offered only in single selection mode, where returning one file ends the
		// screen.
		if (!isMultipleSelection) {
			menu.add(0, MENU_ATTACH, 2, getString(R.string.attach));
		}
	}

	@Override
	public void onClick(View view)
	{
		// Cancel and close buttons end the screen with RESULT_CANCELED and no data.
		if (view.getId() == R.id.cancel_button || view.getId() == R.id.close_button)
		{
			finishWithResult(RESULT_CANCELED, null);
		}
		else if (view.getId() == R.id.header_left_button)
		{
			// The header's left button resends pending items when present, otherwise it cancels.
			if (fromAttachment && (pendingItems.size() > 0))
				populateNotificationList();
			else
				finishWithResult(RESULT_CANCELED, null);
		}
		// Next: the chat header's right button, or the toolbar's button elsewhere (resetModes)
		else if (view.getId() == R.id.header_right_button || view.getId() == R.id.actionButton)
		{
			// Every item is marked not new and the sent count recorded before launching the
			// preview, which also gets fromFile and the caller's compose and upload extras.
			for (int i = 0; i < selectedItems.size(); i++)
			{
				selectedItems.get(i).isNew = false;
			}
			lastSentCount = selectedItems.size();
			Intent previewIntent = populateMessageList();
			previewIntent.putExtra("headerName", "File");
			previewIntent.putExtra("captured_list", selectedItems);
			previewIntent.putExtra("convId", conversationId);
			previewIntent.putExtra("fromFile", true);			
			previewIntent.putExtra("fromChat", fromChat);
			
			if (defaultMessage != null)
				previewIntent.putExtra("defaultMessage", defaultMessage);

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				previewIntent.putExtra("fromCompose", bundle.getBoolean("fromCompose", false));
				previewIntent.putExtra("fromUploadFile", bundle.getBoolean("fromUploadFile", false));
				previewIntent.putExtra("folderId", bundle.getString("folderId",""));
				previewIntent.putExtra("currentSelDocID", bundle.getString("currentSelDocID",""));
				previewIntent.putExtra("fromUploadNewVersion", bundle.getBoolean("fromUploadNewVersion",false));
			}
			
			defaultMessage = null;
			isNavigatingInternally = true;
			startActivityForResult(previewIntent, 1);
			UiUtils.applyEnterTransition(FileChooserView.this);
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
	            // After resending pending items control falls through to the superclass; otherwise
	            // populateChatList's result ends handling.
	            if (fromAttachment && (pendingItems.size() > 0))
	                populateNotificationList();
	            else
	            	return populateChatList();
        }
        return super.onOptionsItemSelected(item);
    }

	private void finishWithResult(int resultCode, Intent retData)
	{
		// The result is set before finish so the caller receives it; a null intent sets only the
		// code.
		isNavigatingInternally = true;
		if (retData != null)
			setResult(resultCode, retData);
		else
			setResult(resultCode);
		finish();
		UiUtils.applyExitTransition(activityRef.get());
	}
	
	/**
	 * A picked file as the preview and the screens it returns to read one (MAComposeScreen's
	 * onFileSelected): key, path in title, name in detail, size in body, kind in summary.
	 */
	private static void asPicked(FeedItem item) {
		item.key = item.id;
		item.title = item.path;
		item.detail = item.name;
		item.body = item.size;
		item.summary = item.type;
		item.timestamp = item.updatedTime;
	}

	private Intent populateMessageList()
	{
		return new Intent(activityRef.get(), AttachmentPreviewActivity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from the preview is forwarded to this screen's caller and the screen
		// finishes.
		if (resultCode == RESULT_OK) {
			fromAttachment = false;
			finishWithResult(resultCode, data);
		} else if (resultCode == RESULT_CANCELED) {
			fromAttachment = false;
			// A cancelled preview launched with request code 1 also cancels this screen.
			if (requestCode == 1) {
				finishWithResult(RESULT_CANCELED, null);
			}
		}
		// Code 2012 matches neither RESULT_OK nor RESULT_CANCELED and carries back an edited list:
		// the selection is replaced, copied into pendingItems and the header rebuilt.
		if (resultCode == 2012)
		{
			if (data != null)
			{
				fromAttachment = data.getBooleanExtra("isFromAttachment", false);
	            // Clearing and refilling keeps the same list object, so every holder of this
	            // reference sees the new contents.
	            selectedItems.clear();
	            selectedItems.addAll((ArrayList<FeedItem>)data.getSerializableExtra("captured_list"));
	            pendingItems.clear();
	            pendingItems.addAll(this.selectedItems);

	            resetModes();
                fileAdapter.notifyDataSetChanged();
			}
			else
				fromAttachment = false;
		}
	}
	
    @Override
	public final void onServiceStartCompleted2()
	{
		super.onServiceStartCompleted2();
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		setupPopup();
		resetModes();
	}

	private boolean populateChatList() {
		// Back navigation relies on the first entry: a parent-directory entry moves the list up to
		// its path, and anything else cancels the screen.
		if (fileAdapter != null && fileAdapter.getEntry(0).getType()
				.equalsIgnoreCase("Parent Directory")) {
			if (fileAdapter.getEntry(0) != null
					&& fileAdapter.getEntry(0).getPath() != null) {
				File file = new File(fileAdapter.getEntry(0).getPath());
				// Reaching rootFile, the storage root's parent, means the user is already at the
				// top, so the screen cancels instead of listing it.
				if (file.getPath().equalsIgnoreCase(rootFile.getPath())) {
					finishWithResult(RESULT_CANCELED, null);
					return true;
				}
				
				ArrayList<TrackRecord> list = FileLister
						.listFiles(file);
				if (isMultipleSelection) {
					fileAdapter.setSelectedItems(selectedItems);
				}
				fileAdapter.setEntries(list);
				fileAdapter.notifyDataSetChanged();
			} else {
				finishWithResult(RESULT_CANCELED, null);
			}
			return true;
		} else {
			finishWithResult(RESULT_CANCELED, null);
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Request code 1000 is the storage request; the loop stops at the first permission that is
		// neither granted nor eligible for a rationale, after reporting the denial.
		case 1000: {
			boolean isPermissionGranted = false;
			boolean isShouldShowRequestPermissionRationale = false;
			for (String permission : permissions) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
				{
					isPermissionGranted = false;
					isShouldShowRequestPermissionRationale = true;
				}
				else if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
					isPermissionGranted = true;
				} else {
					PermissionUtils.handlePermissionDenied(activityRef.get(), permission, true);
					isPermissionGranted = false;
					break;
				}
			}
			// The granted flag holds the outcome of the last permission examined; a grant builds
			// the list if it is not built yet.
			if(isPermissionGranted) {
				if(fileAdapter == null && PermissionUtils.hasStoragePermission(activityRef.get()))
					setupPopup();
			}
			else if(isShouldShowRequestPermissionRationale) {
				// If a rationale could be shown, the screen simply closes.
				isNavigatingInternally = true;
				finish();
			}
		}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
