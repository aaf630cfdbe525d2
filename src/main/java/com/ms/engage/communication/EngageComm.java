package com.ms.engage.communication;

/**
 * The app's request callback (ChatDataManager.engageComm) under the name the member screens hold
 * it by.
 */
public interface EngageComm extends EngageCommunicator {
}
