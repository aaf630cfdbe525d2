package com.ms.engage.ui;

import android.view.View;

final class GroupClickListener implements View.OnClickListener {
    final MAGroupSettingsScreen groupScreen;

    GroupClickListener(MAGroupSettingsScreen groupScreen) {
        this.groupScreen = groupScreen;
    }

    @Override
    public void onClick(View v) {
        // Click delegates to setupNotification on the group screen.
        groupScreen.leaveConversation();
    }
}
