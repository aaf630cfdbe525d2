/*
 * Collects a document file, a target folder, a request type and optional reviewers, then uploads
 * the file and registers it as a document. The starting folder comes from the launch extras, from
 * the root folder's first cloud or drive entry, or from ChatDataManager.lastPresenceId, which a
 * successful upload here sets. The folder can be changed through the document list, via result 501
 * or a new intent with REQ_CODE 100. A file comes from the import-flow preference path or from the
 * attachment picker (request 104), and handleImportIntent turns either into the title, preview and
 * type label. Pressing upload runs uploadFile, whose result reaches handleUploadResponse through
 * onResult or onChange; status 200 leads to uploadAttachment, whose POST with request code 59 is
 * completed in handleServerResponse.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.FileUploadTask;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.DocumentCache;
import unnamed.Attachment;
import unnamed.DocumentItem;
import unnamed.ErrorLogger;
import unnamed.FolderItem;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.LabelStrings;
import unnamed.MapReadyListener;
import unnamed.Response2;
import unnamed.ResultCallback;
import unnamed.TransactionQManager;
import unnamed.UpdateCallback;

public class UploadImportedDocument extends EngageBaseActivity implements
		View.OnClickListener, UpdateCallback, MapReadyListener, ResultCallback {
	/**
	 * True while the attributes section is shown. onClick flips it with the attributes toggle, and
	 * resetUploadState sets it back to false without changing the views.
	 */
	private boolean reviewerListExpanded;
	private TextView folderPathView;
	/**
	 * Upload task created by uploadFile. dismissProgressDialog drops this reference together with
	 * the dialog.
	 */
	private FileUploadTask uploader;
	/**
	 * Non-cancelable dialog shown during the upload. It is closed by dismissProgressDialog, which
	 * is called from showMessage, resetModes, onStatus and the server-response handler.
	 */
	private Dialog progressDialog;
	/**
	 * Colleagues picked as reviewers, replaced by collectReviewers and matched by their name
	 * field. getReviewerIds reads this list for the picker, the request and the reviewer count.
	 */
	private ArrayList<Colleague> reviewers;
	private ImageLoader imageLoader;
	/**
	 * Title for the document. handleImportIntent sets it from the picked file name, the trimmed
	 * title field replaces it when upload is pressed, and the success message uses it.
	 */
	private String documentName = "";
	private String folderPath = "";
	/**
	 * Target folder id. The upload button refuses "0" and blank values, and a successful upload
	 * copies it into ChatDataManager.lastPresenceId.
	 */
	private String folderId = "";
	/**
	 * Path of the local file to upload. It stays null until handleImportIntent reads the
	 * preference or the picker result.
	 */
	private String filePath = null;
	/**
	 * Read from the "RequestCode" extra of each returned result and set back to -1 by
	 * resetUploadState. Only the values 1, 3 and 5 make the success and back paths delete the file
	 * at filePath.
	 */
	private int resultRequestCode = -1;
	private boolean fromSideNavigation = false;
	/**
	 * Folder id handed back as "oldFolderId" when back leaves for a caller. It equals the extra
	 * folderId when one was passed, is "0" when the folder was resolved otherwise, and stays empty
	 * in the import flow.
	 */
	private String previousFolderId = "";
	/**
	 * Form click listeners, dialogs and the toolbar receive activityRef.get() as their context or
	 * listener.
	 */
	private WeakReference<UploadImportedDocument> activityRef;

	/**
	 * Records the weak self reference before building the screen, because populateNotificationList
	 * hands activityRef.get() to the toolbar and the click listeners.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityRef = new WeakReference<UploadImportedDocument>(this);
		populateNotificationList();
	}

	/**
	 * Builds the whole screen and chooses the starting folder. It runs from onCreate and again
	 * from onServiceStartCompleted2, and each run sets the content view anew and empties
	 * reviewers. The import-flow preference and the "from_side_navigation" extra choose between
	 * the drawer and plain layouts. They also choose between a drawer title with a cart badge and
	 * a title with a back arrow.
	 */
	private void populateNotificationList() {
		final SharedPreferences prefs = getSharedPreferences(
				PrefKeys.PREF_NAME, Activity.MODE_PRIVATE);
		final boolean isImportDocumentFlow = prefs.getBoolean(
				"isImportDocumentFlow", false);
		if (getIntent().hasExtra("from_side_navigation"))//Launched from Sidemenu
			fromSideNavigation = getIntent().getBooleanExtra("from_side_navigation",false);
		// The drawer layout is used only for a side-menu launch outside the import flow. Every
		// other case uses a plain content view.
		if (!isImportDocumentFlow && fromSideNavigation)
			super.setDrawerContentView(ResourceIds.upload_imported_document);
		else
			setContentView(ResourceIds.upload_imported_document);
		final Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		final ToolbarManager toolbarManager = new ToolbarManager(activityRef.get(),toolbar);
		if (fromSideNavigation) {
			toolbarManager.setTitle(this.getString(StringIds.upload_document), activityRef.get());
			//Not shown in the import flow
			if (!isImportDocumentFlow)
				toolbarManager.setCartBadge(activityRef.get(), ConversationCache.counter);
		} else
			toolbarManager.setTitleWithBack(this.getString(StringIds.upload_document), activityRef.get(),true);
		reviewers = new ArrayList<Colleague>();
		folderPathView = (TextView) this.findViewById(ViewIds2.folder_path);
		folderPathView.setOnClickListener (activityRef.get());
	    this.findViewById(ViewIds2.upload_button).setOnClickListener(activityRef.get());

	    // Default request type before any folder or type choice. setRequestTypeFromIndex and a
	    // typed folder change it later.
	    requestType = "R";
		final Bundle b = getIntent().getExtras();

		// The import flow ignores extras. It takes the first parent of root folder "0" that has
		// the "CLOUD" label or a "My Drive" or "Network Drive" path. A cloud parent keeps its own
		// path as the label, while the drive entries get fixed names. If the root is not cached or
		// has no parents, folderId keeps its current value, which is blank on the first run.
		if (isImportDocumentFlow) {
			final FolderItem rootFolder = (FolderItem) DocumentCache.itemsById.get("0");
			if (rootFolder != null && rootFolder.parents != null && rootFolder.parents.size() > 0) {
			    // The loop stops at the first match in list order, so with parents [My Drive,
			    // CLOUD] the My Drive entry is chosen.
			    for (FolderItem folder:rootFolder.parents) {
			        if (folder.label.equals("CLOUD")) {
			            folderId = folder.name;
						folderPath = folder.path;
			            break;
			        } else if (folder.path.equalsIgnoreCase("My Drive")) {
			            folderId = folder.name;
						folderPath = "My Drive";
			            break;
			        } else if (folder.path.equalsIgnoreCase("Network Drive")) {
			            folderId = folder.name;
						folderPath = "Network Drive";
			            break;
			        }
			    }
			}
		}
		else if (b != null && b.get("folderId") != null) {
		    // An explicit folder from the caller wins and is also remembered as previousFolderId
		    // for the back result.
		    folderId = b.getString("folderId", "");
			previousFolderId = folderId;
			folderPath = b.getString("docFolderPath", "");
		} else {
		    // Without extras, a lastPresenceId of "0" falls back to the same root search. Any
		    // other value names the folder of the last successful upload. Its path comes from
		    // DocumentCache when cached and otherwise stays as it was.
		    if (ChatDataManager.lastPresenceId.equals("0")) {
		        final FolderItem rootFolder = (FolderItem) DocumentCache.itemsById.get("0");
		        if (rootFolder != null && rootFolder.parents != null && rootFolder.parents.size() > 0) {
		            for (FolderItem folder:rootFolder.parents) {
		                if (folder.label.equals("CLOUD")) {
		                    folderId = folder.name;
							folderPath = folder.path;
		                    break;
		                } else if (folder.path.equalsIgnoreCase("My Drive")) {
		                    folderId = folder.name;
							folderPath = "My Drive";
		                    break;
		                } else if (folder.path.equalsIgnoreCase("Network Drive")) {
		                    folderId = folder.name;
							folderPath = "Network Drive";
		                    break;
		                }
		            }
		        }
		    } else {
		        folderId = ChatDataManager.lastPresenceId;
		        final FolderItem folder = (FolderItem) DocumentCache.itemsById.get(folderId);
				if (folder != null)
					folderPath = folder.path;
		    }
		    previousFolderId = "0";
		}

	    // Shows the resolved path, or the select-folder prompt when none was found.
	    populateChatList();

	    this.findViewById(ViewIds2.folder_type_icon).setOnClickListener(activityRef.get());
	    this.findViewById(ViewIds2.attributes_toggle).setOnClickListener(activityRef.get());
	    this.findViewById(ViewIds2.attach_button).setOnClickListener(activityRef.get());
	    this.findViewById(ViewIds2.add_attachment_layout).setOnClickListener(activityRef.get());

	    // The image loader singleton is configured only while the field is still null. It uses an
	    // RGB_565 setup cached in memory and on disk and decodes thumbnails through
	    // MediaThumbnailLoader. handleImportIntent relies on it for previews.
	    if (imageLoader == null) {
	        final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	    		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    		.bitmapConfig(Bitmap.Config.RGB_565)
	    		.cacheInMemory(true).cacheOnDisk(true)
	    		.build();

	        final MediaThumbnailLoader loader = new MediaThumbnailLoader(activityRef.get(), getContentResolver(), new BaseImageDecoder(false));
	        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
	    		.defaultDisplayImageOptions(defaultOptions)
	    		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
	    		.imageDecoder(loader)
	    		.build();

	        imageLoader = ImageLoader.getInstance();
	        imageLoader.init(config);
	    }
	}



	private void populateMessageList() {
		final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true).cacheOnDisk(true)
		.build();

		final MediaThumbnailLoader loader = new MediaThumbnailLoader(activityRef.get(), getContentResolver(), new BaseImageDecoder(false));
		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(defaultOptions)
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.imageDecoder(loader)
		.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Writes folderPath into the folder field, falling back to the select-folder text when the
	 * path is null or only whitespace.
	 */
	private void populateChatList() {
		if (null != folderPath && folderPath.trim().length() > 0) {
			folderPathView.setText(folderPath);
		} else {
			folderPathView.setText(getString(StringIds.select_folder));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so in the import flow the stored file is loaded into the form each
		// time the activity becomes visible.
		checkTermsOfService();
	}

	@Override
	public final void onServiceStartCompleted2 () {
		super.onServiceStartCompleted2();
        // Rebuilds the screen, reloads the import file and registers as listener again, in that
        // order, because the rebuild replaces the views the later steps fill.
        this.populateNotificationList();
        checkTermsOfService();
        resetUploadState();
    }

	/**
	 * Reads the isShareFlow extra and, in the import flow, loads the stored file through
	 * handleImportIntent. The intent passed is new and empty, so handleImportIntent takes its path
	 * from the preference.
	 */
	private void checkTermsOfService() {
		final Intent intent = this.getIntent();
		if (null != intent) {
			final Bundle bundle = intent.getExtras();
			if (bundle != null) {
				isShareFlow = bundle.getBoolean("isShareFlow");
			}
		}
		final SharedPreferences prefs = getSharedPreferences(PrefKeys.PREF_NAME, Activity.MODE_PRIVATE);
		final boolean isImportDocumentFlow = prefs.getBoolean("isImportDocumentFlow", false);

		if (isImportDocumentFlow) {
			final Intent doi = new Intent();
			handleImportIntent(doi);
		}
	}

	private boolean isShareFlow;

	/**
	 * Registers this activity as the push service's listener, which pairs with the removal in
	 * onStop. It also clears the toggle flag and the result code.
	 */
	private void resetUploadState() {
		final PushService imService = PushService.getInstance();
		if (null != imService && null != activityRef)
			imService.imListener = activityRef.get();
		reviewerListExpanded = false;
		resultRequestCode = -1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetUploadState();
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    // Unregisters from the push service while stopped; resetUploadState registers again on
	    // resume.
	    final PushService service = PushService.getInstance();
	    if (service != null)
	    	service.removeImListener((MapReadyListener) activityRef.get());
	}

	/**
	 * Dispatches clicks by view id. Anything not handled here goes to the base class.
	 */
	@Override
	public void onClick(final View v) {
	    final int id = v.getId();
	    if (id == ViewIds2.upload_button) {
	        // "0" is the root folder id and blank means nothing was resolved. Both are rejected
	        // before the title is read.
	        if (folderId.equals("0") || folderId.trim().length() == 0) {
	            Toast.makeText(activityRef.get(), getString(StringIds.choose_folder_first), Toast.LENGTH_SHORT).show();
	            return;
	        }
	        // The title is trimmed, checked by isValidFileName and written back trimmed, and the
	        // keyboard is hidden before uploadFile runs. An empty title only shows a toast.
	        documentName = ((EditText) this.findViewById(ViewIds2.document_title)).getText().toString().trim();
	        if (documentName.length() == 0)
	            Toast.makeText(activityRef.get(), getString(StringIds.enter_document_title), Toast.LENGTH_SHORT).show();
	        else if (MediaFileUtils.isValidFileName(documentName)) {
	        	((TextView)this.findViewById(ViewIds2.document_title)).setText(documentName);
	        	Utility.hideKeyboard(((Activity) activityRef.get()));
	            uploadFile();
	        } else
	            Toast.makeText(activityRef.get(), getString(StringIds.invalid_document_title), Toast.LENGTH_SHORT).show();
	    } else if (id == ViewIds2.folder_path) {
	        //Open the document list to choose a folder
			final Intent intent = new Intent(activityRef.get(), DocsListActivity.class);
			// The document list opens as a folder picker from root "0". It answers through
			// onActivityResult with result code 501 for request 100.
			intent.putExtra("isShareFlow", true);
			intent.putExtra("intentDocId", "0");
			isActivityPerformed = true;
            startActivityForResult(intent, 100);
	    } else if (id == ViewIds2.folder_type_icon) {
	        final Context context = activityRef.get();
	        final TextView folderTypeTV = (TextView) this.findViewById(ViewIds2.folder_type_text);
	        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setTitle(getString(StringIds.document_type));
	        builder.setIcon(0);
	        // Shows a single-choice list of document types. The current entry is matched
	        // case-insensitively against the visible type text, and the dialog appears only once a
	        // folder id is known.
	        final List<String> options = new ArrayList<String>(Arrays.asList(getResources().getStringArray(LayoutIds.document_types)));
	        int checkedItem = 1;
	        if (folderId !=null && folderId.trim().length() > 0) {
	            final FolderItem folder = (FolderItem) DocumentCache.itemsById.get(folderId);

	            if (null != folder && folder.isHidden){
	                // Copying into a four-slot array leaves slot 3 free, or padded with null, when
	                // the list is shorter. Slot 3 then gets the hidden folder label. For a folder
	                // that is not hidden, the array holds exactly the resource entries.
	                folderOptions = options.toArray(new String[4]);
	                folderOptions[3] = getString(StringIds.hidden_folder_type);
	            }

	            else
	                folderOptions = options.toArray(new String[0]);

	            // Matching checks indexes 0, 1 and 2 in order; any other text selects index 3.
	            if (folderOptions[0].equalsIgnoreCase(folderTypeTV.getText().toString()))
	                checkedItem = 0;
	            else if (folderOptions[1].equalsIgnoreCase(folderTypeTV.getText().toString()))
	                checkedItem = 1;
	            else if (folderOptions[2].equalsIgnoreCase(folderTypeTV.getText().toString()))
	                checkedItem = 2;
	            else
	                checkedItem = 3;

	            builder.setSingleChoiceItems(folderOptions, checkedItem,  new DocumentOptionClickListener(this, folderTypeTV)).create().show();
	        }
	    } else if (id == ViewIds2.attributes_toggle){
	    	// Expands or collapses the attributes section and swaps the arrow icon and the
	    	// dividers to match the flag.
	    	if(!reviewerListExpanded){
	    		this.findViewById(ViewIds2.attributes_layout).setVisibility(View.VISIBLE);
	    		this.findViewById(ViewIds2.attributes_divider).setVisibility(View.VISIBLE);
	    		((TextView) this.findViewById(ViewIds2.attributes_toggle)).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activityRef.get(), ViewIds.arrow_up) , null);
	    		this.findViewById(ViewIds2.collapsed_divider).setVisibility(View.GONE);
	    		reviewerListExpanded = true;
	    	} else {
	    		reviewerListExpanded = false;
	    		this.findViewById(ViewIds2.attributes_layout).setVisibility(View.GONE);
	    		this.findViewById(ViewIds2.collapsed_divider).setVisibility(View.VISIBLE);
	    		this.findViewById(ViewIds2.attributes_divider).setVisibility(View.GONE);
	    		((TextView) this.findViewById(ViewIds2.attributes_toggle)).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activityRef.get(), ViewIds.arrow_down) , null);
	    	}
	    } else if (id == ViewIds2.attach_button || id == ViewIds2.add_attachment_layout || id == ViewIds2.attachment_preview || id == ViewIds2.file_type_layout) {
	        // The attachment picker opens only while external storage is mounted. Its result comes
	        // back as request 104.
	        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
	        	isActivityPerformed = true;
	            startActivityForResult(new Intent(activityRef.get(), SelectAttachmentDialog.class),104);
	        } else
	            Toast.makeText(activityRef.get(), getString(StringIds.storage_not_mounted), Toast.LENGTH_LONG).show();
	    } else if (id == ViewIds2.back_button) {
			// From the side menu, the back control toggles the drawer when one exists; otherwise
			// the activity finishes.
			if (fromSideNavigation) {
			    if (menuDrawer != null) {
			        menuDrawer.toggleMenu();
			    } else {
			    	isActivityPerformed = true;
			        finish();
			    }
			} else {
				isActivityPerformed = true;
				finish();
			}
	    } else
	        super.onClick(v);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The home button mirrors the back control. Only the drawer toggle consumes the event; the
		// finish paths still fall through to the base class.
		if (item.getItemId() == android.R.id.home) {
			//Handle back btn
			if (fromSideNavigation) {
				if (menuDrawer != null) {
					menuDrawer.toggleMenu();
					return true;
				} else {
					isActivityPerformed = true;
					finish();
				}
			} else {
				isActivityPerformed = true;
				finish();
		    }
		}
		return super.onOptionsItemSelected(item);
	}

	String[] folderOptions = null;
	private void toggleReviewerList() {
		if(!reviewerListExpanded){
        	this.findViewById(ViewIds2.attributes_layout).setVisibility(View.VISIBLE);
        	this.findViewById(ViewIds2.attributes_divider).setVisibility(View.VISIBLE);
        	((TextView) this.findViewById(ViewIds2.attributes_toggle)).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activityRef.get(), ViewIds.arrow_up) , null);
        	this.findViewById(ViewIds2.collapsed_divider).setVisibility(View.GONE);
        	reviewerListExpanded = true;
        } else {
        	reviewerListExpanded = false;
        	this.findViewById(ViewIds2.attributes_layout).setVisibility(View.GONE);
        	this.findViewById(ViewIds2.collapsed_divider).setVisibility(View.VISIBLE);
        	this.findViewById(ViewIds2.attributes_divider).setVisibility(View.GONE);
        	((TextView) this.findViewById(ViewIds2.attributes_toggle)).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activityRef.get(), ViewIds.arrow_down) , null);
        }
	}


	private void showFolderChooser(final Context context) {
		final TextView folderTypeTV = (TextView) findViewById(ViewIds2.folder_type_text);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(StringIds.document_type));
		builder.setIcon(0);
		final List<String> options = new ArrayList<String>(Arrays.asList(getResources().getStringArray(LayoutIds.document_types)));
		int checkedItem = 0;
		if (folderId != null && folderId.trim().length() > 0) {
			final FolderItem folder = (FolderItem) DocumentCache.itemsById.get(folderId);

			if (null != folder && folder.isHidden)
			{
				folderOptions = options.toArray(new String[4]);
				folderOptions[3] = getString(StringIds.hidden_folder_type);
			}

			else
				folderOptions = options.toArray(new String[0]);

			if (folderOptions[0].equalsIgnoreCase(folderTypeTV.getText().toString()))
				checkedItem = 0;
			else if (folderOptions[1].equalsIgnoreCase(folderTypeTV.getText().toString()))
				checkedItem = 1;
			else if (folderOptions[2].equalsIgnoreCase(folderTypeTV.getText().toString()))
				checkedItem = 2;
			else
				checkedItem = 3;

			builder.setSingleChoiceItems(folderOptions, checkedItem, new DocumentOptionClickListener(this, folderTypeTV)).create().show();
		}
	}

	/**
	 * Maps a type-list index to requestType: 0 and 1 give "R", 2 gives "P" and 3 gives "D", while
	 * other indexes leave it unchanged. Only "R" sends reviewers and counts them.
	 */
	void setRequestTypeFromIndex(final int index) {
		switch (index) {
	        case 0:
	        	requestType = "R";
	        	break;
	        case 1:
	        	requestType = "R";
	        	break;
	        case 2:
	        	requestType = "P";
	        	break;
	        case 3:
	        	requestType = "D";
	        	break;
	        default:
	        	break;
		}
	}

	/**
	 * Opens the colleague picker with the current reviewer ids, or the current user's id when none
	 * are chosen. The choice returns as request 1 and is read by collectReviewers. Without a
	 * loaded colleague list, only a toast is shown.
	 */
	void openAddCoworkerScreen(){
	    if(ColleagueCache.allColleagues != null){
	        final Intent intent = new Intent (getApplicationContext(), AddCoworkerScreen.class);
	        final ArrayList<String> reviewerIDList = getReviewerIds();
	        intent.putExtra("action", 1);
	        isActivityPerformed = true;
	        intent.putExtra("list_type", 0);
	        intent.putExtra("list_title", LabelStrings.colleaguePlural);
	        intent.putStringArrayListExtra("colleague_id_list", reviewerIDList);
	        startActivityForResult(intent, 1);
	    }
	    else{
	        Toast.makeText(getApplicationContext(), getString(StringIds.colleagues_not_loaded),
	                  Toast.LENGTH_SHORT).show();
	    }
	}

	/**
	 * Collects the name field of each reviewer. An empty list yields just Engage.currentUserId, so
	 * the result always holds at least one id.
	 */
	final ArrayList<String> getReviewerIds () {
	    final ArrayList<String> reviewerIDList = new ArrayList<String> ();
	    for(int index = 0; index < reviewers.size(); index++)
	    	reviewerIDList.add (reviewers.get(index).name);
	    if (reviewerIDList.size() == 0)
	    	reviewerIDList.add (Engage.currentUserId);
	    return reviewerIDList;
	}

	/**
	 * Needs mounted external storage and a non-blank filePath. It then shows the full-width,
	 * non-cancelable progress dialog and creates the FileUploadTask with the dialog's progress bar
	 * and this activity as callback. Any exception while building the URL or the task goes to
	 * ErrorLogger.
	 */
	private void uploadFile() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
	        if ( null == filePath || filePath.trim().length() == 0){
	            Toast.makeText(activityRef.get(), getString(StringIds.no_file_selected), Toast.LENGTH_LONG).show();
	            return;
	        }
	        progressDialog = new Dialog (activityRef.get());
	        progressDialog.setTitle(getString(StringIds.uploading));
	        progressDialog.setContentView(ResourceIds.upload_progress_dialog);
	        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        progressDialog.setCancelable(false);
			progressDialog.show();

			try {
				final String uploadURL = MediaFileUtils.buildFileUploadUrl();
				uploader = new FileUploadTask(uploadURL, filePath, "DEADBEEF", documentName, "32", activityRef.get(), progressDialog.findViewById(ViewIds2.upload_progress_bar));
				uploader.setCallback(activityRef.get());
			} catch (final Exception ex) {
				ErrorLogger.log(ex);
		    }
		} else {
	        Toast.makeText(activityRef.get(), getString(StringIds.storage_not_mounted), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the same upload dialog that uploadFile builds and replaces any previous dialog
	 * reference.
	 */
	public void showProgressDialog() {
		progressDialog = new Dialog (activityRef.get());
		progressDialog.setTitle(getString(StringIds.uploading));
		progressDialog.setContentView(ResourceIds.upload_progress_dialog);
		progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Does nothing unless the dialog is showing. In that case it drops both the dialog and the
	 * uploader, so a later upload starts fresh.
	 */
	private void dismissProgressDialog () {
		if (null!=progressDialog && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
			uploader = null;
		}
	}

	/**
	 * Request type sent with the document. It is "R" from setup and from the index mapping, and
	 * "G" when the chosen folder carries a folderType.
	 */
	String requestType;
	/**
	 * Registers the uploaded file as a document. It gathers title, description and keywords from
	 * the form, builds the reviewer string and posts everything with request code 59 on the
	 * secondary queue. The attachment and folderId travel with the request in storeObjects, and
	 * handleServerResponse finishes the flow when code 59 answers.
	 */
	private void uploadAttachment (final Attachment attachment) {
		final String documentTitle = ((TextView) this.findViewById(ViewIds2.document_title)).getText().toString();
		final String documentDescription = ((EditText) this.findViewById(ViewIds2.document_description)).getText().toString();
		final String documentKeywords = ((EditText) this.findViewById(ViewIds2.document_keywords)).getText().toString();
		String reviewers = "";
		// Reviewer ids are joined with colons and the trailing colon is cut, so ["a","b"] gives
		// "a:b:" and then "a:b". With no reviewers chosen, getReviewerIds returns the current
		// user's id alone. Other request types send an empty reviewer string.
		if (requestType.equals("R")) {
		     String reviewerIds = "";
		     final ArrayList<String> reviewerIDList = getReviewerIds();
		     for(int index = 0; index < reviewerIDList.size(); index++)
		    	 reviewerIds += reviewerIDList.get (index) + ":";
		     if (reviewerIds.length() == 0)
		     reviewers = null;
		     else
		     reviewers = reviewerIds.substring(0, reviewerIds.length()-1);
		}
	
		// Values are passed by position: engage id, title, description, attachment name, keywords,
		// request type, folder and reviewers.
		final String[] values = {Engage.activeEngageId,
								  documentTitle,
								  documentDescription,
								  attachment.name,
								  documentKeywords,
								  requestType,
								  folderId,
								  reviewers};
		final HashMap storeObjects = new HashMap();
		storeObjects.put("attachment", attachment);
		storeObjects.put("folderId", folderId);
		//Async
		final HttpRequest request = new HttpRequest(1, "POST", Engage.uploadDocumentUrl, Utility.getSessionCookie(), 59, values, ChatDataManager.engageComm, activityRef.get(), storeObjects, 0);
		// The request is queued asynchronously; its answer arrives in handleServerResponse, not
		// here.
		TransactionQManager.getInstance().addToSecondaryQueue(request);

	}


	private static String joinReviewerIds(final ArrayList<String> reviewerIDList2) {
		String reviewerIds = "";
		for(int index = 0; index < reviewerIDList2.size(); index++)
			reviewerIds += reviewerIDList2.get (index) + ":";
		if (reviewerIds.length() == 0)
			reviewerIds = null;
		else
			reviewerIds = reviewerIds.substring(0, reviewerIds.length() - 1);
		return reviewerIds;
	}

	private void openDocList() {
		final Intent intent = new Intent(activityRef.get(), DocsListActivity.class);
		intent.putExtra("isShareFlow", true);
		intent.putExtra("intentDocId", "0");
		isActivityPerformed = true;
		startActivityForResult(intent, 100);
	}

	/**
	 * Replaces reviewers with the colleagues in ChatDataManager.sessionProperties, renders them,
	 * and then clears and nulls the shared map. Because the map is nulled, the guard in
	 * onActivityResult ignores a later request-1 result unless the map is set again.
	 */
	private void collectReviewers() {
		final Iterator<?> iterator = ChatDataManager.sessionProperties.values().iterator();
		reviewers = new ArrayList<Colleague>();

		while (iterator.hasNext()) {
			final Colleague user = (Colleague) iterator.next();
			// Duplicates are checked against the list being built, so two map entries with the
			// same name add only one reviewer.
			if (!isReviewerAdded(user)) {
			    reviewers.add(user);
			}
		}

		renderReviewerList();

		ChatDataManager.sessionProperties.clear();
		ChatDataManager.sessionProperties = null;

	}

	/**
	 * Linear scan on the name field. An empty or null list never matches.
	 */
	private boolean isReviewerAdded(final Colleague user) {
	    if (reviewers != null) {
	        if (reviewers.isEmpty())
	            return false;
	        else {
	            final int length = reviewers.size();
	            for(int i=0;i<length;i++) {
	                if (user.name.equals(reviewers.get(i).name))
	                    return true;
	            }
	        }
	    }
	    return false;
	}

	private void renderReviewerList() {
		((LinearLayout)this.findViewById(ViewIds2.reviewers_list)).removeAllViews();
		// Clears the row container first, then inflates one reviewer_item per non-null colleague
		// and shows the reviewer section on the first row. With an empty list, the container stays
		// empty and the section keeps its current visibility.
		final int count = reviewers.size();
		for (int i=0;i<count;i++) {
		    final Colleague user = reviewers.get(i);
			if(user != null){
				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        final ViewGroup view = (ViewGroup) inflater.inflate(ResourceIds.reviewer_item, null);
		        this.findViewById(ViewIds2.reviewers_layout).setVisibility(View.VISIBLE);
		        this.findViewById(ViewIds2.reviewers_list).setVisibility(View.VISIBLE);
		        ((LinearLayout)this.findViewById(ViewIds2.reviewers_list)).addView(view);
		        view.setFocusable(true);
		        view.setBackgroundResource(ViewIds.reviewer_background);
		        view.findViewById(ViewIds2.reviewer_image).setOnClickListener(new NoOpClickListener2(this));
		        setReviewerClickListener(view);
				if(user != null){
					TextView participantLabel = (TextView)view.findViewById(ViewIds2.reviewer_name);
		            participantLabel.setText(user.label);
		            final ImageView deletedImage = (ImageView) view.findViewById(ViewIds2.reviewer_deleted_icon);
		            deletedImage.setVisibility(View.GONE);

		            // Deleted colleagues get Uri.EMPTY and show only the placeholder avatar.
		            // Otherwise the email field is used as the image URI with spaces encoded, so
		            // "a b.png" becomes "a%20b.png".
		            final String imagePath= user.isDeleted ? null: user.email;
		            final SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(ViewIds2.reviewer_image);

		            final Drawable placeHolderImage = ChatDataManager.avatarForContact(activityRef.get(), user);
		            imageView.getHierarchy().setPlaceholderImage(placeHolderImage);
		            if (imagePath != null && !imagePath.isEmpty()) {
		                imageView.setImageURI(Uri.parse(imagePath.replaceAll(" ", "%20")));
		            } else {
		            	imageView.setImageURI(Uri.EMPTY);
		            }
		        }
		    }
		}

	}

	private void addReviewerView(final Colleague user){
		if(user != null){
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        final ViewGroup view = (ViewGroup) inflater.inflate(ResourceIds.reviewer_item, null);
	        this.findViewById(ViewIds2.reviewers_layout).setVisibility(View.VISIBLE);
	        this.findViewById(ViewIds2.reviewers_list).setVisibility(View.VISIBLE);
	        ((LinearLayout)this.findViewById(ViewIds2.reviewers_list)).addView(view);
	        view.setFocusable(true);
	        view.setBackgroundResource(ViewIds.reviewer_background);
	        view.findViewById(ViewIds2.reviewer_image).setOnClickListener(new NoOpClickListener2(this));
	        setReviewerClickListener(view);
	        bindReviewerView(view,user);
	    }
	}

	/**
	 * Each reviewer row gets a DocumentActionClickListener bound to this activity.
	 */
	private void setReviewerClickListener(final ViewGroup view) {
		view.setOnClickListener(new DocumentActionClickListener(this));
	}

	private void bindReviewerView(final View view, final Colleague user) {
		if(user != null){
			TextView participantLabel = (TextView)view.findViewById(ViewIds2.reviewer_name);
            participantLabel.setText(user.label);
            final ImageView deletedImage = (ImageView) view.findViewById(ViewIds2.reviewer_deleted_icon);
            deletedImage.setVisibility(View.GONE);

            final String imagePath= user.isDeleted ? null: user.email;
            final SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(ViewIds2.reviewer_image);

            final Drawable placeHolderImage = ChatDataManager.avatarForContact(activityRef.get(), user);
            imageView.getHierarchy().setPlaceholderImage(placeHolderImage);
            if (imagePath != null && !imagePath.isEmpty()) {
                imageView.setImageURI(Uri.parse(imagePath.replaceAll(" ", "%20")));
            } else {
            	imageView.setImageURI(Uri.EMPTY);
            }
        }

	}

	/**
	 * The "RequestCode" extra is read before the base class runs, for every result that has
	 * extras. RESULT_OK for request 104 loads the picked file and clears description and keywords,
	 * and RESULT_OK for request 1 loads the chosen reviewers. Result 501 for request 100 applies a
	 * chosen folder.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (data!=null && data.getExtras()!=null)
			resultRequestCode = data.getExtras().getInt("RequestCode",-1);
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
	        case Activity.RESULT_OK:
	        	if (requestCode == 104) {
	        		handleImportIntent(data);
	        		//clearing the description and keywords
	        		Utility.addEmojiFilter((EditText)findViewById (ViewIds2.document_description));
		            ((EditText)findViewById (ViewIds2.document_description)).setText("");
		            Utility.addEmojiFilter((EditText)findViewById (ViewIds2.document_keywords));
		            ((EditText)findViewById (ViewIds2.document_keywords)).setText("");
	        	} else if (requestCode == 1) {
	        		if (ChatDataManager.sessionProperties!=null)
	               	collectReviewers();
	        	}
	            break;
	        case RESULT_CANCELED:
	        	if (requestCode == 105)
	        		finish();
	            break;
	        case 501:
	        	//Folder chosen in the document list
	        	if (requestCode == 100 && data!=null) {
		        	// Both values come from the extras set by the document list.
		        	folderPath = data.getStringExtra("docFolderPath");
		        	folderId = data.getStringExtra("folderId");
		        	if (null != folderId && folderId.trim().length() > 0) {
		        		final FolderItem folder = (FolderItem) DocumentCache.itemsById.get(folderId);
		        		if (null != folder) {
		        			// For a cached folder, a non-empty folderType sets requestType to "G"
		        			// and hides the type and reviewer views. A read-only folder shows the
		        			// type row, labelled hidden, My Drive or Network Drive (other paths
		        			// keep the current text), and hides the reviewers. Other folders and
		        			// uncached ids hide both.
		        			if (null != folder.folderType && folder.folderType.trim().length() > 0){
		        				requestType = "G";

		        				findViewById(ViewIds2.folder_type_label).setVisibility(View.GONE);
		    				    findViewById(ViewIds2.folder_type_layout).setVisibility(View.GONE);
		    				    findViewById(ViewIds2.folder_type_icon).setVisibility(View.GONE);
		    				    findViewById(ViewIds2.reviewers_layout).setVisibility(View.GONE);
		    				    findViewById(ViewIds2.reviewers_list).setVisibility(View.GONE);
		        			} else {
		        				if(folder.isReadOnly){
		        					findViewById(ViewIds2.folder_type_label).setVisibility(View.VISIBLE);
		    				        findViewById(ViewIds2.folder_type_layout).setVisibility(View.VISIBLE);
		    				        findViewById(ViewIds2.folder_type_icon).setVisibility(View.VISIBLE);
		    				        final TextView folderType = (TextView)findViewById(ViewIds2.folder_type_text);
		    				        if(folder.isHidden){
	                                    folderType.setText(getString(StringIds.hidden_folder_type));
	                                } else if (folder.path.equalsIgnoreCase("My Drive")){
	                                    folderType.setText(getString(StringIds.my_drive));
	                                } else if (folder.path.equalsIgnoreCase("Network Drive")){
	                                    folderType.setText(getString(StringIds.network_drive));
	                                }

	                                findViewById(ViewIds2.reviewers_layout).setVisibility(View.GONE);
	                                findViewById(ViewIds2.reviewers_list).setVisibility(View.GONE);

		        				} else {
		        					findViewById(ViewIds2.folder_type_label).setVisibility(View.GONE);
		    				        findViewById(ViewIds2.folder_type_layout).setVisibility(View.GONE);
		    				        findViewById(ViewIds2.folder_type_icon).setVisibility(View.GONE);

	                                findViewById(ViewIds2.reviewers_layout).setVisibility(View.GONE);
	                                findViewById(ViewIds2.reviewers_list).setVisibility(View.GONE);
		        				}
		        			}
		        		} else {
		        			findViewById(ViewIds2.folder_type_label).setVisibility(View.GONE);
		    				findViewById(ViewIds2.folder_type_layout).setVisibility(View.GONE);
		    				findViewById(ViewIds2.folder_type_icon).setVisibility(View.GONE);

                            findViewById(ViewIds2.reviewers_layout).setVisibility(View.GONE);
                            findViewById(ViewIds2.reviewers_list).setVisibility(View.GONE);
		        		}
		        	}

		        	// Same display rule as populateChatList: the path, or the select-folder prompt
		        	// when it is blank.
		        	if (null != folderPath && folderPath.trim().length() > 0) {
		        		folderPathView.setText(folderPath);
		        	} else {
		        		folderPathView.setText(getString(StringIds.select_folder));
		        	}
	        	}
	        	break;
	        default:
	        	break;
		}
		// Any cancelled result, whatever its request code, ends the activity with RESULT_CANCELED.
		if (resultCode == Activity.RESULT_CANCELED) {
		    setResult(Activity.RESULT_CANCELED);
		    finish();
		}

	}

	/**
	 * Loads a file into the form, starting from the "temp_import_doc_path" preference. In the
	 * import flow, a stored path supplies name, size and MIME type from the local file. Otherwise
	 * the intent extras "name", "path", "size" and "mimetype" are used. A file that isFileTooLarge
	 * rejects only posts a message; any other file fills the form.
	 */
	private void handleImportIntent(final Intent doi) {
		String size = "";
		final SharedPreferences prefs = getSharedPreferences(PrefKeys.PREF_NAME,Activity.MODE_PRIVATE);
		filePath = prefs.getString("temp_import_doc_path", null);

		// With no intent and no stored path, the import fails and a message is posted. When the
		// stored path is an empty string, DelayedMessageThread is started as well.
		if (null == doi && (null == filePath || filePath.isEmpty())) {
		    final Message msg = uiHandler.obtainMessage(-1, 1, 1, getString(StringIds.import_failed));
		    uiHandler.sendMessage(msg);
		    if (null != filePath) new DelayedMessageThread(this).start();
		    return;
		}

		String fileType = null;
		final boolean isImportDocumentFlow = prefs.getBoolean("isImportDocumentFlow", false);
		if (isImportDocumentFlow && null != filePath && !filePath.isEmpty()) {
		    final File file = new File(filePath);
		    // The name is everything after the last slash, so "/sdcard/Download/report.pdf" gives
		    // "report.pdf". A path without a slash stays whole, because lastIndexOf returns -1.
		    documentName = filePath.substring((filePath.lastIndexOf("/") + 1));
		    // File.length returns 0 for a missing file, so size is "0" in that case.
		    size = file.length() + "";
		    fileType = MediaFileUtils.getMimeType(filePath);
		} else if (null != doi) {
		    // Without extras, name and path keep their earlier values, size stays "" and the type
		    // stays null.
		    final Bundle bundle = doi.getExtras();
		    if (bundle != null) {
		        documentName = bundle.getString("name");
		        filePath = bundle.getString("path");
		        size = bundle.getString("size");
		        fileType = bundle.getString("mimetype");
		    }
		}

	    if (MediaFileUtils.isFileTooLarge(size)) {
	        final Message msg = uiHandler.obtainMessage(-1, 1, 1, getString(StringIds.file_too_large));
	        uiHandler.sendMessage(msg);
	    } else {
	        // The picker row is hidden, and the selected-file area, attributes toggle and upload
	        // controls are shown, with the title prefilled from documentName.
	        findViewById(ViewIds2.add_attachment_layout).setVisibility(View.GONE);
	        //Display selected File container
	        findViewById(ViewIds2.selected_file_layout).setVisibility(View.VISIBLE);
	        //Display document attributes component
	        findViewById(ViewIds2.attributes_toggle).setVisibility(View.VISIBLE);
	        findViewById(ViewIds2.upload_layout).setVisibility(View.VISIBLE);
	        findViewById(ViewIds2.upload_button).setVisibility(View.VISIBLE);

	        final EditText titleView = (EditText)findViewById(ViewIds2.document_title);
	        Utility.addEmojiFilter(titleView);
	        titleView.setVisibility(View.VISIBLE);
	        titleView.setText(documentName);
	        findViewById(ViewIds2.no_file_text).setVisibility(View.GONE);

	        // A known MIME type shows a thumbnail through the image loader, with a play icon for
	        // any type starting with "video". A null type shows the file extension instead.
	        if (null != fileType) {
	        	findViewById(ViewIds2.file_type_layout).setVisibility(View.GONE);
	            final ImageView typeImageView = (ImageView) findViewById(ViewIds2.attachment_preview);
	            imageLoader.displayImage("file://"+filePath, new ImageViewAware(typeImageView), null, null, null);
	            findViewById(ViewIds2.attachment_preview).setOnClickListener(activityRef.get());
	            findViewById(ViewIds2.preview_layout).setVisibility(View.VISIBLE);
	            findViewById(ViewIds2.attachment_preview).setVisibility(View.VISIBLE);

	            if (fileType.startsWith("video")) {
	                findViewById(ViewIds2.play_icon).setVisibility(View.VISIBLE);
	            } else {
	                findViewById(ViewIds2.play_icon).setVisibility(View.GONE);
	            }
	        } else {
	            //Show file type label
	        	showFileTypeLabel();
	        }
	    }
	}

	private void onPlaybackAction(final String mediumType) {
		findViewById(ViewIds2.file_type_layout).setVisibility(View.GONE);
		findViewById(ViewIds2.preview_layout).setVisibility(View.VISIBLE);
		findViewById(ViewIds2.attachment_preview).setVisibility(View.VISIBLE);
		final ImageView typeImageView = (ImageView) findViewById(ViewIds2.attachment_preview);
		imageLoader.displayImage("file://"+filePath, new ImageViewAware(typeImageView), null, null, null);
		findViewById(ViewIds2.attachment_preview).setOnClickListener(activityRef.get());
		if (mediumType.startsWith("video")) {
		    findViewById(ViewIds2.play_icon).setVisibility(View.VISIBLE);
		} else {
		    findViewById(ViewIds2.play_icon).setVisibility(View.GONE);
		}
	}

	private void showFileTypeLabel() {
		// Shows the text after the last dot in upper case, so "report.final.pdf" shows "PDF", and
		// a name without a dot is shown whole in upper case. Tapping the label opens the
		// attachment picker again through onClick.
		findViewById(ViewIds2.file_type_layout).setVisibility(View.VISIBLE);
		findViewById(ViewIds2.preview_layout).setVisibility(View.GONE);
		((TextView)findViewById(ViewIds2.file_type_text)).setText(documentName.substring(documentName.lastIndexOf(".") + 1).toUpperCase ());
		findViewById(ViewIds2.file_type_layout).setOnClickListener(activityRef.get());
	}

	/**
	 * Callback entry that forwards the upload parameters to handleUploadResponse; the response
	 * body is not used.
	 */
	@Override
	public final void onResult(final Hashtable<String, String> params, final String responseBody) {
		handleUploadResponse(params);
	}

	/**
	 * Reads "extra_info" from the upload result and asks MediaFileUtils for its status. Status
	 * "200" turns it into an Attachment and registers it with uploadAttachment, keeping the
	 * progress dialog open. Any other status shows the "info" value, or the generic upload-failed
	 * text, and closes the dialog through showMessage.
	 */
	private void handleUploadResponse(final Hashtable<String, String> param){
		final String extraInfo = param.get("extra_info");
		if (null != extraInfo && extraInfo.trim().length() > 0) {
		    final String status = MediaFileUtils.getUploadStatus(extraInfo);
		    if (status.equals("200")) {
		        final String documentDescription = ((EditText) this.findViewById (ViewIds2.document_description)).getText().toString();
		        // Outside "R" the count is always "1". With "R" it is the number of ids from
		        // getReviewerIds, which is never below 1.
		        String reviewerCount = "1";
		        if (requestType.equals("R"))
		        	reviewerCount = getReviewerIds().size() + "";
		        final String isForReview = requestType.equals("R") ? "Y" : "N";
		        // The extension starts after the first dot of the file name, so
		        // "/sdcard/a/report.final.pdf" gives "final.pdf", and a name without a dot gives
		        // "".
		        final String filename =  filePath.substring(filePath.lastIndexOf("/") + 1);
		        final int dotPosition = filename.indexOf(".");
		        String extension = "";
		        if (dotPosition >= 0)
		            extension = filename.substring(dotPosition + 1);
		        final Attachment attachment = MediaFileUtils.parseUploadInfo(extraInfo, isForReview, reviewerCount, documentDescription, extension);
		        uploadAttachment(attachment);
		    } else {
		        String infoMsg = MediaFileUtils.getJsonValue(extraInfo, "info");
		        if (null == infoMsg || infoMsg.trim().length() == 0)
		            infoMsg = getString(StringIds.upload_failed);
		        showMessage(infoMsg);
		    }
		} else
		    showMessage(getString(StringIds.upload_failed));
	}

    /**
     * Responses with fromCache set are ignored. A failed response closes the progress dialog
     * and shows the body as a message.
     */
    @Override
    public final Response2 handleServerResponse (final HttpRequest2 req) {
    	final Response2 response  = super.handleServerResponse(req);
    	// Holds the request code that tells which request answered.
    	final int size = req.requestCode;
    	// Only responses not served from cache are handled. A failure of any request closes the
    	// dialog and posts the response body.
    	if (!response.fromCache) {
    		if (response.failed) {
    			dismissProgressDialog();
    			final Message msg = uiHandler.obtainMessage(-1, 1, 1, response.body);
    			uiHandler.sendMessage(msg);
    		} else {
    			// 59 is the code uploadAttachment gives its POST; other successful responses are
    			// returned untouched.
    			if (size == 59) {
    				// The handled response is flagged fromCache before it is returned.
    				response.fromCache = true;
    				// Remembered so that the next launch without folder extras preselects this
    				// folder.
    				ChatDataManager.lastPresenceId = folderId;
    				final Message msg = uiHandler.obtainMessage(-1 , 1, 1, documentName + " " + getString(StringIds.upload_successful));
    				uiHandler.sendMessage(msg);
    				//Handle the flow when imported doc to Engage
    				final SharedPreferences prefs = getSharedPreferences(PrefKeys.PREF_NAME, Activity.MODE_PRIVATE);
    				final boolean isImportDocumentFlow = prefs.getBoolean("isImportDocumentFlow", false);
    				// In the import flow, the caller gets result 102 and the activity closes.
    				// Otherwise the temporary imported copy is cleared, the picked file may be
    				// deleted, and the form returns to its empty state for another upload.
    				if (isImportDocumentFlow) {
    					setResult(102);
    					isActivityPerformed = true;
    					finish();
    				} else {
    					if (null != filePath)
    						MediaFileUtils.clearImportedDocument(filePath,getApplicationContext());
                        // Only the attachment request codes 1, 3 and 5 delete the local file
                        // itself.
                        if (null != filePath && resultRequestCode != -1
                        		&& (resultRequestCode == 1 || resultRequestCode == 3 || resultRequestCode == 5)) {
                            //Delete the picked file for these attachment request codes
                            new File(filePath).delete();
                        }
    					findViewById(ViewIds2.add_attachment_layout).setVisibility(View.VISIBLE);
    					findViewById(ViewIds2.preview_layout).setVisibility(View.GONE);
    					findViewById(ViewIds2.file_type_layout).setVisibility(View.GONE);
    					findViewById(ViewIds2.document_title).setVisibility(View.GONE);
    					findViewById(ViewIds2.no_file_text).setVisibility(View.GONE);
    					findViewById(ViewIds2.selected_file_layout).setVisibility(View.GONE);
    					findViewById(ViewIds2.upload_layout).setVisibility(View.GONE);
    					populateChatList();
    					if (reviewers!=null)
    					reviewers.clear();
    					((EditText) findViewById(ViewIds2.document_description)).setText("");
    					((EditText) findViewById(ViewIds2.document_keywords)).setText("");
    					((TextView) findViewById(ViewIds2.file_type_text)).setText("");
    				}
    				// Closes the dialog on both branches, after finish in the import flow.
    				dismissProgressDialog();
    			}
    		}

    	}
    	return response;
    }

    private void resetForm() {
    	findViewById(ViewIds2.add_attachment_layout).setVisibility(View.VISIBLE);
    	findViewById(ViewIds2.preview_layout).setVisibility(View.GONE);
    	findViewById(ViewIds2.file_type_layout).setVisibility(View.GONE);
    	findViewById(ViewIds2.document_title).setVisibility(View.GONE);
    	findViewById(ViewIds2.no_file_text).setVisibility(View.GONE);
    	findViewById(ViewIds2.selected_file_layout).setVisibility(View.GONE);
    	findViewById(ViewIds2.upload_layout).setVisibility(View.GONE);
    	populateChatList();
    	if (reviewers!=null)
    		reviewers.clear();
    	((EditText) findViewById(ViewIds2.document_description)).setText("");
		((EditText) findViewById(ViewIds2.document_keywords)).setText("");
		((TextView) findViewById(ViewIds2.file_type_text)).setText("");
    }

    /**
     * Closes the progress dialog and posts the message with 0 in both arguments. A null or blank
     * message becomes "Attachment Failed".
     */
    private void showMessage (final String message) {
    	dismissProgressDialog();
    	if (null!=message && message.trim().length() > 0) {
    		final Message msg2 = uiHandler.obtainMessage(-1,0,0,message);
    		uiHandler.sendMessage(msg2);
    	} else {
    		final Message msg2 = uiHandler.obtainMessage(-1,0,0,"Attachment Failed");
    		uiHandler.sendMessage(msg2);
    	}
    }

    /**
     * Back first closes a side drawer whose state is 8 or 4 and consumes the key. Otherwise it
     * clears the temporary imported copy outside the import flow and deletes a picked file for
     * codes 1, 3 and 5. It then sets a result or finishes, and still passes the key to the base
     * class.
     */
    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromSideNavigation && menuDrawer != null) {
                final int status = menuDrawer.getDrawerState();
                if(status == 8 || status == 4){
                    menuDrawer.closeMenu();
                    return true;
                }
            }
            final SharedPreferences pref = getSharedPreferences(PrefKeys.PREF_NAME, Context.MODE_PRIVATE);
            final boolean isImportDocumentFlow = pref.getBoolean("isImportDocumentFlow", false);
            // The import flow keeps the shared file, so only other flows clear it here.
            if (filePath!=null && !isImportDocumentFlow)//To not remove shared file in Import flow
            MediaFileUtils.clearImportedDocument(filePath,getApplicationContext());
            if (null != filePath && resultRequestCode != -1
            		&& (resultRequestCode == 1 || resultRequestCode == 3 || resultRequestCode == 5)) {
                //Delete the picked file for these attachment request codes
                new File(filePath).delete();
                // Reset so that a second back press does not try to delete the same file again.
                resultRequestCode = -1;
            }
            if (fromSideNavigation) {
                // Leaving a side-menu launch restores the drawer selection to the stored landing
                // page, TAG_UPDATES by default, and runs Utility.onStartup.
                MenuDrawer.setSelectedIndex(getSharedPreferences(PrefKeys.PREF_NAME, MODE_PRIVATE).getInt("landing_page_index",PrefKeys.TAG_UPDATES));
                activityRef.get();
                Utility.onStartup();
                // When started for a result, only the result is set here and the base class
                // handles the key; otherwise the activity finishes.
                if (getCallingActivity()!=null){
                    setResult(RESULT_CANCELED);
                }
                else{
                    isActivityPerformed = true;
                    finish();
                }
            } else {
            	if (getCallingActivity()!=null){
                    final Intent returnIntent = new Intent();
                    // The caller gets back the folder id it passed in, or "0" when the folder was
                    // resolved here.
                    returnIntent.putExtra("oldFolderId", previousFolderId);
                    setResult(RESULT_CANCELED,returnIntent);
                }
                else{
                	isActivityPerformed = true;
                	finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	//Folder chosen while this activity is reused
	@Override
	protected void onNewIntent (final Intent intent) {
		// Applies a folder by the same rules as the 501 result in onActivityResult. Typed folders
		// switch requestType to "G", read-only folders show the type row, and the path field is
		// updated. Intents with any other REQ_CODE are ignored.
		super.onNewIntent(intent);
		if (intent!=null) {
			final int requestCode = intent.getIntExtra("REQ_CODE", 0);
			if (requestCode == 100) {
				folderPath = intent.getStringExtra("docFolderPath");
				folderId = intent.getStringExtra("folderId");
				if (null != folderId && folderId.trim().length() > 0) {
					final FolderItem folder = (FolderItem) DocumentCache.itemsById.get(folderId);
					if (null != folder) {
						if (null != folder.folderType && folder.folderType.trim().length() > 0){
							requestType = "G";

							findViewById(ViewIds2.folder_type_label).setVisibility(View.GONE);
							findViewById(ViewIds2.folder_type_layout).setVisibility(View.GONE);
							findViewById(ViewIds2.folder_type_icon).setVisibility(View.GONE);
							findViewById(ViewIds2.reviewers_layout).setVisibility(View.GONE);
							findViewById(ViewIds2.reviewers_list).setVisibility(View.GONE);
						} else {
							if(folder.isReadOnly){
								findViewById(ViewIds2.folder_type_label).setVisibility(View.VISIBLE);
								findViewById(ViewIds2.folder_type_layout).setVisibility(View.VISIBLE);
								findViewById(ViewIds2.folder_type_icon).setVisibility(View.VISIBLE);
								final TextView folderType = (TextView)findViewById(ViewIds2.folder_type_text);
								if(folder.isHidden){
		                            folderType.setText(getString(StringIds.hidden_folder_type));
		                        } else if (folder.path.equalsIgnoreCase("My Drive")){
		                            folderType.setText(getString(StringIds.my_drive));
		                        } else if (folder.path.equalsIgnoreCase("Network Drive")){
		                            folderType.setText(getString(StringIds.network_drive));
		                        }

		                        findViewById(ViewIds2.reviewers_layout).setVisibility(View.GONE);
		                        findViewById(ViewIds2.reviewers_list).setVisibility(View.GONE);

							} else {
								findViewById(ViewIds2.folder_type_label).setVisibility(View.GONE);
								findViewById(ViewIds2.folder_type_layout).setVisibility(View.GONE);
								findViewById(ViewIds2.folder_type_icon).setVisibility(View.GONE);

		                        findViewById(ViewIds2.reviewers_layout).setVisibility(View.GONE);
		                        findViewById(ViewIds2.reviewers_list).setVisibility(View.GONE);
							}
						}
					} else {
						findViewById(ViewIds2.folder_type_label).setVisibility(View.GONE);
						findViewById(ViewIds2.folder_type_layout).setVisibility(View.GONE);
						findViewById(ViewIds2.folder_type_icon).setVisibility(View.GONE);

	                    findViewById(ViewIds2.reviewers_layout).setVisibility(View.GONE);
	                    findViewById(ViewIds2.reviewers_list).setVisibility(View.GONE);
					}
				}
				if (null != folderPath && folderPath.trim().length() > 0) {
					folderPathView.setText(folderPath);
				} else {
					folderPathView.setText(getString(StringIds.select_folder));
				}
			}
		}

	}

  @Override
public final void onChange(final Object sender, final Object params) {
	// The sender is the upload result map and is cast unchecked; params is unused.
	handleUploadResponse((Hashtable<String, String>) sender);
  }

  /**
   * setupPopup, onUpdate and onParams do nothing for this screen.
   */
  @Override
public final void setupPopup () { }

  @Override
public final void onUpdate (final Object sender, final Object params) { }

  @Override
public final void resetModes () {
	// Resetting modes only closes the upload dialog and drops the uploader.
	dismissProgressDialog();
  }

  @Override
public final void onParams(final HashMap params) {}


  @Override
  public final void onStatus (final String param) {
      // Any status string closes the dialog; its text is not read.
      dismissProgressDialog();
  }

@Override
public final void handleServiceMessage(final Message msg) {
    // Finishes only when what is 2 and arg1 is -189; every other service message is ignored.
    if (msg.what == 2 && msg.arg1 == -189) {
    	isActivityPerformed = true;
    	finish();
    }
}
}
