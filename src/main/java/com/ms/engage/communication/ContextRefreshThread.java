/*
 * Background thread that takes the processor held in PushService.instanceRef and passes it to
 * RequestUtility.fetchFollowing when started.
 */
package com.ms.engage.communication;

import com.ms.engage.utils.RequestUtility;

import unnamed.RequestProcessor;

final class ContextRefreshThread extends Thread {
	final PushService service;

	ContextRefreshThread(final PushService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		final RequestProcessor instance = PushService.instanceRef.get();
		service.getApplicationContext();
		RequestUtility.fetchFollowing(instance);
	}
}
