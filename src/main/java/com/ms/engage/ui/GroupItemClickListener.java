/*
 * Applies the mute option picked from the list, then closes optionsDialog.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final MAGroupSettingsScreen groupScreen;

    GroupItemClickListener(MAGroupSettingsScreen groupScreen) {
        this.groupScreen = groupScreen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is passed unchanged, so muteConversation must map positions to options
        // in the list's order.
        groupScreen.muteConversation(position);
        groupScreen.optionsDialog.dismiss();
    }
}
