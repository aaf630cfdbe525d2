package com.ms.engage.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.menudrawer.Position;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import unnamed.LabelStrings;
import unnamed.MapReadyListener;

public class About extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener, View.OnClickListener, MapReadyListener {
    /**
     * Static so other code can reach the live screen; being weak, it does not keep a finished
     * activity in memory. It is set at the start of onCreate.
     */
    public static WeakReference<About> currentActivity;
    /**
     * Holds the most recently built settings dialog; each gesture match replaces it with a new
     * one.
     */
    Dialog dialog;
    /**
     * Loaded from the raw gestures resource in onCreate and queried in onGesturePerformed.
     */
    private GestureLibrary gestureLibrary;
    /**
     * Compared case-insensitively with the best prediction's name, so "QUICK" would match as well.
     */
    private String gestureName;

    @Override
    public void onLowMemory() {
        Utility.noOp();
        super.onLowMemory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every currentActivity.get() call below, which would otherwise return
        // null or a previous instance.
        currentActivity = new WeakReference<>(this);
        new StringBuilder(" ").append(EngageApp.loadAppType());

        SharedPreferences preferences = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        // Defaults to true, so with no saved value the plain layout is used.
        boolean signedOut = preferences.getBoolean("last_logged_in", true);
        if (Engage.customContentEnabled && !signedOut) {
            setCustomContentView(R.layout.about_view);
        } else {
            setContentView(R.layout.about_view);
        }

        //setup toolbar
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbarLight);
        // The back arrow set here is handled as android.R.id.home in onOptionsItemSelected.
        ToolbarManager mActionBar = new ToolbarManager(currentActivity.get(),toolbar);
        mActionBar.setTitleWithBack(getString(R.string.about),(AppCompatActivity) currentActivity.get(),true);

        TextView tv = (TextView) this.findViewById(R.id.terms);
        Linkify.addLinks(tv, Linkify.ALL);

        String appversionname = Utility.getAppVersionName(currentActivity.get());

        // When the version name is null or empty, the version text keeps whatever the layout
        // defines.
        if (appversionname != null && appversionname.length() > 0) {
            TextView appversiontv = (TextView) this.findViewById(R.id.version_number1);
            appversiontv.setText(String.format(getString(R.string.version_number), appversionname));
        }

        TextView copyrighttv = (TextView) this.findViewById(R.id.copyright);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        copyrighttv.setText(String.format(getString(R.string.copyright_text), String.valueOf(year)));

        TextView supportmailtv = (TextView) this.findViewById(R.id.supportmail);
        supportmailtv.setText(LabelStrings.supportEmail);
        supportmailtv.setVisibility(View.VISIBLE);
        // Linkify scans the text the view holds now, so it has to run after setText; Linkify.ALL
        // turns the address into a tappable mail link.
        Linkify.addLinks(supportmailtv, Linkify.ALL);

        //Set Gesture
        gestureLibrary = GestureLibraries.fromRawResource(currentActivity.get(), R.raw.gestures);
        // load() returns false when the gesture file can't be read, and the screen is then closed.
        if (!gestureLibrary.load()) {
            finish();
        }

        GestureOverlayView gestureOverlayView = (GestureOverlayView) this.findViewById(R.id.gestures);
        gestureOverlayView.addOnGesturePerformedListener(currentActivity.get());

