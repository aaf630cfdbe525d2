/*
 * Handles a tap in a feed's action menu by matching the tapped label's text against localized
 * action strings and calling the matching FeedDetailsView operation on the selected comment or on
 * the feed. The index from the dialog is read straight from the label array, so that array must be
 * the one the dialog shows, in the same order. Every tap first sets isActivityPerformed on the
 * view, even when no label matches.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.ms.engage.StringIds;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import unnamed.RequestProcessor;

final class ActionMenuClickListener implements android.content.DialogInterface.OnClickListener {
    final FeedDetailsView feedView;
    /**
     * Labels in the order the menu shows them; the index passed to onClick selects one of these.
     */
    final String[] labels;

    ActionMenuClickListener(FeedDetailsView feeddetailsview, String[] as) {
        feedView = feeddetailsview;
        labels = as;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        feedView.isActivityPerformed=true;
        // Branches compare text, not position, so the menu can leave out or reorder entries; a
        // label that matches no branch does nothing beyond setting the flag above.
        if (labels[i].equals(feedView.getString(StringIds.action_delete)) || labels[i].equals(feedView.getString(StringIds.action_delete_comment)))
            feedView.confirmDelete(feedView.selectedComment);
        else if (labels[i].equals(feedView.getString(StringIds.action_show_attachments))) {
            // commentId must hold decimal digits, because Long.parseLong throws
            // NumberFormatException on null or non-numeric text.
            Long postid = Long.parseLong(feedView.commentId);
            feedView.showAttachments(feedView.feed.feedKey,postid,false);
        } else if (labels[i].equals(feedView.getString(StringIds.action_show_other_attachments))) {
            Long postid = Long.parseLong(feedView.commentId);
            // Differs from the branch above only by passing true as the last argument to
            // showAttachments.
            feedView.showAttachments(feedView.feed.feedKey,postid,true);
        } else if (labels[i].equals(feedView.getString(StringIds.action_open_links))) {
            feedView.openLinks();
        } else if (labels[i].equals(feedView.getString(StringIds.message_liked_msg)))
            feedView.showLikeMembers(feedView.selectedComment);
        else if (labels[i].equals(feedView.getString(StringIds.action_like))) {
            feedView.likeComment(feedView.selectedComment);
        } else if (labels[i].equals(feedView.getString(StringIds.action_share_comment))) {
            feedView.shareComment(feedView.selectedComment,feedView.feed.feedKey);
        }else if (labels[i].equals(feedView.getString(StringIds.action_show_likes)))
            feedView.showLikeMembers(feedView.selectedComment);
        else if (labels[i].equals(feedView.getString(StringIds.action_like_comment))) {
            feedView.likeComment(feedView.selectedComment);
        } else if (labels[i].equals(feedView.getString(StringIds.action_share_post))) {
            feedView.shareFeed();
        } else if (labels[i].equals(feedView.getString(StringIds.action_dislike))) {
            // The comment is updated locally before the request is sent: it is marked selected and
            // its subType is raised by one, for example 2 becomes 3.
            feedView.selectedComment.isSelected = true;
            feedView.selectedComment.subType = feedView.selectedComment.subType + 1;
            // The activity held by activityRef is cast to RequestProcessor, so it must implement
            // that type or a ClassCastException follows.
            RequestUtility.dislikeComment((RequestProcessor) feedView.activityRef.get(), feedView.selectedComment.id, feedView.selectedComment);
            // Redraws the list right after the local change, so the dislike shows without waiting
            // for the request.
            feedView.showComments(feedView.feed.comments);
        } else if (labels[i].equals(feedView.getString(StringIds.action_remove_comment)))
            feedView.showRemoveCommentDialog(feedView.selectedComment);
        else if (labels[i].equals(feedView.getString(StringIds.action_item_options)))
            feedView.showItemOptions(feedView.selectedComment);
        else if (labels[i].equals(feedView.getString(StringIds.action_comment_menu)))
            feedView.showCommentMenu(feedView.selectedComment, feedView.rootView);
        else if (labels[i].equals(feedView.getString(StringIds.action_copy)) && Utility.copyToClipboard(feedView.selectedComment.messageText,(Context) feedView.activityRef.get())) {
            // Reached only when copyToClipboard returns true; it posts a message with what -1,
            // both args 0 and the confirmation text as obj to the view's handler.
            Message msg = feedView.handler.obtainMessage(-1, 0, 0, feedView.getString(StringIds.copied_message));
            feedView.handler.sendMessage(msg);
        }
    }
}
