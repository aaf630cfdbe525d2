/*
 * Marks the app as minimized with the passcode screen not shown, sets BaseActivity.lockPending and
 * finishes at once, without showing any layout.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class DummyActivityForPassCode extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    SharedPreferences prefs = getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isMinimized", true);
		editor.putBoolean("isPasscodeScreenShown", false);
		// commit writes both flags synchronously before finish.
		editor.commit();
		BaseActivity.lockPending = true;
	    
	    finish();
	}

}
