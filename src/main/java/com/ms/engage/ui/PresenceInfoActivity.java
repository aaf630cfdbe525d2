/*
 * Shows a fixed help list explaining four presence states, under a toolbar whose setup depends on
 * the app type. onCreate builds the toolbar and finds the list. onResume fills the list each time
 * from parallel id arrays. The back icon, back button, hardware back key and toolbar home item all
 * lead to resetModes, which finishes the screen with an exit transition.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.ms.engage.ColorIds;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;

public class PresenceInfoActivity extends EngageBaseActivity {
	/**
	 * A weak self-reference that is passed to the toolbar helper, the list adapter and the exit
	 * transition in place of `this`.
	 */
	public WeakReference<PresenceInfoActivity> activityRef;
	private ListView listView;
	private ToolbarManager toolbarHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityRef = new WeakReference<>(this);
		
		setContentView(ResourceIds.presenceInfoLayout);
		
		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		
		listView = (ListView) findViewById(ViewIds2.presenceList);
		
		Toolbar toolbar2 = (Toolbar) findViewById(ViewIds2.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar2);
		toolbarHelper.clearActions();

		// App type 6 uses the shared action bar setup. Any other type gets a title with a back
		// control and an explicit title colour.
		if (EngageApp.loadAppType() == 6) {
			Utility.setupActionBar(toolbarHelper, getString(StringIds.presenceInfoTitle), (AppCompatActivity) activityRef.get());
		} else {
			toolbarHelper.clearActions();
			toolbarHelper.setTitleWithBack(getString(StringIds.presenceInfoTitle), (AppCompatActivity) activityRef.get(), true);
			toolbarHelper.setTitleColor(ColorIds.toolbarTitle);
		}
		// End padding is applied after either branch, so both toolbar styles get it.
		toolbarHelper.applyEndPadding();
	
	}
	private void setupPopup(){

		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		toolbarHelper.clearActions();

		if (EngageApp.loadAppType() == 6) {
			Utility.setupActionBar(toolbarHelper, getString(StringIds.presenceInfoTitle), (AppCompatActivity) activityRef.get());
		} else {
			toolbarHelper.clearActions();
			toolbarHelper.setTitleWithBack(getString(StringIds.presenceInfoTitle), (AppCompatActivity) activityRef.get(), true);
			toolbarHelper.setTitleColor(ColorIds.toolbarTitle);
		}
		toolbarHelper.applyEndPadding();
	}
	@Override
	protected void onResume() {
		super.onResume();

		// The three arrays are parallel, so index i of each describes the same row. They must keep
		// the same length (four) and the same order, or rows will mix icons and labels.
		int imageIds[] = {
				ViewIds.firstPresenceIcon,
				ViewIds.secondPresenceIcon,
				ViewIds.thirdPresenceIcon,
				ViewIds.fourthPresenceIcon};
		
		int labelids[] = {
				StringIds.firstPresenceLabel,
				StringIds.secondPresenceLabel,
				StringIds.thirdPresenceLabel,
				StringIds.fourthPresenceLabel};
		
		int subLabelids[] = {
				StringIds.firstPresenceSubLabel,
				StringIds.secondPresenceSubLabel,
				StringIds.thirdPresenceSubLabel,
				StringIds.fourthPresenceSubLabel};
		
		// A new adapter is built on every resume and replaces the previous one.
		SettingsIconAdapter adapter = new SettingsIconAdapter(activityRef.get(), ResourceIds.presenceInfoListItem, imageIds, labelids, subLabelids);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		// Both back views share the same exit path as the hardware back key and the home item.
		if (v.getId() == ViewIds2.backIcon || v.getId() == ViewIds2.backButton) {
			resetModes();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the superclass back handling does not also run after
		// resetModes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resetModes();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void resetModes() {
        // leavingScreen is inherited from EngageBaseActivity and is set before finish().
        leavingScreen = true;
		finish();
		// The exit transition is applied right after finish() so it replaces the default closing
		// animation.
		UiUtils.applyExitTransition(activityRef.get());
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		// The home item finishes the screen but still falls through to the superclass handler.
		if ( item.getItemId() == android.R.id.home) {
			resetModes();
		}
		return super.onOptionsItemSelected(item);
	}
}
