/*
 * Settings screen: onCreate sets a toolbar with a back title and vibrates. It copies the "uName"
 * and "domainName" extras into public fields, leaving them empty when absent, and places a
 * SettingsFragment in the container. The back and close buttons, the toolbar home item and the
 * hardware back key all end in closeScreen.
 */
package com.ms.engage.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.ms.engage.AttrIds;
import com.ms.engage.StringIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;

public class MAShortSettingsScreen extends BaseActivity implements View.OnClickListener
{
	private WeakReference<MAShortSettingsScreen> activityRef;

	public String userName = "", domainName = "";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityRef = new WeakReference<MAShortSettingsScreen>(MAShortSettingsScreen.this);
		setContentView(ResourceIds.short_settings_layout);

		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.settings_toolbar);
		ToolbarManager toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		toolbarHelper.setTitleWithBack(getResources().getString(StringIds.settings_title),(AppCompatActivity)activityRef.get(),true);
		Utility.vibrate(activityRef.get());

		if(getIntent() != null) {
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				userName = extras.getString("uName","");
				domainName = extras.getString("domainName", "");
			}
		}

		if (getFragmentManager() != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// commitAllowingStateLoss does not throw if the activity state was already saved; the
			// transaction may then be lost.
			ft.replace(ViewIds2.settings_container, new SettingsFragment(), SettingsFragment.TAG).commitAllowingStateLoss();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case ViewIds2.back_button:
			case ViewIds2.close_button:
				closeScreen();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After closeScreen the back key still goes to super, so the returned value is the default
		// handling's.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			closeScreen();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			closeScreen();
		}
		// Every menu item is reported as handled, though only home closes the screen.
		return true;
	}

	private void closeScreen() {
		isNavigatingAway = true;
		finish();
		// No enter animation is used; the close_exit resource animates this screen out.
		overridePendingTransition(0, AttrIds.close_exit);
	}
}
