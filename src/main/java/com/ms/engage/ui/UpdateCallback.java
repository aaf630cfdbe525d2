/*
 * Single-method callback that asks an implementer to set up its popup.
 */
package com.ms.engage.ui;

public interface UpdateCallback {
    void setupPopup();
}
