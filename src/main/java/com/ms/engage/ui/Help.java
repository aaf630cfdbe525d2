/*
 * Shows a help screen in one of two layouts, chosen by whether the launching intent's extras
 * contain the key "fromSSO". With that key, the main help content is hidden, the toolbar shows a
 * back arrow and title, and a list is filled from a string-array resource. Without it, the help
 * content is shown and the action bar is hidden. The back and done buttons, the hardware back key
 * and the toolbar home item all end the screen through closeActivity.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import com.ms.engage.LayoutIds;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.ToolbarManager;

import unnamed.MapReadyListener;

public class Help extends BaseActivity implements View.OnClickListener, MapReadyListener {

    /**
     * Weak reference to this activity, handed to ToolbarManager and setTitleWithBack instead of a
     * direct this.
     */
    private WeakReference<Help> activityRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<Help>(com.ms.engage.ui.Help.this);
        setContentView(ResourceIds.help);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        ToolbarManager toolbarManager = new ToolbarManager(activityRef.get(), toolbar);
        // Only the presence of the "fromSSO" key matters here; its value is never read.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromSSO")) {
            findViewById(ViewIds2.help_content).setVisibility(View.GONE);
            toolbarManager.setTitleWithBack(getString(StringIds.help_title), (AppCompatActivity) activityRef.get(), true);
            findViewById(ViewIds2.help_container).setBackgroundResource(ColorIds.help_background);
            ListView helpListView = (ListView) findViewById(ViewIds2.help_list);
            String[] items = getResources().getStringArray(LayoutIds.help_items);
            // Each string in the array becomes one row, drawn with the platform's single-line list
            // item layout.
            helpListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, items));
            helpListView.setVisibility(View.VISIBLE);
        } else {
            findViewById(ViewIds2.help_content).setVisibility(View.VISIBLE);
            // Hiding the action bar leaves only the help content on screen in this mode.
            toolbarManager.getActionBar().hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons close the screen; taps on any other view with this listener do nothing.
        if (id == ViewIds2.back_button || id== ViewIds2.done_button) {
            closeActivity();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity finishes, but the event still goes to the base class, whose return value is
        // passed back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, so only the home item has an effect and all others
        // are swallowed.
        if(item.getItemId() == android.R.id.home){
            closeActivity();
            return true;
        }else {
            return true;
        }

    }

    private void closeActivity() {
        finish();
    }

    /**
     * Map parameters delivered through MapReadyListener are ignored.
     */
    @Override
    public final void onParams(HashMap params) {
    }

}
