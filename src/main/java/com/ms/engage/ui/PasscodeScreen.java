/*
 * Locks the app behind a four-digit passcode, or behind a fingerprint when that option is enabled.
 * Keypad helper listeners fill four single-character fields, and verifyPasscode compares the
 * entered digits with the stored "passcode_lock_string". A match saves the unlock time and posts
 * unlockRunnable, while a mismatch clears the fields. On the fingerprint path, onCreate builds
 * touchIdHelper and touchIdListener, onResume starts authentication and shows lockDialog, and
 * onPause cancels it; the PlaybackListener methods then fall back to the passcode, flash the
 * dialog message or unlock. The intent action "Turn_Off_Pin" skips the fingerprint path, saves 0
 * as the unlock time and makes back simply finish.
 */
package com.ms.engage.ui;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.utils.FingerprintHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TouchIdListener;

import unnamed.ChatDataManager;
import unnamed.PlaybackListener;

public class PasscodeScreen extends AppCompatActivity implements View.OnTouchListener, PlaybackListener {

    /**
     * Holds the digits typed so far. It is reset to "" in onCreate, after a wrong attempt and in
     * clearPasscodeFields, and verifyPasscode compares it exactly with the stored string.
     */
    String enteredPasscode;
    /**
     * This field and touchIdListener are both non-null only when fingerprint setup succeeded, and
     * onResume and onPause test both before using either.
     */
    FingerprintHelper touchIdHelper;
    private TouchIdListener touchIdListener;
    /**
     * Rebuilt only when it is null or not showing, and dismissed in onDestroy, onProgress(7) and
     * onResume2.
     */
    Dialog lockDialog;
    /**
     * Indices 0 to 3 hold passcode_digit_1 to passcode_digit_4.
     */
    EditText[] passcodeFields;
    LinearLayout pinContainer;


    private static final String MESSAGE_EXTRA = "message";

    boolean authenticated = false;

    /**
     * Built with no looper argument, so it binds to the thread that constructs the activity and
     * posted runnables run on that thread.
     */
    Handler handler = new Handler() ;

    /**
     * Set only in onCreate. The other methods test the intent action directly instead.
     */
    boolean turnOffPinMode = false;

    /**
     * One instance is shared by all ten keypad keys.
     */
    private final View.OnClickListener keypadListener = new PasscodeDigitListener(this);

    private final InputFilter digitFilter = new DigitOnlyInputFilter(this);

    /**
     * Posted with zero delay after a passcode match or after onResume2.
     */
    Runnable unlockRunnable = new PasscodeCompleteRunnable(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is applied before super.onCreate.
        Utility.applyDefaultStatusBarColor(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.passcode_screen);
        TextView title = findViewById(ViewIds2.passcode_title);
        // Starts as the default title. A "message" extra replaces it, and a "Turn_Off_Pin" action
        // later resets it to the default.
        title.setText(StringIds.passcode_title_text);

        pinContainer = findViewById(ViewIds2.pin_container);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the header gets its final layout params only when
        // addView places it in pinContainer.
        View root = inflater.inflate(ResourceIds.pin_header, null, false);
        TextView finalMessage = root.findViewById(ViewIds2.header_text);
        finalMessage.setText(getString(StringIds.pin_header_message));
        finalMessage.setTextColor(getResources().getColor(ColorIds.header_text_color));
        finalMessage.setVisibility(View.VISIBLE);
        root.findViewById(ViewIds2.action_button).setVisibility(View.GONE);
        // Clearing first leaves exactly one header in the container, using the same steps as
        // showDefaultLayout.
        pinContainer.removeAllViews();
        pinContainer.addView(root);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String message = bundle.getString(MESSAGE_EXTRA);
            if (message != null) {
                title.setText(message);
            }

        }

        if (getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase("Turn_Off_Pin")) {
            turnOffPinMode = true;
            title.setText(StringIds.passcode_title_text);
        }

        // LengthFilter(1) runs first and digitFilter second, so each field holds at most one
        // character that digitFilter accepts.
        InputFilter inputFilters[] = new InputFilter[]{
                new InputFilter.LengthFilter(1),
                digitFilter
        };

