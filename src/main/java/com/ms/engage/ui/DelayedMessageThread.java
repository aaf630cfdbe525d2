/*
 * Background thread that only queues message 2, with both args -189, on the activity's handler for
 * delivery after one second.
 */
package com.ms.engage.ui;

import android.os.Message;

final class DelayedMessageThread extends Thread {

	DelayedMessageThread(UploadImportedDocument uploadImportedDocument) {
		super();
		activity = uploadImportedDocument;
	}

	public void run() {
		Message msg = activity.handler.obtainMessage(2, -189, -189);
		activity.handler.sendMessageDelayed(msg, 1000L);
	}

	final UploadImportedDocument activity;
}
