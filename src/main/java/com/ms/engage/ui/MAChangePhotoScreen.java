/*
 * Lets a user confirm their profile on one screen: full name, an email address when allowed, work
 * phone, work mobile and a profile photo. It then records terms acceptance and finishes with
 * RESULT_OK. On start, refreshScreen fills the fields from SharedPreferences and
 * Engage.pendingIntentData. The done button validates the input and sends the contact data through
 * RequestUtility, and server response codes 35 and 266 come back through handleServerResponse and
 * handleMessage to finish. A photo goes from the camera (request 205) or the gallery (request 3)
 * to a crop activity (request 9), then through a handler message to an upload queued on
 * TransactionQManager, whose answer arrives in onChange or onResult. Views must be bound by
 * populateChatList before refreshScreen runs, and activityRef serves as the context and listener
 * throughout.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.provider.Browser;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.DrawableIds;
import com.ms.engage.EngageApp;
import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomClearEditText;
import com.ms.engage.widget.ViewPressEffects;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.LabelStrings;
import unnamed.ListRequest;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.ResultCallback;
import unnamed.TransactionQManager;
import unnamed.UpdateCallback;

/**
 * Implements the click, update and result callbacks so that one instance receives button clicks,
 * upload answers through onChange and onResult, and server responses through handleServerResponse.
 * handleMessage acts on what 1 (profile saved) and what 2 (photo picked or upload failed).
 */
@SuppressWarnings("deprecation")
public class MAChangePhotoScreen extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, ResultCallback
{

    /**
     * Weak reference to this activity, used as Context, click listener and request processor.
     * onServiceStartCompleted2 recreates it if it has been cleared.
     */
    protected WeakReference<MAChangePhotoScreen> activityRef;

    /**
     * Trimmed name read from nameEditText each time done is pressed. It is compared with
     * Engage.userName to decide whether anything changed.
     */
    protected String nameText;
    protected SimpleDraweeView photoView;
    protected CustomClearEditText nameEditText;
    protected RelativeLayout photoContainer;
    /**
     * Terms views are bound in populateChatList. refreshScreen clears the checkbox listener and
     * hides the terms layout on each pass.
     */
    private CheckBox termsCheckBox;
    private TextView termsLabel;
    private LinearLayout termsLayout;
    private final static String TAG = "MAChangePhotoScreen";
    /**
     * Attached to nameEditText only when refreshScreen finds that name changes are allowed.
     */
    protected final TextView.OnEditorActionListener editorActionListener = new ChangePhotoEditorActionListener(this);

