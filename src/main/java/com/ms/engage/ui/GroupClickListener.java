package com.ms.engage.ui;

import android.view.View;

final class GroupClickListener implements View.OnClickListener {
    final MAGroupSettingsScreen groupScreen;

    GroupClickListener(MAGroupSettingsScreen groupScreen) {
        this.groupScreen = groupScreen;
    }

    @Override
    public void onClick(View v) {
        // The leave dialog's confirm button: the user leaves the conversation.
        groupScreen.leaveConversation();
    }
}
