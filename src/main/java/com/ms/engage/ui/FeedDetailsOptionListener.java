/*
 * Handles a choice in a dialog of text options for one comment. It compares the chosen label with
 * localized strings and calls the matching FeedDetailsView action on the target comment.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

import unnamed.Message2;

final class FeedDetailsOptionListener implements DialogInterface.OnClickListener {
    FeedDetailsOptionListener(FeedDetailsView feedDetailsView, String[] optionLabels, Message2 document) {
        this.view = feedDetailsView;
        this.options = optionLabels;
        this.target = document;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // navigating is set before any branch runs, so it is true even when the label matches
        // nothing.
        view.navigating = true;
        // Labels are matched by exact string equality, so the options array must hold the same
        // getString results.
        if (options[which].equals(view.getString(StringIds.moreOptions))) {
            view.showItemOptions(target);
        } else if (options[which].equals(view.getString(StringIds.openLinks))) {
            view.openLinks();
        } else if (options[which].equals(view.getString(StringIds.optionDelete))) {
            view.showDeleteCommentDialog(target);
        } else if (options[which].equals(view.getString(StringIds.removeComment))) {
            view.showRemoveCommentDialog(target);
        } else if (options[which].equals(view.getString(StringIds.share))) {
            view.shareComment(target, view.commentId);
        } else if (options[which].equals(view.getString(StringIds.optionCopy))) {
            // Only a successful copy posts a message to the view's handler, with what set to -1
            // and the text-copied string as its object.
            if (Utility.copyToClipboard(target.messageText, (Context) view.activityRef.get())) {
                Message message = view.handler.obtainMessage(-1, 0, 0, view.getString(StringIds.textCopied));
                view.handler.sendMessage(message);
            }
        }
    }

    private final FeedDetailsView view;
    private final String[] options;
    private final Message2 target;
}
