/*
 * Opens the group settings popup when the mute switch changes, depending on whether the group is
 * already muted and, in one case, on network state.
 */
package com.ms.engage.ui;

import android.widget.CompoundButton;

import com.ms.engage.utils.Utility;

final class GroupCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MAGroupSettingsScreen groupScreen;

    GroupCheckedChangeListener(MAGroupSettingsScreen groupScreen) {
        this.groupScreen = groupScreen;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
        // Switching on while not muted opens the popup at once. Switching off while not muted does
        // nothing.
        if(b && !groupScreen.group.isMuted) {
            groupScreen.setupPopup();
        } else if(Utility.isNetworkConnected2(groupScreen.activityRef.get()) && groupScreen.group.isMuted) {
            groupScreen.setupPopup();
        }
    }
}
