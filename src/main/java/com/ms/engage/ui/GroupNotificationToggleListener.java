/*
 * Sends a conversation's can-invite setting to the server when its switch is toggled. The request
 * goes on a queue, and this listener does not wait for the reply. Offline, the switch and the
 * stored value are put back instead.
 */
package com.ms.engage.ui;

import android.widget.CompoundButton;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import unnamed.HttpRequest;
import unnamed.PageItem;
import unnamed.RequestCallback;
import unnamed.RequestProcessor;
import unnamed.TransactionQManager;

final class GroupNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MAGroupSettingsScreen groupScreen;

    GroupNotificationToggleListener(MAGroupSettingsScreen groupScreen) {
        this.groupScreen = groupScreen;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (Utility.isNetworkConnected2(groupScreen.activityRef.get())) {
            // Checked maps to "Y", unchecked to "N", the form compared with canInviteValue and
            // sent as the only parameter.
            String canInvite = "Y";
            if (!isChecked) {
                canInvite = "N";
            }
            // No request when the value already matches, case ignored: turning the switch on while
            // canInviteValue is "y" sends nothing.
            if (!groupScreen.canInviteValue.equalsIgnoreCase(canInvite)) {
                // The progress dialog is shown before the request is built. The callback from
                // createRequestCallback receives the reply.
                groupScreen.showProgressDialog();
                RequestProcessor processor = groupScreen.activityRef.get();
                RequestCallback callback = groupScreen.createRequestCallback();
                PageItem group = groupScreen.group;
                // The request is built only when apiBaseUrl is set.
                if (PrefKeys.apiBaseUrl != null) {
                    String[] params = {canInvite};
                    // With conversationId 42 the URL becomes apiBaseUrl + "conversations/42.json",
                    // sent with PUT.
                    String url = PrefKeys.apiBaseUrl + "conversations/" + group.conversationId + ".json";
                    HttpRequest request = new HttpRequest(1, "PUT", url, Utility.getHeaders(), 271, params,
                            callback, processor, group, 1);
                    // Queued on the secondary queue, not sent on this thread.
                    TransactionQManager.getInstance().addToSecondaryQueue(request);
                }
            }
        } else {
            // Without a connection, the switch is set back to canInvite and restoreCanInvite runs.
            // No request is made.
            groupScreen.canInviteSwitch.setChecked(groupScreen.canInvite);
            groupScreen.restoreCanInvite();
        }
    }
}
