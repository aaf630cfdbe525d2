/*
 * Handler for the compose screen that calls resetLayout for each message it receives, whatever its
 * code, before the default Handler processing.
 */
package com.ms.engage.ui;

import android.os.Handler;
import android.os.Message;

final class ComposeMessageHandler extends Handler {
    final MAComposeScreen screen;

    ComposeMessageHandler(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final void handleMessage(Message message) {
        screen.resetLayout();
        super.handleMessage(message);
    }
}
