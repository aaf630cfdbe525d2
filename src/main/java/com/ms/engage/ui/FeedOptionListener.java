package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.utils.UiUtils;

/**
 * Options dialog of a feed row in FeedListFragment2. Each row's tag is the string id of its option,
 * as UiUtils.getFeedOptions lists them; the option runs on the feed selected before the dialog
 * opened.
 */
final class FeedOptionListener implements AdapterView.OnItemClickListener {
    final FeedListFragment2 fragment;

    FeedOptionListener(FeedListFragment2 fragment, byte ignored) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.listDialog.dismiss();
        int option = (Integer) view.getTag();
        if (option == StringIds.option_hidden_feed || option == StringIds.option_answer
                || option == StringIds.option_reply || option == StringIds.edit) {
            fragment.openFeedDetails();
        } else if (option == StringIds.option_links) {
            fragment.showLinkChooser();
        } else if (option == StringIds.delete) {
            fragment.showDeleteConfirm();
        } else if (option == StringIds.open_feed_i) {
            fragment.openIdeaDetail(fragment.selectedFeed);
        } else if (option == StringIds.open_feed_s) {
            fragment.openCampaignDetail(fragment.selectedFeed);
        } else if (option == StringIds.open_feed_w || option == StringIds.open_feed_p
                || option == StringIds.open_feed_g || option == StringIds.open_feed_c) {
            fragment.openPostDetail();
        } else if (option == StringIds.open_feed_t) {
            fragment.openTaskLink(fragment.selectedFeed);
        } else if (option == StringIds.report) {
            UiUtils.showReportDialog(fragment.wallScreen, "feed", fragment.selectedFeed.feedId, fragment.wallScreen);
        }
    }
}
