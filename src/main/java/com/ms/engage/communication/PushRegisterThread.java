/*
 * On its own thread, builds the registration stanza (StanzaBuilder code 4) from the session
 * globals, device id and token, package name, logging and analytics flags and app version, then
 * sends it over the existing push listener. If there is no listener, it starts one with the stored
 * push host and port instead, without sending.
 */
package com.ms.engage.communication;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.utils.Utility;

final class PushRegisterThread extends Thread {
	final PushService service;

	PushRegisterThread(PushService pushService) {
		super();
		this.service = pushService;
	}

	@Override
	public final void run() {
		String stanza = StanzaBuilder.getInstance().resolve(4, new String[]{Engage.userId, Engage.sessionId, Engage.domain, Utility.getDeviceId(PushService.getInstance()), Utility.getDeviceToken(PushService.getInstance()), Utility.getPackageNameOrDefault(), EngageApp.debugLogging ? "true" : "false", EngageApp.analyticsEnabled ? "true" : "false", Utility.getAppVersionName(PushService.getInstance())});
		if (PushListener.getInstance() != null) {
			PushListener.getInstance().sendBytes(stanza.getBytes());
			return;
		}
		this.service.startPushListenerWithParams(Engage.pushHost, Engage.pushPort, Engage.domain, Engage.sessionId, Engage.userId);
	}
}
