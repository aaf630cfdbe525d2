package com.ms.engage.communication;

/**
 * Builds the stanza a messaging request carries, from its code and positional values, as
 * StanzaBuilder does; the notification reply screen builds its reply with it.
 */
public final class RequestDataBuilder {
	private static RequestDataBuilder instance;

	public static RequestDataBuilder getInstance() {
		if (instance == null) {
			instance = new RequestDataBuilder();
		}
		return instance;
	}

	public final String build(int requestType, String[] params) {
		return StanzaBuilder.getInstance().resolve(requestType, params);
	}
}
