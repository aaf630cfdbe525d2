/*
 * Lets the user rename a conversation and replace its picture. Screen setup runs in onCreate when
 * the push service is already running; otherwise it waits for onServiceStartCompleted2. For the
 * picture, the camera (request 205) or the custom gallery (request 3) is started once permission
 * is held, and either result is sent to the crop screen (request 9). The crop result posts a what
 * 2 / arg1 -185 message whose handler previews the file and calls uploadImageFile, and onChange
 * turns the upload reply into what 2 / arg1 -183 messages. Renaming queues a POST with request
 * code 262, and handleServerResponse turns its reply into what 1 / arg1 262 messages that update
 * the edit text and the local database.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.invitecontacts.SelectColleaguesScreen;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.ConversationTable;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.Folder;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.ListRequest;
import unnamed.ChatMessage;
import unnamed.ModelCallback;
import unnamed.PageItem;
import unnamed.PulseDatabaseHelper;
import unnamed.ProjectTable;
import unnamed.RequestCallback;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.ResultCallback;
import unnamed.TransactionQManager;
import unnamed.UpdateCallback;

/**
 * Acts as the click listener for its own views and receives upload results through onChange and
 * onResult. All UI updates from network replies go through uiHandler messages that handleMessage
 * dispatches by what and arg1.
 */
public class MAEditConvDetailsActivity extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, ResultCallback {
   private static final String TAG24 = "MAEditConvDetailsActivity";
    // variables for pick up image
    private String imagePath;
    /**
     * imagePath, imageName and imageSize carry the picked image from one step to the next: gallery
     * or camera result, then crop result, then upload and cleanup.
     */
    private String imageName;
    private String imageSize;
    /**
     * Set just before the camera is launched and read back when request 205 returns; it stays null
     * if the capture was never started.
     */
    private File imageFile =null;
    private SimpleDraweeView imageView;
    private EditText nameEditText;
    private AppCompatDialog progressDialog;
    /**
     * Holds the trimmed, normalized name between renameConversation and the success message, which
     * writes it back into the edit text.
     */
    private String inputName ="";
    private Folder conversation;
    private String conversationId;
    /**
     * Records which option asked for a permission, so onRequestPermissionsResult resumes the
     * camera or the gallery as appropriate.
     */
    boolean cameraPending = false;
    private WeakReference<MAEditConvDetailsActivity> activityRef;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The reference must exist before populateNotificationList runs, because every listener
        // and helper there dereferences it.
        activityRef = new WeakReference<>(this);
        setContentView(ResourceIds.editConvDetailsLayout);

