/*
 * Calls resetModes on the group settings screen when the view is clicked.
 */
package com.ms.engage.ui;

import android.view.View;

final class GroupRefreshClickListener implements View.OnClickListener {
    final MAGroupSettingsScreen groupScreen;

    GroupRefreshClickListener(MAGroupSettingsScreen groupScreen) {
        this.groupScreen = groupScreen;
    }

    @Override
    public void onClick(View v) {
        groupScreen.resetModes();
    }
}