    /**
     * Dialog returned by UiUtils.showRetryDialog when the photo is tapped. The camera, gallery and
     * cancel choices each dismiss it.
     */
    private AppCompatDialog progressDialog;
    /** The upload's pending timeout; each answer of the upload cancels it. */
    private java.util.Timer pendingTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Created before any listener is registered, because the skip button and populateChatList
        // pass activityRef.get() as the click listener.
        activityRef = new WeakReference<>(this);
        setContentView(ResourceIds.change_photo_screen);
        photoContainer =(RelativeLayout)this.findViewById(ViewIds2.photo_container);
        // Empties the drawable of the background ImageView inside the photo container.
        clearImage((ImageView) photoContainer.findViewById(ViewIds2.background_image));
        // The skip button is offered only for app type 6. Tapping it accepts terms and finishes
        // without saving any field.
        if (EngageApp.loadAppType() == 6) {
            findViewById(ViewIds2.skip_button).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.skip_button).setOnClickListener(activityRef.get());
            ViewPressEffects.attach(findViewById(ViewIds2.skip_button));
        } else {
            findViewById(ViewIds2.skip_button).setVisibility(View.GONE);
        }
        // Only binds the views here. They are filled later by refreshScreen, which onStart calls.
        populateChatList();
    }

    private void populateMessageList()
    {
        photoContainer =(RelativeLayout)this.findViewById(ViewIds2.photo_container);
        clearImage((ImageView) photoContainer.findViewById(ViewIds2.background_image));
        if (EngageApp.loadAppType() == 6) {
            findViewById(ViewIds2.skip_button).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.skip_button).setOnClickListener(activityRef.get());
            ViewPressEffects.attach(findViewById(ViewIds2.skip_button));
        } else {
            findViewById(ViewIds2.skip_button).setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the photo, name and terms views and hooks up the done button. Every later method
     * reads these fields, so this must run before refreshScreen. onServiceStartCompleted2 runs it
     * again to rebind.
     */
    private void populateChatList()
    {
        findViewById(ViewIds2.done_button).setOnClickListener(activityRef.get());
        this.photoView = (SimpleDraweeView)findViewById(ViewIds2.profile_photo);
        this.nameEditText = (CustomClearEditText)findViewById(ViewIds2.name_edit);
        termsCheckBox = (CheckBox) findViewById(ViewIds2.terms_checkbox);
        termsLabel = (TextView) findViewById(ViewIds2.terms_label);
        termsLayout = (LinearLayout) findViewById(ViewIds2.terms_layout);
    }

    private void checkTermsOfService() {
        SharedPreferences sharedPreferences = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        boolean canUploadPhoto = sharedPreferences.getBoolean( "can_upload_photo", true);
        boolean canChangeName = sharedPreferences.getBoolean(  "allow_name_change", true );


        if (canUploadPhoto) {
            photoView.setOnClickListener(activityRef.get());
            findViewById(ViewIds2.change_photo_label).setVisibility(View.VISIBLE);
            if(Engage.pendingIntentData != null && !Engage.pendingIntentData.imageUrl.isEmpty()){
                if(! Engage.pendingIntentData.isDefaultImage)
                    photoView.setImageURI(Uri.parse(Engage.pendingIntentData.imageUrl));
            }else{
                String profileUrlImage = sharedPreferences.getString("my_profile_url", "");
                if(Engage.pendingIntentData!=null){
                    Engage.pendingIntentData.imageUrl = Utility.buildImageUrl(profileUrlImage);
                    photoView.setImageURI(Uri.parse(Engage.pendingIntentData.imageUrl));}

            }
        }
        else{
            findViewById(ViewIds2.change_photo_label).setVisibility(View.GONE);
            photoView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactSized(activityRef.get(), Engage.pendingIntentData, Utility.dpToPx(activityRef.get(), 250)));
            photoView.setImageURI(Uri.EMPTY);
        }
        if (this.nameEditText.getText().toString().isEmpty())
        {
            this.nameEditText.setText(Engage.userName);
        }

        if (canChangeName) {
            nameEditText.setEnabled(true);
            nameEditText.setOnEditorActionListener(editorActionListener);
            Utility.moveCursorToEnd(nameEditText);
            findViewById(ViewIds2.name_edit_icon).setVisibility(View.VISIBLE);
        } else {
            nameEditText.setEnabled(false);
            nameEditText.setClearIconVisible(false);
            findViewById(ViewIds2.name_edit_icon).setVisibility(View.GONE);
        }

        boolean canEditEmailAddress = sharedPreferences .getBoolean( "allow_editing_email_id", LabelStrings.DEFAULT_ALLOW_EDITING_EMAIL);
        View emailLayout = findViewById(ViewIds2.email_layout);
        CustomClearEditText emailField = (CustomClearEditText) findViewById(ViewIds2.email_edit);
        boolean isEmailTextEmpty = emailField.getText().toString().isEmpty();
        if (!Engage.emailManaged) {
            if (Utility.getEmailId(activityRef.get()).equalsIgnoreCase("No Email Address")) {
                emailLayout.setVisibility(View.VISIBLE);
                emailField.setVisibility(View.VISIBLE);
                if (canEditEmailAddress) {
                    emailField.setEnabled(true);
                    findViewById(ViewIds2.email_edit_icon).setVisibility(View.VISIBLE);
                } else {
                    emailField.setEnabled(false);
                    emailField.setClearIconVisible(false);
                    if (isEmailTextEmpty)
                        emailField.setText(Engage.userName);
                    findViewById(ViewIds2.email_edit_icon).setVisibility(View.GONE);
                }
            } else {
                if (Utility.isValidEmail(getEmailAddress())) {
                    emailLayout.setVisibility(View.VISIBLE);
                    emailField.setVisibility(View.VISIBLE);
                    emailField.setEnabled(false);
                    emailField.setClearIconVisible(false);
                    if (isEmailTextEmpty)
                        emailField.setText(getEmailAddress());
                    findViewById(ViewIds2.email_edit_icon).setVisibility(View.GONE);
                } else
                    emailLayout.setVisibility(View.GONE);            }
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            emailField.setVisibility(View.VISIBLE);
            emailField.setEnabled(false);
            emailField.setClearIconVisible(false);
            if (isEmailTextEmpty) {
                if (Utility.isValidEmail(getEmailAddress()))
                    emailField.setText(getEmailAddress());
                else
                    emailField.setText(Engage.userName);
            }
            findViewById(ViewIds2.email_edit_icon).setVisibility(View.GONE);
        }


        if (getPackageName().contains("watsonline")) {
            findViewById(ViewIds2.work_phone_edit).setVisibility(View.GONE);
            findViewById(ViewIds2.work_mobile_edit).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds2.work_phone_edit).setVisibility(View.VISIBLE);
            if (((EditText) findViewById(ViewIds2.work_phone_edit)).getText().toString().isEmpty()) {
                String workPhoneText = getDefaultWorkPhone();
                if (workPhoneText.isEmpty())
                    workPhoneText = sharedPreferences.getString("work_phone", "");
                ((EditText) findViewById(ViewIds2.work_phone_edit)).setText(workPhoneText);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("work_phone", workPhoneText);
                editor.commit();
            }
            findViewById(ViewIds2.work_mobile_edit).setVisibility(View.VISIBLE);
            if (((EditText) findViewById(ViewIds2.work_mobile_edit)).getText().toString().isEmpty()) {
                String workMobileText = getDefaultWorkMobile();
                if (workMobileText.isEmpty())
                    workMobileText = sharedPreferences.getString("work_mobile", "");
                ((EditText) findViewById(ViewIds2.work_mobile_edit)).setText(workMobileText);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("work_mobile", workMobileText);
                editor.commit();
            }
        }


        termsCheckBox.setOnCheckedChangeListener(null);
        termsLayout.setVisibility(View.GONE);

    }


    /**
     * Returns the work phone from pendingIntentData, or an empty string when there is no data or
     * no value. Callers can therefore call isEmpty and equals on the result without a null check.
     */
    private static String getDefaultWorkPhone()
    {
        String workPhoneText = "";

        if (Engage.pendingIntentData != null && Engage.pendingIntentData.getWorkValue() != null){
            workPhoneText = Engage.pendingIntentData.getWorkValue();
        }
        return workPhoneText;
    }

    /**
     * Same rule as the work phone: an empty string stands for no data or no value.
     */
    private static String getDefaultWorkMobile()
    {
        String workMobileText = "";

        if (Engage.pendingIntentData != null && Engage.pendingIntentData.getMobileWorkValue() != null){
            workMobileText = Engage.pendingIntentData.getMobileWorkValue();

        }
        return workMobileText;
    }




    /**
     * Reads the stored email id through Utility on every call, so refreshScreen may read it
     * several times in one pass.
     */
    private String getEmailAddress(){
        return Utility.getEmailId(activityRef.get());
    }

    private static void doNothingF()
    {
    }

    private static void doNothingG()
    {
    }

    private static void doNothingA()
    {
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view id. The camera, gallery and cancel options each dismiss
        // the dialog opened by the photo tap before acting.
        if (v.getId() == ViewIds2.skip_button) {
            acceptTermsAndFinish();
        } else if(v.getId() == ViewIds2.done_button) {
            populateNotificationList();
        } else if(v.getId() == ViewIds2.profile_photo) {
            // Keeps the returned dialog so that the option handlers below can dismiss it.
            progressDialog = UiUtils.showRetryDialog(activityRef.get());
        } else if (v.getId() == ViewIds2.camera_option) {
            // The option's tag holds an int that is compared with a string resource id. With no
            // tag, selectType stays -1.
            int selectType = -1;
            if (v.getTag() != null) selectType = (int) v.getTag();
            dismissProgressDialog();
            if (selectType == StringIds.take_photo) {
                // Remembered so that onRequestPermissionsResult opens the camera, not the gallery,
                // once permission is granted.
                cameraPending = true;

                // True when camera permission is already held. In that case the camera opens at
                // once.
                boolean isFirstTime = PermissionUtils.hasCameraPermissions(activityRef.get());
                if (isFirstTime) {
                    dismissProgressDialog();
                    openCamera();
                } else
                {
                    // The camera opens from onRequestPermissionsResult once granted
                    PermissionUtils.requestCameraPermissions(activityRef.get());
                }
            }
        } else if (v.getId() == ViewIds2.gallery_option) {
            int selectType = -1;
            if (v.getTag() != null) selectType = (int) v.getTag();
            dismissProgressDialog();
            if (selectType == StringIds.choose_from_gallery) {
                // False routes a later permission grant to openGallery instead of the camera.
                cameraPending = false;

                boolean isFirstTime = PermissionUtils.hasStoragePermission(activityRef.get());
                if (isFirstTime) {
                    openGallery();
                } else
                {
                    // After the user answers the prompt, onRequestPermissionsResult opens the
                    // gallery if the permission was granted.
                    PermissionUtils.requestStoragePermission(activityRef.get());
                }
            }
        } else if (v.getId() == ViewIds2.cancel_option) {
            dismissProgressDialog();
        }
    }

    /**
     * Opens the in-app picker limited to images, with an empty preselection list. Its result
     * arrives as request code 3. Without mounted external storage, only a toast is shown.
     */
    private void openGallery() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(activityRef.get(), CustomGalleryActivity.class);
            intent.putExtra("mediatType", "image");
            intent.putExtra("selected_list", new ArrayList<FeedItem>());
            // Set before each launch of another activity in this class.
            leavingScreen = true;
            intent.setAction("mangoapps.ACTION_PICK");
            startActivityForResult(intent, 3);
            UiUtils.applyScreenTransition(activityRef.get());
        } else {
            Utility.showToast(((Context) activityRef.get()), getString(StringIds.sd_card_not_available), Toast.LENGTH_LONG);
        }
    }
    /**
     * Writes the camera output to a new file named IMG_ plus the current time in milliseconds, for
     * example IMG_1700000000000.jpg, in the camera directory. photoFile keeps it for request 205
     * in onActivityResult.
     */
    private void openCamera() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

            photoFile = new File(MediaFileUtils.getCameraDirectory(activityRef.get()), "IMG_" + System.currentTimeMillis() + ".jpg");
            Intent intent = Utility.getCameraIntent((Context) activityRef.get(), photoFile);

            leavingScreen = true;
            startActivityForResult(intent, 205);

        } else

        {

            Utility.showToast(((Context) activityRef.get()), getString(StringIds.sd_card_not_available), Toast.LENGTH_LONG);
        }
    }

    /**
     * Does nothing when no dialog was created or when it is already hidden.
     */
    private void dismissProgressDialog(){
        if(progressDialog != null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Marks terms as accepted under terms_of_service_accept using commit, which writes before
     * returning. It then notifies the server through RequestUtility and finishes with RESULT_OK.
     * finish is called only here in this class, so every exit that closes this screen passes
     * through this method.
     */
    private void acceptTermsAndFinish() {
        SharedPreferences sharedPreferences = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("terms_of_service_accept", true);
        editor.commit();
        RequestUtility.updateTermsAccepted(activityRef.get());
        setResult(Activity.RESULT_OK);
        leavingScreen = true;
        finish();
    }

    /**
     * Read by onRequestPermissionsResult to choose between camera and gallery after a grant.
     */
    boolean cameraPending = false;
    /**
     * Runs when done is pressed. It validates the name, the optional email and the terms box, and
     * finishes early when nothing changed. Otherwise it sends the contact fields and waits for
     * response code 35 or 266, except for app type 6, which finishes at once.
     */
    protected final void populateNotificationList()
    {
        boolean emailEditAllow = false;

        this.nameText = this.nameEditText.getText().toString().trim();

        SharedPreferences sharedPreference = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

        // Hidden before validation, so the keyboard is gone on every outcome, including the toasts
        // below.
        Utility.hideKeyboard((Activity) activityRef.get());

        // A full name must contain at least first and last name
        if ((this.nameText.length() == 0) || (!this.nameText.contains(" ")))
        {
            Toast.makeText(activityRef.get(), StringIds.full_name_required, Toast.LENGTH_LONG).show();
            return;
        }
        String newEmail = "";
        // The email edit icon is visible only when refreshScreen made the email field editable.
        // Its visibility therefore decides whether the email is validated and sent.
        if (findViewById(ViewIds2.email_edit_icon).getVisibility() == View.VISIBLE) {

            // Spaces around the text are dropped before the checks, so a field holding only spaces
            // fails as empty.
            newEmail = ((TextView) findViewById(ViewIds2.email_edit)).getText().toString().trim();
            if (newEmail.isEmpty()) {
                Toast.makeText(activityRef.get(), StringIds.email_empty_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Format is checked only after the empty check. Each failure stops with its own toast
            // and sends nothing.
            if (!Utility.isValidEmail(newEmail)) {
                Toast.makeText(activityRef.get(), StringIds.email_invalid_error, Toast.LENGTH_SHORT).show();
                return;
            }
            emailEditAllow = true;
        }
        // Blocks only while the terms layout is visible and the box is unchecked. The toast
        // appends the stored terms title, or the default title, to the prompt.
        if (findViewById(ViewIds2.terms_layout).getVisibility() == View.VISIBLE &&
                !termsCheckBox.isChecked()) {
            String termsTitle = sharedPreference.getString("terms_of_service_title", LabelStrings.DEFAULT_TERMS_TITLE);
            Toast.makeText(activityRef.get(), getString(StringIds.accept_terms_prompt) + " " + termsTitle, Toast.LENGTH_LONG).show();
            return;
        }

        // The phone fields are not trimmed, unlike the name and the email.
        String newWorkPhone = ((TextView)findViewById(ViewIds2.work_phone_edit)).getText().toString();
        String newWorkMobile = ((TextView)findViewById(ViewIds2.work_mobile_edit)).getText().toString();

        // Shortcut when nothing changed: no email edit, a name equal to Engage.userName, and each
        // phone either equal to its pendingIntentData default or empty. For example, an unchanged
        // name with a blank phone and the default mobile finishes here without any request.
        if (!emailEditAllow && nameText.equals(Engage.userName) && (newWorkMobile.equals(getDefaultWorkMobile()) ||  newWorkMobile.isEmpty()) && (newWorkPhone.equals(getDefaultWorkPhone()) || newWorkPhone.isEmpty()) ) {
            // Sets the static flag and persists it under user_already_logged_in with commit before
            // finishing.
            Engage.userAlreadyLoggedIn = true;
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean("user_already_logged_in", Engage.userAlreadyLoggedIn);
            editor.commit();
            acceptTermsAndFinish();
            return;
        }

        // With an unchanged name, no email edit and both phones empty, there is nothing to send.
        // The shortcut above already finishes in that case, so a changed phone always goes on.
        if(!emailEditAllow && nameText.equals(Engage.userName) && newWorkPhone.isEmpty() && newWorkMobile.isEmpty()){
            return;
        }

        // Fields are sent in this order: name, the email only when one was edited, work phone,
        // work mobile, then the literal yes. Without an email edit the array has 4 entries; with
        // one it has 5.
        String[] contactArray;
        if (newEmail.isEmpty()) {
            contactArray = new String[]{nameText, newWorkPhone, newWorkMobile, "yes"};
        } else {
            contactArray = new String[]{nameText, newEmail, newWorkPhone, newWorkMobile, "yes"};
        }
        // Starts the request. Its answer comes back through handleServerResponse as code 35 or
        // 266, or as a failure dialog.
        submitEmailChange(contactArray, emailEditAllow);
        // App type 6 finishes at once instead of waiting for code 35 or 266.
        if (EngageApp.loadAppType() == 6)
            acceptTermsAndFinish();
    }

    /**
     * Path, size and name of the picked image, shared by onActivityResult, the crop step and the
     * upload in handleMessage. imageSize is a string; for camera shots it is the file length, for
     * example 204800.
     */
    private String imagePath,imageSize,imageName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Gallery result: the picker returns a list of FeedItem whose title, body and
                // detail carry the path, size and name.
                case 3:
                    if (data != null && data.getSerializableExtra("updated_list") != null) {
                        ArrayList<FeedItem> mediaList = (ArrayList<FeedItem>) data.getSerializableExtra("updated_list");
                        // When the list has more than one item, the loop leaves the last item's
                        // values in the fields.
                        for (FeedItem feedItem : mediaList) {
                            imagePath = feedItem.title;
                            imageSize = feedItem.body;
                            imageName = feedItem.detail;
                        }
                        if (imagePath != null) {
                            leavingScreen = true;
                            // Sends the picked path to the crop activity, both as an extra and
                            // with reqCode 9. The result returns as request code 9.
                            Intent intent1 = createCropIntent();
                            intent1.putExtra("imagePath", imagePath);
                            intent1.putExtra("reqCode", 9);
                            startActivityForResult(intent1, 9);
                        } else {
                            Utility.showToast(getApplicationContext(), getString(StringIds.image_pick_failed), Toast.LENGTH_SHORT);
                        }
                    } else {
                        Utility.showToast(getApplicationContext(), getString(StringIds.image_pick_failed), Toast.LENGTH_SHORT);
                    }
                    break;

                case 205:
                    // photoFile is the file created in openCamera. Without it, the camera result
                    // is dropped.
                    if (photoFile != null) {
                        try {
                            // A failed media scan is logged and does not stop the crop step.
                            MediaFileUtils.scanMediaFolder(activityRef.get());
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                        imagePath = photoFile.getPath();
                        // The name is the text after the last slash; for example, a path ending in
                        // /Camera/IMG_1700000000000.jpg gives IMG_1700000000000.jpg. The size is
                        // the file length in bytes, as a string.
                        imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                        imageSize = "" + photoFile.length();
                        if (imagePath != null) {
                            leavingScreen = true;
                            Intent intent1 = createCropIntent();
                            intent1.putExtra("imagePath", imagePath);
                            intent1.putExtra("reqCode", 9);
                            startActivityForResult(intent1, 9);
                        } else {
                            Utility.showToast(getApplicationContext(), getString(StringIds.image_pick_failed), Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                // Crop result: the cropped path, size and name replace the earlier values.
                case 9:
                    if (data != null) {
                        imagePath = data.getStringExtra("imagePath");
                        imageSize = data.getStringExtra("imageSize");
                        imageName = data.getStringExtra("imageName");
                        if (imagePath != null) {
                            // what 2 with arg1 -185 tells handleMessage to display the image and
                            // start the upload. arg2 repeats the same code, and obj carries the
                            // path.
                            Message msg = handler.obtainMessage(2, -185, -185, imagePath);
                            handler.sendMessage(msg);
                        } else {
                            Utility.showToast((Context) activityRef.get(), getString(StringIds.image_pick_failed), Toast.LENGTH_SHORT);
                        }
                    } else if (imagePath != null) {
                        Message msg = handler.obtainMessage(2, -185, -185, imagePath);
                        handler.sendMessage(msg);
                    }
                    break;
            }
        }

        // Called for every request code and result, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private File photoFile = null;
    private void uploadPhoto() {
        try {
            int w=0,h=0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            w = options.outWidth;
            h = options.outHeight;

            String serverUrl;
            if(imageSize!=null){
                if(MediaFileUtils.needsResize(imageSize, w, h)) {
                    imagePath = MediaFileUtils.resizeImage(activityRef.get(), imagePath);

                }
            }
            serverUrl = MediaFileUtils.getServerUrl().substring(0, MediaFileUtils.getServerUrl().lastIndexOf("/") + 1) + "fileupload?felix_id="+Engage.felixId+"&user_name="+
                    URLEncoder.encode(Engage.userName,"UTF-8")+"&get_response=true&upload_type=UUP";
            String[] finalArgs = {serverUrl,imagePath,"DEADBEEF",imageName};
            ListRequest httpRequest = new ListRequest(finalArgs, activityRef.get(), null);
            postUploadEvent(httpRequest);

            // Displaying Waiting Progress Bar
            findViewById(ViewIds2.upload_progress).setVisibility(View.VISIBLE);

        } catch (UnsupportedEncodingException unse) {
            ErrorLogger.log(unse);

        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Refreshes the form each time the activity becomes visible. Text the user already typed
        // is kept, because refreshScreen fills only empty fields.
        refreshScreen();
    }

    @Override
    public final void onResult(Hashtable<String,String> result, String cid) {
        if(pendingTask!=null) pendingTask.cancel();
        try {
            String res = result.get("extra_info");
            String profileUrl;
            if(res!=null && res.trim().length() > 0){
                JSONObject jsonObject = new JSONObject(res);
                if(jsonObject.getString(getString(StringIds.profile_image_key))!=null){
                    if(!jsonObject.getString(getString(StringIds.profile_image_key)).equalsIgnoreCase(getString(StringIds.null_value))){
                        profileUrl = jsonObject.getString(getString(StringIds.profile_image_key));
                    }
                    else{
                        // Both outcomes go out as what -1 with arg1 -162 and the text in obj.
                        // handleMessage in this class has branches only for what 1 and 2.
                        Message msg = handler.obtainMessage(-1, -162, 1);
                        msg.obj = getString(StringIds.photo_upload_failed);
                        handler.sendMessage(msg);
                        return;
                    }
                }
                else{
                    Message msg = handler.obtainMessage(-1, -162, 1);
                    msg.obj = getString(StringIds.photo_upload_failed);
                    handler.sendMessage(msg);
                    return;
                }
                SharedPreferences sharedPreference = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreference.edit();
                editor.putString("my_profile_url", profileUrl);
                editor.commit();

                // When pendingIntentData is null, only the preference is updated.
                if (Engage.pendingIntentData != null) {

                    Engage.pendingIntentData.imageUrl = Utility.buildImageUrl(profileUrl);
                    // Decodes the local file that was just uploaded, so the drawable shows the
                    // picked image without fetching the new URL.
                    Bitmap bm = Utility.decodeBitmap(imagePath);
                    Engage.pendingIntentData.profileDrawable = new BitmapDrawable(getResources(), bm);

                }

                Message msg = handler.obtainMessage(-1, -162, 1);

                msg.obj = getString(StringIds.photo_upload_success);
                handler.sendMessage(msg);
            }
            else{
                Message msg = handler.obtainMessage(-1, -162, 1);
                msg.obj = getString(StringIds.photo_upload_failed);
                handler.sendMessage(msg);
                return;
            }

        } catch (JSONException e) {
            // A JSONException, for example when the profile image key is absent and getString
            // throws, is only logged, and no message is sent.
            Log.e("JSONERROR", e.getMessage());
        }
    }



    private void onPlaybackAction( String imagePathString ) {
        this.photoView.setImageURI(Uri.parse(imagePathString));
    }


    @Override
    public final void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();

        // Recreates the weak reference if it has been cleared, then rebinds the views, because
        // later callbacks use activityRef.get() as their context.
        if (this.activityRef == null || this.activityRef.get() == null)
            this.activityRef = new WeakReference<>(this);
        populateChatList();
    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
        // The base class handles the response first, and cached responses are ignored. A failure
        // shows the server's body text in a dialog. Codes 35 and 266 go to handleMessage as what 1
        // with arg2 3; any other success shows nothing here.
        Response2 response2 = super.handleServerResponse(request);
        int errorCode = request.requestCode;
        // 3 is the arg2 value that handleMessage requires before it looks at codes 35 and 266.
        int updateType = 3;
        if(pendingTask!=null) pendingTask.cancel();
        if (!response2.fromCache)
        {
            if (response2.failed)
            {
                String failureMsg = response2.body;
                // The dialog's OK button is handled by ChangePhotoDialogListener built on this
                // activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(),EngageResourceIdsPrimary.alert_dialog_style);
                builder.setMessage(failureMsg);
                builder.setPositiveButton(getString(StringIds.ok),new ChangePhotoDialogListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
            else if (errorCode == 35 || errorCode == 266)
            {
                Message msg = handler.obtainMessage(1,errorCode, updateType);
                handler.sendMessage(msg);
            }
        }
        return response2;
    }

    private void showErrorDialog(String id){
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(),EngageResourceIdsPrimary.alert_dialog_style);
        builder.setMessage(id);
        builder.setPositiveButton(getString(StringIds.ok),new ChangePhotoDialogListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }



    @Override
    public final void onChange(Object object, Object cid) {
         if(pendingTask!=null) pendingTask.cancel();
        // Hidden for every answer, before any parsing, so a parse error cannot leave the spinner
        // showing.
        findViewById(ViewIds2.upload_progress).setVisibility(View.GONE);
        try {
            String type = (String)cid;
            if(type!=null && type.equalsIgnoreCase("hashtable")){
                Hashtable result = (Hashtable) object;
                if(result != null) {
                    String res = (String) result.get("extra_info");
                    String profileUrl;
                    if(res!=null && res.trim().length() > 0){
                        JSONObject jsonObject = new JSONObject(res);
                        if(jsonObject.getString(getString(StringIds.profile_image_key))!=null){
                            if(!jsonObject.getString(getString(StringIds.profile_image_key)).equalsIgnoreCase(getString(StringIds.null_value))){
                                profileUrl = jsonObject.getString(getString(StringIds.profile_image_key));

                                if(Engage.pendingIntentData!=null){
                                    Engage.pendingIntentData.imageUrl = Utility.buildImageUrl(profileUrl);}
                                SharedPreferences sharedPreference = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

                                SharedPreferences.Editor editor = sharedPreference.edit();
                                editor.putString("my_profile_url", profileUrl);
                                editor.commit();
                                activityRef.get();
                                Message msg = handler.obtainMessage(-1, -162, 1);

                                msg.obj = getString(StringIds.photo_upload_success);
                                handler.sendMessage(msg);
                                return;
                            }
                        }
                    }
                }

                // -183: the upload failed
                Message msg = handler.obtainMessage(2, -183, -183);
                handler.sendMessage(msg);
            }

        } catch (JSONException e) {
            Log.e("JSONERROR", e.getMessage());
        }

    }


    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (msg.arg2 == 3) {
                if(msg.arg1 == 266){
                    Utility.showToast((Context) this.activityRef.get(), getString(StringIds.profile_updated), Toast.LENGTH_SHORT);
                    acceptTermsAndFinish();
                } else if (msg.arg1 == 35) {
                    Engage.userAlreadyLoggedIn = true;
                    SharedPreferences sharedPreference = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreference.edit();
                    editor.putBoolean("user_already_logged_in", Engage.userAlreadyLoggedIn);
                    editor.commit();
                    acceptTermsAndFinish();
                }
            }
        }
        else if (msg.what == 2)
        {
            // -185: a cropped image is ready to be shown and uploaded
            if (msg.arg1 == -185) {
                String imagePath = (String) msg.obj;

                if (imagePath != null) {
                    if(MediaFileUtils.isImage(imagePath)){
                        if (!imagePath.startsWith("file://")) {
                            imagePath = "file://" + imagePath;
                        }
                        this.onPlaybackAction(imagePath);

                        try {
                            int w=0,h=0;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Reads only the width and height from the file header, without
                            // allocating pixels, to feed the resize check.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(this.imagePath, options);
                            w = options.outWidth;
                            h = options.outHeight;

                            String serverUrl;
                            // Whether to resize is decided from the size string and the
                            // dimensions. With no size string, the file is sent as it is. A resize
                            // replaces the field with the path returned for the resized copy.
                            if(imageSize!=null) {
                                if (MediaFileUtils.needsResize(imageSize, w, h)) {
                                    this.imagePath = MediaFileUtils.resizeImage(activityRef.get(), this.imagePath);

                                }
                            }
                            // Keeps the server URL up to and including its last slash and appends
                            // the upload endpoint, so base/api/data becomes
                            // base/api/fileupload?... The user name is URL-encoded as UTF-8, so a
                            // space becomes +.
                            serverUrl = MediaFileUtils.getServerUrl().substring(0, MediaFileUtils.getServerUrl().lastIndexOf("/") + 1) + "fileupload?felix_id="+Engage.felixId+"&user_name="+
                                    URLEncoder.encode(Engage.userName,"UTF-8")+"&get_response=true&upload_type=UUP";
                            // Arguments for ListRequest, in order: the URL, the file path, a fixed
                            // string and the file name.
                            String[] finalArgs = {serverUrl,this.imagePath,"DEADBEEF",imageName};
                            ListRequest httpRequest = new ListRequest(finalArgs, activityRef.get(), null);
                            // The upload runs from the TransactionQManager queue. The
                            // upload_progress view shown next stays visible until onChange hides
                            // it.
                            postUploadEvent(httpRequest);

                            findViewById(ViewIds2.upload_progress).setVisibility(View.VISIBLE);
                        } catch (UnsupportedEncodingException unse) {
                            ErrorLogger.log(unse);
                        }
                    }
                    else{
                        // A file that is not an image is rejected with a toast, and nothing is
                        // uploaded.
                        Utility.showToast((Context) this.activityRef.get(), getString(StringIds.unsupported_image), Toast.LENGTH_SHORT);
                    }

                }
                else {
                    // A null path resets the view to the default avatar. The empty Uri clears any
                    // loaded image so that the placeholder shows.
                    photoView.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(activityRef.get(),DrawableIds.default_avatar));
                    photoView.setImageURI(Uri.EMPTY);
                }
            }
            else if(msg.arg1 == -183){
                // Upload failed: the photo view goes back to the last known image URL in
                // pendingIntentData, or to the default avatar when there is none.
                Utility.showToast((Context) this.activityRef.get(), getString(StringIds.photo_upload_failed), Toast.LENGTH_SHORT);
                if (Engage.pendingIntentData != null && Engage.pendingIntentData.imageUrl != null) {
                    onPlaybackAction(Engage.pendingIntentData.imageUrl);
                } else {
                    photoView.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(activityRef.get(),DrawableIds.default_avatar));
                    photoView.setImageURI(Uri.EMPTY);
                }

            }
        }
    }

    private Intent createGalleryIntent() {
       return new Intent(activityRef.get(), CustomGalleryActivity.class);
    }

    /**
     * The crop activity used for both gallery and camera picks.
     */
    private Intent createCropIntent() {
        return new Intent(activityRef.get(), ImageCropActivity.class);
    }

    /**
     * Adds the request to the upload attachments of the TransactionQManager singleton.
     */
    private static void postUploadEvent(HttpRequest httpRequest) {
        TransactionQManager.getInstance().addUploadAttachment(httpRequest);
    }


    @Override
    public final void onUpdate(Object result, Object cid)
    {
    }

    /**
     * Shows progress, then calls RequestUtility.updateUserParams with the contact array, this
     * activity as RequestProcessor, and extra params: the email-edit flag and the current email
     * text. newEmail is read from the field again, so it is sent even when the email was not
     * edited.
     */
    private void submitEmailChange(String [] contactArray, boolean emailEditAllow) {
        showProgress();

        HashMap<String, Object> params = new HashMap<>();
        params.put("isEmailEditAllow", emailEditAllow);
        params.put("newEmail", ((TextView)findViewById(ViewIds2.email_edit)).getText().toString().trim());
        RequestUtility.updateUserParams(contactArray, params, (RequestProcessor) this.activityRef.get());
    }

    private static void clearImage(final ImageView view) {
        view.setImageDrawable(null);
    }

    @Override
    public final void onServerEvent(final int type) {
        // Event type 135 refreshes the form before the base class handles the event.
        if (type == 135) {
            refreshScreen();
        }
        super.onServerEvent(type);
    }

    @Override
    public final void onStatus(String status)
    {
    }

    // Links to the terms of service title open in the in-app web view
    @Override
    public void startActivity(Intent intent) {
        // Set when the intent was replaced by the in-app web view, so that the original intent is
        // not started as well.
        boolean loadTos = false;

        if(TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            // When a link in a TextView is clicked, Android sends ACTION_VIEW with
            // Browser.EXTRA_APPLICATION_ID set to the app's own package. This is how links on this
            // screen are told apart from other intents.
            String appPackageName = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
            if(TextUtils.equals(getApplicationContext().getPackageName(), appPackageName)) {
                Uri uriData = intent.getData();
                // An in-app link with no data is dropped, and nothing is started.
                if(uriData == null) {
                    return;
                }
                String url = uriData.toString().trim();
                SharedPreferences sharedPreferences = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                String tosTitle = sharedPreferences.getString( "terms_of_service_title", LabelStrings.DEFAULT_TERMS_TITLE );
                // Compares the link text with the stored terms title, trimmed and ignoring case.
                // Any other link goes to the normal start below.
                if(url.trim().equalsIgnoreCase(tosTitle.trim())) {
                    Intent tosIntent = new Intent(((Context) activityRef.get()).getApplicationContext(), MAWebView.class);
                    tosIntent.putExtra("fromTOS", true);
                    tosIntent.putExtra("title",tosTitle);
                    leavingScreen = true;
                    tosIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This calls this override again, but tosIntent has no action, so it passes
                    // straight to super.startActivity.
                    startActivity(tosIntent);
                    loadTos = true;
                }
            }
        }

        if(loadTos == false) {
            try {
                leavingScreen = true;
                super.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(((Context)activityRef.get()), getString(StringIds.no_app_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts true, so for a request code other than 1000 the loop is skipped and the pending
        // picker opens.
        boolean allAllowed = true;

        if (requestCode == 1000) {

            for (String permission : permissions) {
                // When no rationale is due, the permission is either granted or refused with do
                // not ask again, and the latter shows the denied dialog. When a rationale is due,
                // the user has just refused, and nothing opens.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    int result = ActivityCompat.checkSelfPermission(this, permission);
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        continue;
                    } else {
                        allAllowed = false;
                        PermissionUtils.showPermissionDeniedDialog(activityRef.get(), permission, false);
                        break;
                    }
                } else {
                    allAllowed = false;
                    break;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (allAllowed) {
            // cameraPending, set in onClick, chooses which picker to open.
            if (cameraPending) {
                openCamera();
            } else
                openGallery();
        }
    }

    /**
     * Fills the form from SharedPreferences and Engage.pendingIntentData: photo, name, email and
     * phones, each only where the field is empty, and sets which fields are editable. Called from
     * onStart and on server event 135; the views must already be bound.
     */
    protected void refreshScreen() {
        SharedPreferences sharedPreferences = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // Missing keys default to allowing both photo and name changes.
        boolean canUploadPhoto = sharedPreferences.getBoolean( "can_upload_photo", true);
        boolean canChangeName = sharedPreferences.getBoolean(  "allow_name_change", true );


        if (canUploadPhoto) {
            photoView.setOnClickListener(activityRef.get());
            findViewById(ViewIds2.change_photo_label).setVisibility(View.VISIBLE);
            // A non-empty imageUrl is shown unless it is the default image. Otherwise the URL is
            // rebuilt from my_profile_url and stored back in pendingIntentData.
            if(Engage.pendingIntentData != null && !Engage.pendingIntentData.imageUrl.isEmpty()){
                if(! Engage.pendingIntentData.isDefaultImage)
                    photoView.setImageURI(Uri.parse(Engage.pendingIntentData.imageUrl));
            }else{
                String profileUrlImage = sharedPreferences.getString("my_profile_url", "");
                if(Engage.pendingIntentData!=null){
                    Engage.pendingIntentData.imageUrl = Utility.buildImageUrl(profileUrlImage);
                    photoView.setImageURI(Uri.parse(Engage.pendingIntentData.imageUrl));}

            }
        }
        else{
            findViewById(ViewIds2.change_photo_label).setVisibility(View.GONE);
            // With photo changes off, no click listener is set here, and a contact avatar sized
            // 250 dp becomes the placeholder.
            photoView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactSized(activityRef.get(), Engage.pendingIntentData, Utility.dpToPx(activityRef.get(), 250)));
            photoView.setImageURI(Uri.EMPTY);
        }
        // Fills only an empty field, so a name the user typed survives a refresh.
        if (this.nameEditText.getText().toString().isEmpty())
        {
            this.nameEditText.setText(Engage.userName);
        }

        if (canChangeName) {
            nameEditText.setEnabled(true);
            nameEditText.setOnEditorActionListener(editorActionListener);
            Utility.moveCursorToEnd(nameEditText);
            findViewById(ViewIds2.name_edit_icon).setVisibility(View.VISIBLE);
        } else {
            nameEditText.setEnabled(false);
            nameEditText.setClearIconVisible(false);
            findViewById(ViewIds2.name_edit_icon).setVisibility(View.GONE);
        }

        boolean canEditEmailAddress = sharedPreferences .getBoolean( "allow_editing_email_id", LabelStrings.DEFAULT_ALLOW_EDITING_EMAIL);
        View emailLayout = findViewById(ViewIds2.email_layout);
        CustomClearEditText emailField = (CustomClearEditText) findViewById(ViewIds2.email_edit);
        boolean isEmailTextEmpty = emailField.getText().toString().isEmpty();
        // Four cases. Not managed and no stored email: the field is shown, and editable when
        // allowed. Not managed with a valid stored email: shown read-only. Not managed with an
        // invalid stored email: hidden. Managed: always shown read-only.
        if (!Engage.emailManaged) {
            if (Utility.getEmailId(activityRef.get()).equalsIgnoreCase("No Email Address")) {
                emailLayout.setVisibility(View.VISIBLE);
                emailField.setVisibility(View.VISIBLE);
                if (canEditEmailAddress) {
                    emailField.setEnabled(true);
                    // populateNotificationList reads this icon's visibility to decide whether to
                    // validate and send the email.
                    findViewById(ViewIds2.email_edit_icon).setVisibility(View.VISIBLE);
                } else {
                    emailField.setEnabled(false);
                    emailField.setClearIconVisible(false);
                    if (isEmailTextEmpty)
                        emailField.setText(Engage.userName);
                    findViewById(ViewIds2.email_edit_icon).setVisibility(View.GONE);
                }
            } else {
                if (Utility.isValidEmail(getEmailAddress())) {
                    emailLayout.setVisibility(View.VISIBLE);
                    emailField.setVisibility(View.VISIBLE);
                    emailField.setEnabled(false);
                    emailField.setClearIconVisible(false);
                    if (isEmailTextEmpty)
                        emailField.setText(getEmailAddress());
                    findViewById(ViewIds2.email_edit_icon).setVisibility(View.GONE);
                } else
                    emailLayout.setVisibility(View.GONE);            }
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            emailField.setVisibility(View.VISIBLE);
            emailField.setEnabled(false);
            emailField.setClearIconVisible(false);
            // Managed email shows the stored email when it is valid, otherwise the user name.
            if (isEmailTextEmpty) {
                if (Utility.isValidEmail(getEmailAddress()))
                    emailField.setText(getEmailAddress());
                else
                    emailField.setText(Engage.userName);
            }
            findViewById(ViewIds2.email_edit_icon).setVisibility(View.GONE);
        }


        // Builds whose package name contains the shown substring hide both phone fields.
        // populateNotificationList still reads their text.
        if (getPackageName().contains("watsonline")) {
            findViewById(ViewIds2.work_phone_edit).setVisibility(View.GONE);
            findViewById(ViewIds2.work_mobile_edit).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds2.work_phone_edit).setVisibility(View.VISIBLE);
            // For an empty phone field, takes the pendingIntentData value, else the stored
            // work_phone, and writes the result back under work_phone with commit.
            if (((EditText) findViewById(ViewIds2.work_phone_edit)).getText().toString().isEmpty()) {
                String workPhoneText = getDefaultWorkPhone();
                if (workPhoneText.isEmpty())
                    workPhoneText = sharedPreferences.getString("work_phone", "");
                ((EditText) findViewById(ViewIds2.work_phone_edit)).setText(workPhoneText);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("work_phone", workPhoneText);
                editor.commit();
            }
            findViewById(ViewIds2.work_mobile_edit).setVisibility(View.VISIBLE);
            // The same fallback and write-back apply to the mobile field, under work_mobile.
            if (((EditText) findViewById(ViewIds2.work_mobile_edit)).getText().toString().isEmpty()) {
                String workMobileText = getDefaultWorkMobile();
                if (workMobileText.isEmpty())
                    workMobileText = sharedPreferences.getString("work_mobile", "");
                ((EditText) findViewById(ViewIds2.work_mobile_edit)).setText(workMobileText);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("work_mobile", workMobileText);
                editor.commit();
            }
        }


        // Clears any checkbox listener and hides the terms layout on every refresh.
        termsCheckBox.setOnCheckedChangeListener(null);
        termsLayout.setVisibility(View.GONE);

    }

    @Override
    public final void resetModes()
    {
    }

    @Override
    public final void setupPopup()
    {
    }
}
