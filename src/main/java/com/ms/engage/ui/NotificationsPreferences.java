/*
 * Hosts the notification settings screen: the activity puts a NotificationPreferenceFragment into
 * the fragment container and adds a toolbar with a back arrow and a save button. It hands three
 * kinds of event to that fragment: a save click goes to saveSettings, server replies with request
 * code 132 or 418 go to onSettingsResponse, and a result for request 102 goes to applyMode. The
 * fragment is looked up by its TAG each time, so the tag used when it is added must match those
 * lookups. It also records whether the stored app version is at least 12.0.
 */
package com.ms.engage.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;

import unnamed.HttpRequest2;
import unnamed.RequestProcessor;
import unnamed.Response2;

public class NotificationsPreferences extends EngageBaseActivity implements
		View.OnClickListener, RequestProcessor {


	boolean versionAtLeast12;
	ToolbarManager toolbarManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utility.onShutdown();
		super.onCreate(savedInstanceState);
		WeakReference<NotificationsPreferences> weakRef = new WeakReference<NotificationsPreferences>(this);
		// When redirectToLogin returns true, the method returns before any layout, toolbar or
		// fragment is set up, so toolbarManager stays null.
		if (Utility.redirectToLogin(weakRef.get()))
			return;
	    // Engage.useRootLayout selects between the base class's setContentLayout and the plain
	    // setContentView.
	    if(Engage.useRootLayout){
	    	setContentLayout(ResourceIds.notifications_preferences);
	    }else{
	    	setContentView(ResourceIds.notifications_preferences);
	    
	    }
		Toolbar toolbar = findViewById(ViewIds2.toolbar);
		toolbarManager = new ToolbarManager(weakRef.get(), toolbar);
		toolbarManager.clearActions();
		toolbarManager.setTitleWithBack(getResources().getString(StringIds.notifications_title),
				weakRef.get(), true);
		// Passes this activity with the button, and onClick below acts on a view whose id is
		// ViewIds2.actionButton.
		toolbarManager.addButton(StringIds.save_label, getString(StringIds.save_label), weakRef.get());
		Utility.applyActionBarOffset(weakRef.get());

		FragmentManager fm = getFragmentManager();
		// Using replace instead of add means a recreated activity still ends with a single
		// fragment under the tag, and commitAllowingStateLoss does not throw if the state was
		// already saved.
		if (getFragmentManager() != null) {
			fm.beginTransaction()
					.replace(ViewIds2.fragment_container,
							new NotificationPreferenceFragment(),
							NotificationPreferenceFragment.TAG)
							.commitAllowingStateLoss();
		}

		SharedPreferences prefs = getSharedPreferences(
				PrefKeys.SETTINGS_PREFS,
				MODE_PRIVATE);
		// When no version is stored, the default "0.0" compares below 12.0, so versionAtLeast12
		// stays false.
		String version = prefs.getString(
				"mangoapps_current_version", "0.0");

		// The parts are compared as numbers. "12.1" and "13.0" pass, "10.2" and "9.5" do not.
		if (Utility.compareVersions(version, "12.0") >= 0) {
			versionAtLeast12 = true;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Set for every click, before the id is checked.
		exitRequested = true;
		if (id == ViewIds2.actionButton) {
			if (getFragmentManager() == null) return;
			PreferenceFragment fragment = (PreferenceFragment) getFragmentManager()
					.findFragmentByTag(NotificationPreferenceFragment.TAG);
			if (fragment != null && fragment instanceof NotificationPreferenceFragment) {
				((NotificationPreferenceFragment) fragment).saveSettings();
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		switch (itemId) {
		
		// Home runs the same exit path as the back key. Any other item is reported as handled
		// without reaching super.
		case android.R.id.home:
			
			setupPopup();
			
			break;
		default:
			return true;
		}
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes through setupPopup, so the default back handling never runs here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			setupPopup();
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private void setupPopup() {
		exitRequested = true;
		finish(); 
	
	}

	@Override
	public final Response2 handleServerResponse(HttpRequest2 req) {
		// Because && binds tighter than ||, the null check on getFragmentManager applies only to
		// code 418.
		if (req.requestCode == 132
				|| req.requestCode == 418 && getFragmentManager() != null) {
			Fragment fragment = getFragmentManager()
					.findFragmentByTag(NotificationPreferenceFragment.TAG);
			if (fragment != null && fragment instanceof NotificationPreferenceFragment) {
				return ((NotificationPreferenceFragment) fragment)
						.onSettingsResponse(req);
			}

			
		}
		// Other request codes, and the case where no matching fragment exists, fall through to the
		// base class handling.
		return super.handleServerResponse(req);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			 Intent data) {
		// Any resultCode for request 102 with a result intent reaches the fragment. A missing "selectedOpt" extra
		// yields 1.
		if (getFragmentManager() != null && requestCode == 102 && data != null) {
			Fragment fragment = getFragmentManager()
					.findFragmentByTag(NotificationPreferenceFragment.TAG);
			if (fragment != null && fragment instanceof NotificationPreferenceFragment) {
				((NotificationPreferenceFragment) fragment).applyMode(data
						.getIntExtra("selectedOpt", 1));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
