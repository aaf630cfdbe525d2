/*
 * Hosts the passcode settings screen. onCreate sets the toolbar title, picks a subtitle by
 * EngageApp.getAppType(), then places a PasscodeSettingsFragment in the fragment container. The
 * back key and toolbar home both close the screen through setupPopup, which reports RESULT_OK only
 * when the screen was started with the "fromBackground" extra set to true.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;

public class TouchIDPreferences extends EngageBaseActivity implements View.OnClickListener
{
	protected WeakReference<TouchIDPreferences> activityRef;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityRef =new WeakReference<>(this);
		// When checkAndFinish returns true, setup stops before any layout is set.
		if (com.ms.engage.utils.Utility.checkAndFinish(activityRef.get())) 
		{
			return;
		}
		super.setContentView(ResourceIds.touch_id_preferences);
		
		final Toolbar toolbar = (Toolbar) findViewById(ViewIds2.preferences_toolbar);
		ToolbarManager mToolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		mToolbarHelper.setTitleWithBack(getResources().getString(StringIds.touch_id_title), activityRef.get(), true);
		if(EngageApp.getAppType()==1)
		 com.ms.engage.utils.Utility.setToolbarSubtitle(mToolbarHelper, getResources().getString(StringIds.touch_id_subtitle_alt), activityRef.get());
		else
		{
			com.ms.engage.utils.Utility.setToolbarSubtitle(mToolbarHelper, getResources().getString(StringIds.touch_id_subtitle), activityRef.get());
		}
		com.ms.engage.utils.Utility.setupActivity(activityRef.get());
		
		if(getFragmentManager()!= null)
		{
			// commitAllowingStateLoss lets the replace go through even after the activity state
			// has been saved.
			getFragmentManager().beginTransaction().replace(ViewIds2.fragment_container,new PasscodeSettingsFragment(),PasscodeSettingsFragment.TAG).commitAllowingStateLoss();
		}
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 	// isNavigatingAway is set before the key is checked, so any key press sets it.
		 	isNavigatingAway = true;
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				setupPopup();
				return true;
			}
			
		return super.onKeyDown(keyCode, event);

	}
	/**
	 * Without the extra, no result is set, so the caller gets Android's default RESULT_CANCELED.
	 * The close animation runs after finish().
	 */
	private void setupPopup()
  {
		if(getIntent()!=null)
        {
        	boolean fromBackground = getIntent().getBooleanExtra("fromBackground", false);
        	if(fromBackground)
        	{
        		setResult(Activity.RESULT_OK);
        	}
        }
		isNavigatingAway = true;
		finish(); 
		com.ms.engage.utils.UiUtils.overrideCloseAnimation(activityRef.get());
  }

	/** The name this screen is reported under when the user leaves it. */
	final String getScreenName() {
		return getString(StringIds.touch_id_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
			switch (item.getItemId())
			{
		
			case android.R.id.home:
				// The exit event is sent only on API 19 and above, only while the reference still
				// holds the activity, and only from the home button, not from the back key.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT  && activityRef!=null && activityRef.get()!=null) // API level 19 and above
				{
					com.ms.engage.utils.Utility.sendScreenExitEvent(activityRef.get(), activityRef.get(), getScreenName());
				}
				setupPopup();
		  	 break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
