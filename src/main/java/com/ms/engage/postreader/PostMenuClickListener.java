/*
 * Handles taps on the post's bottom-sheet menu: it closes the sheet, then picks an action from the
 * Integer tag on the tapped view and runs it against the activity's current post. For type 3 posts
 * the share and edit entries lead to sharing the wiki and the delete dialog. Other posts open
 * their link or go to editing instead.
 */
package com.ms.engage.postreader;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.ui.DialogFragmentHelper;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import unnamed.Announcement;
import unnamed.RequestProcessor;

/**
 * onClick listener for post menu items.
 */
final class PostMenuClickListener implements View.OnClickListener {
    final ReaderPostDetailActivity activity;

    PostMenuClickListener(ReaderPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.bottomSheet != null) {
            activity.bottomSheet.dismiss();
        }
        // With no post loaded the sheet is still dismissed, but no action runs.
        if (activity.post != null) {
            // The tag must be an Integer; tags outside the listed cases reach default and do
            // nothing.
            switch ((Integer) v.getTag()) {
                case 101:
                    if (activity.post.type == 3) {
                        activity.shareWiki((Announcement) activity.post);
                    } else if (activity.post.link != null && !activity.post.link.isEmpty()) {
                        Utility.openLink(activity.post.link, (Context) activity.activityRef.get());
                    }
                    break;
                case 102:
                    RequestUtility.sendPostRequest((RequestProcessor) activity.activityRef.get(), (Announcement) activity.post, (Context) activity.activityRef.get());
                    break;
                case 105:
                    UiUtils.showPostDialog((Context) activity.activityRef.get(), ReaderPostDetailActivity.errorDialogId, (Announcement) activity.post, (RequestProcessor) activity.activityRef.get());
                    break;
                case 106:
                    // The progress dialog is shown under the activity's dialogTag before the
                    // post-id request is sent.
                    DialogFragmentHelper.showDialogFragment((FragmentActivity) activity.activityRef.get(), activity.getString(StringIds.progressMessage), true, activity.dialogTag);
                    RequestUtility.sendPostIdRequest((RequestProcessor) activity.activityRef.get(), activity.post.postId, (Context) activity.activityRef.get());
                    break;
                case 107:
                    activity.showOptionsDialog();
                    break;
                // Type 3 posts go to the delete dialog; all others go to the edit screen.
                case 108:
                    if (activity.post.type == 3) {
                        activity.showWikiDeleteDialog();
                    } else {
                        activity.navigateToEditPost();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
