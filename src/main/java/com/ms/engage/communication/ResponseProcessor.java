package com.ms.engage.communication;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.Engage;
import com.ms.engage.utils.PrefKeys;

/**
 * The failure side of handling a request's answer.
 */
public abstract class ResponseProcessor {

	/**
	 * Called when a request the user waits on failed. A refused sign-in also drops the session it
	 * was meant to open, so the sign-in screens stay in charge and no stale session is sent again.
	 */
	public static void handleFailure(Context context, boolean signInFailed) {
		if (!signInFailed || context == null) {
			return;
		}
		Engage.sessionId = "";
		SharedPreferences.Editor editor = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("session_id", "");
		editor.commit();
	}
}
