/*
 * Shows a single message in a freshly built, untitled dialog with a transparent window background.
 * Tapping the OK button or the background layout dismisses it. Both show methods first dismiss and
 * drop any dialog still held in the dialog field, so only the latest one is tracked. They differ
 * only in whether the new dialog is cancelable. The object itself serves as the click listener for
 * both views, and getActiveDialog returns whichever dialog is currently held, or null after a
 * dismiss.
 */
package com.ms.engage.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.utils.UiUtils;

public final class AlertMessageDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	/**
	 * Holds the dialog built by the most recent show call; onClick and both show methods set it
	 * back to null after dismissing it.
	 */
	private Dialog dialog;
	
	public AlertMessageDialog(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.alert_message_dialog);
	}
	
	public final void showMessage(String message) {
		if (dialog!=null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.alert_message_dialog);
				
		TextView messageTextView = (TextView)dialog.findViewById(R.id.tvAlertMessage);
    	messageTextView.setText(message);
    	
    	Button okButton = (Button)dialog.findViewById(R.id.btnOk);
    	okButton.setVisibility(View.VISIBLE);
    	okButton.setOnClickListener(this);

    	LinearLayout dialog_bg = (LinearLayout)dialog.findViewById(R.id.llDialogBackground);
    	dialog_bg.setVisibility(View.VISIBLE);
    	dialog_bg.setOnClickListener(this);
    		    	
    	// The context is cast to Activity, so it must be one or the cast throws. The dialog is
    	// shown only while UiUtils reports that activity as active; otherwise it is built and held
    	// but not shown.
    	if (UiUtils.isActivityActive((Activity) context))
    		dialog.show();
    	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btnOk || id == R.id.llDialogBackground) {
			if (dialog!=null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	public final void showCancelableMessage(String message) {
		if (dialog!=null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.alert_message_dialog);
				
		TextView messageTextView = (TextView)dialog.findViewById(R.id.tvAlertMessage);
    	messageTextView.setText(message);
    	
    	Button okButton = (Button)dialog.findViewById(R.id.btnOk);
    	okButton.setVisibility(View.VISIBLE);
    	okButton.setOnClickListener(this);
    	
    	LinearLayout dialog_bg = (LinearLayout)dialog.findViewById(R.id.llDialogBackground);
    	dialog_bg.setVisibility(View.VISIBLE);
    	dialog_bg.setOnClickListener(this);
    		    	
    	if (UiUtils.isActivityActive((Activity) context))
    		dialog.show();
	}

	public final Dialog getActiveDialog() {
    	return dialog;
	}
}
