/*
 * Handles a tap on one row of the chat list. It builds an intent for MAComposeScreen from that
 * row's Folder and picks which conversation or colleague extras to attach. It marks a hosting
 * BaseActivity as navigating, closes the adapter's popup if it is showing, and then starts the
 * compose screen.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import com.ms.engage.Engage;

import unnamed.Colleague;
import unnamed.Folder;

final class ChatItemClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    final int position;

    ChatItemClickListener(ChatListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The position was fixed when the row was bound, so if the list has since shrunk below it,
        // the tap does nothing.
        if (position < adapter.getCount()) {
            Intent intent = new Intent(adapter.activity, MAComposeScreen.class);
            intent.putExtra("isNewConversation", false);
            intent.putExtra("fromInfo", false);
            if (adapter.activity instanceof BaseActivity) {
                BaseActivity baseActivity2 = (BaseActivity) adapter.activity;
                baseActivity2.isNavigating = true;
            }
            Folder conv = (Folder) adapter.getItem(position);
            if (conv != null) {
                // For rows that are not readOnly, the extras come from the first linked colleague
                // other than the current user. If there is no such colleague, the intent carries
                // only the two false flags.
                if (!conv.readOnly) {
                    if (conv.links != null && !conv.links.isEmpty()) {
                        Colleague col = ChatListAdapter.findColleague(conv);
                        if (col != null && !col.felixId.equals(Engage.myFelixId)) {
                            intent.putExtra("colleague_felix_id", col.felixId);
                            intent.putExtra("conv_id", col.alias);
                            // FROM_NOTIFICATION is added only when that colleague's cached
                            // conversation exists and is not locked.
                            Folder c2 = ChatListAdapter.getConversation(col);
                            if (c2 != null && !c2.locked)
                                intent.putExtra("FROM_NOTIFICATION", true);
                        }
                    }
                } else {
                    // readOnly rows pass the folder's own felixId as conv_id.
                    intent.putExtra("conv_id", conv.felixId);
                    if (!conv.locked)
                        intent.putExtra("FROM_NOTIFICATION", true);
                }
            }
            if (adapter.popupWindow != null &&
                    adapter.popupWindow.isShowing())
                adapter.popupWindow.dismiss();
            adapter.activity.startActivity(intent);
        }
    }
}
