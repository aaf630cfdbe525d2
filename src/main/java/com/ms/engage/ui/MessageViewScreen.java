/*
 * Shows one message, passed in the "message" intent extra, in a text view under a toolbar titled
 * with the "headerName" extra, or with an empty title when that extra is missing. The close and
 * back buttons, the toolbar home item and the Back key all leave through setupPopup.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;

public class MessageViewScreen extends EngageBaseActivity {
	
	public WeakReference<MessageViewScreen> activityRef;
	private ToolbarManager toolbarHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activityRef	= new WeakReference<MessageViewScreen>(this);
		this.setContentView(R.layout.activity_message_view);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarHelper	= new ToolbarManager(activityRef.get(), toolbar);
        TextView messagePane = (TextView) findViewById(R.id.message_text);
        Intent intent = getIntent();
        String message = intent.getStringExtra("message");
        String headerName = intent.getStringExtra("headerName");
        if (headerName == null) {
        	headerName = "";
        }
        Toolbar toolbarTwo = (Toolbar) findViewById(R.id.toolbar);
        // Builds a fresh ToolbarManager on the same toolbar, clears its actions and sets the back
        // title and its colour; the background is set only when an action bar exists.
        this.toolbarHelper = new ToolbarManager(activityRef.get(), toolbarTwo);
 	    this.toolbarHelper.clearActions();
 	    this.toolbarHelper.setTitleWithBack(headerName, activityRef.get(), true);
 	    this.toolbarHelper.setTitleColor(R.color.toolbar_title);
 	    if (this.toolbarHelper.getActionBar() != null) {
 	    	this.toolbarHelper.getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_background));
 	    }
        messagePane.setText(message);
	}
	
	/**
	 * Applies the same toolbar setup as onCreate with the given text as title, replacing
	 * toolbarHelper.
	 */
	private void onPlaybackAction(String string) {
		 Toolbar toolbarTwo = (Toolbar) findViewById(R.id.toolbar);
	        this.toolbarHelper = new ToolbarManager(activityRef.get(), toolbarTwo);
	 	    this.toolbarHelper.clearActions();
	 	    this.toolbarHelper.setTitleWithBack(string, activityRef.get(), true);
	 	    this.toolbarHelper.setTitleColor(R.color.toolbar_title);
	 	    if (this.toolbarHelper.getActionBar() != null) {
	 	    	this.toolbarHelper.getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_background));
	 	    }
	}
	
	@Override
	public void onClick(View v) {
		// Only the close and back buttons are handled; other clicks do nothing here.
		if(v.getId()==R.id.close_button||v.getId()==R.id.back_button)
		{
			setupPopup();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			setupPopup();
			return true;
		}
		return super.onOptionsItemSelected(item);
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to setupPopup.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setupPopup();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sets leavingScreen before finish, then plays the exit transition for this activity.
	 */
	private void setupPopup() {
		leavingScreen = true;
		finish();
		UiUtils.applyExitTransition(activityRef.get());
	}

}
