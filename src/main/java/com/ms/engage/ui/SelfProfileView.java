/*
 * Extends the colleague profile screen for the signed-in user's own profile, letting them rename
 * themselves and replace their photo. A name edit switches between the header label and an edit
 * field, and a changed name is sent through RequestUtility.updateUserParams; a server reply with
 * request code 35 is posted to the handler, which refreshes the profile. A photo change runs as a
 * chain of activity results: the camera (205) or the custom gallery (3) yields a path, the crop
 * screen (9) returns the final path, and a handler message with arg1 -169 queues the upload with
 * RequestManager. The upload result arrives in onChange, which either stores the new photo URL in
 * Engage.pendingIntentData and shared preferences or posts an arg1 -183 message that restores the
 * old avatar and shows the error. The fields imagePath, imageName and imageSize carry the picture
 * across these steps, and ChatDataManager.readyListener points at this screen from bindViews until
 * onStop or onDestroy.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatDataManager;
import unnamed.ActivityContext;
import unnamed.HttpRequest2;
import unnamed.Response2;
import unnamed.Colleague;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.FeedItem;
import unnamed.ListRequest;
import unnamed.ReadyListener;
import unnamed.RequestManager;
import unnamed.UpdateCallback;

public class SelfProfileView extends ColleagueProfileView implements UpdateCallback, ReadyListener
{
	/**
	 * Weak reference to this activity, used as the context and listener in most calls; it is set
	 * before super.onCreate so it is already non-null if that call runs an overridden hook such as
	 * loadColleague.
	 */
	private WeakReference<SelfProfileView> activityRef;
	/**
	 * Photo-source dialog from UiUtils.showRetryDialog; dismissDialog closes it after a choice,
	 * and onChange cancels it when an upload finishes.
	 */
	private AppCompatDialog dialog;
	private Uri imageUri;
	/**
	 * Target file that launchCamera hands to the capture intent; the 205 result reads its path and
	 * length.
	 */
	private File imageFile;
	/**
	 * imagePath, imageName and imageSize describe the picture being prepared or uploaded;
	 * imageSize is the byte length as a decimal string, such as "204800".
	 */
	private String imagePath;
	private String imageName;
	private String imageSize;
	/**
	 * True while the edit field replaces the header label; onClick on the pencil icon uses it to
	 * choose between entering edit mode and saving, and updateHeaderText uses it to pick which
	 * view to show.
	 */
	private boolean editing = false;
	private String editedName;
	/**
	 * Records which option started a permission request, so onRequestPermissionsResult resumes the
	 * camera or the gallery as appropriate.
	 */
	boolean cameraRequested = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.activityRef = new WeakReference<>(this);
		super.onCreate(savedInstanceState);
		// When no colleague was loaded, or the activity is being recreated from saved state, the
		// screen closes and the missing-profile handler runs instead of showing stale data.
		if(this.colleague == null || savedInstanceState != null)
		{
			finish();
			Utility.handleMissingProfile();
		}
	}

	@Override
	protected final void bindViews()
	{
		super.bindViews();
		if(colleague != null)
		{
			// Edit controls appear only when the shown userId equals the signed-in felix id,
			// compared ignoring case; for anyone else the views stay as the superclass bound them.
			if(Utility.getFelixId(this.activityRef.get()).equalsIgnoreCase(colleague.userId))
			{
				// Without name-change rights the pencil is hidden and its listener cleared, so it
				// cannot reach onClick.
				if (allowNameChange)
				{
					findViewById(R.id.iv_edit_name).setOnClickListener(this.activityRef.get());
				}
				else
				{
					findViewById(R.id.iv_edit_name).setVisibility(View.GONE);
					findViewById(R.id.iv_edit_name).setOnClickListener(null);
				}

				findViewById(R.id.profile_edit_container).setVisibility(View.VISIBLE);

				if (canUploadPhoto)
				{
					findViewById(R.id.iv_profile_image_edit).setVisibility(View.VISIBLE);
					findViewById(R.id.iv_profile_image_edit).setOnClickListener(this.activityRef.get());
				}
				else
				{
					findViewById(R.id.iv_profile_image_edit).setVisibility(View.GONE);
					findViewById(R.id.iv_profile_image_edit).setOnClickListener(null);
				}
			}
		}
		// Registration happens whether or not this is the user's own profile; onStop and onDestroy
		// clear it again.
		ChatDataManager.readyListener = this.activityRef.get();
	}

	@Override
	protected final Colleague loadColleague()
	{
		// The colleague comes from the shared static Engage.pendingIntentData, and onDestroy
		// writes it back there.
		colleague = Engage.pendingIntentData;

		felixId = Utility.getFelixId(this.activityRef.get());
		// clone makes a shallow copy, so adding or removing entries in one list does not change
		// the other.
		FeedManager.groupFeeds = (ArrayList) Engage.activeSessions.clone();

		return colleague;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected final void setupListeners()
	{
		super.setupListeners();
		// The name field's focus and editor-action listeners are attached after the inherited
		// listeners.
		editText.setOnFocusChangeListener(new ProfileFocusListener(this));
		editText.setOnEditorActionListener(new ProfileEditorActionListener(this));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Clears the static listener so ChatDataManager stops calling onReadyNow on a stopped
		// screen.
		ChatDataManager.readyListener = null;
	}

	@Override
	protected void onDestroy()
	{
		Engage.pendingIntentData = colleague;
		ChatDataManager.readyListener = null;
		super.onDestroy();
	}

	@Override
	public final void onReadyNow()
	{
		// Posts what 2 with arg1 -166 so the colleague reload and listener setup in handleMessage
		// run on the handler's thread rather than the caller's.
		Message msg = handler.obtainMessage(2, -166, -166);
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(final View v)
	{
		// The pencil toggles: while editing it saves; otherwise it copies the header text into the
		// field, puts the cursor at the end and swaps the icon to the save image.
		if (v.getId() == R.id.iv_edit_name)
		{
			if (editing)
			{
				saveEditedName();
			}
			else
			{
				editing = true;
				editText.setText(headerText.getText());
				editText.setSelection(headerText.getText().length());
				headerText.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
				editText.setFocusable(true);
				editText.requestFocus();
				ImageView iv=(ImageView)findViewById(R.id.iv_edit_name);
				iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_name));
				// App type 6 keeps the drawable's own colour; every other type tints it with the
				// active colour.
				if(EngageApp.loadAppType()!= 6)
				{
					iv.getDrawable().setColorFilter(getResources().getColor(R.color.edit_icon_active), android.graphics.PorterDuff.Mode.SRC_IN); 	
				}
				return;
			}
		}
		else if (v.getId() == R.id.iv_profile_image || v.getId() == R.id.iv_profile_image_overlay || v.getId() == R.id.iv_profile_image_edit)
		{
			// Storage is checked before the photo dialog; if photo upload is not allowed the click
			// ends here without reaching super.onClick.
			if (!Utility.isStorageReady(activityRef.get()))
			{
				UiUtils.showAlertDialog(this.activityRef.get(), getString(R.string.storage_unavailable_title), getString(R.string.storage_unavailable_message));
				return;
			}
			if (canUploadPhoto)
			{
				dialog = UiUtils.showRetryDialog(this.activityRef.get());
				return;
			}
		}
		else if (v.getId() == R.id.optionOne)
		{
			// Option buttons carry a string resource id as their tag; an untagged button keeps -1
			// and matches neither option.
			int what = -1;
			if (v.getTag() != null)
			{
				what = (Integer) v.getTag();
			}
			dismissDialog();
			if (what == R.string.take_photo)
			{
				// Set before the permission check so that a later permission result knows to open
				// the camera.
				cameraRequested = true;
				if(PermissionUtils.hasCameraPermission(this.activityRef.get()))
					launchCamera();
				else
					PermissionUtils.requestCameraPermission(this.activityRef.get());

			}
		}
		else if (v.getId() == R.id.optionTwo)
		{
			int what = -1;
			if (v.getTag() != null)
			{
				what = (Integer) v.getTag();
			}
			dismissDialog();
			if (what == R.string.choose_from_gallery)
			{
				// Cleared so that a later permission result opens the gallery rather than the
				// camera.
				cameraRequested = false;
				if(PermissionUtils.hasStoragePermission(this.activityRef.get()))
					launchGalleryPicker();
				else
					PermissionUtils.requestStoragePermission(this.activityRef.get());
			}
		}
		else if (v.getId() == R.id.cancel)
		{
			dismissDialog();
			return;
		}
		else
		{
			super.onClick(v);
		}
	}

	private void launchGalleryPicker()
	{
		// Both launchers need mounted external storage; otherwise only a toast is shown.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
		{
			Intent intent = new Intent(activityRef.get(),CustomGalleryActivity.class);
			intent.putExtra("mediatType", "image");
			ArrayList<FeedItem> selectedImages = new ArrayList<>();
			// An empty list means the gallery opens with nothing preselected; the pick returns
			// under request code 3 as "updated_list".
			intent.putExtra("selected_list",selectedImages);
			externalActivityLaunched = true;
			intent.setAction("mangoapps.ACTION_PICK");
			startActivityForResult(intent,3);
		}
		else
			Utility.showToast(this.activityRef.get(), getString(R.string.sd_card_not_mounted), Toast.LENGTH_LONG);
	}

	private void launchCamera()
	{
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
		{
			// The file name embeds the current time in milliseconds, for example IMG_123456.jpg;
			// the capture result comes back under request code 205.
			imageFile = new File(MediaFileUtils.getDownloadDir(activityRef.get()), "IMG_" + System.currentTimeMillis() + ".jpg");
			final Intent capture = Utility.createImageCaptureIntent(this.activityRef.get(), imageFile);
			externalActivityLaunched = true;
			startActivityForResult(capture, 205);					
		}
		else
			Utility.showToast(this.activityRef.get(), getString(R.string.sd_card_not_mounted), Toast.LENGTH_LONG);
	}

	private void dismissDialog()
	{
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	private void enterEditMode()
	{
		// Same steps as the non-editing branch of onClick: header text copied into the field,
		// cursor at the end, save icon shown.
		editing = true;
		editText.setText(headerText.getText());
		editText.setSelection(headerText.getText().length());
		headerText.setVisibility(View.GONE);
		editText.setVisibility(View.VISIBLE);
		editText.setFocusable(true);
		editText.requestFocus();
		ImageView iv=(ImageView)findViewById(R.id.iv_edit_name);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_name));
		if(EngageApp.loadAppType()!= 6)
		{
			iv.getDrawable().setColorFilter(getResources().getColor(R.color.edit_icon_active), android.graphics.PorterDuff.Mode.SRC_IN); 	
		}
	}
	/**
	 * Validates the trimmed name, leaves edit mode, and sends it only when it differs from
	 * colleague.fullName ignoring case; for example, "first last" against "First Last" counts as
	 * unchanged, so no request is sent and the header keeps its old text.
	 */
	final void saveEditedName()
	{
		editedName = editText.getText().toString().trim();
		// a full name (at least two words) is required
		if(editedName.length()==0||!editedName.contains(" "))
		{
			Toast.makeText(activityRef.get(), R.string.invalid_full_name, Toast.LENGTH_LONG).show();
			return;
		}
		Utility.hideKeyboard(this.activityRef.get());
		editing = false;
		ImageView iv=(ImageView)findViewById(R.id.iv_edit_name);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_name));
		if (!editedName.equalsIgnoreCase(colleague.fullName))
		{
			headerText.setVisibility(View.VISIBLE);
			headerText.setText(editedName);
			editText.setVisibility(View.GONE);

			// The reply to this update is handled in handleServerResponse.
			RequestUtility.updateUserParams(new String[]{editedName, "yes"}, null, (ActivityContext) this.activityRef.get());
		}
		else
		{
			headerText.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
		}
		// Restores the inactive tint for every app type except 6, matching the tint rule used when
		// editing starts.
		if(EngageApp.loadAppType()!= 6)
		{
			((ImageView)findViewById(R.id.iv_edit_name)).getDrawable().setColorFilter(this.getResources().getColor(R.color.edit_icon_inactive),android.graphics.PorterDuff.Mode.SRC_IN);
		}
	}

	/** A deleted profile shows the default photo instead of its picture. */
	private void showDefaultPhoto()
	{
		// Sets the flag first so that loadAvatar draws the default avatar.
		colleague.usesDefaultAvatar = true;
		loadAvatar();
	}

	@Override
	protected final void updateHeaderText()
	{
		// While editing, the field is reset to colleague.fullName, replacing any text typed so
		// far.
		if (editing)
		{
			editText.setVisibility(View.VISIBLE);
			headerText.setVisibility(View.GONE);
			editText.setText(colleague.fullName);
			editText.setSelection(colleague.fullName.length());
			editText.setFocusable(true);
			editText.requestFocus();
		}
		else
		{
			editText.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerText.setText(colleague.fullName);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
		// Only successful results are handled here; super.onActivityResult runs afterwards for
		// every result, including cancelled ones.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 300:
				// Request 300 posts arg1 -182, which reloads the profile only if it belongs to the
				// signed-in user.
				Message msg = handler.obtainMessage(2, -182, -182);
				handler.sendMessage(msg);
				break;

			// After a capture, a failure in deleteLastImage is only logged; the captured file's
			// path, name and size are then taken and the crop screen opens under request 9.
			case 205:
				if (imageFile != null)
				{
					try
					{
						MediaFileUtils.deleteLastImage(this.activityRef.get());
					}
					catch (final Exception e)
					{
						ErrorLogger.log(e);						
					}
					String path = imageFile.getPath();
					imagePath = path;
					// The name is the text after the last '/', so ".../IMG_1.jpg" gives
					// "IMG_1.jpg".
					imageName = path.substring(path.lastIndexOf("/") + 1);
					imageSize = imageFile.length()+"";
					if (imagePath != null)
					{
						final Intent cropIntent = createCropIntent();
						cropIntent.putExtra("imagePath", imagePath);
						cropIntent.putExtra("reqCode",9);
						startActivityForResult(cropIntent,9);
						externalActivityLaunched = true;
					}
					else
					{
						Utility.showToast(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT);						 
					}
				}
				break;
			// The crop result supplies the final path, size and name; with a null intent the
			// values from the 205 or 3 step stay in place and are uploaded as they are.
			case 9:
				if (intent != null)
				{
					imagePath=intent.getStringExtra("imagePath");
					imageSize = intent.getStringExtra("imageSize");
					imageName = intent.getStringExtra("imageName");
				}

				if (imagePath != null)
				{
					// The handler reads the imagePath field, not msg.obj, when it uploads.
					Message msg1 = handler.obtainMessage(2, -169, -169,imagePath);
					handler.sendMessage(msg1);
				}
				else if (intent != null)
				{
					Utility.showToast(this.activityRef.get(), getString(R.string.image_not_found), Toast.LENGTH_SHORT);					
				}
				break;
			// The loop keeps only the last selected item, whose title, body and detail hold the
			// path, size and name.
			case 3:
				if (intent != null && intent.getSerializableExtra("updated_list") != null)
				{
					ArrayList<FeedItem> selectedFeedItemHolder = (ArrayList<FeedItem>) intent.getSerializableExtra("updated_list");
					for(FeedItem fItem : selectedFeedItemHolder)
					{
						imagePath=fItem.title;
						imageSize = fItem.body;
						imageName = fItem.detail;
					}

					if (imagePath != null)
					{
						final Intent cropIntent = createCropIntent();
						cropIntent.putExtra("imagePath", imagePath);
						cropIntent.putExtra("reqCode",9);
						startActivityForResult(cropIntent,9);
						externalActivityLaunched = true;
					}
					else
					{
						Utility.showToast(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT);						 
					}
				}
				else
				{
					Utility.showToast(getApplicationContext(),  getString(R.string.image_not_found), Toast.LENGTH_SHORT);				
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * loadImageWithRotation returns a list whose first element is the bitmap and second an
	 * Integer; a non-zero second element makes the file be rewritten as a quality-100 JPEG and its
	 * new length recorded.
	 */
	private Bitmap prepareBitmap()
	{
		Bitmap bm=null;
		ArrayList images = MediaFileUtils.loadImageWithRotation(imagePath);

		if (!images.isEmpty())
		{
			if( imagePath != null)
			{
				bm=(Bitmap)images.get(0);
				if(bm == null)
					return bm;
				if((Integer)images.get(1)!=0)
				{
					FileOutputStream fOut = null;
					try
					{
						File _file = new File(imagePath);
						fOut=new FileOutputStream(_file);
						bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
						fOut.flush();
						fOut.close();
						imageSize = _file.length()+"";
					}
					catch(final Exception e)
					{
						ErrorLogger.log(e);						
					} 

				}
				else
				{
					imageSize = new File(imagePath).length()+"";					
				}
				imageName = imagePath.substring(imagePath.lastIndexOf("/")+1);
			}
		}
		return bm;
	}

	@Override
	public final Response2 handleServerResponse(final HttpRequest2 call)
	{
		// The superclass handles the response first; cached replies are returned without further
		// handling here.
		Response2 response = super.handleServerResponse(call);
		int msgType = call.requestCode;
		if(response.fromCache)
			return response;

		// A non-empty failure body is posted as what -1 with the text; for request 35 the header
		// reverts to the stored full name, undoing the name that saveEditedName displayed.
		if (response.failed)
		{
			String s = response.body;
			if (s != null && s.trim().length() > 0)
			{
				final Message msg = handler.obtainMessage(-1, 0, 0, s);
				handler.sendMessage(msg);
			}

			if(msgType == 35)
			{
				headerText.setText(Engage.pendingIntentData.fullName);
			}
		}
		else
		{
			if(msgType == 35)
			{
				headerText.setText(Engage.pendingIntentData.fullName);	
				// what 1, arg1 35, arg2 3 makes handleMessage refresh the profile.
				final Message msg = handler.obtainMessage(1, msgType, 3);
				handler.sendMessage(msg);
			}
		}
		return response;
	}
	
	@Override
	public void onLowMemory()
	{
		Utility.noOp();
		super.onLowMemory();
	}

	@Override
	public final void handleMessage(final Message msg)
	{
		// Only what 1 with arg1 35 and arg2 3 is handled here; other what 1 messages with arg1 35
		// are ignored, and other arg1 values go to the superclass.
		if(msg.what == 1)
		{
			if(msg.arg1 == 35)
			{
				if (msg.arg2 == 3)
				{
					new ProfileRefreshThread(this).start();
					if (colleague.isDeleted)
						showDefaultPhoto();

					refreshProfile();	

				}
			}
			else
				super.handleMessage(msg);
		}
		else if (msg.what == 2)
		{
			if (msg.arg1 == -169)
			{

				try
				{
					// inJustDecodeBounds reads only the width and height, without loading pixels;
					// if the file is too large for a texture, imagePath is switched to a
					// compressed copy in the cache.
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imagePath, options);
					int width = options.outWidth;
					int height = options.outHeight;

					if( imageSize != null && MediaFileUtils.isFileTooLargeForTexture(imageSize, width, height))
					{
						imagePath = MediaFileUtils.compressImageToCache(activityRef.get(), imagePath);								
					}

					// The upload base is buildFileUploadUrl up to and including its last '/', so
					// "a/b/c" gives "a/b/".
					int index = MediaFileUtils.buildFileUploadUrl().lastIndexOf("/");
					String url = MediaFileUtils.buildFileUploadUrl().substring(0,index+1);

					// The request holds the URL with the felix id and the UTF-8 URL-encoded user
					// name, then the file path, a fixed third element, and the file name.
					final String[] request = new String[] { url+"fileupload?felix_id="+ Utility.getFelixId(this.activityRef.get())+"&user_name="+ URLEncoder.encode(Engage.userName,"UTF-8")+"&get_response=true&upload_type=UUP", imagePath, "DEADBEEF", imageName};
					final ListRequest instance = new ListRequest(request,this.activityRef.get(), null);
					RequestManager.getInstance().addUploadProfile(instance);
					// The progress view stays visible until onChange hides it.
					findViewById(R.id.upload_progress).setVisibility(View.VISIBLE);
				}
				catch (final UnsupportedEncodingException e)
				{
					ErrorLogger.log(e);					
				}
			}
			else if (msg.arg1 == -183)
			{
				// Failure path: the avatar goes back to the stored photo URL, or to the default
				// placeholder when there is none, and a toast appears only for non-empty text.
				String er = (String) msg.obj;

				if(Engage.pendingIntentData != null && Engage.pendingIntentData.photoUrl != null)
					loadImageUri(Engage.pendingIntentData.photoUrl);
				else
				{
					avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.getDefaultAvatar(this.activityRef.get(), colleague));
					avatarView.setImageURI(Uri.EMPTY);
				}

				if(er.length()!=0)
					Utility.showToast(this.activityRef.get(), er, Toast.LENGTH_SHORT);																								
			}
			else if (msg.arg1 == -166)
			{
				// Reloads the colleague from the shared static and rewires the listeners.
				colleague = Engage.pendingIntentData;
				setupListeners();
			}
			else if (msg.arg1 == -182)
			{
				if (colleague != null && colleague.userId.equals(Utility.getFelixId(this.activityRef.get())))
					reloadProfile();					
			}
			else
				super.handleMessage(msg);
		}
	}

	private void loadImageUri(String photoUrl)
	{
		avatarView.setImageURI(Uri.parse(photoUrl));
	}

	/**
	 * Performs the same steps as the arg1 -169 branch of handleMessage: measure, compress if
	 * needed, build the request and queue it.
	 */
	private void uploadImage()
	{
		try
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			int width = options.outWidth;
			int height = options.outHeight;

			if( imageSize != null && MediaFileUtils.isFileTooLargeForTexture(imageSize, width, height))
			{
				imagePath = MediaFileUtils.compressImageToCache(activityRef.get(), imagePath);								
			}

			int index = MediaFileUtils.buildFileUploadUrl().lastIndexOf("/");
			String url = MediaFileUtils.buildFileUploadUrl().substring(0,index+1);

			final String[] request = new String[] { url+"fileupload?felix_id="+ Utility.getFelixId(this.activityRef.get())+"&user_name="+ URLEncoder.encode(Engage.userName,"UTF-8")+"&get_response=true&upload_type=UUP", imagePath, "DEADBEEF", imageName};
			final ListRequest instance = new ListRequest(request,this.activityRef.get(), null);
			RequestManager.getInstance().addUploadProfile(instance);
			findViewById(R.id.upload_progress).setVisibility(View.VISIBLE);
		}
		catch (UnsupportedEncodingException e)
		{
			ErrorLogger.log(e);			
		}
	}

	@Override
	public final void onChange(final Object response, final Object errMsg)
	{
		// Upload callback: it closes the dialog and hides the progress view first; only an errMsg
		// of "hashtable" is handled, and any other value leaves the screen unchanged.
		if(dialog!=null)dialog.cancel();
		findViewById(R.id.upload_progress).setVisibility(View.GONE);

		JSONObject profileJson;
		String msg;

		try
		{
			if (errMsg != null && ((String) errMsg).equalsIgnoreCase("hashtable"))
			{
				Hashtable<?, ?> ht = (Hashtable<?, ?>) response;
				if (ht == null)
				{
					Message msg1 = handler.obtainMessage(2, -183, -183, getString(R.string.profile_photo_upload_failed));
					handler.sendMessage(msg1);
					return;
				}

				String extraInfo = (String) ht.get("extra_info");

				if (extraInfo != null && extraInfo.trim().length() > 0)
				{
					profileJson = new JSONObject(extraInfo);
					// org.json getString throws JSONException for a missing key, so a reply
					// without the image key goes to the outer catch, which posts the failure message.
					if (profileJson.getString(getString(R.string.key_profile_image)) == null || profileJson.getString(getString(R.string.key_profile_image)).equalsIgnoreCase(getString(R.string.upload_failed_value)))
					{
						// Reached when the image value is null or equals the failure marker; an
						// errorMsg from the reply replaces the generic text, and a missing
						// errorMsg key is only logged.
						msg = getString(R.string.profile_photo_upload_failed);
						try
						{
							if (profileJson.getString("errorMsg") != null)
								msg = profileJson.getString("errorMsg");
						}
						catch (Exception ex)
						{
							ErrorLogger.log(ex);							
						}
						Message msg1 = handler.obtainMessage(2, -183, -183, msg);
						handler.sendMessage(msg1);
						return;
					}
					else
					{
						new BitmapDrawable(getResources(),Utility.decodeSampledBitmap(imagePath));
						String photoUrl = profileJson.getString(getString(R.string.key_profile_image));
						if (Engage.pendingIntentData != null)
						{
							// The normalized URL goes into the shared colleague, which is also
							// marked as not deleted; shared preferences keep the raw URL, and
							// commit writes it synchronously.
							Engage.pendingIntentData.photoUrl = Utility.normalizeImageUrl(photoUrl);
							Engage.pendingIntentData.isDeleted = false;
							loadImageUri(Engage.pendingIntentData.photoUrl);
						}
						else
						{
							loadImageUri(photoUrl);
						}
						SharedPreferences settings = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("my_profile_url", photoUrl);
						editor.commit();
						refreshProfile();
						this.activityRef.get().reloadProfile();
						new ProfileLoadThread(this).start();
						final Message msg1 = handler.obtainMessage(-1, 1, 1, getString(R.string.profile_photo_updated));
						handler.sendMessage(msg1);

						// A file under the temporary image prefix is deleted once the upload has
						// succeeded.
						if (imagePath.startsWith(getString(R.string.temp_image_path_prefix)))
						{
							MediaFileUtils.deleteFile(imagePath);
						}

					}
				}
				else
				{
					Message msg1 = handler.obtainMessage(2, -183, -183,getString(R.string.profile_photo_upload_failed));
					handler.sendMessage(msg1);
				}
			}
		}
		catch (final JSONException e)
		{
			ErrorLogger.log(e);
			Message msg1 = handler.obtainMessage(2, -183, -183, getString(R.string.profile_photo_upload_failed));
			handler.sendMessage(msg1);
		}
	}

	private Intent createCropIntent()
	{
		return new Intent(activityRef.get(), ImageCropActivity.class);
	}

	@Override
	public final void onUpdate(Object value, Object type)
	{
	}

	@Override
	public final void onStatus(String msg)
	{
	}

	@Override
	public final void setupPopup()
	{
	}

	@Override
	public final void resetModes() {
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// stays true unless every requested permission was granted
		boolean error = true;
		// Only request 1000 is examined; a permission that needs a rationale or is not granted
		// sets error and stops the loop, and only the not-granted case is recorded as a denial. An
		// empty array or any other request code leaves error true, so nothing launches.
		switch (requestCode) {
			case 1000:
				for (int i = 0; i < permissions.length; i++) {
					boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
					if (rationale) {
						error = true;
						break;
					} else {
						if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
							PermissionUtils.recordPermissionDenial(this.activityRef.get(), permissions[i], false);
							error = true;
							break;
						} else {
							error = false;
						}
					}
				}
				break;

			default:
				break;
		}
		if(!error){
			// With every permission granted, the camera opens if it was requested; otherwise the
			// gallery opens, unless a photo export is pending, in which case the superclass
			// handles the result.
			if(cameraRequested){
				launchCamera();
			}else if(!pendingPhotoExport){
				launchGalleryPicker();
			}else{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}

	}
}
