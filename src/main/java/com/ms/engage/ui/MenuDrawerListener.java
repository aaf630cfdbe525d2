/*
 * Responds to menu drawer state changes. For the new states 8 or 4, it hides the soft keyboard,
 * calls setupMenuAdapter with the current conversation and refreshes the add button. All other
 * states are ignored.
 */
package com.ms.engage.ui;

import android.app.Activity;

import com.ms.engage.utils.Utility;
import com.ms.engage.widget.menudrawer.DrawerStateListener;


final class MenuDrawerListener implements DrawerStateListener {

    final MAComposeScreen composeScreen;

    MenuDrawerListener(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        if (newState == 8 || newState == 4) {
            Utility.hideKeyboard((Activity) composeScreen.activityRef.get());
            OptionsAdapter options = composeScreen.attachmentAdapter;
            composeScreen.setupMenuAdapter(composeScreen.conversation);
            composeScreen.updateAddButton();
        }
    }
}
