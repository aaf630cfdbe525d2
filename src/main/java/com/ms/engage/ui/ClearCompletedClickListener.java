package com.ms.engage.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.ms.engage.Engage;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import unnamed.ApiRequest;
import unnamed.ChatDataManager;
import unnamed.TransactionQManager;

final class ClearCompletedClickListener implements View.OnClickListener {
	final ToDoListActivity activity;
	final AppCompatDialog dialog;

	ClearCompletedClickListener(ToDoListActivity activity, AppCompatDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The shared Engage request header is the request's only header.
		String headerArray[] = {Engage.requestHeader};
		// The request carries the session cookie from Utility, ChatDataManager.engageComm and the
		// activity read from activityRef.
		ApiRequest apiRequest = new ApiRequest(1, "GET",
				PrefKeys.baseUrl + "todos/clear_completed.json",
				Utility.getSessionCookie(), 171,
				headerArray, ChatDataManager.engageComm,
				activity.activityRef.get(), null, 1);
		// The request is handed to the secondary queue rather than sent here, so the dialog closes
		// before any response arrives.
		TransactionQManager.getInstance().addToSecondaryQueue(apiRequest);
		dialog.dismiss();
	}
}
