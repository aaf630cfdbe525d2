/*
 * Receives files shared or opened into the app, previews one of them, and sends the user on to an
 * upload or share screen. setupPopup branches on the intent action: for a send it checks storage
 * permission, then starts a ShareTask. For a view it reads a path that onStart saved to shared
 * preferences and posts preview messages to uiHandler, which handleMessage applies to the views.
 * Each button starts another screen with request code 101 and passes capturedList along.
 * onActivityResult clears the imported file on result 102. The helpers at the end copy content
 * into the import directory and build FeedItem entries, using isInside to keep paths within
 * allowed folders.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.StyleIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import unnamed.ErrorLogger;
import unnamed.FeatureFlags;
import unnamed.LabelSettings;
import unnamed.FeedItem;
import unnamed.PushListener;

/**
 * Registers itself as the click listener for every button and as the push service's IM listener
 * while it is visible.
 */
@SuppressWarnings("rawtypes") public class ImportDocument extends EngageBaseActivity implements View.OnClickListener,PushListener{
	private Intent incomingIntent;
	private String title = "";
	String sourcePath;
	private String mimeType = "";
	/**
	 * Null until the view branch of setupPopup reads it from preferences; onStart writes it back
	 * under the same key.
	 */
	String filePath = null;
	int lastStatus = 0;
	private com.ms.engage.widget.ToolbarManager toolbarHelper;
	WeakReference<ImportDocument> activityRef;

	/**
	 * Passed as the "capturedList" extra to each screen this activity starts.
	 */
	ArrayList<FeedItem> capturedList = new ArrayList<>();
	int pendingCount = 0;

	int modeSingle = 1;
	int modeMultiple = 2;
	int modeTriple = 3;
	boolean importStarted = false;


	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityRef = new WeakReference<ImportDocument>(this);
		setContentView(ResourceIds.import_document);
		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		toolbarHelper = new com.ms.engage.widget.ToolbarManager(activityRef.get(),toolbar);
		toolbarHelper.setTitle(getString(StringIds.import_document_title), activityRef.get());
		findViewById(ViewIds2.upload_button).setOnClickListener(activityRef.get());
		findViewById(ViewIds2.share_team_button).setOnClickListener(activityRef.get());
		findViewById(ViewIds2.direct_message_button).setOnClickListener(activityRef.get());
		findViewById(ViewIds2.share_options_button).setOnClickListener(activityRef.get());
		findViewById(ViewIds2.cancel_button).setOnClickListener(activityRef.get());
		findViewById(ViewIds2.share_button).setOnClickListener(activityRef.get());
		if(FeatureFlags.isColleagueTeamShareEnabled){
			findViewById(ViewIds2.colleague_team_share_button).setOnClickListener(activityRef.get());
		}else{
			findViewById(ViewIds2.colleague_team_share_layout).setVisibility(View.GONE);
		}
		TextView textView = (TextView) findViewById(ViewIds2.share_info_text);
		textView.setText(String.format(getString(StringIds.share_info_format), LabelSettings.appLabel));
		SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key counts as logged out here, while onClick reads the same key with false as
		// its default.
		boolean isLoggedOut = prefs.getBoolean("last_logged_in", true);
		if(isLoggedOut){
			// finish follows at once, so a logged-out user never reaches setupPopup.
			Message msg = uiHandler.obtainMessage(-1, 1, 1 , getString(StringIds.login_required)+" "+Utility.getAppName(this));
			uiHandler.sendMessage(msg);
			finish();
			return;
		}

