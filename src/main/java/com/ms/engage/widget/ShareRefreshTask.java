package com.ms.engage.widget;

/**
 * Registered with an EllipsizeTextView to follow whether its text is cut short; the view walks its
 * listeners whenever that changes.
 */
public interface ShareRefreshTask {
}