        enteredPasscode = "";
        passcodeFields = new EditText[4];
        passcodeFields[0] = findViewById(ViewIds2.passcode_digit_1);
        passcodeFields[1] = findViewById(ViewIds2.passcode_digit_2);
        passcodeFields[2] = findViewById(ViewIds2.passcode_digit_3);
        passcodeFields[3] = findViewById(ViewIds2.passcode_digit_4);
        for (EditText field : passcodeFields) field.setFilters(inputFilters);
        // onTouch consumes down and up events on each field, so digits arrive only through the
        // on-screen keypad.
        passcodeFields[0].setOnTouchListener(this);
        passcodeFields[1].setOnTouchListener(this);
        passcodeFields[2].setOnTouchListener(this);
        passcodeFields[3].setOnTouchListener(this);

        findViewById(ViewIds2.keypad_key_1).setOnClickListener(keypadListener);
        findViewById(ViewIds2.keypad_key_2).setOnClickListener(keypadListener);
        findViewById(ViewIds2.keypad_key_3).setOnClickListener(keypadListener);
        findViewById(ViewIds2.keypad_key_4).setOnClickListener(keypadListener);
        findViewById(ViewIds2.keypad_key_5).setOnClickListener(keypadListener);
        findViewById(ViewIds2.keypad_key_6).setOnClickListener(keypadListener);
        findViewById(ViewIds2.keypad_key_7).setOnClickListener(keypadListener);
        findViewById(ViewIds2.keypad_key_8).setOnClickListener(keypadListener);
        findViewById(ViewIds2.keypad_key_9).setOnClickListener(keypadListener);
        findViewById(ViewIds2.keypad_key_10).setOnClickListener(keypadListener);

        // The backspace key gets its own listener, separate from the ten digit keys.
        findViewById(ViewIds2.keypad_backspace).setOnClickListener(new PasscodeBackspaceListener(this));