		setupPopup();
	}

	/**
	 * Called from onCreate, onNewIntent and a granted permission result, so it must cope with
	 * running more than once.
	 */
	private void setupPopup(){
		incomingIntent = getIntent();
		Bundle extras = incomingIntent.getExtras();
		String type = incomingIntent.getType();
		if(Intent.ACTION_SEND_MULTIPLE.equals(incomingIntent.getAction()) &&( type != null)){
			ArrayList<Uri> uris = incomingIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			// Some senders put a single Uri under EXTRA_STREAM instead of a list; it is wrapped in
			// a one-item list so both cases take the same path.
			if(uris == null){
				Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
				if(uri !=null){
					uris = new ArrayList<>();
					uris.add(uri);
				}
			}

			if(uris != null)	{
				// Eleven Uris show the toast and stop here with the activity left open; ten or
				// fewer go on to the permission check.
				if(uris.size() > 10){
					Utility.showToast(activityRef.get(), getString(StringIds.too_many_files),Toast.LENGTH_LONG);
					return;
				}else if(PermissionUtils.hasStoragePermission(activityRef.get()))
					new ShareTask(this,uris,incomingIntent.getAction(),null,type).execute();
				else
					PermissionUtils.requestStoragePermission(activityRef.get());
			}
		}else if(Intent.ACTION_SEND.equals(incomingIntent.getAction())){
			// A single share is handed to ShareTask as a Uri, with null in place of the list.
			Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
			if(uri != null)
				if(PermissionUtils.hasStoragePermission(activityRef.get()))
					new ShareTask(this,null, incomingIntent.getAction(),uri,type).execute();
				else
					PermissionUtils.requestStoragePermission(activityRef.get());
			else{
				// With no stream there is nothing to import, so the user is told and the screen
				// closes.
				Message msg = uiHandler.obtainMessage(-1, 1, 1 , getString(StringIds.no_file_selected));
				uiHandler.sendMessage(msg);
				finish();
			}

		}else if(Intent.ACTION_VIEW.equals(incomingIntent.getAction())){
			SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
			// The path stored by onStart on an earlier visit; without it there is nothing to show.
			filePath = prefs.getString("temp_import_doc_path", null);
			if(filePath == null){
				finish();
				return;
			}
			String extension = "";
			// For /a/b/c.png the index is 4, and handleMessage shows " c.png " from the character
			// after it.
			int pathSeparator = filePath.lastIndexOf("/");
			if(pathSeparator>=0 && pathSeparator<filePath.length()){
				Message msg = uiHandler.obtainMessage(2, -159, -159, pathSeparator);
				uiHandler.sendMessage(msg);
			}
			// indexOf finds the first dot anywhere in the path, and the extension is everything
			// from there on; for /a/b/c.png that is ".png".
			int extensionSeparator = filePath.indexOf(".");
			if(extensionSeparator>=0 && extensionSeparator<filePath.length()){
				extension = filePath.substring(extensionSeparator);
				boolean isImage = MediaFileUtils.isImageExtension(extension);
				if(!isImage){
					// handleMessage reads the index for -160 but changes no view, so the document
					// icon stays as it is.
					Message msg = uiHandler.obtainMessage(2, -160 , -160 , extensionSeparator);
					uiHandler.sendMessage(msg);
					return;
				}else
					findViewById(ViewIds2.document_icon).setVisibility(View.GONE);
				Bitmap bm = Utility.decodeBitmap(filePath);
				if(bm != null){
					//Adjust preview size to fit into view

					int height = bm.getHeight();
					int width = bm.getWidth();
					int maxWidth = 300;
					int maxHeight = 400;
					// A 1200x800 image is wider than tall and is scaled to exactly 400x300; a
					// square one keeps 300x400. The aspect ratio is not kept.
					boolean changeSizeRatio = (height < width);
					if(changeSizeRatio){
						maxWidth = 400;
						maxHeight = 300;
					}

					Bitmap compressed = Bitmap.createScaledBitmap(bm, maxWidth, maxHeight, true);
					Drawable drawable = new BitmapDrawable(compressed);
					// The scaled copy is what gets displayed, so the full-size decode is released
					// once the copy exists.
					bm.recycle();
					Message msg = uiHandler.obtainMessage(2, -161 , -161 , drawable);
					uiHandler.sendMessage(msg);
				}else{
					Message msg = uiHandler.obtainMessage(2, -160 , -160 , pathSeparator);
					uiHandler.sendMessage(msg);
				}
			}
		}

	}

	@Override protected void onNewIntent(Intent intent) {
		activityRef.get().incomingIntent = intent;
		super.onNewIntent(intent);
		// setupPopup reads getIntent(), so the new share is made the activity's intent first
		setIntent(intent);
		setupPopup();
	}

	/**
	 * Same steps as the view branch of setupPopup, applied to the given path. The -159 message
	 * carries only an index, and handleMessage cuts the name from the filePath field with it.
	 */
	void showPreview(String path) {
		String extension = "";
		int pathSeparator = path.lastIndexOf("/");
		if(pathSeparator>=0 && pathSeparator<path.length()){
			Message msg = uiHandler.obtainMessage(2, -159, -159, pathSeparator);
			uiHandler.sendMessage(msg);
		}
		int extensionSeparator = path.indexOf(".");
		if(extensionSeparator>=0 && extensionSeparator<path.length()){
			extension = path.substring(extensionSeparator);
			boolean isImage = MediaFileUtils.isImageExtension(extension);
			if(!isImage){
				Message msg = uiHandler.obtainMessage(2, -160 , -160 , extensionSeparator);
				uiHandler.sendMessage(msg);
				return;
			}else
				findViewById(ViewIds2.document_icon).setVisibility(View.GONE);
			Bitmap bm = Utility.decodeBitmap(path);
			if(bm != null){
				//Adjust preview size to fit into view

				int height = bm.getHeight();
				int width = bm.getWidth();
				int maxWidth = 300;
				int maxHeight = 400;
				boolean changeSizeRatio = (height < width);
				if(changeSizeRatio){
					maxWidth = 400;
					maxHeight = 300;
				}
				Bitmap compressed = Bitmap.createScaledBitmap(bm, maxWidth, maxHeight, true);
				Drawable drawable = new BitmapDrawable(compressed);
				bm.recycle();

				Message msg = uiHandler.obtainMessage(2, -161 , -161 , drawable);
				uiHandler.sendMessage(msg);
			}else{
				Message msg = uiHandler.obtainMessage(2, -160 , -160 , pathSeparator);
				uiHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Runs every time the screen becomes visible, so the stored path and type track the current
	 * fields. putString with a null filePath removes the key, and the view branch then finishes.
	 */
	@Override protected void onStart() {
		super.onStart();
		SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putString("temp_import_doc_path", filePath);
		e.putBoolean("isImportDocumentFlow", true);
		// The part of the MIME type before the slash picks the stored category: "image/png" stores
		// "image", and "text/plain" stores "file". Any other prefix writes nothing and leaves the
		// earlier value in place.
		if(mimeType!=null && mimeType.length()>0){
			if(mimeType.substring(0, mimeType.indexOf("/")).equals("image")){
				e.putString("temp_import_doc_mime_type", "image");
			}else if(mimeType.substring(0, mimeType.indexOf("/")).equals("video")){
				e.putString("temp_import_doc_mime_type", "video");
			}else if(mimeType.substring(0, mimeType.indexOf("/")).equals("audio")){
				e.putString("temp_import_doc_mime_type", "audio");
			}else if(mimeType.substring(0, mimeType.indexOf("/")).equals("application")){
				e.putString("temp_import_doc_mime_type", "application");
			}else if(mimeType.substring(0, mimeType.indexOf("/")).equals("file")
					|| mimeType.substring(0, mimeType.indexOf("/")).equals("text")){
				e.putString("temp_import_doc_mime_type", "file");
			}
		}
		// commit writes synchronously, so the values are on disk before another screen reads them.
		e.commit();
	}

	@Override protected void onResume() {
		super.onResume();
		// Pairs with onStop, which removes this activity as the listener again.
		final PushService pushService = PushService.getInstance();
		if(pushService != null && activityRef != null){
			pushService.imListener = activityRef.get();
		}
	}

	@Override protected void onPause() {
		super.onPause();
	}

	@Override protected void onStop() {
		super.onStop();
		final PushService pushService = PushService.getInstance();
		if(pushService != null)
			pushService.removeImListener(activityRef.get());
	}

	@Override protected void onRestart() {
		super.onRestart();
	}


	@Override protected void onDestroy() {
		super.onDestroy();
	}


	@Override public void onClick(View v) {
		SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		final boolean isLoggedOut = prefs.getBoolean("last_logged_in", false);

		// Every button needs mounted external storage; otherwise only a toast naming filePath
		// appears.
		final String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)){
			int id = v.getId();
			if(id == ViewIds2.upload_button){
				if(!Utility.isStorageReady(activityRef.get())){
					UiUtils.showAlertDialog(activityRef.get(), getString(StringIds.storage_alert_title), getString(StringIds.storage_alert_message));
					return;
				}else{
					if(!isLoggedOut){
						// Version type 1 passes extra share extras to the upload screen; other
						// types open it with only the share flag.
						if (Utility.getAppVersionType(activityRef.get()) == 1) {
							Intent intent = new Intent(activityRef.get(), UploadImportedDocument.class);
							intent.putExtra("isShareFlow", true);
							intent.putExtra("shareValue", 230);
							intent.putExtra("intentDocId", "0");
							intent.putExtra("isFromSharePhotoVideo", true);
							intent.putExtra("showTeamSelection", true);
							// This screen stays open, so its result with code 101 comes back to
							// onActivityResult.
							intent.putExtra("capturedList", capturedList);
							isNavigatingAway = true;
							startActivityForResult(intent, 101);
						} else {
							Intent i = new Intent(getApplicationContext(), UploadImportedDocument.class);
							i.putExtra("isShareFlow", true);
							isNavigatingAway = true;
							startActivityForResult(i, 101);
							return;
						}
					}else{
						// Logged-out users are sent to the login screen with this flag value
						// instead of the upload flow.
						startLoginActivity(73400320);
						return;
					}
				}
			}else if(id == ViewIds2.share_options_button){
				if(!Utility.isStorageReady(activityRef.get())){
					UiUtils.showAlertDialog(activityRef.get(), getString(StringIds.storage_alert_title),getString(StringIds.storage_alert_message));
					return;
				}else{
					if(!isLoggedOut){
						// Opens a single-choice dialog of share targets instead of starting a
						// screen directly.
						populateNotificationList();
					}else{
						startLoginActivity(73400320);
						return;
					}
				}
			}else if(id == ViewIds2.direct_message_button){
				Intent intent = new Intent(activityRef.get(),ShareScreen.class);
				intent.putExtra("FILTER_STRING", getString(StringIds.direct_message_filter));
				intent.putExtra("isDirectMessage", true);
				intent.putExtra("capturedList", capturedList);
				startActivityForResult(intent, 101);
				isNavigatingAway = true;
				// finish follows at once, so this screen closes as the share screen opens.
				finish();
			}else if(id == ViewIds2.share_team_button){
				openShareScreen(true);
			}else if(id == ViewIds2.share_button){
				openShareScreen(false);
			}else if(id == ViewIds2.colleague_team_share_button){
				Intent intent = new Intent(activityRef.get(),MAColleagueTeamShare.class);
				intent.putExtra("capturedList", capturedList);
				startActivityForResult(intent, 101);
				isNavigatingAway = true;
				finish();
			}else if(id == ViewIds2.cancel_button){
				// Cancelling discards the imported copy before closing; with no path there is
				// nothing to clear.
				if(filePath!=null)
					MediaFileUtils.clearImportedDocument(filePath, getApplicationContext());
				isNavigatingAway = true;
				finish();
			}

		}else{
			Toast.makeText(activityRef.get(), getString(StringIds.storage_unavailable)+" "+filePath+". "+getString(StringIds.storage_unavailable_hint),Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The share-team button passes true and the plain share button false, as the "showTeam" extra.
	 */
	private void openShareScreen(boolean isFromFiles ){
		Intent intent = new Intent(activityRef.get(),ShareScreen.class);
		intent.putExtra("FILTER_STRING", getString(StringIds.share_filter));
		intent.putExtra("capturedList", capturedList);
		intent.putExtra("showTeam", isFromFiles);
		startActivityForResult(intent, 101);
		isNavigatingAway = true;
		finish();
	}

	/**
	 * Starts the colleague-team share screen with the captured items and closes this one, as that
	 * button does in onClick.
	 */
	private void resetModes(){
		Intent intent = new Intent(activityRef.get(),MAColleagueTeamShare.class);
		intent.putExtra("capturedList", capturedList);
		startActivityForResult(intent, 101);
		isNavigatingAway = true;
		finish();
	}


	private void populateNotificationList() {
		// The options are copied into a list and then into a fresh array, which the dialog builder
		// takes as its items.
		String lterArray[] =Utility.getShareOptions(activityRef.get());
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < lterArray.length; i++) {
			list.add(lterArray[i]);
		}
		String[] itemArr = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			itemArr[i] = list.get(i);
		}
		AlertDialog.Builder builder1 = new AlertDialog.Builder(activityRef.get(), StyleIds.alert_dialog_theme);

		builder1.setIcon(0);

		builder1.setTitle(getString(StringIds.share_options_title));

		// Item 1 starts checked; ShareChoiceListener receives this activity to act on the choice.
		builder1.setSingleChoiceItems(itemArr, 1,new ShareChoiceListener(this));

		builder1.show();
	}

	/**
	 * Builds the same direct-message request as the direct-message button in onClick.
	 */
	private void populateMessageList(){
		Intent intent = new Intent(activityRef.get(),ShareScreen.class);
		intent.putExtra("FILTER_STRING", getString(StringIds.direct_message_filter));
		intent.putExtra("isDirectMessage", true);
		intent.putExtra("capturedList", capturedList);
		startActivityForResult(intent, 101);
		isNavigatingAway = true;
		finish();
	}



	private void populateChatList() {
		// Version type 1 opens the documents list and closes this screen. Other types open the
		// upload screen and stay, so the 101 result returns here.
		if (Utility.getAppVersionType(activityRef.get()) == 1) {
			Intent intent = new Intent(activityRef.get(), DocsListActivity.class);
			intent.putExtra("shareValue", 230);
			intent.putExtra("intentDocId", "0");
			intent.putExtra("isFromSharePhotoVideo", true);
			intent.putExtra("showTeamSelection", true);
			intent.putExtra("capturedList", capturedList);
			isNavigatingAway = true;
			startActivityForResult(intent, 101);
			finish();
		} else {
			Intent i = new Intent(getApplicationContext(), UploadImportedDocument.class);
			i.putExtra("isShareFlow", true);
			isNavigatingAway = true;
			startActivityForResult(i, 101);

		}

	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101) {
			// Only result 102 clears the file and closes the screen, after setting isMinimized and
			// clearing isPasscodeScreenShown. A cancelled result passes this check but changes
			// nothing, and other results are ignored.
			if(resultCode == 102 || resultCode==Activity.RESULT_CANCELED){
				if(resultCode==102 && filePath!=null)
					MediaFileUtils.clearImportedDocument(filePath, getApplicationContext());
				if(resultCode!=Activity.RESULT_CANCELED){
					SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor e = prefs.edit();
					e.putBoolean("isMinimized", true);
					e.putBoolean("isPasscodeScreenShown", false);
					isNavigatingAway = true;
					e.commit();
					finish();
				}
			}
		}
		// super runs for every request code, including ones this method has already handled.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts like the cancel button: it discards the imported copy, closes the screen and
		// consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(filePath!=null)
				MediaFileUtils.clearImportedDocument(filePath, getApplicationContext());
			isNavigatingAway = true;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override public final void handleMessage(Message msg) {
		// Only what 2 is handled here; arg1 picks the step: -159 sets the file name, -160 carries
		// the extension index, -161 shows the preview drawable.
		if(msg.what == 2){
			if(msg.arg1 == -159){
				int start = (Integer)msg.obj;
				TextView tv = (TextView)findViewById(ViewIds2.file_name_text);
				tv.setText(" "+filePath.substring(start+1)+" ");
			}else if(msg.arg1 == -160){
				int extensionSeparator = (Integer)msg.obj;
			}else if(msg.arg1 == -161){
				Drawable dr = (Drawable)msg.obj;
				ImageView iv = (ImageView)findViewById(ViewIds2.preview_image);
				iv.setVisibility(View.VISIBLE);
				iv.setImageDrawable(dr);
			}
		}
	}

	public static boolean isGooglePhotosUri(Uri uri) {
		// A substring test, so any authority containing that text matches.
		return uri.getAuthority().contains("com.google.android.apps");
	}




	public final String getDataPath(Uri uri){

		try {
			// Asks the provider for the "_data" column and returns its value from the first row.
			// Any failure, an empty cursor included, is logged and gives null.
			String[] projection = new String[] { "_data" };
			Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow("_data");
				cursor.moveToFirst();
				String result = cursor.getString(column_index);
				cursor.close();
				return result;
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		return null;
	}

	/**
	 * Returns null for an empty displayName, for a file inside the app's data folder but outside
	 * the import directory, or on any exception.
	 */
	final FeedItem buildAttachment(Uri uri, String category, String displayName) {

		try {
			FeedItem item = new FeedItem();
			String extension = getFileExtension(uri);
			item.id = "" + System.currentTimeMillis();
			if (displayName == null || displayName.length() == 0) return null;
			// displayName is URL-decoded and used as a filesystem path, so it must hold a path and
			// not only a bare name.
			item.path = Uri.decode(displayName);
			File file = new File(item.path);
			File importBase = new File(getResources().getString(StringIds.import_directory));
			// isInside compares canonical paths, so a name like "../" cannot reach into the data
			// folder through a way around the check.
			if (isInside(file, new File(getApplicationInfo().dataDir)) && !isInside(file, importBase)) return null;
			item.category = category;
			// The time-based id set above is replaced by the path's hash, so the same file always
			// gets the same id.
			item.id = String.valueOf(file.hashCode());
			item.updatedTime = System.currentTimeMillis();
			item.name = file.getName();
			item.extension = extension;
			item.selected = false;
			// File.length gives 0 when the file does not exist, so a missing file is sized "0"
			// rather than rejected.
			item.size = "" + file.length();
			item.updatedTime = file.lastModified();
			if (category.equals("Audio")) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(item.path);
				String s = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				if (s != null && s.length() != 0) {
					long l = Long.parseLong(s);
					// 125000 ms gives 125 s, shown as "02:05". Minutes are not capped, so 3725 s
					// shows "62:05".
					long sec = TimeUnit.SECONDS.convert(l, TimeUnit.MILLISECONDS);
					item.duration = String.format("%02d:%02d",
							sec / 60,
							sec % 60);
				}
			}

			return item;
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		return null;
	}

	private String getFileExtension(Uri uri) {
		String extension;

		// Content Uris take their extension from the provider's MIME type. Other schemes take it
		// from the path text. An unknown or missing type gives no extension.
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			extension = mime.getExtensionFromMimeType(getContentResolver().getType(uri));
		} else
			extension = MimeTypeMap.getFileExtensionFromUrl(Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? Utility.getFileUri(activityRef.get(), new File(uri.getPath())).toString() : Uri.fromFile(new File(uri.getPath())).toString());
		return extension == null ? "" : extension.toLowerCase();
	}

	/**
	 * Finds a MIME type from the extension in the path, lowercased so "MP3" and "mp3" match alike;
	 * it returns null when the map knows no type.
	 */
	public static String onPlaybackAction(String path) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension.toLowerCase());
		}
		return type;
	}

	public static boolean isDownloadsUri(Uri uri) {
		// An exact match on the downloads provider's authority, unlike the substring test in
		// isGooglePhotosUri.
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	static 	String buildFileName(String path, String mimeType){
		// "/x/a.pdf" returns "a.pdf" as is. "/x/photo" with "image/jpeg" has no dot, so it gets a
		// formatted current time plus ".jpeg".
		String name = path.substring(path.lastIndexOf("/")+1);
		int separator = name.indexOf(".");
		if(separator==-1){
			String extension = ".";
			extension += mimeType.substring(mimeType.indexOf("/")+1);
			name = DateTimeUtils.formatUnderscoreTimeMillis(System.currentTimeMillis()) + extension;
		}
		return name;
	}

	/**
	 * Copies the Uri's content to subDir under the import directory and returns the absolute path,
	 * or "" when the target falls outside that directory or any step fails.
	 */
	public final String copyToLocal(Uri uri, String subDir) {

		try {
			File base = new File(getResources().getString(StringIds.import_directory));
			File ef = new File(base, subDir);
			// A subDir such as "../x" would resolve outside the import directory, so nothing is
			// written for it.
			if (!isInside(ef, base)) return "";
			// mkdirs creates the whole path, parents included; the leaf is then deleted while
			// still empty, which leaves the parents in place and frees its name for the file.
			if (!ef.exists()) ef.mkdirs();
			if(ef.exists()) ef.delete();
			InputStream in = getContentResolver().openInputStream(uri);
			// false truncates any existing file instead of appending to it.
			OutputStream w = new FileOutputStream(ef, false);
			// A fixed buffer: the file is copied piece by piece, however large it is
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				w.write(buf, 0, len);
			}
			w.flush();
			w.close();
			in.close();

			return ef.getAbsolutePath();

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return "";
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator on
	 * the prefix stops "/data/app2" from counting as inside "/data/app".
	 */
	private static boolean isInside(File file, File base) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	private File getOrCreateDir(String subDir) {
		// Creates missing parents and returns the File even if mkdirs fails.
		File ef = new File(getResources().getString(StringIds.import_directory), subDir);
		if (!ef.exists()) ef.mkdirs();
		return ef;
	}

	/**
	 * Push parameters cause no action on this screen.
	 */
	@Override public void onParams(@SuppressWarnings("rawtypes") HashMap params) {

	}
	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// For each permission, one that no longer needs a rationale but is still denied is asked
		// for again, and the loop stops. Granted sets the flag to true and a rationale case sets
		// it to false. So the flag reflects the last permission looked at.
		if (requestCode == 1000) {
			boolean isStorageUserApproved = false;
			// Check if user apporoved
			for(String eachPermission : permissions){
				if(!ActivityCompat.shouldShowRequestPermissionRationale(this, eachPermission)){// need to check of asked first time or never ask
					if (ActivityCompat.checkSelfPermission(this, eachPermission) != PackageManager.PERMISSION_GRANTED){
						isStorageUserApproved = false;
						PermissionUtils.requestPermission(activityRef.get(),eachPermission,true);
						break;
					}else
						isStorageUserApproved = true;
				}else
					isStorageUserApproved = false;
			}

			// setupPopup re-runs only when the loop approved and the storage permission check
			// passes too.
			boolean gotOnCallPermission = isStorageUserApproved && PermissionUtils.hasStoragePermission(activityRef.get());
			if(gotOnCallPermission)
				setupPopup();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
