/*
 * Applies a confirmed visibility choice to a poll feed. It dismisses the dialog, then sends
 * request code 333 for the public option or 334 for any other choice. It then updates the feed's
 * isPublic flag and reapplies the feed's own loading state to the view.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.utils.RequestUtility;

import unnamed.RequestProcessor;

final class ConfirmClickListener implements View.OnClickListener {
    final FeedDetailsView feedView;
    final Dialog dialog;
    final String choice;

    ConfirmClickListener(FeedDetailsView feeddetailsview, Dialog dialog1, String flag) {
        feedView = feeddetailsview;
        dialog = dialog1;
        choice = flag;
    }
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // Any choice whose text differs from the public option string takes the else branch.
        if (choice.equals(feedView.getString(StringIds.option_public))) {
            RequestUtility.setPollStatus(feedView.feed.id, 333, (RequestProcessor) feedView.activityRef.get());
            feedView.feed.isPublic = true;
            // Only the public branch clears pendingIds; the other branch leaves them as they were.
            feedView.feed.pendingIds = null;
            feedView.setLoading(feedView.feed.loading);
        } else {
            RequestUtility.setPollStatus(feedView.feed.id, 334, (RequestProcessor) feedView.activityRef.get());
            feedView.feed.isPublic  = false;
            feedView.setLoading(feedView.feed.loading);
        }
    }
}
