/*
 * Gives bound clients in the same process the AudioService instance that created it.
 */
package com.ms.engage.service;

import android.os.Binder;

public final class LocalBinder extends Binder {
	final AudioService service;

	public LocalBinder(AudioService service) {
		this.service = service;
	}

	public final AudioService getService() {
		return service;
	}
}