        gestureName = "quick";


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PushService.getInstance() != null) {
            // The null check covers the case where the push service instance has not been created
            // yet.
            PushService.getInstance().imListener = currentActivity.get();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (PushService.getInstance() != null) {
            // Pairs with onResume; the cast selects the removeImListener overload that takes a
            // MapReadyListener.
            PushService.getInstance().removeImListener((MapReadyListener) currentActivity.get());
        }
    }

    @Override
    public final void onParams(@SuppressWarnings("rawtypes") HashMap h) {
        //No use
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Every menu item returns true, so all items count as handled; only home closes the
            // screen.
            finishRequested = true;
            finish();
        }
        return true;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        // GestureLibrary returns predictions sorted by score with the best first, so index 0 is
        // the top match.
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

        // We want at least one prediction
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            // We want at least some confidence in the result
            if (prediction.score > 0.5) {
                if (gestureName.equalsIgnoreCase(prediction.name)) {
                    dialog = new Dialog(this, R.style.DialogSlideAnim);
                    dialog.setContentView(R.layout.settings_dialog);
                    dialog.setTitle(R.string.server_settings_option);
                    // Hides the divider line in the shared settings_dialog layout.
                    dialog.findViewById(R.id.ViewLine).setVisibility(View.GONE);
                    String[] items = getResources().getStringArray(R.array.log_level);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getApplicationContext(), R.layout.settings_item, items);
                    ListView listView = new ListView(this);
                    // The footer holds the dismiss button and the checkbox row; it is inflated
                    // with no parent because the ListView adds it.
                    LinearLayout footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.additional_logs_level, null);
                    Button dismissBtn = (Button) footerView.findViewById(R.id.dismiss_server_settings);
                    CheckBox mCheckBox = (CheckBox) footerView.findViewById(R.id.oc_show_home_tab_cb);
                    SharedPreferences sharedPreferences = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
                    // The checkbox starts from "show_oc_premium" in the main preferences, default
                    // false; a tap anywhere on the row toggles it through CheckToggleListener.
                    mCheckBox.setChecked(sharedPreferences.getBoolean("show_oc_premium", false));
                    RelativeLayout mParentLayout = (RelativeLayout) footerView.findViewById(R.id.parent_additional_log);
                    mParentLayout.setOnClickListener(new CheckToggleListener(this, mCheckBox));
                    dismissBtn.setOnClickListener(new AboutDismissClickListener(this));
                    // On older Android versions addFooterView must be called before setAdapter,
                    // hence this order.
                    listView.addFooterView(footerView);
                    listView.setAdapter(adapter);
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    SharedPreferences settingsSharedPrefs = getSharedPreferences(PrefKeys.SETTINGS_PREFS_NAME, MODE_PRIVATE);

                    // With no saved choice, index 2 (the third level) is checked; a stored -1
                    // leaves no row checked.
                    int checkedItem = settingsSharedPrefs.getInt(PrefKeys.KEY_CHECKED_ITEM, 2);
                    if (checkedItem != -1) {
                        listView.setItemChecked(checkedItem, true);
                    }
                    listView.setOnItemClickListener(new AboutItemClickListener(this));

                    LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.log_level);
                    // Replaces whatever the dialog layout's log_level container held with the new
                    // list.
                    linearLayout.removeAllViews();
                    linearLayout.addView(listView);
                    dialog.show();

                }
            }
        }

    }

    /**
     * Sets the screen's layout inside the side menu drawer, as the app's main screens show theirs;
     * the menu is the list with id drawer_list.
     */
    private void setCustomContentView(int layoutResId) {
        menuDrawer = MenuDrawer.attach(this, MenuDrawer.MENU_DRAG_CONTENT, Position.START);
        menuDrawer.setContentView(layoutResId);
        ListView menuList = new ListView(this);
        // Gives the menu list the drawer_list id so it can be found by that id later.
        menuList.setId(com.ms.engage.ViewIds2.drawer_list);
        menuDrawer.setMenuView(menuList);
    }

    /**
     * Builds the same log-level dialog as the gesture handler, reading the same preferences and
     * listeners.
     */
    private void showSettingsDialog() {
        dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.setContentView(R.layout.settings_dialog);
        dialog.setTitle(R.string.server_settings_option);
        dialog.findViewById(R.id.ViewLine).setVisibility(View.GONE);
        String[] items = getResources().getStringArray(R.array.log_level);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getApplicationContext(), R.layout.settings_item, items);
        ListView listView = new ListView(this);
        LinearLayout footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.additional_logs_level, null);
        Button dismissBtn = (Button) footerView.findViewById(R.id.dismiss_server_settings);
        CheckBox mCheckBox = (CheckBox) footerView.findViewById(R.id.oc_show_home_tab_cb);
        SharedPreferences sharedPreferences = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        mCheckBox.setChecked(sharedPreferences.getBoolean("show_oc_premium", false));
        RelativeLayout mParentLayout = (RelativeLayout) footerView.findViewById(R.id.parent_additional_log);
        mParentLayout.setOnClickListener(new CheckToggleListener(this, mCheckBox));
        dismissBtn.setOnClickListener(new AboutDismissClickListener(this));
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        SharedPreferences settingsSharedPrefs = getSharedPreferences(PrefKeys.SETTINGS_PREFS_NAME, MODE_PRIVATE);

        int checkedItem = settingsSharedPrefs.getInt(PrefKeys.KEY_CHECKED_ITEM, 2);
        if (checkedItem != -1) {
            listView.setItemChecked(checkedItem, true);
        }
        listView.setOnItemClickListener(new AboutItemClickListener(this));

        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.log_level);
        linearLayout.removeAllViews();
        linearLayout.addView(listView);
        dialog.show();
    }

    @Override
    public void onClick(View action) {

    }
}
