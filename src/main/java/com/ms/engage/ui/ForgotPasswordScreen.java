/*
 * Runs a two-step password reset. In the first step the user enters a login id and a domain, and
 * `sendResetRequest` validates the domain, checks the network, shows a progress dialog and calls
 * `RequestUtility.forgotPassword`. `handleServerResponse` then handles the reply to request type
 * 252 in one of three ways. A failure shows a dialog that keeps the screen open. A "success" entry
 * shows a dialog that closes the screen. Any other reply switches to a confirm step. In that step
 * the submit button's tag holds the account e-mail and the domain field's tag holds the domain, so
 * a second submit resends with those values. Back returns to the first step.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.gesture.GestureLibrary;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.EngageResourceIds;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import unnamed.RequestProcessor;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomClearEditText;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.HttpRequest2;
import unnamed.Response2;

public class ForgotPasswordScreen extends BaseActivity implements View.OnClickListener {
	/**
	 * Static weak reference to the latest instance. The methods below use `activityRef.get()` as
	 * their context, so it must be set before `initViews` runs.
	 */
	static WeakReference<ForgotPasswordScreen> activityRef;
	private GestureLibrary gestureLibrary;
	CustomClearEditText emailField;
	EditText domainField;
	/**
	 * Submit button. Its tag records the step: "payroll" in the first step, and the found
	 * account's e-mail in the confirm step.
	 */
	View payrollButton;
	private com.ms.engage.widget.SharingProgressDialog progressDialog;
	private final String screenName = "ForgotPasswordScreen";
	private ToolbarManager toolbarHelper;
	private String savedState;
	private String errorMessage = "";
	/**
	 * Domain chosen by the last `sendResetRequest` and sent with the request.
	 */
	private String domain = "";
	/**
	 * Read from a string resource in `initViews`. It is used when the domain input is hidden and
	 * no domain was stored in the field's tag, and it is always used for one specific package
	 * name.
	 */
	private String defaultDomain = "";

	/**
	 * The Done key on the e-mail field acts like tapping submit and consumes the event. It is
	 * attached only when a non-blank LoginID extra prefills the field.
	 */
	final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				onClick(payrollButton);
				return true;
			}
			return false;
		}
	};

	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		// Enables submit only when both fields hold non-blank text after trimming. For example, an
		// e-mail of " a " with an empty domain leaves the button disabled. The null guard matters
		// because this watcher is added to `domainField` before `payrollButton` is looked up.
		@Override
		public void afterTextChanged(Editable s) {
			if (payrollButton != null && emailField != null && domainField != null) {
				payrollButton.setEnabled(emailField.getText().toString().trim().length() > 0
						&& domainField.getText().toString().trim().length() > 0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before `initViews`, which passes `activityRef.get()` to the toolbar helper
		// and its title.
		activityRef = new WeakReference<>(this);
		setContentView(com.ms.engage.ResourceIds.forgot_password_layout);
		// Views are built only once the app is initialized. Otherwise onServiceStartCompleted2 builds them
		// later.
		if (PushService.running) {
			initViews();
		}

	}

	private void initViews() {

		Toolbar toolbar = findViewById(ViewIds2.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		toolbarHelper.clearActions();
		toolbarHelper.setTitleWithBack(getString(StringIds.forgot_password_title), activityRef.get(), true);
		toolbarHelper.toolbar.setNavigationIcon(ViewIds.ic_back);
		toolbarHelper.toolbar.setBackgroundResource(ColorIds.toolbar_color);

		defaultDomain = getString(StringIds.default_domain);
		emailField = findViewById(ViewIds2.email_edit_text);
		emailField.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		domainField = findViewById(ViewIds2.domain_edit_text);
		// Showing the domain input matters beyond layout: `sendResetRequest` uses its visibility
		// to decide whether to read the typed domain or a stored one.
		findViewById(ViewIds2.domain_input_layout).setVisibility(View.VISIBLE);
		findViewById(ViewIds2.domain_section).setVisibility(View.VISIBLE);

		domainField.setInputType(InputType.TYPE_CLASS_TEXT);
		domainField.addTextChangedListener(textWatcher);
		Utility.addEmojiFilter(domainField);
		TextInputLayout textInputLayout = findViewById(ViewIds2.domain_input_layout);
		textInputLayout.setHint(getString(StringIds.domain_hint));

		findViewById(ViewIds2.info_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(ViewIds2.info_text)).setTextSize(15f);
		((TextView) findViewById(ViewIds2.info_text)).setText(StringIds.forgot_password_info);

		payrollButton = findViewById(ViewIds2.submit_button);
		((TextView) payrollButton.findViewById(ViewIds2.button_label)).setText(StringIds.submit_label);
		// Marks the first step. `onClick` and `handleBack` both branch on this tag.
		payrollButton.setTag("payroll");
		Bundle bundle = getIntent().getExtras();
		// A missing or blank LoginID disables submit. A missing or blank DomainURL also disables
		// it, except for one package, which fills the domain from `defaultDomain` instead. With no
		// extras at all the button keeps its layout state until a field changes.
		if (bundle != null) {
			String id = bundle.getString("LoginID");

			if (id != null && id.trim().length() > 0) {
				emailField.setText(id);
				emailField.setOnEditorActionListener(editorActionListener);
			} else
				payrollButton.setEnabled(false);
			if ( !getPackageName().equals("com.ms.superdrug")) {
				String domainURL = bundle.getString("DomainURL");
				if (domainURL != null && domainURL.trim().length() > 0) {
					domainField.setText(domainURL.trim());
				} else {
					payrollButton.setEnabled(false);
				}
			} else {
				domainField.setText(defaultDomain);
			}

		}

		payrollButton.setOnClickListener(this);
		
		((TextView) findViewById(ViewIds2.forgot_password_label)).setVisibility(View.GONE);
		
		TextInputLayout emailInputLayout = findViewById(ViewIds2.email_input_layout);
		emailInputLayout.setHint(getString(StringIds.email_hint));
		emailField.requestFocus();
		emailField.addTextChangedListener(textWatcher);
		


		Utility.addEmojiFilter(emailField);

	}
	private void setupToolbar() {
		Toolbar toolbar = findViewById(ViewIds2.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		toolbarHelper.clearActions();
		toolbarHelper.setTitleWithBack(getString(StringIds.forgot_password_title), activityRef.get(), true);
		toolbarHelper.toolbar.setNavigationIcon(ViewIds.ic_back);
		toolbarHelper.toolbar.setBackgroundResource(ColorIds.toolbar_color);

	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null)
			progressDialog.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				handleBack();
				break;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ViewIds2.submit_button) 
		 {

			// `sendResetRequest(option)` below receives either the typed id or this stored e-mail.
			String option = (String) view.getTag(); // "payroll" until an account is found,
													// then the account's e-mail
			if (option.equals("payroll")) {
				Utility.hideKeyboard(activityRef.get());
				String loginId = emailField.getText()
						.toString().trim();
				Log.w("PFP", "ID:" + loginId);

				// A blank id stops here with a toast and focus on the field, so no request or
				// progress dialog starts.
				if (loginId.length() == 0) {
					Utility.showToast(activityRef.get(),
							getString(StringIds.empty_field_message), 0);
					if (loginId.length() == 0 && emailField != null) {
						emailField.requestFocus();
					}

					return;
				}
				sendResetRequest(loginId);
			}
			else {
				sendResetRequest(option);
			}
		}

		else if (id == ViewIds2.back_button || id == ViewIds2.cancel_button) 
		{
			// Sets the inherited `finishRequested` flag before finishing. The same pair of steps
			// appears at every exit point of this screen.
			finishRequested=true;
			finish();
			return;
		}

	}

	
	void sendResetRequest(String option) {
		// The domain input is hidden only in the confirm step, so this branch reads the typed
		// domain in the first step.
		if (findViewById(ViewIds2.domain_input_layout).getVisibility() == View.VISIBLE) {
			domain = domainField.getText().toString().trim();
			if (domain.length() == 0) {
				Utility.showToast(
						ForgotPasswordScreen.this,
						getString(StringIds.empty_field_message), 0);
				if (domain.length() == 0 && domainField != null)
					domainField.requestFocus();

				return;
			} else {
				// The host must have a part after the first dot (the server's, "example.com" in
				// "acme.example.com") and be a domain name or an address, with or without a port.
				domain = Utility.getHostFromUrl(domain);
				String intVal = "";
				// Worked example: the host "acme.example.com:8443" gives intVal "example.com".
				// Stripping the port leaves "acme.example.com", which is then checked against
				// `DOMAIN_NAME`. The host "localhost" has no dot, so intVal stays empty and the
				// domain is rejected.
				if (domain.indexOf(".") >= 0) {
					intVal = domain.substring(domain.indexOf(".") + 1);
				}

				if (intVal.isEmpty() || !android.util.Patterns.DOMAIN_NAME.matcher(domain.replaceFirst(":\\d+$", "")).matches()) {
					Utility.showToast(this, getString(StringIds.invalid_domain_message), 0);
					if (domainField != null)
						domainField.requestFocus();
					return;
				}
			}
		} else {

			// In the confirm step the domain comes from the tag saved when the account was found,
			// or from `defaultDomain` if no tag was saved.
			if (domainField != null) {
				if (domainField.getTag() != null) {
					domain = (String) domainField.getTag(); // domain stored as Tag
				}
				else {
					domain = defaultDomain;
				}
			}
			else {
				domain = defaultDomain;
			}
		}

		// Checked before `showProgress`, so an offline attempt leaves no dialog open.
		if (!Utility.isNetworkConnected2(getApplicationContext())) {
			Utility.showToast(this,
					getString(StringIds.no_network_message),
					0);
			return;
		}

		showProgress();
		getApplicationContext();
		RequestUtility.forgotPassword(activityRef.get(), option, domain);
	}

	@Override
	public final void showProgress() {

		// Each call creates a new dialog and replaces the field. Only the latest one is cancelled,
		// either when a type 252 reply arrives or in `onDestroy`.
		progressDialog = new com.ms.engage.widget.SharingProgressDialog(activityRef.get(), com.ms.engage.ResourceIds.progress_dialog_layout);
		progressDialog.show();
	}

	@Override
	public final Response2 handleServerResponse(HttpRequest2 request) {
		// The parsed reply is read from the "data" entry of this headers map.
		HashMap<String, Object> dataDict = request.response.headers;
		Response2 response = super.handleServerResponse(request);
		int type = request.requestType;

		errorMessage = "";

		// Cached replies return before any dialog is cancelled or any UI changes.
		if (response.fromCache)
			return super.handleServerResponse(request);
		// Error Handling
		if (response.failed) {
			errorMessage = response.body;

			// 252: forgot password request
			if (type == 252) {

				if (progressDialog != null)
					progressDialog.cancel();
				// Replies of type 252 cancel the progress dialog whether or not they carry error
				// text.
				if (errorMessage != null && errorMessage.trim().length() > 0) {
					// what 1, arg1 type, arg2 4 tells handleMessage to show a dialog that keeps the
					// screen open. A blank error text shows nothing.
					Message msg = uiHandler.obtainMessage(
							1, type, 4,
							errorMessage);
					uiHandler.sendMessage(msg);
				}

			}
			return super.handleServerResponse(request);
		}

		else if (type == 252) {
			if (progressDialog != null)
				progressDialog.cancel();

			HashMap<String, Object> resultDict = (HashMap<String, Object>) dataDict
					.get("data");

			if (resultDict != null) {
				if (resultDict.containsKey("success")) {
					HashMap<String, Object> subDict = (HashMap<String, Object>) resultDict
							.get("success");
					// Concatenating with an empty string turns a missing "message" into the text
					// "null". The message is passed with arg2 3, so closing the dialog closes the
					// screen.
					String result = subDict.get("message")+"";
					Message m = uiHandler.obtainMessage(1, type, 3, result);
					uiHandler.sendMessage(m);
				} else {
					// The same concatenation applies here: a missing "first_name" or "email"
					// becomes "null".
					String firstname = resultDict.get("first_name")+"";
					firstname = Utility.capitalizeWord(firstname);
					String email = resultDict.get("email")+"";
					// Switches to the confirm step by locking the e-mail field, hiding the domain
					// input and relabelling the title, info text and button.
					toolbarHelper.clearActions();
					toolbarHelper.setTitleWithBack(getString(StringIds.confirm_account_title),
							activityRef.get(), true);
					emailField.setEnabled(false);
					emailField.setClearIconVisible(false);
					findViewById(ViewIds2.domain_input_layout).setVisibility(View.GONE);
					if (domainField != null) {
						// The typed domain is stored in the tag before the field is hidden.
						// `sendResetRequest` and `handleBack` both read it back from here.
						domainField.setTag(domainField.getText().toString()
								.trim());
						domainField.setVisibility(View.GONE);
					}
					findViewById(ViewIds2.domain_section).setVisibility(View.GONE);
					((TextView) findViewById(ViewIds2.
							forgot_password_label))
							.setText(StringIds.account_found_label);
					// When the `hide_email` resource is true, an empty string replaces the e-mail
					// in the info text, though the e-mail is still kept in the button tag.
					if (getResources().getBoolean(EngageResourceIds.hide_email)) {
						((TextView) findViewById(ViewIds2.info_text))
								.setText(String.format(
										getString(StringIds.account_found_info),
										firstname, ""));
					} else {
						((TextView) findViewById(ViewIds2.info_text))
								.setText(String.format(
										getString(StringIds.account_found_info),
										firstname, email));
					}
					Linkify.addLinks((TextView) findViewById(ViewIds2.info_text),
							Linkify.ALL);
					((TextView) payrollButton
							.findViewById(ViewIds2.button_label))
							.setText(StringIds.send_email_label);
					// Moves the screen to the confirm step: the next submit sends this e-mail
					// instead of the typed id.
					payrollButton.setTag(email);
				}
			}
		}

		return super.handleServerResponse(request);
	}

	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		// Restores the weak reference if it was cleared, then builds the views. This is the path
		// taken when `PushService` was not running during `onCreate`.
		if (activityRef == null || activityRef.get() == null)
			activityRef = new WeakReference<>(this);
		initViews();

	}

	@Override
	public final void handleMessage(Message msg) {
		// Only messages with what 1 and type 252 are acted on. An arg2 of 3 closes the screen
		// after OK, and an arg2 of 4 keeps it open.
		if (msg.what == 1) {
			if (msg.arg1 == 252) {
				if (msg.arg2 == 3)
					showResultDialog(((String) msg.obj), true);
				else if (msg.arg2 == 4)
					showResultDialog(((String) msg.obj), false);

			}
		}

	}

	// Show Message of failure or success Dialog
	private void showResultDialog(String msg, final boolean finish) {
		// Builds a themed dialog with an OK button. The button's dismiss is wrapped in a catch
		// that ignores any exception, and it finishes the screen only when `finish` is true.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.alert_dialog_theme);
		dialogBuilder.setMessage(msg);
		dialogBuilder.setPositiveButton(getString(StringIds.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int idx) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
						if (finish) {
							finishRequested=true;
							ForgotPasswordScreen.this.finish();
						}
					}
				});

		AlertDialog alert = dialogBuilder.create();
		alert.show();
		// Makes links in the message text tappable. This step must come after `show()`, because
		// the message view is looked up on the dialog that is already shown.
		Linkify.addLinks((TextView) alert.findViewById(android.R.id.message),
				Linkify.ALL);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The hardware back key goes through the same logic as the toolbar's home button.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void handleBack()
	{
		// In the first step, or before the views exist, back closes the screen. In the confirm
		// step it instead restores the first step, refills the domain from the tag saved in
		// `handleServerResponse` and sets the button tag back to "payroll".
		if (payrollButton == null || ((String) payrollButton.getTag())
				.equals("payroll")) {
			finishRequested=true;
			finish();
		} else {
			toolbarHelper.clearActions();
			toolbarHelper.setTitleWithBack(
					getString(StringIds.forgot_password_title),
					activityRef.get(),
					true);
			((TextView) findViewById(ViewIds2.forgot_password_label))
					.setText(StringIds.forgot_password_label);
			emailField.requestFocus();
			emailField.setEnabled(true);
			emailField.setClearIconVisible(true);
			((TextView) payrollButton
					.findViewById(ViewIds2.button_label))
					.setText(StringIds.submit_label);
			payrollButton.setTag("payroll");
			findViewById(ViewIds2.domain_input_layout)
					.setVisibility(View.VISIBLE);
			if (domainField == null)
				domainField = (EditText) findViewById(ViewIds2.domain_edit_text);
			domainField.setText((String) domainField.getTag());
			domainField.setVisibility(View.VISIBLE);
			domainField.setInputType(InputType.TYPE_CLASS_TEXT);
			domainField.setHint(getString(StringIds.domain_hint));
			findViewById(ViewIds2.domain_section).setVisibility(
					View.VISIBLE);
			((TextView) findViewById(ViewIds2.info_text))
					.setText(StringIds.forgot_password_info);
		}
	}
	/**
	 * Performs the same restore steps as the confirm-step branch of `handleBack`.
	 */
	private void resetToInitialState()
	{
		toolbarHelper.clearActions();
		toolbarHelper.setTitleWithBack(
				getString(StringIds.forgot_password_title),
				activityRef.get(),
				true);
		((TextView) findViewById(ViewIds2.forgot_password_label))
				.setText(StringIds.forgot_password_label);
		emailField.requestFocus();
		emailField.setEnabled(true);
		emailField.setClearIconVisible(true);
		((TextView) payrollButton
				.findViewById(ViewIds2.button_label))
				.setText(StringIds.submit_label);
		payrollButton.setTag("payroll");
		findViewById(ViewIds2.domain_input_layout)
				.setVisibility(View.VISIBLE);
		if (domainField == null)
			domainField = (EditText) findViewById(ViewIds2.domain_edit_text);
		domainField.setText((String) domainField.getTag());
		domainField.setVisibility(View.VISIBLE);
		domainField.setInputType(InputType.TYPE_CLASS_TEXT);
		domainField.setHint(getString(StringIds.domain_hint));
		findViewById(ViewIds2.domain_section).setVisibility(
				View.VISIBLE);
		((TextView) findViewById(ViewIds2.info_text))
				.setText(StringIds.forgot_password_info);
	}
}
