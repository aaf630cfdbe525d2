/*
 * Hosts FeedbackPreferenceFragment under a toolbar with a back arrow. The back key, the toolbar
 * home item and the close button all leave the screen by setting isNavigating and calling
 * finish().
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;

public class ShareFeedbackPreferences extends EngageBaseActivity {

    private WeakReference<ShareFeedbackPreferences> activityReference;
	ToolbarManager toolbarHelper;


	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityReference = new WeakReference<>(this);
		setContentView(ResourceIds.share_feedback_preferences);
		Toolbar toolbar =findViewById(ViewIds2.feedback_toolbar);
		toolbarHelper = new ToolbarManager(activityReference.get(), toolbar);

		toolbarHelper.clearActions();
		toolbarHelper.setTitleWithBack(getResources().getString(StringIds.feedback_preferences_title), (AppCompatActivity) activityReference.get(), true);
		Utility.applyActivitySettings(activityReference.get());
		// replace() swaps out any fragment already in the container, and the tag lets the fragment
		// be found again with FeedbackPreferenceFragment.TAG.
		if (getFragmentManager() != null) {
			getFragmentManager().beginTransaction().replace(ViewIds2.feedback_container, new FeedbackPreferenceFragment(), FeedbackPreferenceFragment.TAG).commit();
		}



	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here and closed through setupPopup, so the default back handling never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setupPopup();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The flag is set for every click, even on views other than close_btn, which do not finish
		// the screen.
		isNavigating = true;
		if (id == ViewIds2.close_btn) {
			finish();
		}

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			setupPopup();


		}
		// Returns true for every item without calling the superclass, so this screen consumes all
		// menu items.
		return true;
	}


	/**
	 * Finishes the screen.
	 */
	private void setupPopup() {
		isNavigating = true;
		finish();
	}


}
