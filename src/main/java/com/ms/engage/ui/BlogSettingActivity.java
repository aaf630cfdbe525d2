/*
 * Settings screen for a blog post. It seeds the visibility, flag, acknowledge and expiry switches
 * and an expiry label from the launching intent's extras, then shows or hides their sections by
 * app type, audience and the user's admin, moderator or team-admin role. onCreate calls
 * setupViews, which runs again when the more-settings button is tapped. The switch, dialog and
 * date-picker listeners receive this activity and share its fields, notably mAckMode and the
 * expire_tv text, which also serves as the stored expiry value. The expiry row opens a choice
 * dialog that can lead to showDatePicker. Leaving through the toolbar home item or the back key
 * goes through resetModes, which packs the current values into the result intent and finishes.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.datetimepicker.DatePickerBuilder;
import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Blog settings activity for visibility, ack, and expiry settings.
 */
public class BlogSettingActivity extends EngageBaseActivity implements View.OnClickListener {

    /**
     * Static weak handle to the current instance, assigned in onCreate. setupViews and the dialogs
     * use it as context and click listener. Being weak, it does not by itself keep a finished
     * activity alive.
     */
    private static WeakReference<BlogSettingActivity> mBlogSettings;

    /**
     * Acknowledgement mode returned under ACK_MODE. Only the value ACK, in any case, turns the
     * acknowledge switch on. It stays STD unless setupViews copies it from extras or clears it to
     * empty.
     */
    String mAckMode = "STD";
    /**
     * Read from the isTeamAdmin extra. Together with admin or moderator rights, it decides whether
     * the expiry section is offered.
     */
    boolean isTeamAdmin;
    /**
     * Acknowledge row, shown only while the flag switch is on.
     */
    LinearLayout ll;
    /**
     * Expire-in row, shown only while the expiry switch is checked and the expiry section is
     * offered.
     */
    RelativeLayout rl;
    /**
     * Preselected row of the expiry choice dialog: 0 when the label reads NEVER, 1 otherwise.
     */
    int checkedIndex;
    SwitchCompat toggleBtn;
    private SwitchCompat toggleBtnVisibility;
    SwitchCompat expiryToggleBtn;
    SwitchCompat acknowledge_toggle_btn;
    /**
     * Shows NEVER or an expiry date as year-month-day text. showDatePicker parses this text and
     * resetModes returns it, so it holds the expiry value rather than only displaying it.
     */
    TextView expire_tv;
    /**
     * Created with the field, so it already exists when showDatePicker hands it to the date
     * picker.
     */
    final DateTimePickerListener dateSetListener = new BlogDatePickerListener(BlogSettingActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.blog_setting_layout);

        // Must be assigned before setupViews, which dereferences mBlogSettings for the toolbar and
        // the click listeners.
        mBlogSettings = new WeakReference<>(this);

