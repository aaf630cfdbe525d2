/*
 * Lets a signed-in user change their password, or ask for a forgot-password message, and shows the
 * password policy as a set of rule check boxes. The policy is a complexity string and a minimum
 * length read from shared preferences; setupPasswordRules lays them out in up to six boxes, and
 * the tags on those boxes let other code find a rule whatever its position. Submitting validates
 * the fields and queues a PUT request of type 288, while confirming the forgot-password dialog
 * queues a POST of type 252. Replies reach handleServerResponse, which packs results into Messages
 * for uiHandler; handleMessage then shows toasts, stores the new credentials or policy, resets the
 * form or closes the screen. View setup waits until PushService is running, either in onCreate or
 * in onServiceStartCompleted2.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.EncryptedFileHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.TransactionQManager;
import unnamed.HttpRequest;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.HttpRequest2;

/**
 * The Class ChangePasswordScreen allows to take password from the user to change
 * 
 */
public class ChangePasswordScreen extends EngageBaseActivity implements
		View.OnClickListener {
	
	private static final String logTag = "ChangePasswordScreen";
	/**
	 * Tag values only need to be distinct; getRuleCheckBox locates a rule by them whatever box
	 * it occupies.
	 */
	private static final int TAG_SIMPLE = 1;
	private static final int TAG_LETTERS = 2;
	private static final int TAG_CASE_MIXED = 3;
	private static final int TAG_UPPER_LOWER = 4;
	private static final int TAG_SPECIAL = 5;
	private static final int TAG_NUMERIC = 6;
	private static final int TAG_LENGTH = 7;
	private static final int TAG_MIN_LENGTH = 8;

	/**
	 * Weak reference to this activity, handed to helpers, dialogs, toasts and request objects in
	 * place of this; onServiceStartCompleted2 recreates it if it is null or cleared.
	 */
	WeakReference<ChangePasswordScreen> activityRef;
	LinearLayout formLayout;
	private EditText currentPasswordField;
	EditText newPasswordField;
	EditText confirmPasswordField;
	/**
	 * The six rule boxes are looked up in setupPasswordRules, and their text, tag and visibility
	 * depend on the stored complexity string, so a box at a given position means a different rule
	 * under each policy.
	 */
	CheckBox ruleCheckBox1;
	CheckBox ruleCheckBox2;
	CheckBox ruleCheckBox3;
	CheckBox ruleCheckBox4;
	CheckBox ruleCheckBox5;
	CheckBox ruleCheckBox6;
	RelativeLayout checkBoxContainer;
	/**
	 * Holds the forgot-password dialog from the moment it is shown until its OK or cancel click,
	 * both of which call cancel on it.
	 */
	private Dialog confirmDialog;
	/**
	 * Text for the toast at the end of checkTermsOfService; handleServerResponse also clears it
	 * and then sets it to the error text of a failed response.
	 */
	private String statusMessage;

	/**
	 * Handles the key event to take action such as to close it when the user is
	 * pressing the respective key on the keypad.
	 */
	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Back is consumed by returning true, so the default back handling in super does not also
		// run; closeScreen finishes with the exit transition instead.
		if (i == KeyEvent.KEYCODE_BACK) {
			closeScreen(false);
			return true;
		}
		return super.onKeyDown(i, keyevent);
	}

	/**
	 * Closes change password screen
	 */
	private void closeScreen(boolean blnRefreshProfile) {
		// leavingScreen belongs to the base activity and is set before finishing.
		leavingScreen = true;

		if (blnRefreshProfile) {
			// The result code 1020 is set only on request; handleMessage passes true only after a
			// successful forgot-password request.
			setResult(1020);
		}
		finish();
		UiUtils.applyExitTransition(activityRef.get());
	}

	/* action bar back click*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home item closes the screen without a result and still falls through to super.
			closeScreen(false);
		}
		return super.onOptionsItemSelected(item);
	}


	final TextView.OnEditorActionListener editorActionListener = new SubmitEditorListener(this);

	/**
	 * Attached to newPasswordField in setupPopup.
	 */
	private final TextWatcher passwordTextWatcher = new PasswordRulesWatcher(this);

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before setupPopup can run, because setupPopup and the listeners it installs all
		// use activityRef.get().
		activityRef = new WeakReference<ChangePasswordScreen>(this);
		int layoutId = ResourceIds.change_password_screen;
		if(Engage.useBaseLayout)
		 super.setBaseContentView(layoutId);
		else
		   setContentView(layoutId);
		
		// Views are wired only while PushService is running; otherwise onServiceStartCompleted2
		// calls setupPopup later.
		if (PushService.running) {
			setupPopup();
		}
	}

	/**
	 * Sets up the views of the screen.
	 */
	private void setupPopup() {
		formLayout = (LinearLayout) findViewById(ViewIds2.submit_layout);
		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		ToolbarManager mToolbarManager = new ToolbarManager(activityRef.get(),toolbar);
		Utility.setupToolbar(mToolbarManager, getResources().getString(StringIds.change_password), activityRef.get());
		mToolbarManager.setTitleWithBack(getResources().getString(StringIds.change_password),
				activityRef.get(), true);
		currentPasswordField = (EditText) findViewById(ViewIds2.current_password);
		currentPasswordField.setTypeface(Typeface.DEFAULT);
		

		// Tapping the forgot-password row goes to onClick, which builds and shows the confirm
		// dialog.
		LinearLayout viewPassword = (LinearLayout) findViewById(ViewIds2.forgot_password_layout);
		viewPassword.setOnClickListener(activityRef.get());
		newPasswordField = (EditText) findViewById(ViewIds2.new_password);
		newPasswordField.setTypeface(Typeface.DEFAULT);
		newPasswordField.addTextChangedListener(passwordTextWatcher);	
		// Mode 1 marks the first layout, the only mode in which padCheckBoxesForOldSdk may add
		// padding.
		setupPasswordRules(1);

		confirmPasswordField = (EditText) findViewById(ViewIds2.confirm_password);
		confirmPasswordField.setTypeface(Typeface.DEFAULT);
		confirmPasswordField.setVisibility(View.VISIBLE);
		
		// The confirm field and the form layout both start disabled here.
		confirmPasswordField.setEnabled(false);
		formLayout.setEnabled(false);

        confirmPasswordField.setOnFocusChangeListener(new EmptyFieldFocusListener(this));
		confirmPasswordField.addTextChangedListener(new ConfirmPasswordWatcher(this));

		View submit = findViewById(ViewIds2.submit_button);
	    Drawable drawable1 = submit.getBackground();  
	    // SRC_IN tints the submit background with submit_button_color while keeping the drawable's
	    // shape.
	    drawable1.setColorFilter(getResources().getColor(ColorIds.submit_button_color), PorterDuff.Mode.SRC_IN);

        Utility.setEditTextProperties(currentPasswordField);
        Utility.setEditTextProperties(newPasswordField);
        Utility.setEditTextProperties(confirmPasswordField);
	}
	
	
	/**
	 * It resets the toolbar.
	 */
	private void resetModes() {
		// Rebuilds the toolbar and its back title the same way setupPopup does, with a new
		// ToolbarManager on each call.
		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		ToolbarManager mToolbarManager = new ToolbarManager(activityRef.get(),
				toolbar);
		Utility.setupToolbar(mToolbarManager, getResources()
				.getString(StringIds.change_password), activityRef.get());
		mToolbarManager.setTitleWithBack(getResources()
				.getString(StringIds.change_password), activityRef.get(),
				true);
	
	}

	/**
	 *  This method simply setup the password rules on Ui
	 *  
	 **/
	@SuppressWarnings("deprecation")
	private void setupPasswordRules(int mode) {
		/*Setting the password rules and its received length from server */
		checkBoxContainer = (RelativeLayout) findViewById(ViewIds2.password_rules_layout);
		checkBoxContainer.setVisibility(View.VISIBLE);
		SharedPreferences prefs = getSharedPreferences(
				PrefKeys.PREF_FILE, MODE_PRIVATE);
		// Defaults to 4 when no length was stored; the value only feeds the label built as the
		// number, a space and the password_rule_length text, so a stored 8 gives "8 " followed by
		// that text.
		int minReqPassLength = prefs.getInt("current_password_length", 4);

		ruleCheckBox1 = (CheckBox) checkBoxContainer
				.findViewById(ViewIds2.password_rule_1);
		ruleCheckBox2 = (CheckBox) checkBoxContainer
				.findViewById(ViewIds2.password_rule_2);
		ruleCheckBox3 = (CheckBox) checkBoxContainer
				.findViewById(ViewIds2.password_rule_3);
		ruleCheckBox4 = (CheckBox) checkBoxContainer
				.findViewById(ViewIds2.password_rule_4);
		ruleCheckBox5 = (CheckBox) checkBoxContainer
				.findViewById(ViewIds2.password_rule_5);
		ruleCheckBox6 = (CheckBox) checkBoxContainer
				.findViewById(ViewIds2.password_rule_6);
		
		// Defaults to "AC". Only "AN", "ANC" and "ULANC" have their own layouts, and every other
		// string, "AC" included, gets the three-box layout in the last branch. For example, "ANC"
		// with length 8 gives numeric, letters, case mixed, the "8 ..." length label and the
		// min-length text in boxes 1 to 5, and hides box 6.
		String rules = prefs.getString("current_password_complexity", "AC");
		
		if (rules.equals("AN")) {
			ruleCheckBox1.setVisibility(View.VISIBLE);
			ruleCheckBox1.setText(StringIds.password_rule_numeric);
			ruleCheckBox1.setTag(TAG_NUMERIC);

			ruleCheckBox2.setVisibility(View.VISIBLE);
			ruleCheckBox2.setText(StringIds.password_rule_letters);
			ruleCheckBox2.setTag(TAG_LETTERS);

			ruleCheckBox3.setVisibility(View.VISIBLE);
			ruleCheckBox3.setText(String.valueOf(minReqPassLength) + " "
					+ getString(StringIds.password_rule_length));
			ruleCheckBox3.setTag(TAG_LENGTH);

			ruleCheckBox4.setVisibility(View.VISIBLE);
			ruleCheckBox4.setText(StringIds.password_rule_min_length);
			ruleCheckBox4.setTag(TAG_MIN_LENGTH);

			// Padding is applied before the unused boxes are hidden, so hidden boxes are padded
			// too.
			padCheckBoxesForOldSdk(mode);

			ruleCheckBox5.setVisibility(View.GONE);
			ruleCheckBox6.setVisibility(View.GONE);
		} else if (rules.equals("ANC")) {
			ruleCheckBox1.setVisibility(View.VISIBLE);
			ruleCheckBox1.setText(StringIds.password_rule_numeric);
			ruleCheckBox1.setTag(TAG_NUMERIC);

			ruleCheckBox2.setVisibility(View.VISIBLE);
			ruleCheckBox2.setText(StringIds.password_rule_letters);
			ruleCheckBox2.setTag(TAG_LETTERS);

			ruleCheckBox3.setVisibility(View.VISIBLE);
			ruleCheckBox3.setText(StringIds.password_rule_case_mixed);
			ruleCheckBox3.setTag(TAG_CASE_MIXED);

			ruleCheckBox4.setVisibility(View.VISIBLE);
			ruleCheckBox4.setText(String.valueOf(minReqPassLength) + " "
					+ getString(StringIds.password_rule_length));
			ruleCheckBox4.setTag(TAG_LENGTH);

			ruleCheckBox5.setVisibility(View.VISIBLE);
			ruleCheckBox5.setText(StringIds.password_rule_min_length);
			ruleCheckBox5.setTag(TAG_MIN_LENGTH);

			padCheckBoxesForOldSdk(mode);
			ruleCheckBox6.setVisibility(View.GONE);
		} else if (rules.equals("ULANC")) {
			ruleCheckBox1.setVisibility(View.VISIBLE);
			ruleCheckBox1.setText(StringIds.password_rule_upper_lower);
			ruleCheckBox1.setTag(TAG_UPPER_LOWER);

			ruleCheckBox2.setVisibility(View.VISIBLE);
			ruleCheckBox2.setText(StringIds.password_rule_special);
			ruleCheckBox2.setTag(TAG_SPECIAL);

			ruleCheckBox3.setVisibility(View.VISIBLE);
			ruleCheckBox3.setText(StringIds.password_rule_letters);
			ruleCheckBox3.setTag(TAG_LETTERS);

			ruleCheckBox4.setVisibility(View.VISIBLE);
			ruleCheckBox4.setText(StringIds.password_rule_case_mixed);
			ruleCheckBox4.setTag(TAG_CASE_MIXED);

			ruleCheckBox5.setVisibility(View.VISIBLE);
			ruleCheckBox5.setText(String.valueOf(minReqPassLength) + " "
					+ getString(StringIds.password_rule_length));
			ruleCheckBox5.setTag(TAG_LENGTH);

			ruleCheckBox6.setVisibility(View.VISIBLE);
			ruleCheckBox6.setText(StringIds.password_rule_min_length);
			ruleCheckBox6.setTag(TAG_MIN_LENGTH);

			padCheckBoxesForOldSdk(mode);
		} else {
			ruleCheckBox1.setVisibility(View.VISIBLE);
			ruleCheckBox1.setText(StringIds.password_rule_simple);
			ruleCheckBox1.setTag(TAG_SIMPLE);

			ruleCheckBox2.setVisibility(View.VISIBLE);
			ruleCheckBox2.setText(String.valueOf(minReqPassLength) + " "
					+ getString(StringIds.password_rule_length));
			ruleCheckBox2.setTag(TAG_LENGTH);

			ruleCheckBox3.setVisibility(View.VISIBLE);
			ruleCheckBox3.setText(StringIds.password_rule_min_length);
			ruleCheckBox3.setTag(TAG_MIN_LENGTH);

			padCheckBoxesForOldSdk(mode);

			ruleCheckBox4.setVisibility(View.GONE);
			ruleCheckBox5.setVisibility(View.GONE);
			ruleCheckBox6.setVisibility(View.GONE);
		}
	}

	/**
	 * Padding is added only in mode 1 and below API 17. addCheckBoxPadding adds to the current
	 * left padding, so running it again from resetForm (mode 2) would add another 12 dp each time;
	 * all six boxes are padded whatever their visibility.
	 */
	private void padCheckBoxesForOldSdk(int mode) {
		/*
		 * For API < 17 add left padding for check boxes
		 */
		if (mode == 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addCheckBoxPadding(ruleCheckBox1);
			addCheckBoxPadding(ruleCheckBox2);
			addCheckBoxPadding(ruleCheckBox3);
			addCheckBoxPadding(ruleCheckBox4);
			addCheckBoxPadding(ruleCheckBox5);
			addCheckBoxPadding(ruleCheckBox6);
		}
	}

	/*
	 * Adds 12 dips left padding to checkbox 
	 */
	private void addCheckBoxPadding(CheckBox checkBox) {
		// dpToPx turns 12 dp into pixels for this device; only the left padding grows, and the
		// other three sides are kept as they are.
		int padding = Utility.dpToPx(activityRef.get(), 12);
		checkBox.setPadding(checkBox.getPaddingLeft() + padding,
				checkBox.getPaddingTop(), checkBox.getPaddingRight(),
				checkBox.getPaddingBottom());
	}

	/**
	 * This method checks whether the password rules sent by server are all met
	  * @return boolean
	 */
	boolean areRulesSatisfied() {
		// Reads the same complexity string as setupPasswordRules and checks the boxes by position,
		// so the result holds only while the boxes were laid out for the value now stored. "AN"
		// needs boxes 1 to 3, "ANC" boxes 1 to 4, "ULANC" boxes 1 to 5, and any other string boxes
		// 1 and 2; the box holding the min-length text is not among those checked.
		SharedPreferences prefs = getSharedPreferences(
				PrefKeys.PREF_FILE, MODE_PRIVATE);
		String rules = prefs.getString("current_password_complexity", "AC");
		
		if (rules.equals("AN")) {
			if (ruleCheckBox1.isChecked() && ruleCheckBox2.isChecked()
					&& ruleCheckBox3.isChecked()) {
				return true;
			}
		} else if (rules.equals("ANC")) {
			if (ruleCheckBox1.isChecked() && ruleCheckBox2.isChecked()
					&& ruleCheckBox3.isChecked() && ruleCheckBox4.isChecked()) {
				return true;
			}
		} else if (rules.equals("ULANC")) {
			if (ruleCheckBox1.isChecked() && ruleCheckBox2.isChecked()
					&& ruleCheckBox3.isChecked() && ruleCheckBox4.isChecked()
					&& ruleCheckBox5.isChecked()) {
				return true;
			}
		} else {
			if (ruleCheckBox1.isChecked() && ruleCheckBox2.isChecked()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * This method handles the Ui events on Change password screen 
	 * 
	 * @param v
	 */
	public void onClick(View v) {

		// A click on submit_layout runs validation and, if the checks pass, the change-password
		// request.
		if (v.getId() == ViewIds2.submit_layout) {
			checkTermsOfService();
		} else if (v.getId() == ViewIds2.forgot_password_layout) {
			/*
			 * Show the dialog whose confirm button sends the forgot password request.
			 */
			confirmDialog = UiUtils.createTextDialogRes(activityRef.get(),
					activityRef.get(), StringIds.forgot_password_title,
					StringIds.forgot_password_message);
			if (UiUtils.isActivityAlive(activityRef.get())) {
				confirmDialog.show();
			}
		} else if (v.getId() == ViewIds2.dialog_ok_button) {
			// This requires that the forgot-password branch has already set confirmDialog. The
			// dialog is cancelled before the request starts its progress dialog.
			confirmDialog.cancel();
			populateMessageList();
		} else if (v.getId() == ViewIds2.dialog_cancel_button) {
			confirmDialog.cancel();
		}else if (v.getId() == ViewIds2.back_button || v.getId() == ViewIds2.cancel_button) {
			closeScreen(false);
		}
	}

	/**
	 * Sends the forgot password request for the current user.
	 */
	private void populateMessageList() {
		// The progress dialog shown here is cancelled in the 252 cases of handleServerResponse.
		showProgressDialog();

		RequestProcessor mRequestProcessor = activityRef.get();
		getApplicationContext();
		String email = Utility.getUserEmail(activityRef.get());
		String domain = Engage.domain + "." + Engage.serverUrl;
		if (domain == null || domain.trim().length() <= 0) {
			return;
		}
		String requestUrl = "https://" + domain + "/api/forgot_password.json";
		String[] otherParams = { email };
		// Request type 252 routes the reply to the 252 cases in handleServerResponse; the user's
		// email is the only parameter and is also passed as the extra value.
		HttpRequest httpRequest = new HttpRequest(1,
				"POST", requestUrl, null, 252, otherParams,
				ChatDataManager.engageComm, mRequestProcessor,
				email, 1);
		// The reply comes back through handleServerResponse of mRequestProcessor, which is this
		// activity.
		TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
	}

	/**
	 * Shows the forgot password confirmation dialog.
	 */
	private void populateChatList() {
		// Builds and shows the same forgot-password dialog as the forgot_password_layout branch of
		// onClick, storing it in confirmDialog so that the OK and cancel clicks can cancel it.
		confirmDialog = UiUtils.createTextDialogRes(
				activityRef.get(), activityRef.get(),
				StringIds.forgot_password_title,
				StringIds.forgot_password_message);
		if (UiUtils.isActivityAlive(activityRef.get())) {
			confirmDialog.show();
		}
	}

	/**
	 * Checks wether the the 'NewPassword' field and 'Re-type Password' field value is same
	 * or not on click of submit button 
	 */
	final void checkTermsOfService() {
		// Checks run in a fixed order: an empty current password first, then a mismatch between
		// the new and retyped passwords, and only then the request. The rule boxes are not
		// consulted here.
		String newPassword = newPasswordField.getText().toString();
		String reTypePassword = confirmPasswordField.getText().toString();
		String currentPassword = currentPasswordField.getText().toString();

		if (currentPassword.length() == 0) {
			statusMessage = getString(StringIds.current_password_required);

			// With the current password empty, focus goes to the first empty field in the order
			// new, retype, current; if new and retype are both filled, focus lands on current.
			if (newPassword.length() == 0 && newPasswordField != null) {
				newPasswordField.requestFocus();
			} else if (reTypePassword.length() == 0 && confirmPasswordField != null) {
				confirmPasswordField.requestFocus();
			} else if (currentPassword.length() == 0 && currentPasswordField != null) {
				currentPasswordField.requestFocus();
			}

		} else if (newPassword.compareTo(reTypePassword) != 0) {
			// A mismatch clears both new-password fields so the user retypes both from the start.
			statusMessage = getString(StringIds.passwords_mismatch);
			newPasswordField.setText("");
			confirmPasswordField.setText("");
			if (newPasswordField != null) {
				newPasswordField.requestFocus();
			}
		} else {
			// An empty message means the request path shows no toast below.
			statusMessage = "";
			Utility.hideSoftKeyboard(activityRef.get());
			
			showProgressDialog();
			
			RequestProcessor mRequestProcessor = activityRef.get();
			getApplicationContext();

			String requestUrl = PrefKeys.API_BASE_URL + "users/change_password.json";

			String string = null;
			String jsonPayload = null;
			String mEmail = null;
			HttpRequest httpRequest = null;

			// The new password is passed as the request's extra value; the 288 success branch
			// reads httpRequest.tag back as "newPassword" to re-encrypt and save the stored
			// credentials.
			mEmail = newPassword;

			// NO_WRAP keeps each Base64 value on one line; for example, "abc" encodes to "YWJj".
			// getBytes uses the default charset.
			string = Base64.encodeToString(newPassword.getBytes(), Base64.NO_WRAP);
			jsonPayload = Base64.encodeToString(currentPassword.getBytes(), Base64.NO_WRAP);

			// Parameter order is the client name ("TeamTalk" for app type 6, otherwise
			// "PortalClient"), then the encoded current password, then the encoded new password.
			String[] params = { (EngageApp.getAppType() == 6 ? "TeamTalk" : "PortalClient"),
					jsonPayload, string };

			// Request type 288 routes the reply to the 288 cases in handleServerResponse and
			// handleMessage.
			httpRequest = new HttpRequest(1, "PUT",
					requestUrl, Utility.getRequestHeaders(), 288, params, Utility.getResponseParser(),
					mRequestProcessor, mEmail, 1);

			TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
		}

		// Only a non-blank message shows a toast, so the request path, which set "", shows none.
		if (statusMessage != null && statusMessage.trim().length() != 0) {
			Utility.showToast(this, statusMessage, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Manage the response received from server 
	  * @return the response
	 */
	@Override
	public final Response2 handleServerResponse(HttpRequest2 httpRequest) {
		// The headers are taken before super.handleServerResponse runs; success payloads are read
		// from the "data" entry of this map.
		HashMap<String, Object> map = httpRequest.response.headers;
		Response2 response = super.handleServerResponse(httpRequest);
		int requestId = httpRequest.requestType;

		statusMessage = "";
		// Responses served from cache are ignored, and only fresh ones produce messages for
		// uiHandler.
		if (response.fromCache == false) {
			if (response.failed) {
				// Every failed request stores its error text here before branching on the request
				// type.
				statusMessage = response.errorMessage;

				switch (requestId) {
				case 288:
					if (progressDialog != null) {
						progressDialog.cancel();
					}

					// An "error" map with a "status" key goes to the what 1 / arg2 4 branch of
					// handleMessage, which compares the policy values it carries; a non-blank
					// error text replaces its "msg" entry.
					@SuppressWarnings("unchecked") HashMap<String, Object> mErrorMap = (HashMap<String, Object>) httpRequest.response.headers.get("error");
					if (mErrorMap != null && mErrorMap.containsKey("status")) {
						if (statusMessage != null && statusMessage.trim().length() > 0) {
							mErrorMap.put("msg", statusMessage);
						}

						Message msg2 = uiHandler.obtainMessage(
								1, requestId, 4, mErrorMap);
						uiHandler.sendMessage(msg2);
					} else {
						// Without such a map, only a non-blank error text is sent, as what 2 /
						// arg2 4, which shows it as a toast and resets the form.
						if (statusMessage != null && statusMessage.trim().length() > 0) {
							Message msg2 = uiHandler.obtainMessage(
									2, requestId, 4, statusMessage);
							uiHandler.sendMessage(msg2);
						}
					}
					break;

				case 252:
					if (progressDialog != null) {
						progressDialog.cancel();
					}

					if (statusMessage != null && statusMessage.trim().length() > 0) {
						// A failed forgot-password request is posted with what -1 and arg1 -162,
						// carrying the error text.
						Message msg2 = uiHandler.obtainMessage(-1, -162, 0, statusMessage);
						uiHandler.sendMessage(msg2);
					}
					break;

				default:
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					break;
				}
			} else {
				switch (requestId) {
				case 288:
					if (progressDialog != null) {
						progressDialog.cancel();
					}

					@SuppressWarnings("unchecked") HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");

					HashMap<String, Object> mHashData = new HashMap<String, Object>();
					// The message comes from data.success.message; if either level is missing,
					// "msg" stays absent from the map.
					if (data != null && data.get("success") != null) {
						mHashData.put("msg", ((HashMap<String, String>) data
								.get("success")).get("message"));
					}
					// The tag is the new password that checkTermsOfService passed as the request's
					// extra value.
					mHashData.put("newPassword", httpRequest.tag);
					Message msg2 = uiHandler.obtainMessage(1,
							requestId, 3, mHashData);
					uiHandler.sendMessage(msg2);
					break;

				case 252:
					if (progressDialog != null) {
						progressDialog.cancel();
					}

					@SuppressWarnings("unchecked") HashMap<String, Object> data2 = (HashMap<String, Object>) map.get("data");

					HashMap<String, String> mHashData2 = new HashMap<String, String>();
					if (data2 != null && data2.get("success") != null) {
						mHashData2.put("msg", ((HashMap<String, String>) data2.get("success")).get("message"));
					}
					// Same shape as the 288 success message, minus the password, so handleMessage
					// reads only "msg".
					Message msg3 = uiHandler.obtainMessage(1, requestId, 3, mHashData2);
					uiHandler.sendMessage(msg3);
					break;
				}
			}
		}

		return response;
	}

	/**
	 * Runs setupPopup once the service has started, the counterpart of the PushService.running
	 * check in onCreate.
	 */
	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		if (activityRef == null || activityRef.get() == null) {
			activityRef = new WeakReference<ChangePasswordScreen>(this);
		}
		setupPopup();
	}

	/**
	 * Handles all the Message received using Handler. 
	  * @param msg
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {

		// Dispatches on what, then on arg1 as the request type and arg2 as 3 for success or 4 for
		// failure, matching the messages built in handleServerResponse.
		if (msg.what == 1) {
			if (msg.arg1 == 288) {
				if (msg.arg2 == 3) {
					HashMap<String, String> mHashData = (HashMap<String, String>) msg.obj;
					String responseMessage = mHashData.get("msg");
					String mNewPassword = mHashData.get("newPassword");
					Utility.showToast(activityRef.get(), responseMessage,
							Toast.LENGTH_SHORT);

					// Update the stored password
					getApplicationContext();
					// The new password is encrypted and saved with Engage.userName so the stored
					// credentials follow the change, and then the screen closes without a result.
					Engage.encryptedPassword = EncryptedFileHelper.encrypt(mNewPassword);

					Utility.saveCredentials(
							Engage.userName,
							Engage.encryptedPassword, activityRef.get());
					closeScreen(false);
				} else if (msg.arg2 == 4) {

					HashMap<String, Object> mHashData = (HashMap<String, Object>) msg.obj;

					SharedPreferences prefs = getSharedPreferences(
							PrefKeys.PREF_FILE,MODE_PRIVATE);

					boolean notificationsChanged = false;
					// Example: with 4 stored and "8" from the server, the values differ, so 8 is
					// stored and the dialog is shown; a server value of "4" or a blank one leaves
					// the preferences unchanged.
					if (mHashData.get("min_password_length") != null) {
						String newMinPassLength = (String) mHashData.get("min_password_length");
						String oldMinPassLength = "" + prefs.getInt("current_password_length", 4);

						if (newMinPassLength.trim().length() == 0
								|| newMinPassLength.equals(oldMinPassLength)) {
							// lengths are equal, ignore message.
						} else {
							// lengths are NOT equal, save new value in
							// preferences.
							notificationsChanged = true;
							SharedPreferences.Editor mEditor = prefs.edit();
							int length = Integer.parseInt(newMinPassLength);
							mEditor.putInt("current_password_length", length);
							mEditor.commit();
						}
					}

					if (mHashData.get("password_complexity") != null) {
						String newComplex = (String) mHashData.get("password_complexity");
						String oldComplex = prefs.getString("current_password_complexity",
								"AC");

						// The new complexity is saved through Utility.savePasswordComplexity, not
						// written directly like the length.
						if (newComplex.equals(oldComplex)) {
							// Complexities are equal, ignore message.
						} else {
							// Complexities are NOT equal, save them.
							Utility.savePasswordComplexity(activityRef.get(), newComplex);
							notificationsChanged = true;
						}
					}

					// When nothing changed, the toast and the form reset happen only for a
					// non-blank message; a blank one leaves the form as it is.
					if (notificationsChanged == false) {
						String responseMessage = (String) mHashData.get("msg");
						if (responseMessage != null
								&& responseMessage.trim().length() != 0) {
							Utility.showToast(
									activityRef.get(), responseMessage,
									Toast.LENGTH_LONG);
							// And, reset form anyway.
							resetForm();
						}
					} else {
						String responseMessage = (String) mHashData.get("msg");
						// A missing, empty or blank message is swapped for the default policy-changed
						// text, and the form is reset once the user confirms the dialog.
						if (responseMessage == null
								|| responseMessage.trim().length() == 0) {
							responseMessage = getString(StringIds.password_policy_changed);
						}

						// The reset waits for the dialog's OK button, so the rule boxes are
						// rebuilt from the stored values only after the user confirms.
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
								activityRef.get(), EngageResourceIdsPrimary.alert_dialog_theme);
						alertBuilder.setMessage(responseMessage);
						alertBuilder.setPositiveButton(
								getString(StringIds.ok),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										resetForm();
									}
								});
						android.support.v7.app.AlertDialog alert = alertBuilder
								.create();
						alert.show();
					}
				}
			} else if (msg.arg1 == 252 && msg.arg2 == 3) {
				HashMap<String, String> mHashData = (HashMap<String, String>) msg.obj;

				if (mHashData != null && mHashData.containsKey("msg")) {
					String responseMessage = mHashData.get("msg");
					Utility.showToast(activityRef.get(),
							responseMessage, Toast.LENGTH_LONG);
				}

				// Passing true makes closeScreen set result code 1020 before finishing.
				closeScreen(true);
			}
		} else if (msg.what == 2) {
			if (msg.arg1 == 288) {
				if (msg.arg2 == 4) {
					// The error text posted for a failed change-password request without a status
					// map.
					String errorMessage = (String) msg.obj;
					Utility.showToast(activityRef.get(),
							errorMessage, Toast.LENGTH_LONG);
					resetForm();
				}
			}
		}
	}

	/**
	 * It resets the form.
	 */
	final void resetForm() {
		// Mode 2 rebuilds the rule boxes from the stored policy without adding padding again. Only
		// the new and current password fields are cleared, and focus returns to the current
		// password field.
		setupPasswordRules(2);
		newPasswordField.setText("");
		currentPasswordField.setText("");
		currentPasswordField.requestFocus();
		
		if (activityRef == null || activityRef.get() == null) {
			return;
		} else {

			android.view.inputmethod.InputMethodManager mInputMethodManager = (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if (mInputMethodManager == null) {
				return;
			}
			// Toggles the soft keyboard for the focused current-password field; this step is
			// skipped when the activity reference is gone or no input method service is available.
			mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			currentPasswordField.setCursorVisible(true);
		}

	}

	/**
	 * Searches boxes 1 to 6 in order and returns the first whose tag equals tagId, or null if none
	 * does. setTag stored a boxed Integer and equals boxes tagId, so values are compared, not
	 * identity; under "ANC", for example, TAG_LENGTH finds box 4.
	 */
	CheckBox getRuleCheckBox(int tagId) {

		if (ruleCheckBox1.getTag() != null && ruleCheckBox1.getTag().equals(tagId)) {
			return ruleCheckBox1;
		} else if (ruleCheckBox2.getTag() != null
				&& ruleCheckBox2.getTag().equals(tagId)) {
			return ruleCheckBox2;
		} else if (ruleCheckBox3.getTag() != null
				&& ruleCheckBox3.getTag().equals(tagId)) {
			return ruleCheckBox3;
		} else if (ruleCheckBox4.getTag() != null
				&& ruleCheckBox4.getTag().equals(tagId)) {
			return ruleCheckBox4;
		} else if (ruleCheckBox5.getTag() != null
				&& ruleCheckBox5.getTag().equals(tagId)) {
			return ruleCheckBox5;
		} else if (ruleCheckBox6.getTag() != null
				&& ruleCheckBox6.getTag().equals(tagId)) {
			return ruleCheckBox6;
		}

		return null;
	}


}
