/*
 * Maps a tapped filter option back to a one-letter code stored in FeedDetailsView.commentText. It
 * then calls syncFeedSelection and closes the options dialog.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;

final class SortItemClickListener implements AdapterView.OnItemClickListener {
    final FeedDetailsView feedView;
    final String[] options;

    SortItemClickListener(FeedDetailsView feeddetailsview, String[] as) {
        feedView = feeddetailsview;
        options = as;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        String option = options[i];
        // Matching uses the localized text and ignores case. An option that matches none of the
        // five leaves commentText unchanged, but the sync and dismiss below still run.
        if (option.equalsIgnoreCase(feedView.getString(StringIds.filter_option_i))) {
            feedView.commentText = "I";
        } else if (option.equalsIgnoreCase(feedView.getString(StringIds.filter_option_u))) {
            feedView.commentText = "U";
        } else if (option.equalsIgnoreCase(feedView.getString(StringIds.filter_option_f))) {
            feedView.commentText = "F";
        } else if (option.equalsIgnoreCase(feedView.getString(StringIds.filter_option_r))) {
            feedView.commentText = "R";
        } else if (option.equalsIgnoreCase(feedView.getString(StringIds.filter_option_n))) {
            feedView.commentText = "N";
        }
        feedView.syncFeedSelection();
        feedView.optionsDialog.dismiss();
    }
}
