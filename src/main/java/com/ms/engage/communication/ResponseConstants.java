package com.ms.engage.communication;

/**
 * Values the request threads leave under "gotResponse".
 */
public final class ResponseConstants {
	/** The request got an answer (HttpRequestThread.statusSuccess). */
	public static final String RESPONSE_RECEIVED = "success";
}
