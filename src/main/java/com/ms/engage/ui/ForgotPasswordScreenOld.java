/*
 * Runs a single-step password reset screen. `sendResetRequest` checks that the login id and domain
 * are filled, checks the id's format and the domain's part after its first dot, checks the
 * network, shows a progress dialog and calls `RequestUtility.forgotPassword`.
 * `handleServerResponse` turns a reply to request type 252 into a `uiHandler` message. On success,
 * `handleMessage` shows the server's message, if any, and closes the screen. Failure text is
 * posted with what -1 and falls to the base class. Views are built in `onCreate` when
 * `PushService` is running, or otherwise in `onServiceStartCompleted2`.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import unnamed.RequestProcessor;
import com.ms.engage.utils.Utility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.HttpRequest2;
import unnamed.Response2;

public class ForgotPasswordScreenOld extends BaseActivity implements View.OnClickListener {
	/**
	 * Weak reference to the latest instance. The methods below use `activityRef.get()` as their
	 * context, so it is set before `initViews` runs.
	 */
	private static WeakReference<ForgotPasswordScreenOld> activityRef;
	EditText emailField;
	EditText domainField;
	View payrollButton;
	private com.ms.engage.widget.SharingProgressDialog progressDialog;
	private final String screenName = "ForgotPasswordScreenOld";
	private String errorMessage = "";

	/**
	 * The Done key sends the request directly and consumes the event. It is attached only when a
	 * non-blank LoginID extra prefills the e-mail field.
	 */
	final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				sendResetRequest();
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

		// Enables submit only when both fields are non-blank after trimming. The null guard covers
		// calls made before all three views are assigned.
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
		activityRef = new WeakReference<>(this);
		setContentView(com.ms.engage.ResourceIds.forgot_password_layout);
		if (PushService.running) {
			initViews();
		}

	}

	private void initViews() {

		Toolbar toolbar = findViewById(ViewIds2.toolbar);
		ToolbarManager toolbarHelper = new ToolbarManager(activityRef.get(),
				toolbar);
		toolbarHelper.clearActions();
		toolbarHelper.setTitleWithBack(getString(StringIds.forgot_password_title), activityRef.get(),
				true);
		toolbarHelper.toolbar.setNavigationIcon(ViewIds.ic_back);
		toolbarHelper.toolbar.setBackgroundResource(ColorIds.toolbar_color);

		emailField = findViewById(ViewIds2.email_edit_text);
		emailField.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailField.setHint(getString(StringIds.login_id_hint));
		domainField = findViewById(ViewIds2.domain_edit_text);
		domainField.setInputType(InputType.TYPE_CLASS_TEXT);
		domainField.setHint(getString(StringIds.domain_hint));
		findViewById(ViewIds2.domain_section).setVisibility(View.VISIBLE);
		payrollButton = findViewById(ViewIds2.submit_button);
		((TextView) payrollButton.findViewById(ViewIds2.button_label))
				.setText(getString(StringIds.reset_password_label));
		Bundle bundle = getIntent().getExtras();
		// Each missing or blank extra, LoginID or DomainURL, disables submit. The DomainURL value
		// is set untrimmed, and `sendResetRequest` trims it later.
		if (bundle != null) {
			String id = bundle.getString("LoginID");
			if (id != null && id.trim().length() > 0) {
				emailField.setText(id);
				emailField.setOnEditorActionListener(editorActionListener);
			} else
				payrollButton.setEnabled(false);
			String domainURL = bundle.getString("DomainURL");
			if (domainURL != null && domainURL.trim().length() > 0) {
				domainField.setText(domainURL);
			} else
				payrollButton.setEnabled(false);
		}
		payrollButton.setOnClickListener(this);
		((TextView) findViewById(ViewIds2.
				forgot_password_label))
				.setText(getString(StringIds.forgot_password_label));
		emailField.requestFocus();
		// The watchers are added after the prefill, so they do not run on it.
		emailField.addTextChangedListener(textWatcher);
		domainField.addTextChangedListener(textWatcher);

		Utility.addEmojiFilter(domainField);
		Utility.addEmojiFilter(emailField);

	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(ViewIds2.toolbar);
		ToolbarManager toolbarHelper = new ToolbarManager(activityRef.get(),
				toolbar);
		toolbarHelper.clearActions();
		toolbarHelper.setTitleWithBack(getString(StringIds.forgot_password_title), activityRef.get(),
				true);
		toolbarHelper.toolbar.setNavigationIcon(ViewIds.ic_back);
		toolbarHelper.toolbar.setBackgroundResource(ColorIds.toolbar_color);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home closes the screen directly, with no intermediate step to return to.
		switch (item.getItemId()) {
			case android.R.id.home:

				finishRequested=true;
				finish();
				break;
		}
		return true;
	}


	@Override
	protected void onDestroy() {
		if (progressDialog != null)
			progressDialog.cancel();
		super.onDestroy();
	}




	@Override
	protected void onResume() {
		super.onResume();
	}


	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ViewIds2.submit_button) {

			sendResetRequest();

		}

		else if (id == ViewIds2.back_button || id == ViewIds2.cancel_button) {

			finishRequested=true;
			finish();
			return;

		}

	}

	// Validates the login id and domain, then sends the reset request
	final void sendResetRequest() {
		Utility.hideKeyboard(activityRef.get());
		String id = emailField.getText().toString().trim();
		String domain = domainField.getText().toString().trim();
		Log.w("FP", "ID:" + id);
		Log.w("FP", "DOMAIN:" + domain);
		if (id.length() == 0 || domain.length() == 0) {
			Utility.showToast(
					ForgotPasswordScreenOld.this,
					getString(StringIds.empty_field_message), 0);
			if (id.length() == 0 && emailField != null)
				emailField.requestFocus();
			else if (domain.length() == 0 && domainField != null)
				domainField.requestFocus();

			return;
		} else if (!Utility.isValidEmail2(id)) {
			errorMessage = getString(StringIds.invalid_email_message);
			Utility.showToast(this, errorMessage, 0);
			return;
		} else {
			domain = Utility.getHostFromUrl(domain);
			String intVal = "";
			if (domain.indexOf(".") >= 0) {
				intVal = domain.substring(domain.indexOf(".") + 1);
			}

			if (!Utility.isValidEmail(intVal)) {
				Utility.showToast(this, getString(StringIds.invalid_domain_message), 0);
				if (domainField != null)
					domainField.requestFocus();
				return;
			}

		}
		// Checked before `showProgress`, so no progress dialog is left open when offline.
		if (!Utility.isNetworkConnected2(getApplicationContext())) {
			Utility.showToast(this, getString(StringIds.no_network_message), 0);
			return;
		}
		showProgress();
		getApplicationContext();
		// Sends the trimmed id and the host taken from the domain, not the raw text that was
		// typed.
		RequestUtility.forgotPassword(activityRef.get(), id, domain);
	}

	@Override
	public final void showProgress() {

		progressDialog = new com.ms.engage.widget.SharingProgressDialog(activityRef.get(), com.ms.engage.ResourceIds.progress_dialog_layout);
		progressDialog.show();
	}

	@Override
	public final Response2 handleServerResponse(HttpRequest2 request) {

		HashMap<String, Object> dataDict = request.response.headers;
		Response2 response = super.handleServerResponse(request);
		int type = request.requestType;
		errorMessage = "";
		if (response.fromCache)
			return super.handleServerResponse(request);
		// Error Handling
		if (response.failed) {
			errorMessage = response.body;
			// 252: forgot password request
			if (type == 252) {
				if (progressDialog != null)
					progressDialog.cancel();

				// Error text is posted with what -1, so `handleMessage` passes it to its default
				// branch. A blank body posts nothing.
				if (errorMessage != null && errorMessage.trim().length() > 0) {

					Message msg = uiHandler
							.obtainMessage(-1,
									-162, 1, errorMessage);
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
			// "msg" is filled only when the reply has a "success" entry. "emailid" holds the
			// request tag as text. `handleMessage` reads only "msg".
			HashMap<String, Object> nameDict = new HashMap<>();
			if (resultDict != null) {
				if (resultDict.get("success") != null) {
					HashMap<String, Object> subDict = (HashMap<String, Object>) resultDict
							.get("success");
					nameDict.put("msg", (String) subDict.get("message"));
				}
			}
			nameDict.put("emailid", request.tag + "");
			// A reply that did not fail is always posted with arg2 3 for type 252, even when it
			// has no "data" entry, so the screen closes either way.
			Message msg = uiHandler.obtainMessage(1,
					type, 3, nameDict);
			uiHandler.sendMessage(msg);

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
		// For type 252 with arg2 3, shows the optional message as a toast and then finishes. Other
		// messages with what 1 are dropped, and every other what value goes to the base class.
		int type = msg.arg1;
		switch (msg.what) {
			case 1: {
				if (type == 252) {
					int subType = msg.arg2;
					if (subType == 3) {
						HashMap<String, Object> dataDict = (HashMap<String, Object>) msg.obj;
						if (dataDict != null && dataDict.containsKey("msg")) {
							String res = (String) dataDict.get("msg");
							Utility.showToast(activityRef.get(), res, 1);
						}
						finishRequested=true;
						finish();

					}
				}
			}
			break;
			default:
				// what -1 carries an error reply's text, which the base screen shows
				super.handleMessage(msg);
				break;
		}
	}


}
