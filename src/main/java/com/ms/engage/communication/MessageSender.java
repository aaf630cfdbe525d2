package com.ms.engage.communication;

/**
 * The JSON answer parser PushQProcessor keeps for the messages it sends over HTTPS.
 */
public final class MessageSender extends RequestSender {
}
