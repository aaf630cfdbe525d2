/*
 * Unmutes a group from the options dialog: local mute state is cleared and shown first, then the
 * unmute request goes out.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import unnamed.ChatDataManager;

final class GroupSaveClickListener implements View.OnClickListener {
    final MAGroupSettingsScreen groupScreen;

    GroupSaveClickListener(MAGroupSettingsScreen groupScreen) {
        this.groupScreen = groupScreen;
    }

    @Override
    public void onClick(View view) {
        if (Utility.isNetworkConnected2(groupScreen.activityRef.get())) {
            // isMuted is cleared before updateMuteState so the switch shows the unmuted state
            // straight away.
            groupScreen.group.isMuted = false;
            groupScreen.updateMuteState();
            RequestUtility.unmuteConversation(groupScreen.group.id, groupScreen.activityRef.get(), ChatDataManager.engageComm);
        }
        // The dialog closes whether or not there was a connection. Offline, nothing else changes.
        groupScreen.optionsDialog.dismiss();
    }
}
