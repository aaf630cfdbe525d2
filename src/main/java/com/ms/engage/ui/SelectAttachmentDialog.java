/*
 * Lets the user choose how to attach something: a camera photo, gallery image, video capture,
 * gallery video, audio recording, audio or application file from the gallery, or the file chooser.
 * It then starts the matching activity and turns what that activity returns into a result.
 * onItemClick launches the activity with a request code. onActivityResult fills attachmentInfo
 * with path, size, date and name, plus mimeType, and buildResultIntent hands these back as extras
 * with RESULT_OK before the activity finishes. In chat mode three choices are hidden and the click
 * position is mapped back to the full list. Already selected items arrive in "selected_list" and
 * are filtered by type before being passed to the gallery.
 */
package com.ms.engage.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.PushListener;

public class SelectAttachmentDialog extends EngageBaseActivity implements SearchManager.OnCancelListener,
	AdapterView.OnItemClickListener, PushListener{
	private String	mimeType;
	/**
	 * Target file for the camera intent; onActivityResult reads it back, so it must be set before
	 * the capture starts.
	 */
	private File capturedImageFile;
	/**
	 * Target file for video capture. If it is still empty after capture, onActivityResult copies
	 * the last recorded video into it.
	 */
	private File capturedVideoFile;

	/**
	 * Four entries: path, size, date and display name. Null means there is nothing to return.
	 */
	private String[] attachmentInfo;
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	private static final int REQUEST_IMAGE_PICK = 2;
	private static final int REQUEST_VIDEO_CAPTURE = 3;
	private static final int REQUEST_VIDEO_PICK = 4;
	private static final int REQUEST_AUDIO_RECORD = 5;
	private static final int REQUEST_DOCUMENT_PICK = 6;
	private static final int REQUEST_FILE_PICK = 7;
	private static final int REQUEST_MEDIA_GALLERY = 8;
	/**
	 * Read from the "from" extra; it is false when that extra is missing.
	 */
	private boolean fromChat = false;
	
	/**
	 * Becomes null if the intent has no "selected_list"; each use checks for that.
	 */
	private ArrayList<FeedItem> selectedItems = new ArrayList<FeedItem>();
	private static WeakReference<SelectAttachmentDialog> activityRef;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityRef = new WeakReference<SelectAttachmentDialog>(this);
		setContentView(ResourceIds.select_attachment_dialog);
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				fromChat = bundle.getBoolean("from");
				selectedItems = (ArrayList<FeedItem>) intent.getSerializableExtra("selected_list");
			}
		}
		setTitle(StringIds.select_attachment_title);
		setupChoiceList();
	}

	@Override
	public void onCancel() {
		leavingScreen = true;
		
		
	}

	@Override
	public final void onParams(HashMap hashData) {

	}
	
	@SuppressWarnings("unchecked")
	private void setupChoiceList() {
		try {
			// In chat mode, indices 0, 2 and 4 of the option array are dropped; with options 0 to
			// 6, the chat list shows 1, 3, 5 and 6.
			String[] chooserModes = getResources().getStringArray(LayoutIds.attachment_options);
			ArrayList<String> displayChoices = new ArrayList<String>();
			for (int i = 0; i < chooserModes.length; i++){
				if(fromChat){
					if(i != 0 && i != 2 && i != 4)
						displayChoices.add(chooserModes[i]);
				}else
					displayChoices.add(chooserModes[i]);
			}
			// No list is set up when no choices remain.
			if(displayChoices.size() > 0){
				ListView list = (ListView) findViewById(ViewIds2.attachment_list);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						activityRef.get(), ResourceIds.attachment_list_item, ViewIds2.attachment_item_text,
						displayChoices);
				list.setAdapter(adapter);
				list.setOnItemClickListener(activityRef.get());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		leavingScreen = true;
		Intent callGalleryIntent;
		// Checked only by the photo and video capture cases, which write to external storage.
		String sdCardStatus = Environment.getExternalStorageState();
		
		// Map the position in the reduced chat list back to the full list of choices
		if(fromChat){
			if(position == 0)
				position = 1;
			else if(position < 2)
				position += 2;
			else
				position += 3;
		}
		
		
		
		switch (position) {
		case 0:
			if(sdCardStatus.equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
				// The photo is written to a named file in the download directory, so the result is
				// read from capturedImageFile rather than from the returned intent.
				capturedImageFile	= new File(MediaFileUtils.getDownloadDir(activityRef.get()), MediaFileUtils.getDefaultFileName(1));
				startActivityForResult(Utility.createImageCaptureIntent((Context) activityRef.get(), capturedImageFile),REQUEST_IMAGE_CAPTURE);
			}else{
				Toast.makeText(activityRef.get(), getString(StringIds.sd_card_not_mounted), Toast.LENGTH_LONG).show();
			}
			break;
		case 1:
			// Only already selected items whose summary starts with "image" are passed on as
			// preselected; items of other types are left out.
			ArrayList<FeedItem> temp = new ArrayList<FeedItem>();
			
			if(selectedItems != null &&  selectedItems.size() > 0){
				Iterator<FeedItem> itr = selectedItems.iterator();
				while (itr.hasNext()) {
					FeedItem feedItem = itr.next();
					if(feedItem.summary.startsWith("image"))
						temp.add(feedItem);
				}
			}
			
			callGalleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
	        callGalleryIntent.setAction("mangoapps.ACTION_PICK");
	        callGalleryIntent.putExtra("mediatType", "image");
	        callGalleryIntent.putExtra("selected_list" , temp);
	        leavingScreen = true;
			startActivityForResult(callGalleryIntent, REQUEST_MEDIA_GALLERY);
			break;
		case 2:
			if(sdCardStatus.equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
				capturedVideoFile = new File(MediaFileUtils.getDownloadDir(activityRef.get()), MediaFileUtils.getDefaultFileName(2));
				Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// EXTRA_DURATION_LIMIT is in seconds, so recording stops after 30 seconds.
				videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
				videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Utility.getFileUri(activityRef.get(), capturedVideoFile));
		        startActivityForResult(videoIntent, REQUEST_VIDEO_CAPTURE);
		        
			}else{
				Toast.makeText(activityRef.get(), getString(StringIds.sd_card_not_mounted), Toast.LENGTH_LONG).show();
			}
			break;
		case 3:
			ArrayList<FeedItem> temp1 = new ArrayList<FeedItem>();
			
			if(selectedItems != null &&  selectedItems.size() > 0){
				Iterator<FeedItem> itr = selectedItems.iterator();
				while (itr.hasNext()) {
					FeedItem feedItem = itr.next();
					if(feedItem.summary.startsWith("video"))
						temp1.add(feedItem);
				}
			}

			callGalleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
	        callGalleryIntent.setAction("mangoapps.ACTION_PICK");
	        callGalleryIntent.putExtra("mediatType", "video");
	        callGalleryIntent.putExtra("selected_list" , temp1);
	        leavingScreen = true;
			startActivityForResult(callGalleryIntent, REQUEST_MEDIA_GALLERY);
			break;
		case 4:
			Intent audioIntent = new Intent(activityRef.get(), AudioRecordingForAttachment.class);
			audioIntent.putExtra("convId", "");
			audioIntent.putExtra("isChat", false);
			audioIntent.putExtra("defaultMessage", "");
			leavingScreen = true;
	        startActivityForResult(audioIntent, REQUEST_AUDIO_RECORD);
	        break;
		case 5:

			ArrayList<FeedItem> temp2 = new ArrayList<FeedItem>();
			
			if(selectedItems != null &&  selectedItems.size() > 0){
				Iterator<FeedItem> itr = selectedItems.iterator();
				while (itr.hasNext()) {
					FeedItem feedItem = itr.next();
					// Audio and application types share this gallery mode.
					if(feedItem.summary.startsWith("audio") 
							|| feedItem.summary.startsWith("application"))
						temp2.add(feedItem);
				}
			}
			
			callGalleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
	        callGalleryIntent.setAction("mangoapps.ACTION_PICK");
	        callGalleryIntent.putExtra("mediatType", "audio");
	        callGalleryIntent.putExtra("selected_list" , temp2);
	        leavingScreen = true;
			startActivityForResult(callGalleryIntent, REQUEST_MEDIA_GALLERY);
			break;
		
		case 6:

			callGalleryIntent	= new Intent(activityRef.get(), FileChooserView.class);
			
			
			// Single selection; the chooser's answer is read as one string array under "data".
			callGalleryIntent.putExtra("isMultipleSelection", false);
			startActivityForResult(callGalleryIntent, REQUEST_FILE_PICK);
			break;
		}
	}
	
	private void resetModes(){
		Intent callGalleryIntent	= new Intent(activityRef.get(), FileChooserView.class);
		
		callGalleryIntent.putExtra("isMultipleSelection", false);
		startActivityForResult(callGalleryIntent, REQUEST_FILE_PICK);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared first, so a cancelled or unrecognised result leaves no attachment and sets no
		// RESULT_OK intent.
		attachmentInfo = null;
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_IMAGE_CAPTURE:
				if(capturedImageFile != null){
					try{
						// A failure here is logged and does not stop the captured file from being
						// returned.
						MediaFileUtils.deleteLastImage(activityRef.get());
					}catch(Exception ex){
						ErrorLogger.log(ex);
					}
					
					attachmentInfo = buildFileInfo(capturedImageFile);
					mimeType				= "image";
				}
				break;
			case REQUEST_MEDIA_GALLERY:
				// Only the first item the gallery returns is attached; its title, body, timestamp
				// and detail fill the path, size, date and name slots.
				ArrayList<FeedItem> temp = (ArrayList<FeedItem>) data.getSerializableExtra("updated_list");
				FeedItem item = temp.get(0);
				attachmentInfo = new String[]{item.title, item.body, ""+item.timestamp, item.detail};
				mimeType = data.getStringExtra("mimetype");
				break;
			case REQUEST_IMAGE_PICK:
			case REQUEST_VIDEO_PICK:
			case REQUEST_DOCUMENT_PICK:
				Uri imageUri = data.getData();
				attachmentInfo = new String[]{"", "", "", ""};
				// The date column depends on the source: documents use date_added, while images
				// and videos use datetaken.
				String date = "datetaken";

				if(requestCode == REQUEST_DOCUMENT_PICK)
					date	= "date_added";
				else if(requestCode == REQUEST_VIDEO_PICK)
					date	= "datetaken";

				
				String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, date, MediaStore.MediaColumns.DISPLAY_NAME};
				// If the provider returns no cursor, the URI path is used, with a generic name and
				// an empty size and date.
				Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
				
				if(cursor != null) {
					cursor.moveToFirst(); 
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
					attachmentInfo[0] = cursor.getString(columnIndex);
					
					columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
					attachmentInfo[1] = cursor.getLong(columnIndex)+"";

					columnIndex = cursor.getColumnIndexOrThrow(date);
					attachmentInfo[2] = cursor.getLong(columnIndex)+"";
					
					columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
					attachmentInfo[3] = cursor.getString(columnIndex);
					cursor.close();
				} else {
					attachmentInfo[0] = imageUri.getPath();
					attachmentInfo[1] = "";
					attachmentInfo[2] = "";
					attachmentInfo[3] = "attachment";
				}
				break;
			case REQUEST_VIDEO_CAPTURE:
				if(capturedVideoFile != null){
					// A zero-length file means nothing was written to the requested location. The
					// most recent video is then copied into it with a channel transfer and the
					// source entry is deleted, so the attachment still points at
					// capturedVideoFile.
					if(capturedVideoFile.length() == 0){
					try{
						String videoPath = MediaFileUtils.getLastVideoPath(activityRef.get());
						if(videoPath.length() != 0){
							AssetFileDescriptor videoAsset		= getContentResolver().openAssetFileDescriptor(Uri.fromFile(new File(videoPath)), "r");
							
							if(videoAsset !=null){
								try{
								FileInputStream in					= videoAsset.createInputStream();
								// The nested finally blocks close the output, the input and then
								// the descriptor, even if the copy throws.
								try{
								FileOutputStream out				= new FileOutputStream(capturedVideoFile);
								try{
								
								FileChannel inChannel 				= in.getChannel();
								FileChannel outChannel 				= out.getChannel(); 
								inChannel.transferTo(0, inChannel.size(), outChannel);
								
								}finally{
									out.close();
								}
								}finally{
									in.close();
								}
								}finally{
									videoAsset.close();
								}
								
								getContentResolver().delete(Uri.fromFile(new File(videoPath)), null, null);
							}
						}	
					}catch(Exception ex){
						ErrorLogger.log(ex);
					}
					
					}
					attachmentInfo = buildFileInfo(capturedVideoFile);
					mimeType		= "video";
				}
				break;
			case REQUEST_AUDIO_RECORD:
				if(data != null){
					ArrayList<FeedItem> captured = new ArrayList<FeedItem>();
					captured.addAll((ArrayList<FeedItem>) data.getSerializableExtra("captured_list"));
					// The recorder's first captured item supplies the path, size and name. The
					// date is taken now, and the item's summary becomes the mime type.
					FeedItem item1 = captured.get(0);
					if(item1.title != null){
						attachmentInfo = new String[]{"", "", "", ""};
						attachmentInfo[0] = item1.title;
						attachmentInfo[1] = "" + item1.body;
						attachmentInfo[2] = ""+System.currentTimeMillis();
						attachmentInfo[3] = item1.detail;
						mimeType = item1.summary;
					}
				}
				break;
			
			case REQUEST_FILE_PICK:
				// The chooser's string array is used directly as attachmentInfo, and mimeType is
				// the generic value "file".
				attachmentInfo	= data.getExtras().getStringArray("data");
				mimeType = "file";
				
				break;
			}
			
			if(attachmentInfo != null){
				// Every branch sets the result; only the default app type also replaces data with
				// the result intent.
				int appType = EngageApp.loadAppType();
				if (appType != 0 && appType != 5) {
					switch (appType) {
						case 2:
						case 3:
							buildResultIntent();
							break;
						default:
							data=buildResultIntent();
							break;
					}
				} else {
					buildResultIntent();
				}
			}
		}
		leavingScreen = true;
		// data can be null here, so an empty intent is created to let RequestCode always be added.
		if(data == null)
			data = new Intent();
		
		data.putExtra("RequestCode", requestCode);

		// finish() comes before super.onActivityResult; the result set by buildResultIntent is
		// delivered when the activity closes.
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Describes a file written locally: its path, its length (0 if the file is absent), the
	 * current time as the date, and its name.
	 */
	private static String[] buildFileInfo(File file){
		String[] fileInfo = new String[]{"", "", "", ""};
		fileInfo[0] = file.getPath();
		fileInfo[1] = file.length()+"";
		fileInfo[2] = System.currentTimeMillis()+"";
		fileInfo[3] = file.getName();
		return fileInfo;
	}

	

	@SuppressWarnings("unchecked")
	private Intent buildResultIntent() {
		// The extras mirror attachmentInfo's four slots plus mimeType, so attachmentInfo must be
		// non-null when this is called.
		Intent intent = new Intent();
		intent.putExtra("path", attachmentInfo[0]);
		intent.putExtra("size", attachmentInfo[1]);
		intent.putExtra("date", attachmentInfo[2]);
		intent.putExtra("name", attachmentInfo[3]);
		intent.putExtra("mimetype", mimeType);
		setResult(RESULT_OK, intent);
		return intent;
	}
	
	private String[] queryFileInfo(Uri uri, int requestCode){
		String[] fileInfo = new String[]{"", "", "", ""};
		String date = "datetaken";
		
		if(requestCode == REQUEST_DOCUMENT_PICK)
			date	= "date_added";
		else if(requestCode == REQUEST_VIDEO_PICK)
			date	= "datetaken";
		
		String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, date, MediaStore.MediaColumns.DISPLAY_NAME};
		Cursor cursor  = getContentResolver().query(uri, projection, null, null, null);
		
		if(cursor != null) {
			cursor.moveToFirst(); 
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			fileInfo[0] = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
			fileInfo[1] = cursor.getLong(columnIndex)+"";
			columnIndex = cursor.getColumnIndexOrThrow(date);
			fileInfo[2] = cursor.getLong(columnIndex)+"";
			columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
			fileInfo[3] = cursor.getString(columnIndex);
			cursor.close();
		} else {
			fileInfo[0] = uri.getPath();
			fileInfo[1] = "";
			fileInfo[2] = "";
			fileInfo[3] = "attachment";
		}
		
		return fileInfo;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PushService imService = PushService.getInstance();
		// Registered while resumed; onStop removes it.
		if (imService != null)
			imService.imListener = activityRef.get();
		
	}


	@Override
	protected void onStop() {
		super.onStop();
		PushService im = PushService.getInstance();
		if (im != null)
			im.removeImListener((PushListener) activityRef.get());
	}
	
	
}
