/*
 * On its own thread, closes the push listener's connection with closeConnection2(false), but only
 * when a listener exists and keepReading is set.
 */
package com.ms.engage.communication;

final class PushDisconnectThread extends Thread {
	final PushService service;

	PushDisconnectThread(PushService pushService) {
		super();
		this.service = pushService;
	}

	@Override
	public final void run() {
		if (PushListener.getInstance() != null && PushListener.getInstance().keepReading) {
			PushListener.getInstance().closeConnection2(false);
		}
	}
}
