/*
 * Callback that QuickActionPopup stores through setDismissListener and returns from
 * getDismissListener.
 */
package com.ms.engage.widget;

public interface DismissListener {
   void onDismiss();
}