        // false keeps the saved switch values from the intent; only the more-settings button
        // passes true.
        setupViews(false);
    }

    /**
     * Binds views, seeds switch states and section visibility, then attaches listeners. With
     * isPopUp true it still reads toEveryone and isTeamAdmin, but then swaps extras for an empty
     * Bundle. Every containsKey below then fails, so the defaults apply: visibility on, flag and
     * expiry off, expiry NEVER. mAckMode keeps its current value.
     */
    void setupViews(boolean isPopUp) {
        Toolbar mToolbar = findViewById(ViewIds2.toolbar);
        ToolbarManager toolbarMgr = new ToolbarManager(mBlogSettings.get(), mToolbar);
        toolbarMgr.setTitleWithBack(getString(StringIds.blog_settings), (AppCompatActivity) mBlogSettings.get(), true);
        toolbarMgr.toolbar.setBackgroundResource(ColorIds.toolbar_color);

        toggleBtnVisibility = findViewById(ViewIds2.visibility_toggle_btn);
        toggleBtn = findViewById(ViewIds2.flag_toggle_btn);
        expiryToggleBtn = findViewById(ViewIds2.expiry_toggle_btn);
        acknowledge_toggle_btn = findViewById(ViewIds2.acknowledge_toggle_btn);
        ll = findViewById(ViewIds2.ack_layout);
        rl = findViewById(ViewIds2.expire_in_layout);
        expire_tv = findViewById(ViewIds2.expire_tv);

        // The activity itself handles these three clicks in onClick.
        findViewById(ViewIds2.expire_in_layout).setOnClickListener(mBlogSettings.get());
        findViewById(ViewIds2.more_settings_btn).setOnClickListener(mBlogSettings.get());
        findViewById(ViewIds2.preview_btn).setOnClickListener(mBlogSettings.get());

        Bundle extras;
        extras = getIntent().getExtras();

        // The toEveryone extra; it stays false when extras are absent.
        boolean isPublic = false;
        if (extras != null) {
            if (isPopUp) {
                isPublic = extras.getBoolean("toEveryone");
                isTeamAdmin = extras.getBoolean("isTeamAdmin");
                extras = new Bundle();
            } else {
                isPublic = extras.getBoolean("toEveryone");
                isTeamAdmin = extras.getBoolean("isTeamAdmin");
            }
        }
        // Label value used when no EXPIRE_IN extra is given.
        String expiry = "NEVER";
        if (extras != null) {
            // A missing key means visible. An explicit false also reveals the more-settings
            // button, as a true flag or expiry value does below.
            if (extras.containsKey(PrefKeys.TOGGLE_VISIBILITY)) {
                toggleBtnVisibility.setChecked(extras.getBoolean(PrefKeys.TOGGLE_VISIBILITY));
                if (!extras.getBoolean(PrefKeys.TOGGLE_VISIBILITY))
                    findViewById(ViewIds2.more_settings_btn).setVisibility(View.VISIBLE);
            } else
                toggleBtnVisibility.setChecked(true);

            if (extras.containsKey(PrefKeys.TOGGLE_FLAG)) {
                if (extras.getBoolean(PrefKeys.TOGGLE_FLAG)) {
                    toggleBtn.setChecked(true);
                    findViewById(ViewIds2.more_settings_btn).setVisibility(View.VISIBLE);
                    // With the flag on, ACK_MODE is read from extras, falling back to empty when
                    // the key is missing. Example: ACK_MODE ack gives mAckMode ack and turns the
                    // acknowledge switch on, because the comparison ignores case.
                    if (extras.containsKey(PrefKeys.ACK_MODE)) {
                        mAckMode = extras.getString(PrefKeys.ACK_MODE, "");
                        if (!mAckMode.equalsIgnoreCase("")) {
                            toggleBtn.setChecked(true);
                            if (mAckMode.equalsIgnoreCase("ACK"))
                                acknowledge_toggle_btn.setChecked(true);
                        }
                    } else {
                        mAckMode = "";
                    }
                } else {
                    toggleBtn.setChecked(false);
                }
            } else
                toggleBtn.setChecked(false);

            if (extras.containsKey(PrefKeys.EXPIRE_IN)) {
                expiry = extras.getString(PrefKeys.EXPIRE_IN);
            }
            if (extras.containsKey(PrefKeys.TOGGLE_EXPIRY)) {
                // A true TOGGLE_EXPIRY checks the switch and reveals more-settings; false or
                // missing leaves the switch off.
                if (extras.getBoolean(PrefKeys.TOGGLE_EXPIRY, false)) {
                    expiryToggleBtn.setChecked(extras.getBoolean(PrefKeys.TOGGLE_EXPIRY));
                    findViewById(ViewIds2.more_settings_btn).setVisibility(View.VISIBLE);
                } else
                    expiryToggleBtn.setChecked(false);
            } else
                expiryToggleBtn.setChecked(false);

            // Visibility rules split first by app type: this branch covers every type except 7,
            // which is handled in the else below. Each branch then splits by whether the post goes
            // to everyone.
            if (EngageApp.loadAppType() != 7) {
                // For a public post, the flag and expiry sections appear only for admins or
                // moderators.
                if (isPublic) {
                    if (Utility.isAdmin(mBlogSettings.get()) || Utility.isModerator(mBlogSettings.get())) {
                        findViewById(ViewIds2.flag_section).setVisibility(View.VISIBLE);
                        findViewById(ViewIds2.flag_header).setVisibility(View.VISIBLE);
                        findViewById(ViewIds2.flag_divider_top).setVisibility(View.VISIBLE);
                        findViewById(ViewIds2.flag_divider_bottom).setVisibility(View.VISIBLE);
                        // The acknowledge row follows the flag switch. Its switch is re-derived
                        // from mAckMode, and it is forced off when the row is hidden.
                        if (toggleBtn.isChecked()) {
                            ll.setVisibility(View.VISIBLE);
                            if (mAckMode.equalsIgnoreCase("ACK"))
                                acknowledge_toggle_btn.setChecked(true);
                            else
                                acknowledge_toggle_btn.setChecked(false);
                        } else {
                            ll.setVisibility(View.GONE);
                            acknowledge_toggle_btn.setChecked(false);
                        }
                        if (Utility.isAdmin(mBlogSettings.get()) || Utility.isModerator(mBlogSettings.get()) || isTeamAdmin) {
                            findViewById(ViewIds2.expiry_section).setVisibility(View.VISIBLE);
                            if (expiryToggleBtn.isChecked())
                                rl.setVisibility(View.VISIBLE);
                            else
                                rl.setVisibility(View.GONE);
                        } else {
                            findViewById(ViewIds2.flag_section).setVisibility(View.GONE);
                            findViewById(ViewIds2.flag_header).setVisibility(View.GONE);
                            findViewById(ViewIds2.flag_divider_top).setVisibility(View.GONE);
                            findViewById(ViewIds2.flag_divider_bottom).setVisibility(View.GONE);
                            ll.setVisibility(View.GONE);
                            findViewById(ViewIds2.expiry_section).setVisibility(View.GONE);
                            rl.setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(ViewIds2.flag_section).setVisibility(View.GONE);
                        findViewById(ViewIds2.flag_header).setVisibility(View.GONE);
                        findViewById(ViewIds2.flag_divider_top).setVisibility(View.GONE);
                        findViewById(ViewIds2.flag_divider_bottom).setVisibility(View.GONE);
                        ll.setVisibility(View.GONE);
                        findViewById(ViewIds2.expiry_section).setVisibility(View.GONE);
                        rl.setVisibility(View.GONE);
                    }
                } else {
                    // For a non-public post, the flag section starts visible; the expiry check
                    // below may hide it again.
                    findViewById(ViewIds2.flag_section).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.flag_header).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.flag_divider_top).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.flag_divider_bottom).setVisibility(View.VISIBLE);
                    if (toggleBtn.isChecked()) {
                        ll.setVisibility(View.VISIBLE);
                        acknowledge_toggle_btn.setChecked(false);
                        if (mAckMode.equalsIgnoreCase("ACK"))
                            acknowledge_toggle_btn.setChecked(true);
                    } else {
                        ll.setVisibility(View.GONE);
                        acknowledge_toggle_btn.setChecked(false);
                    }
                    // This global setting hides post expiry regardless of role and leaves the flag
                    // section visible.
                    if (Engage.hidePostExpiry) {
                        findViewById(ViewIds2.expiry_section).setVisibility(View.GONE);
                        rl.setVisibility(View.GONE);
                    } else {
                        if (Utility.isAdmin(mBlogSettings.get()) || Utility.isModerator(mBlogSettings.get()) || isTeamAdmin) {
                            findViewById(ViewIds2.expiry_section).setVisibility(View.VISIBLE);
                            if (expiryToggleBtn.isChecked())
                                rl.setVisibility(View.VISIBLE);
                            else
                                rl.setVisibility(View.GONE);
                        } else {
                            // Without admin, moderator or team-admin rights, the flag section is
                            // hidden as well, even though it was just shown.
                            findViewById(ViewIds2.flag_section).setVisibility(View.GONE);
                            findViewById(ViewIds2.flag_header).setVisibility(View.GONE);
                            findViewById(ViewIds2.flag_divider_top).setVisibility(View.GONE);
                            findViewById(ViewIds2.flag_divider_bottom).setVisibility(View.GONE);
                            ll.setVisibility(View.GONE);
                            findViewById(ViewIds2.expiry_section).setVisibility(View.GONE);
                            rl.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // App type 7: a public post hides all sections for users who are neither admin nor
                // moderator. Otherwise the flag section shows, and expiry depends on role,
                // including team admin.
                if (isPublic && !Utility.isAdmin(mBlogSettings.get()) && !Utility.isModerator(mBlogSettings.get())) {
                    findViewById(ViewIds2.flag_section).setVisibility(View.GONE);
                    findViewById(ViewIds2.flag_header).setVisibility(View.GONE);
                    findViewById(ViewIds2.flag_divider_top).setVisibility(View.GONE);
                    findViewById(ViewIds2.flag_divider_bottom).setVisibility(View.GONE);
                    ll.setVisibility(View.GONE);
                    findViewById(ViewIds2.expiry_section).setVisibility(View.GONE);
                    rl.setVisibility(View.GONE);
                } else {
                    findViewById(ViewIds2.flag_section).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.flag_header).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.flag_divider_top).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.flag_divider_bottom).setVisibility(View.VISIBLE);
                    if (toggleBtn.isChecked()) {
                        ll.setVisibility(View.VISIBLE);
                        if (mAckMode.equalsIgnoreCase("ACK"))
                            acknowledge_toggle_btn.setChecked(true);
                        else
                            acknowledge_toggle_btn.setChecked(false);
                    } else {
                        ll.setVisibility(View.GONE);
                        acknowledge_toggle_btn.setChecked(false);
                    }

                    if (Utility.isAdmin(mBlogSettings.get()) || Utility.isModerator(mBlogSettings.get()) || isTeamAdmin) {
                        findViewById(ViewIds2.expiry_section).setVisibility(View.VISIBLE);
                        if (expiryToggleBtn.isChecked())
                            rl.setVisibility(View.VISIBLE);
                        else
                            rl.setVisibility(View.GONE);
                    } else {
                        // Unlike the non-7 branch, the flag section stays visible here when only
                        // expiry is denied.
                        findViewById(ViewIds2.expiry_section).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // No extras at all means defaults. Only app type 7 with an admin or moderator shows
            // the flag and expiry sections, and both detail rows start collapsed.
            mAckMode = "";
            expiry = "NEVER";
            toggleBtnVisibility.setChecked(true);
            toggleBtn.setChecked(false);
            expiryToggleBtn.setChecked(false);
            if (EngageApp.loadAppType() == 7) {
                if (Utility.isAdmin(mBlogSettings.get()) || Utility.isModerator(mBlogSettings.get())) {
                    findViewById(ViewIds2.flag_section).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.flag_header).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.flag_divider_top).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.flag_divider_bottom).setVisibility(View.VISIBLE);
                    ll.setVisibility(View.GONE);
                    findViewById(ViewIds2.expiry_section).setVisibility(View.VISIBLE);
                    rl.setVisibility(View.GONE);// coz by default expire_in setting is NEVER
                } else {
                    findViewById(ViewIds2.flag_section).setVisibility(View.GONE);
                    findViewById(ViewIds2.flag_header).setVisibility(View.GONE);
                    findViewById(ViewIds2.flag_divider_top).setVisibility(View.GONE);
                    findViewById(ViewIds2.flag_divider_bottom).setVisibility(View.GONE);
                    ll.setVisibility(View.GONE);
                    findViewById(ViewIds2.expiry_section).setVisibility(View.GONE);
                    rl.setVisibility(View.GONE);
                }
            } else {
                findViewById(ViewIds2.flag_section).setVisibility(View.GONE);
                findViewById(ViewIds2.flag_header).setVisibility(View.GONE);
                findViewById(ViewIds2.flag_divider_top).setVisibility(View.GONE);
                findViewById(ViewIds2.flag_divider_bottom).setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
                findViewById(ViewIds2.expiry_section).setVisibility(View.GONE);
                rl.setVisibility(View.GONE);
            }
        }
        // Written after every branch, so the label matches the chosen expiry, which is NEVER by
        // default.
        expire_tv.setText(expiry);

        // On the first run, listeners are attached after the seeding setChecked calls, so seeding
        // does not fire them. On a more-settings rerun, the earlier listeners are still attached
        // while the switches are reset.
        acknowledge_toggle_btn.setOnCheckedChangeListener(new BlogAckCheckListener(this));

        toggleBtnVisibility.setOnCheckedChangeListener(new BlogVisibilityCheckListener(this));

        acknowledge_toggle_btn.setOnCheckedChangeListener(new BlogAckModeListener(this));

        toggleBtn.setOnCheckedChangeListener(new BlogFlagCheckListener(this));

        expiryToggleBtn.setOnCheckedChangeListener(new BlogHeaderCheckListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        final int id = v.getId();
        // For the expiry row, the dialog offers NEVER plus a second option. That option is the
        // select-date prompt while expiry is NEVER, or the current date text otherwise. Example:
        // label NEVER gives checkedIndex 0, preselecting NEVER.
        if (id == ViewIds2.expire_in_layout) {
            String[] settings;
            if (expire_tv.getText().toString().equalsIgnoreCase("NEVER"))
                settings = new String[]{"NEVER", getString(StringIds.select_date)};
            else {
                settings = new String[]{"NEVER", expire_tv.getText().toString()};
            }


            //show the choice dialog and select the options again
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mBlogSettings.get(), EngageResourceIdsPrimary.dialog_theme);
            alertDialog.setIcon(0);
            alertDialog.setTitle(getString(StringIds.expire_in));
            if (!expire_tv.getText().toString().equalsIgnoreCase("NEVER"))
                checkedIndex = 1;
            else
                checkedIndex = 0;
            alertDialog.setSingleChoiceItems(settings, checkedIndex, new BlogDialogClickListener(this));
            AlertDialog alert = alertDialog.show();
            // Tapping outside cancels the dialog; the dismiss listener receives this activity.
            alert.setCanceledOnTouchOutside(true);
            alert.setOnDismissListener(new BlogDialogDismissListener(this));

            return;
        }
        if (id == ViewIds2.more_settings_btn) {
            // Re-runs setupViews with isPopUp true, which resets the switches to defaults while
            // keeping audience and role, then hides the button.
            setupViews(true);// additional basic settings like ack,exp
            findViewById(ViewIds2.more_settings_btn).setVisibility(View.GONE);
            return;
        }
        if (id == ViewIds2.preview_btn) {
            // The preview receives only the expiry and flag switch states.
            Intent intent = new Intent(BlogSettingActivity.this, PostPreview.class);
            intent.putExtra(PrefKeys.TOGGLE_EXPIRY, expiryToggleBtn.isChecked());
            intent.putExtra(PrefKeys.TOGGLE_FLAG, toggleBtn.isChecked());
            // Set before starting the preview, as resetModes does before finishing.
            isActivityPerformed = true;
            startActivity(intent);
        }
    }

    /**
     * Applies the same toolbar setup as the start of setupViews: settings title with back
     * navigation and the toolbar color.
     */
    private void setupPopup() {

        Toolbar mToolbar = findViewById(ViewIds2.toolbar);
        ToolbarManager toolbarMgr = new ToolbarManager(mBlogSettings.get(), mToolbar);
        toolbarMgr.setTitleWithBack(getString(StringIds.blog_settings), (AppCompatActivity) mBlogSettings.get(), true);
        toolbarMgr.toolbar.setBackgroundResource(ColorIds.toolbar_color);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Toolbar home returns the settings through resetModes before the base class handles
            // the item.
            case android.R.id.home:
                resetModes();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the five setting values into the result intent under the same keys setupViews reads, so
     * the returned extras can seed this screen again. It then finishes with RESULT_OK.
     */
    private void resetModes() {
        Intent startPage = new Intent();
        startPage.putExtra(PrefKeys.TOGGLE_VISIBILITY, toggleBtnVisibility.isChecked());
        startPage.putExtra(PrefKeys.TOGGLE_FLAG, toggleBtn.isChecked());
        startPage.putExtra(PrefKeys.TOGGLE_EXPIRY, expiryToggleBtn.isChecked());
        startPage.putExtra(PrefKeys.ACK_MODE, mAckMode);
        startPage.putExtra(PrefKeys.EXPIRE_IN, expire_tv.getText().toString());
        setResult(RESULT_OK, startPage);
        isActivityPerformed = true;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the result is set through resetModes instead of the
        // default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            resetModes();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the same expiry choice dialog as onClick, using a caller-supplied option list.
     */
    private void showChoiceDialog(String[] settings) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mBlogSettings.get(), EngageResourceIdsPrimary.dialog_theme);
        alertDialog.setIcon(0);
        alertDialog.setTitle(getString(StringIds.expire_in));
        if (!expire_tv.getText().toString().equalsIgnoreCase("NEVER"))
            checkedIndex = 1;
        else
            checkedIndex = 0;
        alertDialog.setSingleChoiceItems(settings, checkedIndex, new BlogDialogClickListener(this));
        AlertDialog alert = alertDialog.show();
        alert.setCanceledOnTouchOutside(true);
        alert.setOnDismissListener(new BlogDialogDismissListener(this));
    }

    /**
     * Index 0 of the expiry dialog sets NEVER; any other index opens a date picker.
     */
    void showDatePicker(int checkedindex) {
        if (checkedindex == 0) {
            expire_tv.setText("NEVER");
        } else {
            // Using the current time as the minimum blocks past dates.
            long minDate = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            // When a date is already set, the picker opens on it, with the text split on dashes as
            // year, month and day. Example: a month part of 3 becomes Calendar month 2, since
            // Calendar counts months from 0. Otherwise the picker opens on today.
            if (!expire_tv.getText().toString().equalsIgnoreCase("NEVER")) {
                String date = expire_tv.getText().toString();
                int year1 = Integer.parseInt(date.split("-")[0]);
                int month1 = Integer.parseInt(date.split("-")[1]) - 1;
                int day1 = Integer.parseInt(date.split("-")[2]);
                cal.set(Calendar.YEAR, year1);
                cal.set(Calendar.MONTH, month1);
                cal.set(Calendar.DAY_OF_MONTH, day1);
            }

            // The picker is date only, with no time; the chosen value comes back through
            // dateSetListener.
            new DatePickerBuilder(getSupportFragmentManager())
                    .setListener(dateSetListener)
                    .setInitialDate(new Date(cal.getTimeInMillis()))
                    .setMinDate(minDate)
                    .setTimePickerEnabled(false)
                    .build()
                    .setup()
                    .show();
        }
    }
}
