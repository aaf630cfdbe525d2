/*
 * Runnable that shows its message as a long toast, taking the context from PushService.instanceRef
 * at the time it runs.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.utils.Utility;

final class ToastRunnable implements Runnable {
	final PushService service;
	final String message;

	ToastRunnable(final PushService service, final String message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public final void run() {
		Utility.showToast(PushService.instanceRef.get(), message, Toast.LENGTH_LONG);
	}
}