        // Fingerprint is attempted only when all of these hold: API 23 or higher, an action other
        // than "Turn_Off_Pin", lastAppType equal to 1, isTouchIDSet true, and initFingerprint
        // returning true. In every other branch the passcode input is shown with focus on the
        // first field; for example, API 22 or isTouchIDSet false goes straight to the passcode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reduces to: the action is null or is not "Turn_Off_Pin", compared without regard to
            // case.
            if (
                    getIntent().getAction() == null ||
                            (getIntent().getAction() != null && !getIntent().getAction().equalsIgnoreCase("Turn_Off_Pin"))
            ) {
                boolean isTouchIdLockSet = getSharedPreferences(PrefKeys.PASSCODE_PREFS, MODE_PRIVATE).getBoolean("isTouchIDSet", false);
                if (EngageApp.lastAppType == 1 && isTouchIdLockSet) {
                    touchIdHelper = new FingerprintHelper(this);
                    boolean sensorSetup = touchIdHelper.initFingerprint();
                    if (sensorSetup) {
                        // The input layout is left as the XML defines it here. onResume later
                        // hides it and shows the fingerprint dialog.
                        touchIdListener = new TouchIdListener(this, this);
                    } else {
                        passcodeFields[0].requestFocus();
                        findViewById(ViewIds2.passcode_input_layout).setVisibility(View.VISIBLE);
                    }
                } else {
                    passcodeFields[0].requestFocus();
                    findViewById(ViewIds2.passcode_input_layout).setVisibility(View.VISIBLE);
                }
            } else {
                passcodeFields[0].requestFocus();
                findViewById(ViewIds2.passcode_input_layout).setVisibility(View.VISIBLE);
            }
        } else {
            passcodeFields[0].requestFocus();
            findViewById(ViewIds2.passcode_input_layout).setVisibility(View.VISIBLE);

        }

    }

    /**
     * Repeats the method selection from onCreate. Calling it again replaces touchIdHelper and
     * touchIdListener with new instances.
     */
    private void initAuthentication() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (
                    getIntent().getAction() == null ||
                            (getIntent().getAction() != null && !getIntent().getAction().equalsIgnoreCase("Turn_Off_Pin"))
            ) {
                boolean isTouchIdLockSet = getSharedPreferences(PrefKeys.PASSCODE_PREFS, MODE_PRIVATE).getBoolean("isTouchIDSet", false);
                if (EngageApp.lastAppType == 1 && isTouchIdLockSet) {
                    touchIdHelper = new FingerprintHelper(this);
                    boolean sensorSetup = touchIdHelper.initFingerprint();
                    if (sensorSetup) {
                        touchIdListener = new TouchIdListener(this, this);
                    } else {

                        passcodeFields[0].requestFocus();
                        findViewById(ViewIds2.passcode_input_layout).setVisibility(View.VISIBLE);
                    }
                } else {
                    passcodeFields[0].requestFocus();
                    findViewById(ViewIds2.passcode_input_layout).setVisibility(View.VISIBLE);
                }
            } else {
                passcodeFields[0].requestFocus();
                findViewById(ViewIds2.passcode_input_layout).setVisibility(View.VISIBLE);
            }
        } else {
            passcodeFields[0].requestFocus();
            findViewById(ViewIds2.passcode_input_layout).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Rebuilds the same header as onCreate. Because removeAllViews runs first, repeated calls
     * never stack headers.
     */
    private void showDefaultLayout() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(ResourceIds.pin_header, null, false);
        TextView finalMessage = root.findViewById(ViewIds2.header_text);
        finalMessage.setText(getString(StringIds.pin_header_message));
        finalMessage.setTextColor(getResources().getColor(ColorIds.header_text_color));
        finalMessage.setVisibility(View.VISIBLE);
        root.findViewById(ViewIds2.action_button).setVisibility(View.GONE);
        pinContainer.removeAllViews();
        pinContainer.addView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog window does not outlive the activity.
        if (lockDialog != null) {
            lockDialog.dismiss();
        }
        ChatDataManager.passcodeScreenVisible = false;
        SharedPreferences prefs = getSharedPreferences(PrefKeys.SETTINGS_PREFS, MODE_PRIVATE);
        // The shown flag is cleared only when "pin_required" is false; otherwise it keeps whatever
        // value was last set.
        boolean isLocked = prefs.getBoolean("pin_required", false);
        if (!isLocked) {
            Utility.setPasscodeScreenShown(false, this);
        }
        // Unless turning the PIN off, marks the app as minimized and not restoring its state.
        // commit writes these values synchronously.
        if (getIntent().getAction() == null || (!getIntent().getAction().equalsIgnoreCase("Turn_Off_Pin"))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("restoreAppState", false);
            editor.putBoolean("isMinimized", true);
            editor.commit();
        }

    }

    void verifyPasscode() {
        String lockStr = getSharedPreferences(PrefKeys.PASSCODE_PREFS, MODE_PRIVATE).getString("passcode_lock_string", "");
        // The check is an exact, case-sensitive String.equals on the full four-character entry.
        if (lockStr.equals(enteredPasscode)) {
            // Turning the PIN off stores 0 as the last unlock time, while a normal unlock stores
            // the current time in milliseconds.
            if (getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase("Turn_Off_Pin")) {
                saveTimestamp(0);
            } else {
                saveTimestamp(System.currentTimeMillis());
            }
            // Posting rather than running directly defers the unlock until after the current click
            // has finished on the handler's thread.
            handler.postDelayed(unlockRunnable, 0);

            Utility.setPasscodeScreenShown(true, getApplicationContext());
        } else {
            // A wrong entry shows a toast, then does the same reset as clearPasscodeFields.
            Toast.makeText(getApplicationContext(), getString(StringIds.wrong_passcode), Toast.LENGTH_SHORT).show();
            passcodeFields[0].setText("");
            passcodeFields[1].setText("");
            passcodeFields[2].setText("");
            passcodeFields[3].setText("");
            enteredPasscode = "";
            passcodeFields[0].requestFocus();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // activityRef is a weak reference, so both the reference and its target are checked
            // before the activity is marked as exiting.
            if (BaseActivity.activityRef != null
                    && BaseActivity.activityRef.get() != null) {
                BaseActivity.activityRef.get().exitRequested = true;
            }
            if (getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase("Turn_Off_Pin")) {
                finish();
            } else {
                // makeRestartActivityTask starts DummyActivityForPassCode as the root of a fresh
                // task and clears the existing one.
                Intent i = Intent.makeRestartActivityTask(new Intent(
                        getApplicationContext(), DummyActivityForPassCode.class).getComponent());
                startActivity(i);
                finish();
                Utility.setPasscodeScreenShown(true, getApplicationContext());
            }
            setResult(Activity.RESULT_CANCELED);
            // Returning true stops the default back handling, in both branches.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // a started screen of the app: the screen it covers stops without the app going to the background
        BaseActivity.startedCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the increment in onStart, so the count returns to its earlier value once
        // this screen stops.
        BaseActivity.startedCount--;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden on every resume. Only onProgress(7) shows it again.
        findViewById(ViewIds2.fallback_view).setVisibility(View.GONE);

        Utility.setPasscodeScreenShown(true, getApplicationContext());
        // Authentication restarts on each resume because onPause cancels it.
        if (touchIdHelper != null && touchIdListener != null) {
            touchIdHelper.authenticate(touchIdListener);
            // Reduces to lockDialog being null or not showing, so a dialog that is already visible
            // is never duplicated.
            if (lockDialog == null || (lockDialog != null && !lockDialog.isShowing())) {

                lockDialog = new Dialog(this, EngageResourceIdsPrimary.dialog_theme);
                lockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                lockDialog.setContentView(ResourceIds.fingerprint_dialog);
                lockDialog.setCanceledOnTouchOutside(false);

                // The transparent window background lets the layout draw its own shape. The dialog
                // spans the full width and wraps its content height.
                lockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                lockDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                lockDialog.findViewById(ViewIds2.fingerprint_section).setVisibility(View.VISIBLE);
                lockDialog.findViewById(ViewIds2.dialog_edit_section).setVisibility(View.GONE);

                TextView title = lockDialog.findViewById(ViewIds2.dialog_title);
                TextView button = lockDialog.findViewById(ViewIds2.dialog_button);
                // Kept in a field so onStop2 and onPause2 can compare the message text later.
                dialogMessageView = lockDialog.findViewById(ViewIds2.dialog_message);
                TextView hintText = lockDialog.findViewById(ViewIds2.dialog_hint);
                title.setVisibility(View.GONE);
                lockDialog.findViewById(ViewIds2.dialog_divider).setVisibility(View.INVISIBLE);

                // Fills the format string with the app label.
                dialogMessageView.setText(String.format(getString(StringIds.fingerprint_message_format), getString(StringIds.app_label)));
                hintText.setText(getString(StringIds.fingerprint_hint));

                button.setText(getString(StringIds.dialog_button_label));
                lockDialog.setOnDismissListener(new DialogDismissListener4(this));

                button.setOnClickListener(new DialogDismissClickListener(this));

                lockDialog.show();

            }


            // The passcode entry stays hidden while fingerprint is active, until onProgress(7)
            // reveals it.
            findViewById(ViewIds2.passcode_input_layout).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (touchIdHelper != null && touchIdListener != null) {
            // Stops fingerprint listening while the screen is not in the foreground.
            touchIdListener.cancel();

        }
    }

    void clearPasscodeFields() {
        passcodeFields[0].setText("");
        passcodeFields[1].setText("");
        passcodeFields[2].setText("");
        passcodeFields[3].setText("");
        enteredPasscode = "";
        passcodeFields[0].requestFocus();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true, consuming the event, only for down and up. Other actions, such as move,
        // return false and are passed on.
        return (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP);
    }


    /**
     * Builds the same dialog as the block in onResume and replaces the lockDialog reference.
     */
    private void showLockDialog() {
        if (lockDialog == null || (lockDialog != null && !lockDialog.isShowing())) {

            lockDialog = new Dialog(this, EngageResourceIdsPrimary.dialog_theme);
            lockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lockDialog.setContentView(ResourceIds.fingerprint_dialog);
            lockDialog.setCanceledOnTouchOutside(false);

            lockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lockDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            lockDialog.findViewById(ViewIds2.fingerprint_section).setVisibility(View.VISIBLE);
            lockDialog.findViewById(ViewIds2.dialog_edit_section).setVisibility(View.GONE);

            TextView title = lockDialog.findViewById(ViewIds2.dialog_title);
            TextView button = lockDialog.findViewById(ViewIds2.dialog_button);
            dialogMessageView = lockDialog.findViewById(ViewIds2.dialog_message);
            TextView hintText = lockDialog.findViewById(ViewIds2.dialog_hint);
            title.setVisibility(View.GONE);
            lockDialog.findViewById(ViewIds2.dialog_divider).setVisibility(View.INVISIBLE);

            dialogMessageView.setText(String.format(getString(StringIds.fingerprint_message_format), getString(StringIds.app_label)));
            hintText.setText(getString(StringIds.fingerprint_hint));

            button.setText(getString(StringIds.dialog_button_label));
            lockDialog.setOnDismissListener(new DialogDismissListener4(this));

            button.setOnClickListener(new DialogDismissClickListener(this));

            lockDialog.show();

        }

    }

    @Override
    public final void onProgress(int position) {
        // Only the value 7 acts here: it dismisses the dialog and reveals the fallback view and
        // the passcode input. Any other value is ignored.
        if (position == 7) {
            if (lockDialog != null) {
                lockDialog.dismiss();
            }

            findViewById(ViewIds2.fallback_view).setVisibility(View.VISIBLE);

            findViewById(ViewIds2.passcode_input_layout).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void onStop2() {
        if (lockDialog != null) {
            TextView tv = lockDialog.findViewById(ViewIds2.dialog_message);
            // ArgbEvaluator blends each colour channel separately, where plain int interpolation
            // would produce unrelated colours. One reversed repeat fades the text out over 500 ms
            // and back in over 500 ms, so it ends black after 1000 ms.
            ObjectAnimator anim = ObjectAnimator.ofInt(tv, "textColor", Color.BLACK, Color.TRANSPARENT);
            anim.setDuration(500);
            anim.setEvaluator(new ArgbEvaluator());
            anim.setRepeatCount(1);
            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.start();
            // The hint runnable is skipped when the message already equals
            // fingerprint_status_text. Otherwise it runs 250 ms later, halfway through the
            // fade-out.
            if (dialogMessageView != null && !dialogMessageView.getText().toString().equalsIgnoreCase(getString(StringIds.fingerprint_status_text))) {
                new Handler(Looper.getMainLooper()).postDelayed(new PasscodeHintRunnable(this), 250);
            }
        }

    }

    @Override
    public final void onPause2() {
        if (lockDialog != null) {
            TextView tv = lockDialog.findViewById(ViewIds2.dialog_message);
            // Uses the same flash as onStop2, but schedules PasscodeHintResetRunnable instead.
            ObjectAnimator anim = ObjectAnimator.ofInt(tv, "textColor", Color.BLACK, Color.TRANSPARENT);
            anim.setDuration(500);
            anim.setEvaluator(new ArgbEvaluator());
            anim.setRepeatCount(1);
            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.start();
            if (dialogMessageView != null && !dialogMessageView.getText().toString().equalsIgnoreCase(getString(StringIds.fingerprint_status_text))) {
                new Handler(Looper.getMainLooper()).postDelayed(new PasscodeHintResetRunnable(this), 250);
            }
        }

    }

    @Override
    public final void onResume2() {


        if (lockDialog != null) {
            lockDialog.dismiss();
        }

        // Unlike verifyPasscode, always saves the current time and has no "Turn_Off_Pin" branch.
        saveTimestamp(System.currentTimeMillis());
        handler.postDelayed(unlockRunnable, 0);

        Utility.setPasscodeScreenShown(true, getApplicationContext());
    }

    /**
     * Writes PrefKeys.LAST_UNLOCK_TIME in the settings preferences. commit writes synchronously,
     * and callers pass either the current time or 0.
     */
    private void saveTimestamp(long currentTimeMillis) {
        SharedPreferences prefs = getSharedPreferences(PrefKeys.SETTINGS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PrefKeys.LAST_UNLOCK_TIME, currentTimeMillis);
        editor.commit();
    }

    /**
     * Stays null until a fingerprint dialog has been built, which is why onStop2 and onPause2
     * check it.
     */
    TextView dialogMessageView;

}
