/*
 * Runs the option picked from the comment screen's menu on the screen's selected comment. Choices
 * are matched by their displayed label rather than their position, so the option array can hold
 * any subset in any order. Both the delete label and the remove label lead to the same
 * confirmation.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.StringIds;

final class PostCommentOptionsListener implements DialogInterface.OnClickListener {
    final PostCommentListView owner;
    final String[] options;

    PostCommentOptionsListener(PostCommentListView activity, String[] optionList) {
        owner = activity;
        options = optionList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.navigating = true;
        if(options[which].equals(owner.getString(StringIds.delete_option)) ||
                options[which].equals(owner.getString(StringIds.remove_option)) )            {
            owner.confirmDelete(owner.selectedComment);
        } else if(options[which].equals(owner.getString(StringIds.unlock_comments_option))) {
            // The selected comment id must be a numeric string; it is parsed to a Long for the
            // lock call.
            Long lAnnId = Long.valueOf(Long.parseLong(owner.selectedCommentId));
            // False unlocks comments and true locks them.
            owner.lockUnlockComments(owner.feedId, lAnnId, false);
        } else if(options[which].equals(owner.getString(StringIds.lock_comments_option))) {
            Long lAnnId = Long.valueOf(Long.parseLong(owner.selectedCommentId));
            owner.lockUnlockComments(owner.feedId, lAnnId, true);
        } else  if(options[which].equals(owner.getString(StringIds.open_links_option))) {
            owner.openLinks();
        } else  if(options[which].equals(owner.getString(StringIds.report_option))) {
            owner.reportComment(owner.selectedComment);
        } else  if(options[which].equals(owner.getString(StringIds.translate_option))) {
            owner.translateMessage(owner.selectedComment);
        } else if(options[which].equals(owner.getString(StringIds.copy_option))) {
            owner.copyToClipboard(owner.selectedComment);
        }
    }
}
