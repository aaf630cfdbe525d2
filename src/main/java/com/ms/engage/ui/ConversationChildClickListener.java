/*
 * Forwards a tap on a child row of an expandable contact list to the conversation screen's
 * searchView, with the group and child positions, and reports the click as handled.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class ConversationChildClickListener implements ExpandableListView.OnChildClickListener {
    final MAConversationScreen conversationScreen;

    ConversationChildClickListener(MAConversationScreen conversationScreen) {
        this.conversationScreen = conversationScreen;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        conversationScreen.searchView.onContactListItemClick(groupPosition, childPosition);
        // Returning true marks the click consumed, so the list does no default child handling.
        return true;
    }
}
