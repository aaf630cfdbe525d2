package com.ms.engage.communication;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.ms.engage.utils.Utility;

import unnamed.ChatDataManager;

/**
 * Keeps the state of the last failed answer: its message, and whether it said the session has
 * expired.
 */
public abstract class ResponseHandler extends ResponseProcessor {

	/** Set when the last answer said the session is no longer valid. */
	boolean sessionExpired;
	/** Set when the failed request was sent by the app in the background, not by the user. */
	boolean fromBackground;

	static String errorMessage = "";

	static String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * The session is gone: the user is sent back to the sign-in screen from the activity that made
	 * the request.
	 */
	static void handleSessionExpired(Context context, Object interceptor, FragmentActivity activity) {
		if (activity != null && !activity.isFinishing()) {
			Utility.redirectToLogin(activity);
		}
	}
}
