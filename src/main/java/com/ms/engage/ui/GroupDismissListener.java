/*
 * Refreshes the mute switch from the group's state after a group dialog closes, without the
 * refresh counting as a user toggle.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class GroupDismissListener implements DialogInterface.OnDismissListener {
    final MAGroupSettingsScreen groupScreen;

    GroupDismissListener(MAGroupSettingsScreen groupScreen) {
        this.groupScreen = groupScreen;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(groupScreen.muteSwitch != null) {
            // Detaching before updateMuteState and reattaching muteCheckedListener after means any
            // checked change made during the update fires no listener.
            groupScreen.muteSwitch.setOnCheckedChangeListener(null);
        }
        groupScreen.updateMuteState();
        if(groupScreen.muteSwitch != null) {
            groupScreen.muteSwitch.setOnCheckedChangeListener(groupScreen.muteCheckedListener);
        }
    }
}
