/*
 * The three analytics tracker kinds that EngageApp.getTracker creates once and caches per kind.
 */
package com.ms.engage;

public enum TrackerType {

	APP_TRACKER,

	GLOBAL_TRACKER,

	ECOMMERCE_TRACKER,
}
