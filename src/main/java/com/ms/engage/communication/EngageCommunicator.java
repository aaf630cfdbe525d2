package com.ms.engage.communication;

import unnamed.RequestCallback;

/**
 * The app's request callback (ChatDataManager.engageComm) under the name the notification reply
 * screen holds it by.
 */
public interface EngageCommunicator extends RequestCallback {
}