        // If the service has not started yet, onServiceStartCompleted2 does the setup later; until
        // then the fields for the views remain null.
        if(PushService.running) {
            populateNotificationList();
        }
    }

    private void populateNotificationList() {

        final Toolbar toolbar = findViewById(ViewIds2.toolbar); // sets up toolbar
        final ToolbarManager toolbarManager = new ToolbarManager(activityRef.get(), toolbar);
        Utility.setupToolbar(toolbarManager, getString(StringIds.editConvDetailsTitle), ((AppCompatActivity) activityRef.get()));

        imageView = findViewById(ViewIds2.convImage); // sets image view to show uploaded
        // image
        imageView.setOnClickListener(activityRef.get());

        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        nameEditText = findViewById(ViewIds2.convNameEdit); // set up edit text to initialise conversation
        // name

        final View change = findViewById(ViewIds2.saveButton); //set up listeners
        change.setOnClickListener(activityRef.get());

        // The conversation id comes from the "convId" extra and defaults to an empty string. If
        // the cache has no entry for it, conversation stays null and the name, image and editor
        // listener are not set up.
        final Bundle bundle1 = getIntent().getExtras();
        if(bundle1 != null) {
            conversationId = bundle1.getString("convId", "");
            conversation = ConversationCache.getInstance().getConversation(conversationId);
        }

        if(conversation != null) {
            //conversation is looked up in the cache by its id
            nameEditText.setText(conversation.name2);
            // The placeholder avatar and any stored picture are shown only for conversations whose
            // readOnly flag is set.
            if(conversation.readOnly) {
                imageView.getHierarchy().setPlaceholderImage(ChatDataManager.getInstance().avatarForConversationSized(activityRef.get(), conversation, (int)getResources().getDimension(ResourceIdsPrimary.convImageSize)));
                // A subtitle URL with expanded false is the state that means a custom picture
                // exists; otherwise Uri.EMPTY leaves only the placeholder visible.
                if(!conversation.expanded && conversation.subtitle != null) {
                    onPlaybackAction(conversation.subtitle);
                } else {
                    imageView.setImageURI(Uri.EMPTY);
                }
            }
            Utility.addEmojiFilter(nameEditText);
            nameEditText.setOnEditorActionListener(new EditDetailsEditorListener(this));
        }
    }

    /**
     * Repeats the toolbar setup from the first three steps of populateNotificationList and does
     * nothing else.
     */
    private void populateMessageList(){
        final Toolbar toolbar = findViewById(ViewIds2.toolbar);
        final ToolbarManager toolbarManager = new ToolbarManager(activityRef.get(), toolbar);
        Utility.setupToolbar(toolbarManager,  getString(StringIds.editConvDetailsTitle), ((AppCompatActivity) activityRef.get()));
    }

    @Override
    public void onClick(final View view) {
        // Set for every click before dispatching, so each branch below runs with the flag already
        // true.
        isNavigating = true;

        if (view.getId() == ViewIds2.backButton || view.getId() == ViewIds2.closeButton) {
            exitActivity();
        } else if (view.getId() == ViewIds2.saveButton) { //in case of user saving the new name
            renameConversation();
        } else if (view.getId() == ViewIds2.convImage) { // in case of user pressing on picture

            // Without a connection the dialog is not shown and progressDialog keeps its previous
            // value.
            boolean isConnectedToInternet = Utility.isNetworkAvailable(activityRef.get());
            if (!isConnectedToInternet) { // checking of internet connection exits or not
                UiUtils.showAlertDialog((Activity) activityRef.get(), getString(StringIds.noNetworkTitle), getString(StringIds.noNetworkMessage));
                return; // no internet connection returning error message
            }

            // The dialog is kept so the camera, gallery and cancel branches below can dismiss it
            // through dismissDialog.
            progressDialog = UiUtils.showRetryDialog(activityRef.get());
        } else if (view.getId() == ViewIds2.cameraOption) {
            // The view tag holds the string resource id of the option. With no tag, i stays -1 and
            // the camera branch does not run.
            int i = -1;
            if (view.getTag() != null) {
                i = (Integer) view.getTag();
            }
            isNavigating = true;

            if(i == StringIds.takePhoto){ // capture a photo with the camera
                dismissDialog();
                // Set before the permission check, so that a later permission grant reopens the
                // camera rather than the gallery.
                cameraPending = true;

                if(PermissionUtils.hasCameraPermission(activityRef.get())) checkTermsOfService();
                else PermissionUtils.requestCameraPermission(activityRef.get());
            }
        } else if (view.getId() == ViewIds2.galleryOption) { // pick a photo from the gallery
            int id = -1;
            if (view.getTag() != null) {
                id = (Integer) view.getTag();
            }

            isNavigating = true;
            dismissDialog();

            if(id == StringIds.uploadPhoto){
                // Marks the gallery as the pending action in case the storage permission has to be
                // requested first.
                cameraPending = false;

                if (PermissionUtils.hasStoragePermission(activityRef.get())) { // check for permission
                    populateChatList();
                } else PermissionUtils.requestStoragePermission(activityRef.get());
            }
        } else if (view.getId() == ViewIds2.cancelOption) { // cancel the dialog
            dismissDialog();
        }
    }

    /**
     * Opens the in-app gallery in image mode with an empty preselection list; the result comes
     * back to onActivityResult as request code 3.
     */
    private void populateChatList(){
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) { // checking external storage is mounted
            Intent intent = new Intent(activityRef.get(),
                    CustomGalleryActivity.class);
            intent.putExtra("mediatType", "image");
            intent.putExtra("selected_list",
                    new ArrayList());
            isNavigating = true;
            intent.setAction("mangoapps.ACTION_PICK");
            startActivityForResult(intent, 3);
            UiUtils.applyBackTransition(activityRef.get());
        } else {
            //storage not available, showing error message
            Utility.showToast(activityRef.get(),
                    getString(StringIds.storageUnavailable),Toast.LENGTH_LONG);
        }
    }

    private void checkTermsOfService() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            // The file is named IMG_ followed by the current time in milliseconds and .jpg, placed
            // in the download directory. The camera writes into it, and case 205 reads it back.
            imageFile = new File(MediaFileUtils.getDownloadDir(activityRef.get()), "IMG_" + System.currentTimeMillis() + ".jpg");
            startActivityForResult(Utility.createImageCaptureIntent(activityRef.get(), imageFile), 205);
        } else {
            //storage not available, showing error message
            Utility.showToast(activityRef.get(),getString(StringIds.storageUnavailable), Toast.LENGTH_LONG);
        }
    }

    private void dismissDialog() {
        // Safe to call whether or not a dialog was ever created or is still visible.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected final RequestCallback getRequestCallback() {
        return ChatDataManager.engageComm;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // checking for image capture
        if (resultCode == RESULT_OK) {
            // Cancelled or failed results skip all cases; super.onActivityResult is still called
            // below for every result.
            switch (requestCode) {
                case 3 : {
                    if (intent != null) { // get result on success
                        // The extra is cast to a list of FeedItem: title carries the path, body
                        // the size and detail the name. Only the last item is kept. With an empty
                        // list, imagePath keeps whatever value it already had.
                        final Serializable serializableExtra = intent.getSerializableExtra("updated_list");
                        ArrayList<FeedItem> arraylist = (ArrayList)serializableExtra;
                        FeedItem m_FeedItem = null;
                        for(Iterator<FeedItem>iterator = arraylist.iterator(); iterator.hasNext();) {
                            m_FeedItem = iterator.next();
                            imagePath = m_FeedItem.title;
                            imageSize = m_FeedItem.body;
                            imageName = m_FeedItem.detail;
                        }
                        // A missing path ends the flow with a toast instead of opening the crop
                        // screen.
                        if(imagePath != null) {
                            Intent intent1 = createCropIntent();
                            intent1.putExtra("imagePath", imagePath);
                            // The code 9 is passed both as an extra and as the request code, so
                            // the crop result lands in case 9.
                            intent1.putExtra("reqCode", 9);
                            startActivityForResult(intent1, 9);
                            isNavigating = true;
                        } else {
                            Utility.showToast(getApplicationContext(), getString(StringIds.imagePickFailed), Toast.LENGTH_SHORT);
                        }
                    } else {
                        Utility.showToast(getApplicationContext(), getString(StringIds.imagePickFailed), Toast.LENGTH_SHORT);
                    }
                }
                break;

                case 205: {
                    if (imageFile != null) {
                        try {
                            // A failure here is only logged, so the captured image still goes on
                            // to cropping.
                            MediaFileUtils.deleteLastImage(activityRef.get());
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                        imagePath = imageFile.getPath();

                        // The name is the text after the last slash, e.g. ".../IMG_42.jpg" gives
                        // "IMG_42.jpg". The size is the byte length as a decimal string, e.g. 2048
                        // bytes gives "2048".
                        imageName = imagePath.substring(imagePath.lastIndexOf("/")+ 1);
                        imageSize = ""+imageFile.length();
                        // getPath returns a non-null string, so after a capture this branch always
                        // opens the crop screen.
                        if(imagePath != null) {
                            final Intent intent1 = createCropIntent();
                            intent1.putExtra("imagePath", imagePath);
                            intent1.putExtra("reqCode", 9);
                            startActivityForResult(intent1, 9);
                            isNavigating = true;
                        } else {
                            Utility.showToast(getApplicationContext(), getString(StringIds.imagePickFailed), Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;

                case 9: {
                    // With result data, the crop screen's path, size and name replace the current
                    // ones. Without it, the path already held is posted unchanged.
                    if (intent != null) { //crop the image
                        imagePath = intent.getStringExtra("imagePath");
                        imageSize = intent.getStringExtra("imageSize");
                        imageName = intent.getStringExtra("imageName");
                        if (imagePath != null) {
                            // arg1 -185 routes to the preview-and-upload branch of handleMessage;
                            // what 2 and the duplicate -185 in arg2 are part of that routing.
                            final Message message = uiHandler.obtainMessage(2, -185, -185, imagePath);
                            uiHandler.sendMessage(message);
                        } else {
                            Utility.showToast(activityRef.get(),getString(StringIds.imagePickFailed),Toast.LENGTH_SHORT);
                        }
                    } else if(imagePath !=null){
                        final Message message = uiHandler.obtainMessage(2, -185, -185, imagePath);
                        uiHandler.sendMessage(message);
                    }
                }
            }
        }
        // Called after the switch for every request and result code, including those this class
        // ignores.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // upload file
    private void uploadImageFile(){
        try {
            new StringBuilder("uploadFile() conversation ").append(conversation);

            // With inJustDecodeBounds set, decodeFile reads only the width and height into the
            // options and allocates no pixels.
            final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true; // obtain the size of the image, without loading it in memory
            BitmapFactory.decodeFile(imagePath, bitmapOptions);

            // source dimensions decide whether the image has to be compressed
            final int sourceWidth = bitmapOptions.outWidth;
            final int sourceHeight = bitmapOptions.outHeight;

            // A null imageSize skips the check, so the file is uploaded as it is. When compression
            // happens, imagePath points to the cached copy from then on.
            final boolean tooLarge = imageSize != null && MediaFileUtils.isFileTooLargeForTexture(imageSize, sourceWidth, sourceHeight);
            if (tooLarge) {
                imagePath = MediaFileUtils.compressImageToCache(activityRef.get(), imagePath);
            }
            // Uploads happen only for a loaded conversation with readOnly set; otherwise nothing
            // is queued and the progress bar stays hidden.
            if (conversation != null && conversation.readOnly) {
                final String url = MediaFileUtils.buildFileUploadUrl();
                // Keeps everything up to and including the last slash of the base upload URL, e.g.
                // "a/b/c" gives "a/b/", and then appends the fileupload endpoint.
                final String tempUrl = url.substring(0, url.lastIndexOf("/") + 1);
                // The user name is URL-encoded as UTF-8. conversation_id uses conversation.name,
                // the same field onChange uses to look the conversation up in ConversationCache.
                final String uploadUrl = tempUrl + "fileupload?felix_id=" + Engage.felixId + "&user_name=" + URLEncoder.encode(Engage.userName, "UTF-8") + "&get_response=true&upload_type=UTP&conversation_id=" + conversation.name;

                // The four strings are the upload URL, the local file path, a fixed literal passed
                // as given, and the file name. The activity is passed as the request's context.
                final ListRequest multipartRequest = new ListRequest(new String[]{uploadUrl, imagePath, "DEADBEEF", imageName}, activityRef.get(), null);

                // The bar shown next is hidden again in onChange, whatever the outcome.
                TransactionQManager.getInstance().addUploadAttachment(multipartRequest);
                //show the upload progress
                findViewById(ViewIds2.uploadProgress).setVisibility(View.VISIBLE);
            }

        } catch (UnsupportedEncodingException e) {
            //can not encode; which is never going to happen
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onUpdate(final Object o, final Object obj) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void resetModes() {

    }

    @Override
    public final void onStatus(final String newStatus) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener registered here is cleared in onPause, so it is set only while the screen
        // is in the foreground.
        if (PushService.running) {
            final PushService pushService = PushService.getInstance();
            if (pushService != null)
                pushService.setGotImListener((ModelCallback) activityRef.get());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public final void onResult(final Hashtable<String, String> p0, final String key) {
        // This refers to the base class's dialog, not the progressDialog field of this class,
        // which hides it.
        if (super.progressDialog != null) {
            super.progressDialog.cancel();
        }
        try {
            // The server reply is JSON in "extra_info". If the fileUrlKey value equals
            // invalidUrlValue, ignoring case, the update is reported as failed. A missing key
            // makes getString throw, and the catch below only logs it, so no message is sent in
            // that case.
            final String result  = p0.get("extra_info");
            if(result != null && result.trim().length() > 0) {
                final JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString(getString(StringIds.fileUrlKey)) == null || jsonObject.getString(getString(StringIds.fileUrlKey)).equalsIgnoreCase(getString(StringIds.invalidUrlValue))) {
                    Message message = uiHandler.obtainMessage(-1, -162, 1, getString(StringIds.imageUpdateFailed));
                    uiHandler.sendMessage(message);
                } else {
                    final String s = jsonObject.getString(getString(StringIds.fileUrlKey));
                    // Records the new URL and a bitmap decoded from the local file on the shared
                    // pending data, when such data exists.
                    if(Engage.pendingIntentData != null) {
                        Engage.pendingIntentData.imageUrl = Utility.formatUrl(s);
                        Engage.pendingIntentData.imageDrawable =
                                new BitmapDrawable(Utility.decodeBitmap(imagePath));
                    }
                    // what -1 matches neither branch of handleMessage, so these status messages
                    // are handled by the base class.
                    final Message message = uiHandler.obtainMessage(-1, -162, 1,
                                getString(StringIds.imageUpdated));
                    uiHandler.sendMessage(message);
                    return;
                }
            } else {
                final Message message = uiHandler.obtainMessage(-1, -162, 1, getString(StringIds.imageUpdateFailed));
                uiHandler.sendMessage(message);
            }
        } catch (JSONException ex) {
            Log.e("JSONERROR",ex.getMessage());
        }
    }

    //sets image view to the given uri
    private void onPlaybackAction(final String url) {
        imageView.setImageURI(Uri.parse(url));
    }

    @Override
    public final void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();
        // Runs the setup that onCreate skipped when the push service was not yet running.
        populateNotificationList();
    }

    @Override
    public final Response2 handleServerResponse(final HttpRequest2 p0) { // method for handling the server response

        // The headers are read before the base class processes the request; the rename result map
        // is taken from their "data" entry.
        final HashMap<String, Object> map = p0.response.headers;
        final Response2 httprequest2 = super.handleServerResponse(p0);
        final int i = p0.requestCode;
        if (super.progressDialog != null)
            super.progressDialog.cancel();

        // Replies served from the cache are passed through without posting any messages.
        if(!httprequest2.fromCache) {// response from server  is not a cache

            if(httprequest2.failed) {
                final String obj = httprequest2.body;
                final Message message = uiHandler.obtainMessage(-1, -162, 0, obj);
                uiHandler.sendMessage(message);
                // When a rename fails, arg2 4 carries the old name2, which handleMessage puts back
                // into the edit text. A rename is only queued when conversation is non-null, so
                // name2 can be read here.
                if(i == 262) {
                    final Message message1 = uiHandler.obtainMessage(1, i, ((byte)4), conversation.name2);
                    uiHandler.sendMessage(message1);
                }
            } else if(i == 262) {
                // On success, arg2 3 carries the "data" map, whose nested success message
                // handleMessage shows as a toast.
                final HashMap hashMap = (HashMap)map.get("data");
                final Message message = uiHandler.obtainMessage(1, i, ((byte)3), hashMap);
                uiHandler.sendMessage(message);
            }
        }

        return httprequest2;
    }

    @Override
    public final void onChange(final Object obj, final Object obj2) {
        // set the image to the new one
        if (super.progressDialog != null)
            super.progressDialog.cancel();

        // Hidden first, so the bar disappears even when the reply is ignored or fails to parse.
        findViewById(ViewIds2.uploadProgress).setVisibility(View.GONE);
        try{
            if(obj2 != null) {
                String s = (String)obj2;
                // Only results tagged with the string "hashtable" are handled. Any other tag only
                // hides the bar and cancels the dialog.
                if(s != null && s.equalsIgnoreCase("hashtable")) {
                    final Hashtable hashtable = (Hashtable)obj;
                    if(hashtable != null) {
                        final String result  = (String)hashtable.get("extra_info");
                        if(result != null && result.trim().length() > 0) {
                            final JSONObject jsonObject = new JSONObject(result);
                            // A fileUrlKey value that equals invalidUrlValue becomes a what 2 /
                            // arg1 -183 / arg2 4 message, which shows a toast and restores the
                            // previous picture.
                            if(jsonObject.getString(getString(StringIds.fileUrlKey)) == null || jsonObject.getString(getString(StringIds.fileUrlKey)).equalsIgnoreCase(getString(StringIds.invalidUrlValue))) {
                                s = getString(StringIds.uploadFailed);
                                if(conversation != null && conversation.readOnly)
                                    s = getString(StringIds.uploadFailed);
                                Message message = uiHandler.obtainMessage(2, -183, 4, s);
                                uiHandler.sendMessage(message);
                            } else {
                                // The new URL is written to this copy and to the copy in the
                                // cache, because the cache lookup may return a different object.
                                // expanded false together with a subtitle is the state that makes
                                // the picture show.
                                if(conversation != null && conversation.readOnly) {
                                    final String s1 = Utility.formatUrl(jsonObject.getString(getString(StringIds.fileUrlKey)));
                                    ((PageItem)conversation).subtitle = s1;
                                    ((PageItem)conversation).expanded = false;
                                    final ConversationCache ins = ConversationCache.getInstance();
                                    String name = ((PageItem)conversation).name;
                                    final Folder conv2 = ins.getConversation(name);
                                    if(conv2 != null) {
                                        ((PageItem)conv2).subtitle = s1;
                                        ((PageItem)conv2).expanded = false;
                                    }
                                    // Of the -183 messages, handleMessage acts only on arg2 4, so
                                    // this success notice triggers no action there.
                                    Message message = uiHandler.obtainMessage(2, -183, 3);
                                    uiHandler.sendMessage(message);
                                }
                                Message message = uiHandler.obtainMessage(-1, -162, 1, getString(StringIds.convImageUpdated));
                                uiHandler.sendMessage(message);
                                // Only files whose path starts with the tempFilePrefix string are
                                // deleted after upload; other picked files are left alone.
                                if(imagePath.startsWith(getString(StringIds.tempFilePrefix))) {
                                    MediaFileUtils.deleteFile(imagePath);
                                }
                            }
                        } else {
                            // An empty or missing extra_info is treated the same way as an invalid
                            // URL.
                            s = getString(StringIds.uploadFailed);
                            Message message = uiHandler.obtainMessage(2, -183, 4, s);
                            uiHandler.sendMessage(message);
                        }
                    } else {
                        s = getString(StringIds.uploadFailed);
                        Message message = uiHandler.obtainMessage(2, -183, 4, s);
                        uiHandler.sendMessage(message);
                    }
                }
            }
        } catch (JSONException ex) {
            // Malformed JSON is reported to the user as a failed upload, not only logged.
            Log.e("JSONERROR",ex.getMessage());
            Message message = uiHandler.obtainMessage(2, -183, 4, getString(StringIds.uploadFailed));
            uiHandler.sendMessage(message);
        }
    }

    //makes sure that new name is appropriate and there is a change in name
    final void renameConversation() {
        inputName = nameEditText.getText().toString().trim();
        // For an empty name on a readOnly conversation, the old name is restored with a toast. In
        // every empty case the cursor moves to the end and the screen stays open.
        if (inputName.length() == 0) { //null condition for new name
            if(conversation != null && conversation.readOnly) {
                Utility.showToast(activityRef.get(), getString(StringIds.emptyNameError), Toast.LENGTH_SHORT);
                nameEditText.setText(conversation.name2);
            }
            nameEditText.setSelection(nameEditText.getText().toString().trim().length());
            return;
        } else {
            // The check uses the name before normalization and ignores case, so "Team" to "team"
            // sends nothing. The screen closes whether or not a request was queued.
            if(conversation != null && conversation.readOnly && !inputName.equalsIgnoreCase(conversation.name2)) { //if non null and has a difference from old name then only communication is made
                inputName = Utility.normalizeText(inputName);
                final RequestProcessor weakReference = activityRef.get();
                final MAEditConvDetailsActivity activity = activityRef.get();
                final Folder conv = conversation;
                final String nameValue = inputName;
                final com.ms.engage.communication.EngageComm request = ChatDataManager.engageComm;
                String url = PrefKeys.serverUrl + "groups/rename.json";// network request as new name needs to be updated on server

                // The request body values are the new name and the conversation's name field.
                // Request code 262 is what handleServerResponse and handleMessage match on.
                final String[] values = new String[] { nameValue, conv.name };
                final HttpRequest request1 = new HttpRequest(1, "POST",url, Utility.getRequestHeaders(), 262, values, request, weakReference, conv, 1);

                TransactionQManager.getInstance().addToSecondaryQueue(request1);
            }
            exitActivity();
        }
    }

    @Override
    protected final void finishIfConversationMatches(final ChatMessage event) {
        super.finishIfConversationMatches(event);
        // The screen closes with result code 1015 when the event's conversation name matches the
        // id from the intent, ignoring case. conversationId is null only when the intent had no
        // extras.
        if (conversationId != null && (event.conversation.name.equalsIgnoreCase(conversationId))) {
            isNavigating = true;
            setResult(1015);
            finish();
        }
    }

    @Override
    public final void handleEvent(final ChatMessage event) {
        // The id is removed for every event, before the type check; only events of type 5 reach
        // the base class.
        ChatDataManager.removeJid(conversationId);
        if (event.eventType == 5) {
            super.handleEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(final int p0, final KeyEvent p1) {
        boolean bool = true;
        // Key code 4 is the Android back key. It is consumed by returning true after the screen
        // closes.
        if(p0 == 4) {
            exitActivity();
        } else {
            bool = super.onKeyDown(p0, p1);
        }

        return bool;
    }

    private void exitActivity() {
        // The exit transition is applied after finish so it animates the departure of this screen.
        isNavigating = true;
        finish();
        UiUtils.applyExitTransition(activityRef.get());
    }

    @Override
    public final void setupPopup() {

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        int i = menuItem.getItemId();
        // The home button closes the screen, and the item is still passed to super afterwards.
        if (i == android.R.id.home) {
            exitActivity();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PushService.getInstance() != null) {
            PushService.getInstance().setGotImListener((ModelCallback) null);
        }
    }

    @Override
    public final void handleMessage(final Message message) {
        String obj;
        int i = message.arg1;
        // Routing: what 1 with arg1 262 carries rename results, what 2 with -185 carries a picked
        // image to preview and upload, and what 2 with -183 carries upload results. Everything
        // else goes to the base class.
        if (message.what == 1) {
            if (i != 262) {
                super.handleMessage(message);
            } else if (message.arg2 == 4) {
                obj = (String) message.obj;
                nameEditText.setText(obj);
            } else if (message.arg2 == 3) {
                final HashMap map = (HashMap) message.obj;
                // The toast text is read from the map under "success" and then "message". Without
                // a "success" entry, nothing is applied.
                if (map != null && map.get("success") != null) {
                    obj = (String) ((HashMap)map.get("success")).get("message");
                    Utility.showToast(activityRef.get(), obj, Toast.LENGTH_SHORT);
                    nameEditText.setText(inputName);
                    if (conversation.subtitle != null) {
                        onPlaybackAction(conversation.subtitle);
                    }
                    // The database writes run under ChatDataManager.lockS. The database is always
                    // closed in finally, and any error is only logged.
                    synchronized (ChatDataManager.lockS) {
                        SQLiteDatabase sQLiteDatabase = null;
                        try {
                            sQLiteDatabase = new PulseDatabaseHelper(getApplicationContext()).getWritableDatabase();
                            if (inputName != null) {
                                int result1 = ProjectTable.updateProject(sQLiteDatabase, conversation);
                                int result2 = ConversationTable.updateName(sQLiteDatabase, conversation);
                                new StringBuilder("team renamed updated in team table and saved ").append(result1).append("::").append(result2);
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        } finally {
                            if (sQLiteDatabase != null) {
                                sQLiteDatabase.close();
                            }
                        }
                    }
                    return;
                }
                return;
            }
        } else if (message.what == 2) {
            if (i == -185) {
                String obj2 = (String) message.obj;
                if (obj2 == null) {
                    return;
                }
                if (MediaFileUtils.isNotGif(obj2)) {
                    if (!obj2.startsWith("file://")) {
                        obj2 = "file://" + obj2;
                    }
                    onPlaybackAction(obj2);
                    // The upload reads the imagePath field, not obj2, so it sends the path without
                    // the added prefix.
                    uploadImageFile();
                    return;
                }
                Utility.showToast(activityRef.get(), getString(StringIds.unsupportedImage), Toast.LENGTH_SHORT);
            } else if (i != -183) {
                super.handleMessage(message);
            } else {
                int arg2 = message.arg2;
                // Only arg2 4 (failure) is acted on: the message is shown as a toast and the
                // picture stored before the upload is put back.
                if (arg2 != 3 && arg2 == 4) {
                    String obj3 = (String) message.obj;
                    if (obj3 != null && obj3.length() > 0) {
                        Utility.showToast(activityRef.get(), obj3, Toast.LENGTH_SHORT);
                    }
                    if (conversation != null && conversation.readOnly) {
                        String str = conversation.subtitle;
                        // Falls back to the placeholder when no stored picture applies; otherwise
                        // the earlier URL is loaded again.
                        if (conversation.expanded || str == null || str.length() <= 0) {
                            imageView.setImageURI(Uri.EMPTY);
                        } else {
                            onPlaybackAction(str);
                        }
                    }
                }
            }
        } else {
            super.handleMessage(message);
        }
    }

    /**
     * Both the gallery result (3) and the camera result (205) go through this crop screen, with
     * code 9.
     */
    private Intent createCropIntent(){
        return new Intent(activityRef.get(), ImageCropActivity.class);
    }

    private Intent createColleaguesIntent(){
        return new Intent(activityRef.get(), SelectColleaguesScreen.class);
    }

    private Intent createGalleryIntent(){
        return new Intent(activityRef.get(), CustomGalleryActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 1000, the flag ends true only if every permission in turn has no
        // rationale to show and is granted. An empty array leaves it false, and so does any other
        // request code.
        boolean isAllPermissionGranted = false;
        if(requestCode == 1000) {

            for (String permission:permissions){
                // A permission that needs a rationale stops the check without calling the
                // denied-permission handler.
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    isAllPermissionGranted = false; break;
                }

                // The first denied permission is passed to handleDeniedPermission and ends the
                // loop. For example, with the first permission granted and the second denied, the
                // flag goes true and then false.
                if(ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                    PermissionUtils.handleDeniedPermission(activityRef.get(), permission, false);
                    isAllPermissionGranted = false; break;
                }
                isAllPermissionGranted = true;
            }
        }

        // The base class sees the result before the pending camera or gallery action resumes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (isAllPermissionGranted){
            // cameraPending, set by whichever option asked for the permission, decides whether the
            // camera or the gallery opens.
            if(cameraPending) checkTermsOfService();
            else populateChatList();
        }
    }
}
