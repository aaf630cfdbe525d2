/*
 * Thread that, when a PushListener exists and is still reading, calls closeConnection2(false) on
 * it; otherwise it does nothing.
 */
package com.ms.engage.communication;

final class IdleCheckThread extends Thread {
	final PushService service;

	IdleCheckThread(final PushService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (PushListener.getInstance() != null) {
			if (PushListener.getInstance().keepReading)
				PushListener.getInstance().closeConnection2(false);
		}

	}
}
