/*
 * Maps a chosen filter label to a one-letter followStatus code on FeedsList, then applies the
 * change and closes the options dialog.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;

final class FeedsListSortItemClickListener implements AdapterView.OnItemClickListener {
    FeedsListSortItemClickListener(FeedsList feedsList, String[] optionLabels) {
        this.list = feedsList;
        options = optionLabels;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes options, so the list must show these labels in the same order.
        String selected = options[position];
        // Labels match without regard to case: important gives I, unfollowed U, followed F, read R
        // and unread N.
        if (selected.equalsIgnoreCase(
                list.getString(StringIds.filterImportant))) {
            list.followStatus = "I";
        } else if (selected.equalsIgnoreCase(
                list.getString(StringIds.filterUnfollowed))) {
            list.followStatus = "U";
        } else if (selected.equalsIgnoreCase(
                list.getString(StringIds.filterFollowed))) {
            list.followStatus = "F";
        } else if (selected.equalsIgnoreCase(
                list.getString(StringIds.filterRead))) {
            list.followStatus = "R";
        } else if (selected.equalsIgnoreCase(
                list.getString(StringIds.filterUnread))) {
            list.followStatus = "N";
        }
        // A label that matches none keeps the old followStatus, but the change is still applied
        // and the dialog still closes.
        list.applyFollowChange();
        list.optionsDialog.dismiss();
    }

    final FeedsList list;

    final String[] options;
}
