/*
 * Runs a four-digit PIN setup and change screen that takes input from an on-screen keypad instead
 * of the soft keyboard. onCreate stores the activity in currentInstance. Only when
 * PushService.running is true, initViews reads the lock state and launch mode and wires the
 * keypad. Each key press appends to enteredPin, and the fourth digit hands control to
 * handlePinEntry. That method verifies the old PIN when a lock exists, then takes a new PIN and
 * confirms it, tracking its step through newPasscode, passcodeLockOn and the title text. After
 * confirmation it saves the PIN and finishes with a result code chosen by requestMode and
 * fingerprint status, sometimes after a dialog that opens TouchIDPreferences and returns through
 * onActivityResult.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;

public class SetPasscodeScreen extends AppCompatActivity implements OnTouchListener{
	
	private final String logTag = "SetPasscodeScreen";
	TextView titleView;
	String placeholderText = "";
	/**
	 * Four display fields; index i shows the i-th digit typed, so the field index always equals
	 * the digit's position in enteredPin.
	 */
	EditText pinFields[];
	/**
	 * Digits typed so far, 0 to 4 characters. The keypad appends to it, delete trims it, and
	 * clearPinFields empties it after every four-digit attempt.
	 */
	String enteredPin; 
	/**
	 * Null until a first new PIN is entered. It then holds that candidate until the confirmation
	 * entry either matches it or resets it to null.
	 */
	String newPasscode = null;
	/**
	 * Read from the "extraInfo" extra, defaulting to 0. Mode 0 shows the lock-app info text and
	 * uses the cancel and restore-state handling. Mode 2 leads to the Touch ID path. Other values
	 * take the generic results 200 and 300.
	 */
	int requestMode = 0;
	/**
	 * Read from the "passcode_lock" preference in initViews. When true, the flow starts by asking
	 * for the old PIN, and the fingerprint follow-up after saving is skipped.
	 */
	boolean passcodeLockOn;
	/**
	 * Set in onCreate before initViews runs, because initViews, the dialogs and the intents all
	 * use it as their Context.
	 */
	protected  static WeakReference<SetPasscodeScreen> currentInstance;
	/**
	 * Set by onNewIntent when the activity is brought back with FLAG_ACTIVITY_REORDER_TO_FRONT,
	 * and read by finish.
	 */
	private boolean taskRestarted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utility.prepareActivity(this);
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay above the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_passcode_screen);
		currentInstance = new WeakReference<>(this);
		// Without this branch the layout is shown but no keypad listener is attached and pinFields
		// stays unassigned.
		if(PushService.running)
		{
			initViews();
		}
		
	
	}

	/**
	 * Rebuilds the header the same way initViews does, choosing the change-PIN or set-PIN title
	 * from passcodeLockOn.
	 */
	private void refreshHeaderView(){
		LinearLayout headerView = (LinearLayout)findViewById(R.id.header_layout);
		LayoutInflater inflater = (LayoutInflater) currentInstance.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View applicationName = inflater.inflate(R.layout.passcode_header, null, false);
		String appname = passcodeLockOn?getString(R.string.change_pin_title):getString(R.string.set_pin_title);
		TextView tv = (TextView)applicationName.findViewById(R.id.header_title);
		tv.setText(appname);
		tv.setTextColor(getResources().getColor(R.color.header_title_color));
		tv.setVisibility(View.VISIBLE);
		View viewById = applicationName.findViewById(R.id.header_back);
		viewById.setVisibility(View.GONE);
		// Clearing the container first keeps repeated calls from stacking header views; the
		// inflated view was created unattached with a null parent.
		headerView.removeAllViews();
		headerView.addView(applicationName);
	}

	private void initViews(){
		titleView = (TextView)findViewById(R.id.passcode_title);
		// Must be read before the header title is chosen below and before the old-PIN prompt check
		// at the end of this method.
		passcodeLockOn = getSharedPreferences(Constants.PASSCODE_PREFS, Context.MODE_PRIVATE).getBoolean("passcode_lock", false);
		LinearLayout headerView = (LinearLayout)findViewById(R.id.header_layout);
		LayoutInflater inflater = (LayoutInflater) currentInstance.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View applicationName = inflater.inflate(R.layout.passcode_header, null, false);
		String appname = passcodeLockOn?getString(R.string.change_pin_title):getString(R.string.set_pin_title);
		TextView tv = (TextView)applicationName.findViewById(R.id.header_title);
		tv.setText(appname);
		tv.setTextColor(getResources().getColor(R.color.header_title_color));
		tv.setVisibility(View.VISIBLE);
		View viewById = applicationName.findViewById(R.id.header_back);
		viewById.setVisibility(View.GONE);
		headerView.removeAllViews();
		headerView.addView(applicationName);
		if(getIntent()!=null)
		{
		Bundle extra = getIntent().getExtras();
		// The extra is cast straight to Integer, so an extra of another type throws
		// ClassCastException here.
		if(extra!=null && extra.get("extraInfo")!=null)
			requestMode = ((Integer)extra.get("extraInfo")).intValue();

		if(requestMode ==0 )
		{
			findViewById(R.id.set_pin_info_text).setVisibility(View.VISIBLE);
			
			
			Utility.refreshAppInfo(currentInstance.get());

			
			
			// A fingerprintStatus of 1 selects the info text variant that mentions Touch ID; both
			// variants are formatted with the app name.
			if(EngageApp.fingerprintStatus==1){
				((TextView)findViewById(R.id.set_pin_info_text)).setText(String.format(getString(R.string.lock_app_info_touch_id),Utility.getAppName(currentInstance.get())));
			}else{
				((TextView)findViewById(R.id.set_pin_info_text)).setText(String.format(getString(R.string.lock_app_info),Utility.getAppName(currentInstance.get())));
			}
			titleView.setText(getString(R.string.enter_pin_text));
		}
		else
		{
			findViewById(R.id.set_pin_info_text).setVisibility(View.GONE);
			titleView.setText(getString(R.string.enter_pin_text));
		}
		}
		
		enteredPin = "";
		pinFields = new EditText[4];
		pinFields[0] = (EditText)findViewById(R.id.pin_field_1);
		pinFields[1] = (EditText)findViewById(R.id.pin_field_2);
		pinFields[2] = (EditText)findViewById(R.id.pin_field_3);
		pinFields[3] = (EditText)findViewById(R.id.pin_field_4);
		
		pinFields[0].setOnTouchListener(this);
		pinFields[1].setOnTouchListener(this);
		pinFields[2].setOnTouchListener(this);
		pinFields[3].setOnTouchListener(this);

		pinFields[0].requestFocus();
		// With the soft keyboard kept hidden and taps on the fields consumed by onTouch, the
		// keypad buttons are the only way to enter digits.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//setupKeypad
		findViewById(R.id.keypad_key_1).setOnClickListener(keypadListener);
		// Like keypad_key_1 above, every digit key shares keypadListener, which appends the
		// button's own label text. The digit therefore comes from the layout text, not from the
		// view id.
		findViewById(R.id.keypad_key_2).setOnClickListener(keypadListener);
		findViewById(R.id.keypad_key_3).setOnClickListener(keypadListener);
		findViewById(R.id.keypad_key_4).setOnClickListener(keypadListener);
		findViewById(R.id.keypad_key_5).setOnClickListener(keypadListener);
		findViewById(R.id.keypad_key_6).setOnClickListener(keypadListener);
		findViewById(R.id.keypad_key_7).setOnClickListener(keypadListener);
		findViewById(R.id.keypad_key_8).setOnClickListener(keypadListener);
		findViewById(R.id.keypad_key_9).setOnClickListener(keypadListener);
		findViewById(R.id.keypad_key_10).setOnClickListener(keypadListener);
		findViewById(R.id.keypad_delete).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guard stops the trim from going below zero. Example: "123" becomes "12", and
				// pinFields[2], which showed the third digit, is cleared.
				if (enteredPin.length()>0) {
					enteredPin = (String) enteredPin.subSequence(0, enteredPin.length() - 1);
					pinFields[enteredPin.length()].setText("");
				}
				
			}
		});
		if(passcodeLockOn)
		{
			newPasscode = null;
			// handlePinEntry recognises the old-PIN step by this title text, so the prompt and
			// that check have to stay in step.
			titleView.setText(getString(R.string.enter_old_pin_text));
			clearPinFields();

		}
		
	}
	
	@SuppressLint("SdCardPath")
	void handlePinEntry() {

		// keypadListener calls this only at four characters, so the length check below rejects
		// only a string that trimming shortened.
		String s = enteredPin.trim();
		SharedPreferences prefs = getSharedPreferences(Constants.PASSCODE_PREFS, Context.MODE_PRIVATE);
		// Defaults to an empty string when no PIN is stored; that can never equal a four-character
		// entry.
		String correctPassCode = prefs.getString("passcode_lock_string", "");
		
		if (s.length() == 4) {
			// The old-PIN step is detected by the title containing "old PIN". Its branch runs only
			// while enter_old_pin_text is displayed with those words, so rewording or translating
			// that string changes which branch runs.
			if (newPasscode == null  && passcodeLockOn && titleView.getText().toString().contains("old PIN")) {
				if (correctPassCode.equals(s)) {
					// newPasscode stays null, so the next four digits fall through to the capture
					// branches further down.
					newPasscode = null; 
					titleView.setText(R.string.enter_new_pin_text);
					clearPinFields();

				} else {
					// A wrong old PIN keeps the same title, so the user simply retries the old-PIN
					// step.
					Toast.makeText(getApplicationContext(), getString(R.string.incorrect_pin_text), Toast.LENGTH_LONG).show();
					clearPinFields();
				}
			}
			else if(newPasscode!=null && !newPasscode.isEmpty())
			{
				// Confirmation step: the second entry must equal the candidate held in
				// newPasscode.
				if (s.equals(newPasscode)) {
					// commit writes the PIN and the enabled flag synchronously before any dialog
					// or finish below runs.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("passcode_lock_string", newPasscode);
					editor.putBoolean("passcode_lock", true);
					editor.commit();
					
					Utility.setPasscodeLockEnabled(true, getApplicationContext());
					
					// The follow-up runs only on first-time setup (passcodeLockOn was false when
					// initViews ran) when fingerprintStatus is 1. Other cases finish at once in
					// the else branch.
					if(passcodeLockOn == false && EngageApp.fingerprintStatus==1)
					{

						// Mode 2 with fingerprints already enrolled enables Touch ID and finishes
						// with 100. Without enrolled fingerprints, showTouchIdDialog offers
						// TouchIDPreferences instead.
						if(requestMode == 2)
						{
							if(!Utility.hasEnrolledFingerprints(currentInstance.get())){
								
								
								showTouchIdDialog();
							}
							else {
								Utility.setTouchIdEnabled(true,getApplicationContext());

								setResult(100);
								finish();
							}
						}
						else
						{
							// Builds the same settings prompt as showPinSetDialog. Open settings
							// launches TouchIDPreferences with request 200, and Not now finishes
							// with RESULT_OK.
							Dialog dialog = new Dialog(currentInstance.get(),R.style.dialog_theme);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

							dialog.setContentView(R.layout.confirm_dialog);
							dialog.getWindow().setBackgroundDrawable(
									new ColorDrawable(
											Color.TRANSPARENT));
							dialog.setCanceledOnTouchOutside(false);
							dialog.getWindow().setLayout(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							TextView OkButton = (TextView) dialog
									.findViewById(R.id.dialog_ok_button);
							TextView CancelButton = (TextView) dialog
									.findViewById(R.id.dialog_cancel_button);
							TextView PositivemsgTextView = (TextView) dialog
									.findViewById(R.id.dialog_message);
							TextView NegativemsgTextView = (TextView) dialog
									.findViewById(R.id.dialog_sub_message);
							
							
							PositivemsgTextView.setText(String.format(getString(R.string.passcode_settings_message),getString(R.string.passcode_settings_label)));
							NegativemsgTextView.setText(getString(R.string.passcode_settings_detail));		
							OkButton.setText(getString(R.string.open_settings_text));
							CancelButton.setText(getString(R.string.not_now_text));

							dialog.findViewById(R.id.dialog_button_layout).setVisibility(
									View.VISIBLE);
							dialog.findViewById(R.id.dialog_single_button_layout).setVisibility(
									View.GONE);
							dialog.setOnDismissListener(new OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									
									
								}
							});
							OkButton.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Below JELLY_BEAN the tap does nothing, and the dialog stays
									// open.
									if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
									{
										dialog.dismiss();


										Intent intent=new Intent(currentInstance.get(),TouchIDPreferences.class);			
									    startActivityForResult(intent,200);
									    
									}
								}

							});
			
							CancelButton.setOnClickListener(new OnClickListener() {
	
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
									setResult(RESULT_OK);
									finish();
									return;
								}
								
							});
							dialog.show();
							

						}
					}
				
					else
					{
						// Mode 0 confirms with a toast and RESULT_OK; any other mode finishes with
						// 200 and no toast.
						if(requestMode == 0)
						{
							Toast.makeText(currentInstance.get(), getString(R.string.pin_set_success_text), Toast.LENGTH_LONG).show();
							setResult(RESULT_OK);
							finish();
							
						}
						else{
							setResult(200);
							finish();
						}
					}
				} 
				else {
					// A mismatch discards the candidate, so the user starts again at the new-PIN
					// entry and must confirm once more.
					newPasscode = null; 
					titleView.setText(R.string.pin_mismatch_text);
					clearPinFields();

				}

			} 

			else if (correctPassCode.equals(s)) {
				// A new PIN equal to the stored one is refused and newPasscode stays null.
				// Example: with 1234 stored, entering 1234 as the old PIN, then 1234 again, hits
				// this branch; entering 5678 next moves on to confirmation.
				Toast.makeText(getApplicationContext(), getString(R.string.enter_new_pin_text), Toast.LENGTH_SHORT).show();
				clearPinFields();
			} else {
				// Any other four digits become the candidate, and the title switches to the
				// confirm prompt.
				newPasscode = s;
				titleView.setText(getString(R.string.confirm_pin_text));
				clearPinFields();
			}
		} 
		// Error toast
		else {
			Toast.makeText(getApplicationContext(), getString(R.string.invalid_pin_text), Toast.LENGTH_LONG).show();
			clearPinFields();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// In mode 0, cancelling flags the current BaseActivity and restarts the task at
			// DummyActivityForPassCode before finishing. Other modes just return 300.
			if(requestMode == 0)
			{
				setResult(RESULT_CANCELED); 	
				if(BaseActivity.activityRef!=null&&BaseActivity.activityRef.get()!=null)
					BaseActivity.activityRef.get().passcodeCancelled = true;
				Intent i = Intent.makeRestartActivityTask(new Intent(getApplicationContext(),DummyActivityForPassCode.class).getComponent());
				this.startActivity(i);
			}
			else{
				setResult(300);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	
	@Override
	protected void onStart() {
		super.onStart();

	}
	
	@Override
	protected void onResume() {
		
		
		super.onResume();	
	}

	
	@Override
	protected void onPause() {
		
		super.onPause();	
	}

	
	@Override
	protected void onDestroy() {
		SharedPreferences prefsRestoreAppState = getSharedPreferences(Constants.APP_STATE_PREFS, Context.MODE_PRIVATE);
		
		
		// Mode 0 marks the app as minimized and not to be restored. The ENTER_PIN_SHOWN flag is
		// cleared in every mode, and each write is committed before super.onDestroy.
		if(requestMode ==0)
		{
			SharedPreferences.Editor editor = prefsRestoreAppState.edit();
			editor.putBoolean("restoreAppState", false);
			editor.putBoolean("isMinimized", true);
			editor.commit();
		}
		SharedPreferences.Editor editor = prefsRestoreAppState.edit();
		editor.putBoolean("ENTER_PIN_SHOWN", false);
		editor.commit();
		
		super.onDestroy();
	}

	/**
	 * Resets all four fields and the buffer and refocuses the first field, so every step starts
	 * from an empty entry.
	 */
	final void clearPinFields() {

		pinFields[0].setText("");
		pinFields[1].setText("");
		pinFields[2].setText("");
		pinFields[3].setText("");
		enteredPin = "";
		pinFields[0].requestFocus();
	}
	
	private final OnClickListener keypadListener = new OnClickListener() {

		@Override
		public void onClick(View v) { // Append char to the end of the word

			// Example: with curLen 2 and key "3", enteredPin becomes "123", pinFields[3] is
			// cleared and pinFields[2] shows "3". When curLen is 3 the index is capped at 3, so
			// the clear never goes out of bounds. Presses after four digits are ignored.
			int curLen = enteredPin.length();
			if (curLen < 4) {
				enteredPin += ((Button) v).getText().toString();
				pinFields[ (curLen + 1 ) >= 4 ? 3:(curLen+1)].setText("");
				pinFields[curLen].setText(((Button) v).getText());

				if (enteredPin.length() == 4)
				{		
					handlePinEntry();
				}
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// consume taps so the PIN fields are only filled through the keypad
		return event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_UP;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		
				// The flag is tested as a bit, because other intent flags may be set at the same
				// time.
				if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
					taskRestarted = true;
				}
	}
	
	@Override
	public void finish() {
		super.finish();

		// After finishing, a non-root activity that was reordered to the front moves its own task
		// forward with MOVE_TASK_NO_USER_ACTION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if(!isTaskRoot() && taskRestarted) {
				//Note: Before calling moveTaskToFront(), check to make sure the running activity's task is not at the root of the stack.
				
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
				
			}
		}
	}
	
	
	/**
	 * Builds the settings prompt on the shared confirm_dialog layout. Open settings launches
	 * TouchIDPreferences with request 200 on JELLY_BEAN and later; Not now finishes with
	 * RESULT_OK.
	 */
	private void showPinSetDialog(){

		Dialog dialog = new Dialog(currentInstance.get(),R.style.dialog_theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.confirm_dialog);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(
						Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setLayout(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView OkButton = (TextView) dialog
				.findViewById(R.id.dialog_ok_button);
		TextView CancelButton = (TextView) dialog
				.findViewById(R.id.dialog_cancel_button);
		TextView PositivemsgTextView = (TextView) dialog
				.findViewById(R.id.dialog_message);
		TextView NegativemsgTextView = (TextView) dialog
				.findViewById(R.id.dialog_sub_message);
		
		
		PositivemsgTextView.setText(String.format(getString(R.string.passcode_settings_message),getString(R.string.passcode_settings_label)));
		NegativemsgTextView.setText(getString(R.string.passcode_settings_detail));		
		OkButton.setText(getString(R.string.open_settings_text));
		CancelButton.setText(getString(R.string.not_now_text));

		dialog.findViewById(R.id.dialog_button_layout).setVisibility(
				View.VISIBLE);
		dialog.findViewById(R.id.dialog_single_button_layout).setVisibility(
				View.GONE);
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		OkButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				{
					dialog.dismiss();


					Intent intent=new Intent(currentInstance.get(),TouchIDPreferences.class);			
				    startActivityForResult(intent,200);
				    
				}
			}

		});

		CancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				setResult(RESULT_OK);
				finish();
			}
			
		});
		dialog.show();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 500, from the Touch ID dialog: enrollment is re-checked on return, stored as
		// isTouchIDSet, and the screen always finishes with RESULT_OK. Request 200, from the
		// settings dialog, finishes with RESULT_OK.
		if(requestCode==200)
		{
			setResult(RESULT_OK);
			finish();
		}
		else if(requestCode==500)
		{
			// resultCode and data are not read, so even a cancelled TouchIDPreferences is judged
			// by enrollment alone.
			SharedPreferences prefs = getSharedPreferences(Constants.PASSCODE_PREFS, Context.MODE_PRIVATE);
			

				if(Utility.hasEnrolledFingerprints(currentInstance.get()))
				{
					//ENabled
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("isTouchIDSet", true);
					editor.commit();
					Toast.makeText(currentInstance.get(), getString(R.string.touch_id_enabled_text), Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(currentInstance.get(), getString(R.string.pin_set_success_text), Toast.LENGTH_LONG).show();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("isTouchIDSet", false);
					editor.commit();
					
				}

			setResult(RESULT_OK);
			finish();

		}
	}
	
	
	/**
	 * Shows the dialog to turn on/off Touch id
	 */
	final void showTouchIdDialog()
	{
		// Reached from handlePinEntry in mode 2 when no fingerprints are enrolled, with the PIN
		// already saved. OK launches TouchIDPreferences with request 500, which onActivityResult
		// handles. Cancel finishes with RESULT_OK and leaves Touch ID off.
		Dialog dialog = new Dialog(currentInstance.get(),R.style.dialog_theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.confirm_dialog);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(
						Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setLayout(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView OkButton = (TextView) dialog
				.findViewById(R.id.dialog_ok_button);
		TextView CancelButton = (TextView) dialog
				.findViewById(R.id.dialog_cancel_button);
		TextView PositivemsgTextView = (TextView) dialog
				.findViewById(R.id.dialog_message);
		TextView NegativemsgTextView = (TextView) dialog
				.findViewById(R.id.dialog_sub_message);							
		
		PositivemsgTextView.setText(getString(R.string.touch_id_message));							
		NegativemsgTextView.setText(getString(R.string.touch_id_detail));

		OkButton.setText(getString(R.string.touch_id_ok_text));
		CancelButton.setText(getString(R.string.touch_id_cancel_text));

		dialog.findViewById(R.id.dialog_button_layout).setVisibility(
				View.VISIBLE);
		dialog.findViewById(R.id.dialog_single_button_layout).setVisibility(
				View.GONE);
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		OkButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				dialog.dismiss();


				Intent intent=new Intent(currentInstance.get(),TouchIDPreferences.class);			
			    startActivityForResult(intent,500);
			}

		});

		CancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				setResult(RESULT_OK);
				finish();
			}
			
		});
		dialog.show();
	}


	
	
}
