package com.ms.engage.communication;

import java.io.InputStream;
import java.util.HashMap;

import unnamed.MultipartParser;

/**
 * Reads a stanza answer (the XML that the messaging endpoints send back, the same form as a push)
 * into one flat map, the way PushMessageParser reads a push.
 */
public final class ResponseParser extends MultipartParser {

	@Override
	public final HashMap readMap(InputStream inputStream, int requestType) {
		return PushMessageParser.parse(inputStream);
	}

	public final HashMap parse(InputStream inputStream, int requestType) {
		return readMap(inputStream, requestType);
	}
}
