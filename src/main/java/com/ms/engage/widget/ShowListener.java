/*
 * Callback that QuickActionPopup stores through setShowListener; onShow takes no arguments.
 */
package com.ms.engage.widget;

public interface ShowListener {
   void onShow();
}
