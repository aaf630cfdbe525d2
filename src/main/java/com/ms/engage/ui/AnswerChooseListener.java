/*
 * Confirms a comment as the feed's answer. It clears isExpanded on the comment that had it, sends
 * the change with request code 321, and moves the new answer to the top of the comment list before
 * redrawing. The map sent with the request carries the new answer and the feed, plus the prior
 * answer when one was found.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Iterator;

import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;

import unnamed.ChatDataManager;
import unnamed.Message2;
import unnamed.RequestProcessor;

final class AnswerChooseListener implements DialogInterface.OnClickListener {
    final FeedDetailsView feedView;
    final Message2 answer;

    AnswerChooseListener(FeedDetailsView feeddetailsview, Message2 clp1) {
        feedView = feeddetailsview;
        answer = clp1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        // Find the previously accepted answer and clear its flag
        Message2 currAnswer = null;
        Iterator<Message2> iterator = feedView.feed.comments.iterator();
        // Stops at the first comment with isExpanded set, so at most one earlier answer is cleared
        // and reported.
        do {
            if (!iterator.hasNext())
                break;
            Message2 clp = iterator.next();
            if (clp.isExpanded) {
                currAnswer = clp;
                clp.isExpanded = false;
                break;
            }
        } while (true);
        HashMap hashmap = new HashMap();
        hashmap.put("newanswer", answer);
        hashmap.put("feed", feedView.feed);
        if (currAnswer != null)
            hashmap.put("currentanswer", currAnswer);
        // The flag is set before the request is built, so the answer object in the map already
        // carries it.
        answer.isExpanded = true;
        RequestUtility.setAcceptedAnswer((RequestProcessor) feedView.activityRef.get(), 321, answer.id, hashmap);
        // The answer is removed before the sort call and reinserted at index 0, so it ends up
        // first and is not in the Vector twice.
        feedView.feed.comments.remove(answer);
        ChatDataManager.sortContactsByName(feedView.feed.comments);
        feedView.feed.comments.insertElementAt(answer, 0);
        // The label is rebuilt after isExpanded changed, because buildCommentLabel receives the
        // message with its new flag.
        answer.formattedBody = UiUtils.buildCommentLabel(answer, answer.senderName, answer.feedId);
        feedView.showComments(feedView.feed.comments);
        // Runs after the redraw so the feed learns that its comment list changed.
        feedView.feed.onCommentsChanged();
    }
}
