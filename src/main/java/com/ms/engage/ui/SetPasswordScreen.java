/*
 * Lets a user pick a new password that meets a server-supplied complexity policy, then submits it
 * as a PUT change-password request. The policy option ("AN", "ANC", "ULANC", or any other value,
 * which is treated as the default) and the minimum length come from shared preferences.
 * setupComplexityRules labels and tags up to six rule check boxes, the password TextWatcher
 * re-ticks them by tag on every edit, and arePasswordRulesMet decides whether the confirm field is
 * enabled. A matching confirmation leads to populateMessageList, which queues request 253;
 * handleServerResponse turns the reply into Handler messages, and handleMessage either stores the
 * new credentials and navigates onward, or applies a changed policy and rebuilds the rules. Setup
 * runs only once PushService is running, either straight from onCreate or later from
 * onServiceStartCompleted2.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.BoolIds;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.tour.AppIntroAnimation;
import com.ms.engage.tour.TourTracker;
import com.ms.engage.utils.EncryptedFileHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ActivityContext;
import unnamed.HttpRequest2;
import unnamed.ApiRequest;
import unnamed.Response2;
import unnamed.ChatDataManager;
import unnamed.LabelStrings;
import unnamed.TransactionQManager;

/**
 * Also acts as a click listener, but onClick only reacts to the submit layout's id.
 */
public class SetPasswordScreen extends EngageBaseActivity implements View.OnClickListener{
	
	/**
	 * Static weak handle to the live screen. It is set in onCreate and restored in
	 * onServiceStartCompleted2 if it has been cleared. The static addCheckBoxPadding and several
	 * callbacks read their Context from it, so it must be set before resetModes runs.
	 */
	static WeakReference<SetPasswordScreen> instanceRef;

	EditText passwordField;
    /**
     * Stays disabled until the password watcher finds the required rules met, so the user cannot
     * confirm a password that fails the policy.
     */
    EditText confirmPasswordField;
    private final String logTag = "SetPasswordScreen";

    /**
     * These values are stored as Integer view tags on the rule boxes. Each policy option puts the
     * rules at different box positions, so the watcher finds a rule's box by its tag rather than
     * by its position.
     */
    private final static int TAG_RULE_1 = 1;
    private final static int TAG_RULE_2 = 2;
    private final static int TAG_RULE_3 = 3;
    private final static int TAG_RULE_4 = 4;
    private final static int TAG_RULE_5 = 5;
    private final static int TAG_RULE_6 = 6;
    /**
     * Tag for the minimum-length rule. Its box label is built from the stored length, for example
     * "8 " followed by the min-length string.
     */
    private final static int TAG_RULE_LENGTH = 7;
    private final static int TAG_RULE_8 = 8;

    /**
     * The same six boxes are relabelled and retagged for each option. Boxes the option does not
     * use are set to GONE.
     */
    CheckBox firstRuleBox;
    CheckBox secondRuleBox;
    CheckBox thirdRuleBox;
    CheckBox fourthRuleBox;
    CheckBox fifthRuleBox;
    CheckBox sixthRuleBox;
    
    /**
     * Enabled only while the confirm text matches the password text. Its click listener is
     * attached by the confirm-field watcher.
     */
    LinearLayout submitButtonLayout;
    RelativeLayout complexityRulesLayout;
    
    /**
     * Shared between populateMessageList and handleServerResponse. populateMessageList shows it as
     * a toast only when it is not blank.
     */
    private String errorMessage = "";
    /**
     * Equals the literal 7 used by openChangePhotoScreen and checked in onActivityResult.
     */
    public final int changePhotoRequestCode = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must be assigned before resetModes, because the toolbar manager and the padding helper
		// read the activity from instanceRef.
		instanceRef = new WeakReference<>(this);
        setContentView(ResourceIds.set_password);
        
