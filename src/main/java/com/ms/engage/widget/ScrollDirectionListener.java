package com.ms.engage.widget;

/**
 * Set on an MAScrollView by a screen that follows its scrolling; the view keeps it while checking
 * whether scrolling has settled.
 */
public interface ScrollDirectionListener {
}
