/*
 * Dismisses the group screen's optionsDialog on click.
 */
package com.ms.engage.ui;

import android.view.View;

final class GroupDismissClickListener implements View.OnClickListener {
    final MAGroupSettingsScreen groupScreen;

    GroupDismissClickListener(MAGroupSettingsScreen groupScreen) {
        this.groupScreen = groupScreen;
    }

    @Override
    public void onClick(View view) {
        // Requires optionsDialog to exist by the time this click arrives.
        groupScreen.optionsDialog.dismiss();
    }
}
