package com.ms.engage.widget.menudrawer;

/**
 * Told each time the menu drawer's state changes (MenuDrawer.STATE_CLOSED, STATE_CLOSING,
 * STATE_DRAGGING, STATE_OPENING, STATE_OPEN).
 */
public interface DrawerStateListener {
    void onDrawerStateChanged(int newState);
}
