/*
 * Shows a reminder opened from its notification as a transparent, title-less screen. If the
 * reminder has a link, it goes to DeepLinkHandler and the screen finishes at once. Otherwise it
 * shows the short note in an alert dialog, and any way of closing that dialog finishes the
 * activity.
 */
package com.ms.engage.reminderwidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ui.EngageBaseActivity;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.menudrawer.SolidColorDrawable;

import java.lang.ref.WeakReference;

public class ReminderRowActivity extends EngageBaseActivity{
	/**
	 * Set in onCreate and used as the dialog context; the weak reference does not keep a finished
	 * activity alive through this static field.
	 */
	public static WeakReference<ReminderRowActivity> activityRef;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activityRef = new WeakReference<>(this);
		// The transparent background makes only the dialog appear over whatever is underneath.
		getWindow().setBackgroundDrawable(new SolidColorDrawable(Color.TRANSPARENT));

		final String mlink = getIntent().getStringExtra("com.ms.engage.REMINDER_MLINK");
		final String mSourceId = getIntent().getStringExtra("com.ms.engage.REMINDER_SOURCEID");
		final String mSource = getIntent().getStringExtra("com.ms.engage.REMINDER_SOURCE");
		final String mShortNote = getIntent().getStringExtra("com.ms.engage.REMINDER_SHORT_NOTE");
		final String mSourcefeedId = getIntent().getStringExtra("com.ms.engage.REMINDER_SOURCE_FEED_ID");
		new StringBuilder().append("ReminderRowActivity---mlink::").append(mlink).append("::").append(mSourceId).append("::").append(mSource).append("::").append(mSourcefeedId);

		// A non-empty link takes priority; the short note is shown only when there is no link.
		if (mlink != null && !TextUtils.isEmpty(mlink)) {

			final Intent tagViewIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(mlink.trim()));
			new DeepLinkHandler(ReminderRowActivity.this, tagViewIntent).handleLink();
			// Finishes right away, leaving DeepLinkHandler to open the target.
			finish();

		} else{
			// no link to open: show the reminder note in a dialog
			new AlertDialog.Builder(ReminderRowActivity.activityRef.get(),EngageResourceIdsPrimary.alertDialogTheme)
			.setTitle(String.format(getString(StringIds.reminderTitleFormat),getString(StringIds.reminderLabel))).setMessage(mShortNote)
			.setPositiveButton(android.R.string.ok, new Dialog.OnClickListener() {
				// Closing the dialog with OK also finishes the transparent host activity, so it
				// does not stay behind as an invisible screen.
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}}).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Back press and, through setCanceledOnTouchOutside, an outside tap cancel
						// the dialog, which also finishes the activity.
						finish();
					}
				}).show().setCanceledOnTouchOutside(true);
		}
	}


	/**
	 * Shows the same reminder dialog as onCreate's no-link case, with pAction as the message, and
	 * finishes the activity when it closes.
	 */
	private void onPlaybackAction(String pAction) {
		new AlertDialog.Builder(ReminderRowActivity.activityRef.get(),EngageResourceIdsPrimary.alertDialogTheme)
		.setTitle(String.format(getString(StringIds.reminderTitleFormat),getString(StringIds.reminderLabel))).setMessage(pAction)
		.setPositiveButton(android.R.string.ok, new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}}).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			}).show().setCanceledOnTouchOutside(true);
	}
}
