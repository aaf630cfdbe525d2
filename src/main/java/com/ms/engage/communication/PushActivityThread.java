/*
 * On a background thread, if no push listener exists or it has stopped reading, tells the current
 * BaseActivity, if still referenced, that push is disconnected; otherwise closes the listener's
 * connection with closeConnection2(true).
 */
package com.ms.engage.communication;

import com.ms.engage.ui.BaseActivity;

import java.lang.ref.Reference;

final class PushActivityThread extends Thread {
	final PushService service;

	PushActivityThread(PushService pushService) {
		super();
		this.service = pushService;
	}

	@Override
	public final void run() {
		if (PushListener.getInstance() == null || !PushListener.getInstance().keepReading) {
			Reference activityRef = BaseActivity.getCurrentActivityRef();
			Object activity = activityRef == null ? null : activityRef.get();
			if (activity != null) {
				((BaseActivity) activity).onPushDisconnected();
			}
			return;
		}
		PushListener.getInstance().closeConnection2(true);
	}
}
