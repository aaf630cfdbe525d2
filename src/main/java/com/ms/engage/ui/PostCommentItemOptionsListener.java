/*
 * Runs the option picked from a comment's option list on the message given at construction.
 * Choices are matched by their displayed label rather than their position, so the array can hold
 * any subset of options in any order.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.StringIds;

import unnamed.Message2;

final class PostCommentItemOptionsListener implements DialogInterface.OnClickListener {
    final PostCommentListView owner;
    final String[] options;
    final Message2 target;

    PostCommentItemOptionsListener(PostCommentListView activity, String[] optionList, Message2 message) {
        owner = activity;
        options = optionList;
        target = message;
    }

    @Override
    public final void onClick(DialogInterface arg0, int which)
    {
        // The screen is marked as navigating for every choice, even one whose label matches no
        // branch.
        owner.navigating = true;
        if(options[which].equals(owner.getString(StringIds.edit_option))) {
            owner.shareComment(target);
        } else if(options[which].equals(owner.getString(StringIds.open_links_option))) {
            owner.openLinks();
        } else if(options[which].equals(owner.getString(StringIds.report_option))) {
            owner.reportComment(target);
        } else if(options[which].equals(owner.getString(StringIds.translate_option))) {
            owner.translateMessage(target);
        } else if(options[which].equals(owner.getString(StringIds.copy_option))) {
            owner.copyToClipboard(target);
        }
    }
}
