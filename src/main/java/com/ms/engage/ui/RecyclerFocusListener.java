/*
 * Focus listener for the message list. It reads the screen's list reference on each change but
 * alters no view or state, so focus follows the view's default behavior.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.widget.recycler.EmptyRecyclerView;

final class RecyclerFocusListener implements android.view.View.OnFocusChangeListener {
    final MAComposeScreen composeScreen;

    RecyclerFocusListener(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        if (!flag || composeScreen.messageList == null) {
            EmptyRecyclerView list = composeScreen.messageList;
        }
    }
}
