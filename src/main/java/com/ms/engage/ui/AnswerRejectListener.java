/*
 * Withdraws a comment's answer status. It clears the comment's isExpanded flag, sends request code
 * 322 with the answer and the feed, rebuilds the comment's label and redraws the comments. Unlike
 * the accept path, it does not move the comment; the list is only passed through
 * ChatDataManager.sortContactsByName.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import java.util.HashMap;

import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;

import unnamed.ChatDataManager;
import unnamed.Message2;
import unnamed.RequestProcessor;

final class AnswerRejectListener implements DialogInterface.OnClickListener {
    final FeedDetailsView feedView;
    final Message2 answer;

    AnswerRejectListener(FeedDetailsView feeddetailsview, Message2 clp1) {
        feedView = feeddetailsview;
        answer = clp1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        answer.isExpanded = false;
        HashMap hashmap = new HashMap();
        hashmap.put("newanswer", answer);
        hashmap.put("feed", feedView.feed);
        RequestUtility.setAcceptedAnswer((RequestProcessor) feedView.activityRef.get(), 322, answer.id, hashmap);
        // Rebuilt after the flag is cleared, so the label reflects the withdrawn state.
        answer.formattedBody = UiUtils.buildCommentLabel(answer, answer.senderName, answer.feedId);
        ChatDataManager.sortContactsByName(feedView.feed.comments);
        feedView.showComments(feedView.feed.comments);
    }
}
