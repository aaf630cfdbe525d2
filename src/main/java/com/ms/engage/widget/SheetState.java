package com.ms.engage.widget;

/**
 * Where a collapsing header is: fully open, fully collapsed, or in between.
 */
public enum SheetState {
    EXPANDED, COLLAPSED, IDLE
}
