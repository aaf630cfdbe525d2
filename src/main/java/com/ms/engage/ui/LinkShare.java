/*
 * Shows a link passed in the "link" extra and offers copy, open, e-mail and SMS actions on it.
 * Open picks a handler from the text: anything containing "http" goes to DeepLinkHandler, text
 * with "@" opens an e-mail composer, and a number opens the dialer. From onResume to onStop the
 * activity is registered as the PushService imListener. The startActivity override sends view
 * intents tagged with this app's package to DeepLinkHandler before falling back to the platform.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.MapReadyListener;

public class LinkShare extends EngageBaseActivity implements MapReadyListener, View.OnClickListener{
	/**
	 * Static weak reference set in onCreate; the listeners and helpers take the activity from it.
	 */
	private static WeakReference<LinkShare> activityRef;
	/**
	 * Stays an empty string when there are no extras, and getString's default covers a missing
	 * "link" key.
	 */
	private String link = "";
	private TextView linkText;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		activityRef  = new WeakReference<>(this);
		setContentView(ResourceIds.link_share);
		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		new ToolbarManager(activityRef.get(),toolbar).setTitleWithBack(getString(StringIds.link_share_title), activityRef.get(), true);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
			link = bundle.getString("link", "");
		linkText = (TextView) findViewById(ViewIds2.link_text);
		linkText.setText(link);
		findViewById(ViewIds2.copy_link).setOnClickListener(activityRef.get());
		findViewById(ViewIds2.open_link).setOnClickListener(activityRef.get());
		findViewById(ViewIds2.share_by_email).setOnClickListener(activityRef.get());
		findViewById(ViewIds2.share_by_sms).setOnClickListener(activityRef.get());
	}
	@Override 
	protected void onResume() 
	{ 
		super.onResume(); 
		PushService pushService = PushService.getInstance();

		// Registration is skipped when getInstance returns null.
		if (pushService != null){
			pushService.imListener = activityRef.get();
		} 
	}
	@Override
	protected void onStop() {
		super.onStop();
		PushService pushService = PushService.getInstance();
		if (pushService != null)
		{
			// Unregisters in onStop, pairing with the registration made in onResume.
			pushService.removeImListener((MapReadyListener) activityRef.get());
		}
	}
	/**
	 * Binds the same four click listeners as onCreate again.
	 */
	private void setupPopup(){
		findViewById(ViewIds2.copy_link).setOnClickListener(activityRef.get());
		findViewById(ViewIds2.open_link).setOnClickListener(activityRef.get());
		findViewById(ViewIds2.share_by_email).setOnClickListener(activityRef.get());
		findViewById(ViewIds2.share_by_sms).setOnClickListener(activityRef.get());
	}

	@Override
	public final void onParams(@SuppressWarnings("rawtypes") HashMap map) {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds2.copy_link) {
			// The toast appears only when copyToClipboard reports success.
			if(Utility.copyToClipboard(linkText.getText().toString(), (Context) activityRef.get())){
				Toast.makeText(activityRef.get(), getString(StringIds.copied_to_clipboard),Toast.LENGTH_SHORT).show();
			}
		} else if (id == ViewIds2.open_link) {
			String sharedStr = linkText.getText().toString().trim();

			Intent intent2;
			// The checks run in order, so text with both "http" and "@" is treated as a link. The
			// dial pattern's dot matches any character, so "12345" and "555-1234" both open the
			// dialer; text matching none of the checks does nothing.
			if(sharedStr.contains("http")) {
				intent2 = new Intent();
				intent2.setData(Uri.parse(sharedStr));
				new DeepLinkHandler(activityRef.get(),intent2).handleLink();
			} else if(sharedStr.contains("@")) {
				intent2 = new Intent(Intent.ACTION_SEND);
				intent2.putExtra(Intent.EXTRA_EMAIL, new String[] {sharedStr });
				intent2.setType("message/rfc822");
				intent2.putExtra(Intent.EXTRA_SUBJECT,"");
				intent2.putExtra(Intent.EXTRA_TEXT, "");

				this.startActivity(intent2);
			} else if(sharedStr.matches("-?\\d+(.\\d+)?")) {
				intent2 = new Intent(Intent.ACTION_DIAL);
				intent2.setData(Uri.parse("tel:" + sharedStr));
				this.startActivity(intent2);
			}
		} else if (id == ViewIds2.share_by_email) {
			// Both share actions append a blank line and the app title to the link text.
			String message = linkText.getText().toString()+"\n\n"+ Utility.getAppTitle((Activity) activityRef.get());
			Utility.shareByEmail((Context) activityRef.get(), message);
		} else if (id == ViewIds2.share_by_sms) {
			String message = linkText.getText().toString()+"\n\n"+ Utility.getAppTitle((Activity) activityRef.get());
			Utility.sendSms("", (Activity) activityRef.get(), message);
		} else if (id == ViewIds2.cancel_button) {
			// cancel_button only marks the close as user-driven; it does not call finish.
			closedByUser = true;
		}
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
		{
			closedByUser = true;
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onLowMemory() {
		Utility.noOp();
		super.onLowMemory();
	}

	/**
	 * Only ACTION_VIEW intents whose Browser.EXTRA_APPLICATION_ID equals this package are offered
	 * to DeepLinkHandler. When handleLink returns false, or for any other intent, the platform
	 * start runs; the dial and e-mail intents from onClick also pass through here.
	 */
	public void startActivity(Intent intent) {
		boolean didStart = false;

		String action = intent.getAction();
		if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
			String appPackage = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
			String myPackage = getApplicationContext().getPackageName();
			if (TextUtils.equals(myPackage, appPackage)) {
				didStart = new DeepLinkHandler(activityRef.get(),intent).handleLink();
			}
		}
		if (!didStart) {
			super.startActivity(intent);
		}
	}

}