        // If the service is not running yet, the fields and rule boxes stay unset until
        // onServiceStartCompleted2 calls resetModes.
        if(PushService.running)
        	resetModes(); //initialize the values
        
	}
	
	/***
	 * Initializes the toolbar, the password fields and the password rule check boxes.
	 */
	private void resetModes()
	{
		//Reset the password textboxes and initialize them.
		
		findViewById(ViewIds2.change_password_layout).setVisibility(View.VISIBLE);
		
		submitButtonLayout=(LinearLayout) findViewById(ViewIds2.submit_button_layout);

        final Toolbar mToolbar = findViewById(ViewIds2.toolbar);
        
		// Builds the toolbar against the activity held in instanceRef, then sets its title,
		// background and title colour.
		ToolbarManager manager = new ToolbarManager(instanceRef.get(), mToolbar);
		
		String s = getString(StringIds.set_password_title);
		instanceRef.get();
		manager.setCustomTitle(s);
		manager.setToolbarBackground(ViewIds.toolbar_background);
		manager.setTitleColor(ColorIds.toolbar_title_color);

        passwordField = (EditText)findViewById(ViewIds2.password_field);
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.addTextChangedListener(passwordWatcher);
        // TabNumber 1 allows the extra check-box padding on devices older than API 17.
        setupComplexityRules(1);
        
        confirmPasswordField = (EditText)findViewById(ViewIds2.confirm_password_field);
        confirmPasswordField.setTypeface(Typeface.DEFAULT);
        confirmPasswordField.setVisibility(View.VISIBLE);
        // Starting disabled is what enforces the order: first a password that passes the rules,
        // then a matching confirmation, then submit.
        confirmPasswordField.setEnabled(false);
        submitButtonLayout.setEnabled(false);
        // If focus lands on the confirm field while the password is still empty, this disables
        // confirm and submit again, sends focus back to the password field and toggles the soft
        // keyboard.
        confirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus && passwordField.getText().toString().length()==0)
                {
                    confirmPasswordField.setEnabled(false);
                    submitButtonLayout.setEnabled(false);
                    passwordField.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                confirmPasswordField.setCursorVisible(true);
            }
        });

        // Compares the trimmed confirm text with the trimmed password on every change, checking
        // length first. For example, "abc1" against "abc" differs in length, so submit is
        // disabled. "abc1" against "abd1" has equal length but differs, so submit is disabled and
        // focus stays on confirm.
        confirmPasswordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String currentPassword = confirmPasswordField.getText().toString().trim();
                String submitPassword = passwordField.getText().toString().trim();
                if(currentPassword.length() != submitPassword.length()) {
                    submitButtonLayout.setEnabled(false);
                }
                else{
                    // On a match, a fresh click listener that calls populateMessageList replaces
                    // any earlier one on the submit layout.
                    if(currentPassword.equals(submitPassword)){
                        submitButtonLayout.setEnabled(true);
                        submitButtonLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v)
                            {
                            	populateMessageList();
                            }

                        });
                    }
                    else{
                        confirmPasswordField.requestFocus();
                        submitButtonLayout.setEnabled(false);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        
        Utility.setEditTextProperties(passwordField);
        Utility.setEditTextProperties(confirmPasswordField);
    
	}
	
	/**
	 * Lays out the rule boxes for the stored option. AN uses four boxes, ANC five, ULANC six, and
	 * the default option three; the remaining boxes are hidden. A hidden box keeps its old tag,
	 * but the visible boxes always come first in findCheckBoxByTag's search order, so lookups
	 * still land on the visible box. TabNumber 2, passed from populateChatList, refreshes the
	 * labels and tags without adding padding.
	 */
	private void setupComplexityRules(int TabNumber)
	{
		complexityRulesLayout = (RelativeLayout) findViewById(ViewIds2.password_rules_layout);
		complexityRulesLayout.setVisibility(View.VISIBLE);
		
		SharedPreferences sp = getSharedPreferences(PrefKeys.PREFERENCES_NAME, MODE_PRIVATE);
		// The minimum length defaults to 4 when the server has never sent one.
		int minimumLength = sp.getInt("current_password_length", 4);
		
		firstRuleBox = (CheckBox) complexityRulesLayout.findViewById(ViewIds2.password_rule_one);
        secondRuleBox = (CheckBox) complexityRulesLayout.findViewById(ViewIds2.password_rule_two);
        thirdRuleBox = (CheckBox) complexityRulesLayout.findViewById(ViewIds2.password_rule_three);
        
        fourthRuleBox = (CheckBox) complexityRulesLayout.findViewById(ViewIds2.password_rule_four);
        fifthRuleBox = (CheckBox) complexityRulesLayout.findViewById(ViewIds2.password_rule_five);
        sixthRuleBox = (CheckBox) complexityRulesLayout.findViewById(ViewIds2.password_rule_six);
        
		// Any value other than "AN", "ANC" or "ULANC", including the "AC" default, falls through
		// to the last branch.
		String complexityOption = sp.getString("current_password_complexity", "AC");
		if(complexityOption.equals("AN"))
        {
			firstRuleBox.setVisibility(View.VISIBLE);
			firstRuleBox.setText(StringIds.include_special_characters);
			firstRuleBox.setTag(TAG_RULE_6);
            
            secondRuleBox.setVisibility(View.VISIBLE);
            secondRuleBox.setText(StringIds.include_one_alphabet);
            secondRuleBox.setTag(TAG_RULE_2);
            
            thirdRuleBox.setVisibility(View.VISIBLE);
            thirdRuleBox.setText(minimumLength+" "+getString(StringIds.password_min_length));
            thirdRuleBox.setTag(TAG_RULE_LENGTH);
            
            fourthRuleBox.setVisibility(View.VISIBLE);
            fourthRuleBox.setText(StringIds.include_one_number);
            fourthRuleBox.setTag(TAG_RULE_8);
            
            // Runs only below API 17 (JELLY_BEAN_MR1) and only when TabNumber is 1. It pads all
            // six boxes, including the ones hidden just after.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1 && TabNumber == 1)
            {
            	addCheckBoxPadding(firstRuleBox);
            	addCheckBoxPadding(secondRuleBox);
            	addCheckBoxPadding(thirdRuleBox);
            	addCheckBoxPadding(fourthRuleBox);
            	addCheckBoxPadding(fifthRuleBox);
            	addCheckBoxPadding(sixthRuleBox);
            }
            
            fifthRuleBox.setVisibility(View.GONE);
            sixthRuleBox.setVisibility(View.GONE);
        }
		else if(complexityOption.equals("ANC"))
        {
			firstRuleBox.setVisibility(View.VISIBLE);
			firstRuleBox.setText(StringIds.include_special_characters);
			firstRuleBox.setTag(TAG_RULE_6);
            
            secondRuleBox.setVisibility(View.VISIBLE);
            secondRuleBox.setText(StringIds.include_one_alphabet);
            secondRuleBox.setTag(TAG_RULE_2);
            
            thirdRuleBox.setVisibility(View.VISIBLE);
            thirdRuleBox.setText(StringIds.password_rule_numbers);
            thirdRuleBox.setTag(TAG_RULE_3);
            
            fourthRuleBox.setVisibility(View.VISIBLE);
            fourthRuleBox.setText(minimumLength+" "+getString(StringIds.password_min_length));
            fourthRuleBox.setTag(TAG_RULE_LENGTH);
            
            fifthRuleBox.setVisibility(View.VISIBLE);
            fifthRuleBox.setText(StringIds.include_one_number);
            fifthRuleBox.setTag(TAG_RULE_8);
            
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1 && TabNumber == 1)
            {
            	addCheckBoxPadding(firstRuleBox);
            	addCheckBoxPadding(secondRuleBox);
            	addCheckBoxPadding(thirdRuleBox);
            	addCheckBoxPadding(fourthRuleBox);
            	addCheckBoxPadding(fifthRuleBox);
            	addCheckBoxPadding(sixthRuleBox);
            }
            sixthRuleBox.setVisibility(View.GONE);
        }
		else if(complexityOption.equals("ULANC"))
        {
			firstRuleBox.setVisibility(View.VISIBLE);
			firstRuleBox.setText(StringIds.password_rule_uppercase);
			firstRuleBox.setTag(TAG_RULE_4);
			
			secondRuleBox.setVisibility(View.VISIBLE);
			secondRuleBox.setText(StringIds.password_rule_lowercase);
			secondRuleBox.setTag(TAG_RULE_5);
			
            thirdRuleBox.setVisibility(View.VISIBLE);
            thirdRuleBox.setText(StringIds.include_one_alphabet);
            thirdRuleBox.setTag(TAG_RULE_2);
            
            fourthRuleBox.setVisibility(View.VISIBLE);
            fourthRuleBox.setText(StringIds.password_rule_numbers);
            fourthRuleBox.setTag(TAG_RULE_3);
            
            fifthRuleBox.setVisibility(View.VISIBLE);
            fifthRuleBox.setText(minimumLength+" "+getString(StringIds.password_min_length));
            fifthRuleBox.setTag(TAG_RULE_LENGTH);
            
            sixthRuleBox.setVisibility(View.VISIBLE);
            sixthRuleBox.setText(StringIds.include_one_number);
            sixthRuleBox.setTag(TAG_RULE_8);
            
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1 && TabNumber == 1)
            {
            	addCheckBoxPadding(firstRuleBox);
            	addCheckBoxPadding(secondRuleBox);
            	addCheckBoxPadding(this.thirdRuleBox);
            	addCheckBoxPadding(this.fourthRuleBox);
            	addCheckBoxPadding(this.fifthRuleBox);
            	addCheckBoxPadding(this.sixthRuleBox);
            }
        }
		else
        {
			// Default layout: a letter rule, the length rule and the number rule in boxes one to
			// three.
			firstRuleBox.setVisibility(View.VISIBLE);
			firstRuleBox.setText(StringIds.one_uppercase_or_lowercase_character);
			firstRuleBox.setTag(TAG_RULE_1);
            
            secondRuleBox.setVisibility(View.VISIBLE);
            secondRuleBox.setText(minimumLength+" "+getString(StringIds.password_min_length));
            secondRuleBox.setTag(TAG_RULE_LENGTH);
            
            thirdRuleBox.setVisibility(View.VISIBLE);
            thirdRuleBox.setText(StringIds.include_one_number);
            thirdRuleBox.setTag(TAG_RULE_8);
            
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1 && TabNumber == 1)
            {
            	addCheckBoxPadding(firstRuleBox);
            	addCheckBoxPadding(secondRuleBox);
            	addCheckBoxPadding(thirdRuleBox);
            	addCheckBoxPadding(fourthRuleBox);
            	addCheckBoxPadding(fifthRuleBox);
            	addCheckBoxPadding(sixthRuleBox);
            }
            
            fourthRuleBox.setVisibility(View.GONE);
            fifthRuleBox.setVisibility(View.GONE);
            sixthRuleBox.setVisibility(View.GONE);
        }
		
	}

	/**
	 * Widens the left padding by 12dp, converted to pixels by Utility.convertDpToPixel, on top of
	 * whatever padding the box already has. At a density of 2, a box with 10px of padding ends up
	 * with 34px. The method is static, so it needs instanceRef to hold a live activity.
	 */
	private static void addCheckBoxPadding(CheckBox targetCheckBox)
	{
		int oldStartPadding = targetCheckBox.getPaddingLeft();
		int newStartPadding = oldStartPadding + Utility.convertDpToPixel(instanceRef.get(), 12);
		targetCheckBox.setPadding(newStartPadding, targetCheckBox.getPaddingTop(), targetCheckBox.getPaddingRight(), targetCheckBox.getPaddingBottom());
	}
	/***
	 * Check if all the required boxes are set
	 * 
	 * @return false if any required rule is not met
	 */
	boolean arePasswordRulesMet()
	{
		// Re-reads the option from preferences, so the branch chosen here matches the layout only
		// while the stored option is unchanged since setupComplexityRules ran.
		SharedPreferences sp = getSharedPreferences(PrefKeys.PREFERENCES_NAME, MODE_PRIVATE);
		
		String complexityOption = sp.getString("current_password_complexity", "AC");
		if(complexityOption.equals("AN"))
        {
            // AN requires boxes one to three. In every option, the check covers all visible boxes
            // except the last one.
            if(firstRuleBox.isChecked() && secondRuleBox.isChecked() && thirdRuleBox.isChecked())
                return true;
            return false;
        }
		else if(complexityOption.equals("ANC"))
        {
            if(firstRuleBox.isChecked() && secondRuleBox.isChecked() && thirdRuleBox.isChecked() && fourthRuleBox.isChecked())
                return true;
            return false;
        }
		else if(complexityOption.equals("ULANC"))
        {
            if(firstRuleBox.isChecked() && secondRuleBox.isChecked() && thirdRuleBox.isChecked() && fourthRuleBox.isChecked() && fifthRuleBox.isChecked())
                return true;
            return false;
        }
		else
        {
            if(firstRuleBox.isChecked() && secondRuleBox.isChecked())
                return true;
            return false;
        }
	}

	@Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels the inherited progress dialog so it does not outlive the activity window.
        if (progressDialog != null)
        {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

	@Override
	public void onClick(View view)
	{
		// Submits only for the submit layout's id. The confirm-field watcher also attaches its own
		// listener to that same view.
		if(view.getId()==ViewIds2.submit_button_layout)
		{
			populateMessageList();
		}
	}

	/**
	 * Validates both fields in order: an empty field comes first, then a mismatch, and only then
	 * is the request sent. On success the change-password request is queued and its reply comes
	 * back through handleServerResponse with request code 253.
	 */
	void populateMessageList()
	{
		String password = passwordField.getText().toString();
		String confirmPassword = confirmPasswordField.getText().toString();
		// Focus moves to the first empty field. The error toast is shown at the end of the method.
		if(password.length() == 0 || confirmPassword.length() == 0)
		{
			errorMessage = getString(StringIds.enter_all_fields);
			if (password.length() == 0 && passwordField != null)
				passwordField.requestFocus();
			else if (confirmPassword.length() == 0 && confirmPasswordField != null)
				confirmPasswordField.requestFocus();

		}
		else if (password.compareTo(confirmPassword) != 0)
		{
			errorMessage = getString(StringIds.passwords_do_not_match);
			// On a mismatch, both fields are cleared so the user starts over from the password
			// field.
			passwordField.setText("");
			confirmPasswordField.setText("");
			if (passwordField != null)
				passwordField.requestFocus();
		}
		else
		{
			errorMessage = "";
			//passwords match, send the change password request

			Utility.hideKeyboard(instanceRef.get());

			// The dialog opened here is cancelled in handleServerResponse once the reply arrives.
			showProgressDialog();

            ActivityContext context = instanceRef.get();
            Context ac = getApplicationContext();
            
            // The password bytes are sent Base64-encoded without line breaks. For example, "abc"
            // becomes "YWJj".
            String p = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
            
            // The key text is decrypted from the encrypted file named "password_key" and then
            // Base64-encoded the same way as the password.
            String passwordKey = Base64.encodeToString(EncryptedFileHelper.decrypt("password_key", ac).getBytes(), Base64.NO_WRAP);
            
            String appType;
            // App type 6 selects "OfficeChat"; every other type sends "MangoMobile".
            if(EngageApp.getAppType() == 6)
            {
            	appType = "OfficeChat";
            }
            else
            {
            	appType = "MangoMobile";
            }
            
            // The request payload is ordered as app type, key, then the encoded password.
            String apptypeStringArray[] = {appType, passwordKey, p};

            // A PUT to users/change_password.json with request code 253, the code that
            // handleServerResponse and handleMessage test for. The plain password is also passed
            // along; on success the handler reads the new password back from outHTTPCall.tag.
            ApiRequest requester1 = new ApiRequest(1, "PUT", PrefKeys.SERVER_URL + "users/change_password.json", Utility.getRequestHeaders(), 253, apptypeStringArray, Utility.getRequestParams(), context, password, 1);
             
             TransactionQManager.getInstance().addToSecondaryQueue(requester1);            
		}
        // Only the validation failures above leave a non-blank message; the send path clears it.
        if(errorMessage.trim().length() != 0)
        {
        	Utility.showToast(this, errorMessage, 0);
        }
	}

	/**
	 * Routes the change-password reply (id 253) to handleMessage. When returnValue.failed is
	 * true, the body becomes a message and an "error" header with "status" sends it to the policy
	 * path. When it is false, the "data" header's success message and the new password are
	 * sent with arg2 3, which saves the credentials.
	 */
	@Override
	public final Response2 handleServerResponse(HttpRequest2 outHTTPCall)
	{
		// The reply headers are captured before the base class handles the response.
		HashMap<String, Object> tempHash = outHTTPCall.response.headers;
		Response2 returnValue = super.handleServerResponse(outHTTPCall);
		int id = outHTTPCall.requestCode;
		errorMessage = "";
		// Cached replies skip everything below, including cancelling the dialog.
		if(!returnValue.fromCache)
		{
			if(returnValue.failed)
			{
				errorMessage = returnValue.body;

				if(id == 253)
				{
					if(progressDialog != null)
                        progressDialog.cancel();

					// The server's "error" header map is read as string pairs. It carries the
					// policy fields that handleMessage reads, such as min_password_length and
					// password_complexity.
					HashMap<String, String> serverError = (HashMap<String, String>) outHTTPCall.response.headers.get("error");
                    // Bad request case.
					if(serverError != null && serverError.containsKey("status"))
					{
						// A non-blank reply body replaces the map's "msg" entry, so the toast or
						// dialog shows the server text.
						if(errorMessage != null && errorMessage.trim().length() > 0)
						{
							serverError.put("msg", errorMessage);
						}
						// what 1 with arg2 4 selects the password-policy branch in handleMessage.
						// The return that follows skips the plain-text error message below.
						Message message = uiHandler.obtainMessage(1, id, 4, serverError);
						uiHandler.sendMessage(message);
						return returnValue;
					}
					
					if(errorMessage != null && errorMessage.trim().length() > 0)
					{
						// what 2 carries only the error text; handleMessage shows it and resets
						// the form.
						Message message = uiHandler.obtainMessage(2, id, 4, errorMessage);
						uiHandler.sendMessage(message);	
					}
				}
				else
				{
					// A failed reply for any other request code only dismisses the dialog.
					if(progressDialog != null)
                        progressDialog.cancel();
				}
			}
			else
			{
				if(id==253)
				{
					if(progressDialog != null)
                        progressDialog.cancel();

					HashMap<String,HashMap<String,String>> dataHash = (HashMap<String,HashMap<String,String>>)tempHash.get("data");
					HashMap<String, String> paramsMessage=new HashMap<>();
					// If there is no "success" entry, "msg" stays absent, so the toast in
					// handleMessage receives null.
					if(dataHash!=null && dataHash.get("success")!=null)
						paramsMessage.put("msg", dataHash.get("success").get("message"));
					paramsMessage.put("newPassword", (String)outHTTPCall.tag);
					Message message = uiHandler.obtainMessage(1, id,3, paramsMessage);
					uiHandler.sendMessage(message);
				}
			}
		}
		return returnValue;
	}




	/**
	 * Rebuilds every tick mark from scratch on each edit: it reads the option, finds each rule's
	 * box by tag, unchecks them all, then re-tests the current password text. At the end it
	 * enables confirm only if arePasswordRulesMet passes.
	 */
	private final TextWatcher passwordWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s)
		{
        }

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
        }

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Reads the field rather than s, so the tests below see the whole current text.
			String password = passwordField.getText().toString();

			String complexityOption = getSharedPreferences(PrefKeys.PREFERENCES_NAME, MODE_PRIVATE).getString("current_password_complexity", "AC");
			
			if(complexityOption.equals("AN"))
            {			
				CheckBox checkBox1 = findCheckBoxByTag(TAG_RULE_6);
	            if(checkBox1 != null)
	            	checkBox1.setChecked(false);
	            
	            CheckBox checkBox2 = findCheckBoxByTag(TAG_RULE_2);
	            if(checkBox2 != null)
	            	checkBox2.setChecked(false);
	            
	            CheckBox checkBox3 = findCheckBoxByTag(TAG_RULE_LENGTH);
	            if(checkBox3 != null)
	            	checkBox3.setChecked(false);
	            
	            CheckBox checkBox4 = findCheckBoxByTag(TAG_RULE_8);
	            if(checkBox4 != null)
	            	checkBox4.setChecked(false);
	            

				// Spaces are removed from the field. Calling setText fires this watcher again with
				// the stripped text, while this call carries on with its own stripped copy; for
				// example, "ab c" becomes "abc".
				if(password.contains(" "))
                {
	                password = password.replace(" ", "");
	                passwordField.setText(password);
	                
	                if(checkBox1 != null)
	                	checkBox1.setChecked(false);
                }
				else
                {   
	                Pattern pattern = Pattern.compile("\\W",Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			  		Matcher matcher=pattern.matcher(password);
			  		if(!matcher.find())
                    {	
		                if(checkBox1 != null)
		                	checkBox1.setChecked(true);
                    }
				}
				
				// matches() must cover the whole string, so the surrounding .* turns this into a
				// "contains a letter" test. For example, "1234" fails and "12a4" passes.
				if(password.matches(".*[a-zA-Z].*"))
                {	
	                if(checkBox2 != null)
	                	checkBox2.setChecked(true);
                }
				else
                {
	                if(checkBox2 != null)
	                	checkBox2.setChecked(false);
				}
			  	// find() succeeds on the first digit anywhere in the text. For example, "abc"
			  	// leaves the number box unchecked and "abc1" ticks it.
			  	Pattern pattern=Pattern.compile("\\d",Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			  	Matcher matcher=pattern.matcher(password);
			  	if(matcher.find())
                {	
	                if(checkBox4 != null)
	                	checkBox4.setChecked(true);
                }
			  	else
                {
	                if(checkBox4 != null)
	                	checkBox4.setChecked(false);
			  	}
			  	
			  	SharedPreferences sp=instanceRef.get().getSharedPreferences(PrefKeys.PREFERENCES_NAME, Activity.MODE_PRIVATE);
			    // Same stored minimum as the label, defaulting to 4. With a minimum of 6, the
			    // 5-character "abc12" leaves the length box unchecked, while "abc123" ticks it.
			    int minimumLength=sp.getInt("current_password_length", 4);
		
		 		if(s.length()>=minimumLength)		 
                {        
	                if(checkBox3 != null)
	                	checkBox3.setChecked(true);
                }
                else
                {
	                if(checkBox3 != null)
	                	checkBox3.setChecked(false);
		 		}
		 		
            }
            else if(complexityOption.equals("ANC"))
            {
            	// ANC uses the same checks as AN plus the digit rule under TAG_RULE_3. After
            	// setupComplexityRules its boxes are one to five.
            	CheckBox checkBox1 = findCheckBoxByTag(TAG_RULE_6);
                if(checkBox1 != null)
                	checkBox1.setChecked(false);
                
                CheckBox checkBox2 = findCheckBoxByTag(TAG_RULE_2);
                if(checkBox2 != null)
                	checkBox2.setChecked(false);
                
                CheckBox checkBox3 = findCheckBoxByTag(TAG_RULE_3);
                if(checkBox3 != null)
                	checkBox3.setChecked(false);
                
                CheckBox checkBox4 = findCheckBoxByTag(TAG_RULE_LENGTH);
                if(checkBox4 != null)
                	checkBox4.setChecked(false);
                
                CheckBox checkBox5 = findCheckBoxByTag(TAG_RULE_8);
                if(checkBox5 != null)
                	checkBox5.setChecked(false);
                

                if(password.contains(" "))
                {
                    password = password.replace(" ", "");
                    passwordField.setText(password);
                    
                    if(checkBox1 != null)
                    	checkBox1.setChecked(false);
                }
                else
                {
                    Pattern pattern = Pattern.compile("\\W",Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                    Matcher matcher=pattern.matcher(password);
                    if(!matcher.find())
                    {
                        if(checkBox1 != null)
                        	checkBox1.setChecked(true);
                    }
                }

                if(password.matches(".*[a-zA-Z].*"))
                {
                    if(checkBox2 != null)
                    	checkBox2.setChecked(true);
                }
                else
                {
                    if(checkBox2 != null)
                    	checkBox2.setChecked(false);
                }
                
                Pattern pattern=Pattern.compile("\\d",Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                Matcher matcher=pattern.matcher(password);
                if(matcher.find())
                {
                    if(checkBox3 != null)
                    	checkBox3.setChecked(true);
                }
                else
                {
                    if(checkBox3 != null)
                    	checkBox3.setChecked(false);
                }

              
               SharedPreferences sp=instanceRef.get().getSharedPreferences(PrefKeys.PREFERENCES_NAME, Activity.MODE_PRIVATE);
                int minimumLength=sp.getInt("current_password_length", 4);

                if(s.length()>=minimumLength)
                {
                    if(checkBox4 != null)
                    	checkBox4.setChecked(true);
                }
                else
                {
                    if(checkBox4 != null)
                    	checkBox4.setChecked(false);
                }

                if(password.matches(".?(?=.*[A-Z])(?=.*[a-z]).*"))
                {
                    if(checkBox5 != null)
                    	checkBox5.setChecked(true);
                }
                else
                {
                    if(checkBox5 != null)
                    	checkBox5.setChecked(false);
                }
            }
            else if(complexityOption.equals("ULANC"))
            {
            
            	// ULANC ticks upper-case, lower-case and any-letter boxes independently. For
            	// example, "Ab1" ticks all three, while "ab1" leaves the upper-case box unchecked.
            	CheckBox checkBox1 = findCheckBoxByTag(TAG_RULE_4);
                if(checkBox1!=null)
                checkBox1.setChecked(false);
                
                CheckBox checkBox2 = findCheckBoxByTag(TAG_RULE_5);
                if(checkBox2!=null)
                checkBox2.setChecked(false);
                
                CheckBox checkBox3 = findCheckBoxByTag(TAG_RULE_2);
                if(checkBox3!=null)
                checkBox3.setChecked(false);
                
                CheckBox checkBox4 = findCheckBoxByTag(TAG_RULE_3);
                if(checkBox4!=null)
                checkBox4.setChecked(false);
                
                CheckBox checkBox5 = findCheckBoxByTag(TAG_RULE_LENGTH);
                if(checkBox5!=null)
                checkBox5.setChecked(false);
                
                CheckBox checkBox6 = findCheckBoxByTag(TAG_RULE_8);
                if(checkBox6!=null)
                checkBox6.setChecked(false);
             
                if(password.matches(".*[A-Z].*"))
                {
                    if(checkBox1 != null)
                    	checkBox1.setChecked(true);
                }

                if(password.matches(".*[a-z].*"))
                {
                    if(checkBox2 != null)
                    	checkBox2.setChecked(true);
                }

                if(password.matches(".*[a-zA-Z].*"))
                {
                    if(checkBox3 != null)
                    	checkBox3.setChecked(true);
                }

                Pattern pattern=Pattern.compile("\\d",Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                Matcher matcher=pattern.matcher(password);
                if(matcher.find())
                {
                    if(checkBox4 != null)
                    	checkBox4.setChecked(true);
                }
                else
                {
                    if(checkBox4 != null)
                    	checkBox4.setChecked(false);
                }
                
                SharedPreferences sp=instanceRef.get().getSharedPreferences(PrefKeys.PREFERENCES_NAME, Activity.MODE_PRIVATE);
                int minimumLength=sp.getInt("current_password_length", 4);

                if(s.length()>=minimumLength)
                {
                    if(checkBox5 != null)
                    	checkBox5.setChecked(true);
                }
                else
                {
                    if(checkBox5 != null)
                    	checkBox5.setChecked(false);
                }
                // In this branch, spaces are stripped after the other tests have already run on
                // the unstripped text. The re-fired watcher then re-evaluates the stripped text.
                if (password.contains(" "))
                {
                    password = password.replace(" ", "");
                    passwordField.setText(password);
                    if (checkBox3 != null)
                        checkBox3.setChecked(false);
                }
                if (password.matches("[a-z][A-Z]"))
                {
                    if (checkBox6 != null)
                        checkBox6.setChecked(true);
                } else
                {
                    if (checkBox6 != null)
                        checkBox6.setChecked(false);
                }

            }
            else
            {
            	
            	// The default branch unchecks only the letter and number boxes up front. The
            	// length box is looked up and set further down.
            	CheckBox checkBox1 = findCheckBoxByTag(TAG_RULE_1);
            	if(checkBox1!=null)
            	checkBox1.setChecked(false);
            	CheckBox checkBox6 = findCheckBoxByTag(TAG_RULE_8);
            	if(checkBox6!=null)
            	checkBox6.setChecked(false);
            	
            	if (password.contains(" "))
                {
                    password = password.replace(" ", "");
                    passwordField.setText(password);
                    if (checkBox1 != null)
                        checkBox1.setChecked(false);
                }
               else
                {
                    Pattern pattern = Pattern.compile("\\W",Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                    Matcher matcher=pattern.matcher(password);
                    if(!matcher.find())
                    {
                        if(checkBox1 != null)
                        	checkBox1.setChecked(true);
                    }
                }
                if (password.matches("[a-z][A-Z]"))
                {
                    if (checkBox6 != null)
                        checkBox6.setChecked(true);
                }
                else
                {
                    if (checkBox6 != null)
                        checkBox6.setChecked(false);
                }

                SharedPreferences sp=instanceRef.get().getSharedPreferences(PrefKeys.PREFERENCES_NAME, Activity.MODE_PRIVATE);
                int minimumLength=sp.getInt("current_password_length", 4);
           
                // In the default layout the length rule sits in box two, which arePasswordRulesMet
                // requires together with box one.
                CheckBox checkBox2 = findCheckBoxByTag(TAG_RULE_LENGTH);
                if(s.length()>=minimumLength)
                {
                    if(checkBox2 != null)
                    	checkBox2.setChecked(true);
                }
                else
                {
                    if(checkBox2 != null)
                    	checkBox2.setChecked(false);
                }
            }

			// the confirm field is usable only once all required rules are met
			if (confirmPasswordField != null)
				confirmPasswordField.setEnabled(arePasswordRulesMet());
		} 
	};
	

	/**
	 * Returns the first box, searching first to sixth, whose tag equals the value; the int is
	 * boxed to an Integer for the comparison. Returns null when no box carries the tag, which
	 * callers check for. The rule boxes must already be assigned by setupComplexityRules.
	 */
	CheckBox findCheckBoxByTag(int TagValue)
    {
        if(firstRuleBox.getTag() != null && firstRuleBox.getTag().equals(TagValue))
        {
            return firstRuleBox;
        }
  
        else if(secondRuleBox.getTag() != null && secondRuleBox.getTag().equals(TagValue))
        {
            return secondRuleBox;
        }

        else if(thirdRuleBox.getTag() != null && thirdRuleBox.getTag().equals(TagValue))
        {
            return thirdRuleBox;
        }

        else if(fourthRuleBox.getTag() != null && fourthRuleBox.getTag().equals(TagValue))
        {
            return fourthRuleBox;
        }
        else if(fifthRuleBox.getTag() != null && fifthRuleBox.getTag().equals(TagValue))
        {
            return fifthRuleBox;
        }
        else if(sixthRuleBox.getTag() != null && sixthRuleBox.getTag().equals(TagValue))
        {
            return sixthRuleBox;
        }
        else 
        {
            return null;
        }
    }

	/**
	 * Submits on the keyboard's Done action, or on Enter delivered as IME_NULL with a key event.
	 * It reacts only to ACTION_DOWN or a missing event, so a key press submits once rather than
	 * again on key up. Returning false leaves the default editor handling in place.
	 */
	final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		{
			if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && actionId == EditorInfo.IME_NULL))
            {
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) 
                {
                	populateMessageList();
                }
			}
			return false;
		}

	};

	/**
	 * Resets the form after a rejected change that did not alter the policy. It reapplies the rule
	 * layout without padding and clears the password; the cleared text fires the watcher, which
	 * unticks the rules and disables confirm. It then focuses the field and toggles the keyboard.
	 */
	void populateChatList()
	{
		setupComplexityRules(2); //refresh the rule list without resetting the screen
		
		passwordField.setText("");
		passwordField.requestFocus();
		
		if (instanceRef != null && instanceRef.get() != null)
        {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr != null) {
                mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                passwordField.setCursorVisible(true);

            }
        }		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 6 returns from the app intro; it continues to the landing page whether the user
		// finished it or cancelled it.
		if(requestCode == 6)
		{
			if( resultCode == RESULT_CANCELED || resultCode == RESULT_OK) {

				checkTermsOfService();

			}
		} else if(requestCode == 7){
			// Request 7 returns from the change-photo screen: cancelling it closes this screen,
			// while OK moves on to the tour or the landing page.
			if(resultCode == RESULT_CANCELED)
            {
                isActivityPerformed = true;
                finish();
            }
           else if(resultCode == RESULT_OK) {
            	showAppTourOrNavigate();
           }
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		// Restores the weak handle if it was cleared, because resetModes and the helpers it calls
		// read the activity from it.
		if (instanceRef == null || instanceRef.get() == null)
		{
			instanceRef = new WeakReference<>(this);
		}
		
		// The deferred counterpart of the PushService check in onCreate.
		resetModes();
	}

	@Override
	public final void handleMessage(Message msg) {
		if(msg.what == 1)
		{
			if (msg.arg1 == 253)
			{
				// arg2 3 is the success path. It encrypts the new password, saves it with
				// Engage.appHost as credentials, clears the first-login flag, and starts
				// navigation: the tour or landing page for a user who is already logged in,
				// otherwise the change-photo screen.
				if(msg.arg2 == 3)
				{
					HashMap<String, String> serverError = (HashMap<String, String>) msg.obj;
					String message = serverError.get("msg");
					String newPassword = serverError.get("newPassword");
					Utility.showToast(instanceRef.get(), message, Toast.LENGTH_SHORT);

					getApplicationContext();
					Engage.encryptedPassword=EncryptedFileHelper.encrypt(newPassword);

					Utility.saveCredentials(Engage.appHost, Engage.encryptedPassword, instanceRef.get());
					
					Engage.firstLogin = false;
					SharedPreferences passPref = getSharedPreferences(PrefKeys.PREFERENCES_NAME, MODE_PRIVATE);
					SharedPreferences.Editor passEdit = passPref.edit();
					
					passEdit.putBoolean("first_login", Engage.firstLogin);
					passEdit.putBoolean("ENTER_PIN_SHOWN", false);

					if(Engage.userAlreadyLoggedIn) {
					showAppTourOrNavigate();
					} else {
						openChangePhotoScreen();
					}
					
					passEdit.putBoolean("isPasscodeScreenShown", true);
					// The editor's writes are committed only after navigation has been started,
					// but still within this same call.
					passEdit.commit();
				}
				else if(msg.arg2 == 4)
				{ // PASSWORD POLICY
					@SuppressWarnings("unchecked")
					HashMap<String, String> serverError = (HashMap<String, String>) msg.obj;
					boolean policyChanged = false;
					
					SharedPreferences sp = getSharedPreferences(PrefKeys.PREFERENCES_NAME, MODE_PRIVATE);
					// The server's length arrives as text and is compared with the stored int as a
					// string. For example, stored 4 and received "8" counts as a change and saves
					// 8, while "4" is no change. A non-numeric value makes Integer.parseInt throw.
					if(serverError.get("min_password_length") != null)
					{
						String temp = serverError.get("min_password_length");
						String temporg = sp.getInt("current_password_length", 4) + "";
						if(temp.trim().length() != 0 && !temp.equals(temporg))
						{
							policyChanged = true;
							SharedPreferences.Editor editor = sp.edit();
							editor.putInt("current_password_length", Integer.parseInt(temp));
							editor.commit();
						}
					}
					
					if(serverError.get("password_complexity") != null)
					{
						String temp = serverError.get("password_complexity");
						String temporg = sp.getString("current_password_complexity", "AC");
						// A differing complexity option marks the policy as changed and is handed
						// to Utility.savePasswordComplexity.
						if(!temp.equals(temporg))
						{
							policyChanged = true;
							Utility.savePasswordComplexity(instanceRef.get(), temp);
						}
					}
					
					// With no policy change, the server message is shown and the form reset, but
					// only when that message is non-blank. The method returns either way.
					if(!policyChanged)
					{
						String message = serverError.get("msg");
						if(message != null && message.trim().length() != 0)
						{
							Utility.showToast(instanceRef.get(), message, Toast.LENGTH_LONG);
							populateChatList();
						}
						return;
					}
					String message = serverError.get("msg");
					if(message != null && message.trim().length() == 0)
					{
						message = getString(StringIds.password_policy_changed);
					}
					// A changed policy is announced in a dialog. Its OK button clears the
					// password, shows the keyboard and rebuilds the rules for the new option.
					AlertDialog.Builder dialog_builder = new AlertDialog.Builder(instanceRef.get(), EngageResourceIdsPrimary.alert_dialog_theme);
					dialog_builder.setMessage(message);
					dialog_builder.setPositiveButton(getString(StringIds.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) 
						{
							passwordField.setText("");
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if(imm != null)
							{
								imm.showSoftInput(passwordField, 0);
								imm.showSoftInput(confirmPasswordField, 0);
							}
							passwordField.requestFocus();
							setupComplexityRules(1);
						}
					});
					// Creating and Building the Dialog
					Dialog dialog = dialog_builder.create();
					dialog.show();
					return;
				}
			}
		}
		else if(msg.what == 2)
		{
			// Plain error text from a failed change: it is shown as a long toast and the form is
			// reset.
			if (msg.arg1 == 253 && msg.arg2 == 4)
			{
				String msgText = (String)msg.obj;
				Utility.showToast(instanceRef.get(), msgText, Toast.LENGTH_LONG);
				populateChatList();
			}
		}
	}
	
	private void openChangePhotoScreen()
	{
		// Started with request code 7, so the result is handled by the second branch of
		// onActivityResult.
		Intent i = new Intent(instanceRef.get(), MAChangePhotoScreen.class);

		isActivityPerformed = true;

		startActivityForResult(i, 7);

	}

	private void showAppTourOrNavigate()
	{
		// The tour counts as shown when the stored tour version equals PrefKeys.APP_TOUR_VERSION.
		boolean isTourShown = new TourTracker(instanceRef.get(), "app_tour").getVersion() == PrefKeys.APP_TOUR_VERSION ? true : false;

		boolean runnerApp = this.getPackageName().equals("com.ms.engage") ? true : false;
		
		// The intro plays when the tour has not been shown and the package is "com.ms.engage", or
		// whenever the show_app_intro resource flag is true. Its result returns as request 6,
		// which then leads to checkTermsOfService.
		if((!isTourShown && runnerApp) || getResources().getBoolean(BoolIds.show_app_intro))
		{
			Intent i = new Intent(instanceRef.get(), AppIntroAnimation.class);
			i.putExtra("from_login", true);
			isActivityPerformed = true;
			startActivityForResult(i, 6);
			return;
		}
		checkTermsOfService();
	}

	/**
	 * Picks the landing activity from the stored domain_landing_page value, which defaults to "D"
	 * and is compared case-insensitively: "I" opens company info, "O" a dashboard web view, "D"
	 * the feed list, and any other value Utility's landing intent. It then finishes this screen.
	 */
	private void checkTermsOfService() {
		SharedPreferences sp = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
		String domainLandingPage = sp.getString("domain_landing_page", "D");
        // Open the landing page as per the stored value.
        Intent i;
        if (domainLandingPage.equalsIgnoreCase("I")) {
            i = new Intent(instanceRef.get(), CompanyInfoActivity.class);
            i.putExtra("from_side_navigation",true);
        } else if (domainLandingPage.equalsIgnoreCase("O")) {
            i = new Intent(instanceRef.get(), DashboardWebView.class);
            i.putExtra("from_side_navigation",true);
            String url = "https://" + Utility.getDomainKey(instanceRef.get()) + "/mobile/pages/dashboard";
            String internal_url;
            // The HOME_URL text entry takes priority. Otherwise the URL is built from https, the
            // domain key and the mobile dashboard path.
            internal_url = ChatDataManager.textMapD.containsKey("HOME_URL") ? ChatDataManager.textMapD.get("HOME_URL") : url;
            i.putExtra("url", internal_url);
            i.putExtra("headertitle", LabelStrings.dashboardLabel);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (domainLandingPage.equalsIgnoreCase("D")) {
            i = new Intent(instanceRef.get(), BaseFeedListActivity.class);
            i.putExtra("FromLogin",true);
            i.putExtra("showAppListDialog",true);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else {
        	i = Utility.getLandingPageIntent(instanceRef.get());
            i.putExtra("FromLogin",true);
        }
		isActivityPerformed = true;
		finish();
		startActivityForResult(i, 2);
	}

}
